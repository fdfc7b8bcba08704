/*
 * Reads and writes strings in the private preferences file "config", fetching it from the given
 * context on each call; saves use apply, so they reach disk asynchronously.
 */
package com.syralio.ling.housekeeeping.activity.view;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 列表数据的本地缓存（偏好设置 "config"）
 */
public class SharedPreferencesUtil {

	private static final String NAME = "config";

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
