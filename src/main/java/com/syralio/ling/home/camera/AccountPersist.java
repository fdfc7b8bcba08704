/*
 * Saves and loads the camera cloud account in the private camera_account preferences file, through
 * a single lazily created instance. A stored three_number marks that an account has been saved;
 * the other fields read as empty strings if missing.
 */
package com.syralio.ling.home.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.syralio.ling.home.camera.data.Account;

/**
 * 保存当前摄像头云帐号（偏好文件 "camera_account"）；没有保存过时返回 null。
 */
public class AccountPersist {

	private static AccountPersist instance;

	public static synchronized AccountPersist getInstance() {
		if (instance == null) {
			instance = new AccountPersist();
		}
		return instance;
	}

	public Account getActiveAccountInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("camera_account", Context.MODE_PRIVATE);
		// Checks for the key, not its value, so an account saved with an empty number still loads.
		if (!sp.contains("three_number")) {
			return null;
		}
		Account account = new Account();
		account.three_number = sp.getString("three_number", "");
		account.rCode1 = sp.getString("rCode1", "");
		account.rCode2 = sp.getString("rCode2", "");
		account.sessionId = sp.getString("sessionId", "");
		return account;
	}

	public void setActiveAccount(Context context, Account account) {
		// apply writes to disk in the background, while reads in this process see the new values
		// at once. Storing a null field removes that key, so a null three_number makes the account
		// read back as absent.
		context.getSharedPreferences("camera_account", Context.MODE_PRIVATE).edit()
				.putString("three_number", account.three_number)
				.putString("rCode1", account.rCode1)
				.putString("rCode2", account.rCode2)
				.putString("sessionId", account.sessionId)
				.apply();
	}
}
