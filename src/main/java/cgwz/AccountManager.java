package cgwz;

public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return SpHelper.getString("file_user_data", "user_id", "");
    }
}
