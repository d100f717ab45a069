/*
 * Thin wrappers over Android Log: messages at debug level, throwables at error level with their
 * stack trace.
 */
package cgwz;

import android.util.Log;

public class Logger {

    public static void log(String tag, String msg) {
        // valueOf turns a null message into "null".
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(Throwable e) {
        Log.e("Logger", String.valueOf(e), e);
    }

    public static void log(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void log(String msg) {
        Log.d("Logger", msg);
    }
}
