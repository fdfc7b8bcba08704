/*
 * Reads, writes and removes long values by key in the private SharedPreferences file "update";
 * each call fetches the preferences again from the context.
 */
package com.syralio.ling.update;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 版本更新用的偏好：下载任务号
 */
public class PreferencesUtils {
    private static final String NAME = "update";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key) {
        // Returns -1 when the key is absent, so callers can read -1 as no stored task.
        return prefs(context).getLong(key, -1);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() writes to disk in the background, but a getLong right after it already sees the
        // new value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void removeSharedPreferenceByKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
