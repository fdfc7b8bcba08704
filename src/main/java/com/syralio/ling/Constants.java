package com.syralio.ling;

import android.os.Environment;

/**
 * 应用常量
 */
public class Constants {

	/** 应用在存储卡上的目录 */
	public static final String APPSDPATH = Environment.getExternalStorageDirectory() + "/vicityCache";
}
