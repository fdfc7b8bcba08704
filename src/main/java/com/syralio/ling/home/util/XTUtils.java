/*
 * Reports whether the package io.xlink.server is installed by asking the package manager for its
 * info and treating NameNotFoundException as absent.
 */
package com.syralio.ling.home.util;

import android.content.pm.PackageManager;

import com.syralio.ling.home.Session;

/**
 * 判断网关服务程序（io.xlink.server，见主机设置里的“启动主机”）是否装在本机：装在本机时直接连 127.0.0.1。
 */
public class XTUtils {

	public static boolean checkAPP() {
		try {
			Session.getInstance().getContext().getPackageManager().getPackageInfo("io.xlink.server", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
