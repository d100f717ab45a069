// Stand-in for the sign-in service, which is not rebuilt here: every sign-in succeeds on the main
// thread with a new guest user id.
package com.liquid.box.login;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class SignInClient {

    public interface Callback {
        void onSignedIn(String userId);
    }

    public static void signIn(Callback callback) {
        String userId = "guest_" + UUID.randomUUID().toString().substring(0, 8);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSignedIn(userId));
    }
}
