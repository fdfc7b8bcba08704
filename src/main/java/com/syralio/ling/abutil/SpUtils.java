/*
 * Reads and writes boolean flags in the private preferences file NAME, so a value stored by
 * putBoolean is what getBoolean later returns.
 */
package com.syralio.ling.abutil;

import android.content.Context;

/**
 * 应用配置（偏好设置文件 "config"）
 */
public class SpUtils {

    public static final String NAME = "config";

    /** 未保存过时为 false */
    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit saves synchronously, and its success result is dropped.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
