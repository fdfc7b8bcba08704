/*
 * Application object that, after the parent's setup, creates the one shared LocationService and
 * reports the installed version name.
 */
package com.syralio.ling;

import android.content.pm.PackageManager;

import com.syralio.ling.abnearby.service.LocationService;
import com.syralio.ling.home.SmartHomeApplication;

/**
 * 应用类；智慧家庭模块的 SmartHomeApplication 是它的父类，两者为同一个应用对象
 */
public class ZHJLApplication extends SmartHomeApplication {

	/** 定位服务（周边服务用） */
	public LocationService locationService;

	@Override
	public void onCreate() {
		// The parent's setup runs first, so whatever it prepares is ready before the location
		// service is built.
		super.onCreate();
		locationService = new LocationService(getApplicationContext());
	}

	/** 版本名 */
	public String getVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string stands for an unknown version.
			return "";
		}
	}
}
