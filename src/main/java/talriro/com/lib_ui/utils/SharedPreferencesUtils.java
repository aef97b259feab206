package talriro.com.lib_ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login UI's own store (file "wy_login_sdk"), kept apart from the app's preferences.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "wy_login_sdk";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * A missing key yields "".
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }
}
