/*
 * Reads and writes string settings in one private preferences file, so a value saved under a key
 * is what later reads of that key return.
 */
package com.ixmelix.GreenSmart.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public final static String SETTING_FILE = "setting_file";

    public static String get(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        // A missing key yields the empty string, so callers cannot tell an absent key from a saved
        // empty value.
        return sp.getString(key, "");
    }

    public static String getByDefault(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    public static void save(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SETTING_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning; its success flag is not checked.
        editor.commit();
    }
}
