/*
 * Keeps a single shared account object whose user id lives in shared preferences. isLogin counts
 * any non-empty stored id as signed in. login writes the id first and then calls
 * accountStateChange on every registered listener, so listeners that read getUserId already see
 * the new id.
 */
package cgwz;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The signed-in user, kept in file_user_data, and who to tell when it changes. */
public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();
    /**
     * Copy-on-write lets login loop over a snapshot while listeners add or remove themselves,
     * without breaking the iteration.
     */
    private final List<AccountListener> listeners = new CopyOnWriteArrayList<>();

    public interface AccountListener {
        void accountStateChange();

        void updateAccountInfo();
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public void addListener(AccountListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public String getUserId() {
        return SpHelper.getString("file_user_data", "user_id", "");
    }

    public boolean isLogin() {
        // An empty id passed to login still notifies the listeners but leaves this false.
        return !TextUtils.isEmpty(getUserId());
    }

    /** Keeps the user signed in and tells the listeners. */
    public void login(String userId) {
        SpHelper.putString("file_user_data", "user_id", userId);
        for (AccountListener listener : listeners) {
            listener.accountStateChange();
        }
    }
}
