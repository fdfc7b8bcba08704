/*
 * Static key-value store over one private preferences file. init must run before any other method,
 * because every read and write goes through the shared sp field; later init calls keep the first
 * instance. Writes use apply, so the in-memory value changes at once and the disk write is queued
 * asynchronously.
 */
package com.syralio.ling.home.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 智慧家庭模块的偏好设置（文件 "smarthome"）。未保存的文本读作 ""，数字读作 0，开关读作 false。
 */
public class SharedPreferencesUtil {

	private static SharedPreferences sp;

	public static void init(Context context) {
		if (sp == null) {
			// Uses the application context so the static field never holds on to an activity.
			sp = context.getApplicationContext().getSharedPreferences("smarthome", Context.MODE_PRIVATE);
		}
	}

	public static void keepShared(String key, String value) {
		sp.edit().putString(key, value).apply();
	}

	public static void keepShared(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public static void keepShared(String key, long value) {
		sp.edit().putLong(key, value).apply();
	}

	public static void keepShared(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}

	public static String queryValue(String key) {
		return queryValue(key, "");
	}

	public static String queryValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public static int queryIntValue(String key) {
		return sp.getInt(key, 0);
	}

	public static long queryLongValue(String key) {
		return sp.getLong(key, 0);
	}

	public static boolean queryBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public static void deleteValue(String key) {
		sp.edit().remove(key).apply();
	}
}
