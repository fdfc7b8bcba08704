/*
 * Thin wrapper over the private shared-preferences file xlink. getInstance shares one object,
 * create makes a new one on every call, and both read the same file.
 */
package io.xlink.net.cache;

import android.content.Context;
import android.content.SharedPreferences;

import io.xlink.net.network.SdkHelper;

/**
 * SDK 的持久键值存储（应用偏好文件 "xlink"）。
 */
public class CacheStore {

	private static CacheStore instance;
	private final SharedPreferences prefs;

	private CacheStore() {
		// SdkHelper.appContext must be set before the first instance is made.
		prefs = SdkHelper.appContext.getSharedPreferences("xlink", Context.MODE_PRIVATE);
	}

	public static CacheStore create() {
		return new CacheStore();
	}

	public static synchronized CacheStore getInstance() {
		if (instance == null) {
			instance = new CacheStore();
		}
		return instance;
	}

	public String get(String key) {
		return prefs.getString(key, null);
	}

	public void put(String key, String value) {
		// apply writes in the background, but get sees the new value at once.
		prefs.edit().putString(key, value).apply();
	}

	public String getValue(String key) {
		return get(key);
	}

	public void putValue(String key, String value) {
		put(key, value);
	}
}
