/*
 * Wraps one private SharedPreferences file, chosen by name in the constructor, for string reads
 * and writes.
 */
package com.syralio.ling.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写一份偏好设置（如 "nearbySetting"）中的字符串
 */
public class Tools {

    private final SharedPreferences sp;

    public Tools(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** 未保存过的键返回 "" */
    public String getValue(String key) {
        return sp.getString(key, "");
    }

    public void putValue(String key, String value) {
        // commit writes synchronously on the calling thread, so a getValue right after sees the
        // new value.
        sp.edit().putString(key, value).commit();
    }
}
