/*
 * Reads the most recent login type from the camera_account preferences file that AccountPersist
 * also uses, through a single lazily created instance.
 */
package com.syralio.ling.home.camera.data;

import android.content.Context;

/**
 * 摄像头模块的偏好设置：最近一次的登录方式（0 为帐号登录）。
 */
public class SharedPreferencesManager {

	private static SharedPreferencesManager instance;

	public static synchronized SharedPreferencesManager getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesManager();
		}
		return instance;
	}

	public int getRecentLoginType(Context context) {
		// Returns 0 when no login type has been saved.
		return context.getSharedPreferences("camera_account", Context.MODE_PRIVATE).getInt("recent_login_type", 0);
	}
}
