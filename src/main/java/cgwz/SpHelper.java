/*
 * Reads and writes single values in named shared-preferences files, opened in private mode from
 * the application context on every call.
 */
package cgwz;

import android.content.Context;
import android.content.SharedPreferences;

import com.liquid.box.BaseApplication;

public class SpHelper {

    private static SharedPreferences sp(String file) {
        return BaseApplication.getContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(String file, String key, String def) {
        return sp(file).getString(key, def);
    }

    public static boolean getBoolean(String file, String key, boolean def) {
        return sp(file).getBoolean(key, def);
    }

    public static void putBoolean(String file, String key, boolean value) {
        sp(file).edit().putBoolean(key, value).apply();
    }

    public static void putString(String file, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after a put already sees the new value.
        sp(file).edit().putString(key, value).apply();
    }
}
