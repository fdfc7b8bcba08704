/*
 * Wraps one location client set up with the default option and a built-in listener. That listener
 * writes province, city and district into Session on the first GPS, network or offline fix, then
 * unregisters itself and stops the client; other fix types leave it running at the scan span.
 * Extra listeners and options go straight to the client, and start and stop are serialized on one
 * lock.
 */
package com.syralio.ling.abnearby.service;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syralio.ling.Session;

/**
 * 定位服务：包一个百度定位客户端，应用里共用一个（ZHJLApplication.locationService）。
 * 本次运行的第一次成功定位把省、市、区记入 Session（租房、家政按它查），然后停下；要连续定位的页面自己再 start。
 */
public class LocationService {
	private LocationClient client;
	private LocationClientOption defaultOption, option;
	/**
	 * Guards client creation, start and stop; registerListener and setLocationOption do not take
	 * it.
	 */
	private final Object objLock = new Object();

	public LocationService(Context context) {
		synchronized (objLock) {
			if (client == null) {
				client = new LocationClient(context);
				client.setLocOption(getDefaultLocationClientOption());
				// Captured once; the Session setters commit synchronously inside the callback.
				final Session session = Session.get(context);
				client.registerLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
								|| location.getLocType() == BDLocation.TypeNetWorkLocation
								|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
							session.setProvince(location.getProvince());
							session.setCity(location.getCity());
							session.setDistrict(location.getDistrict());
							// With this listener gone, a later start by a screen delivers fixes
							// only to that screen's own listeners.
							client.unRegisterLocationListener(this);
							client.stop();
						}
					}

					@Override
					public void onConnectHotSpotMessage(String s, int i) {
					}
				});
			}
		}
	}

	public boolean registerListener(BDLocationListener listener) {
		if (listener == null) {
			return false;
		}
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	public boolean setLocationOption(LocationClientOption option) {
		if (option == null) {
			return false;
		}
		// The client is stopped before the new option is applied, so callers must call start
		// again.
		client.stop();
		client.setLocOption(option);
		return true;
	}

	/** 默认选项：高精度、要地址、bd09ll 坐标、3 秒一次 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			defaultOption.setCoorType(Utils.CoorType_BD09LL);
			defaultOption.setScanSpan(3000);
			defaultOption.setIsNeedAddress(true);
			defaultOption.setOpenGps(true);
		}
		return defaultOption;
	}

	/** 自定选项（未设过时为空选项） */
	public LocationClientOption getOption() {
		if (option == null) {
			// Created lazily and not applied to the client until passed to setLocationOption.
			option = new LocationClientOption();
		}
		return option;
	}

	public void start() {
		synchronized (objLock) {
			if (client != null) {
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (objLock) {
			if (client != null) {
				client.stop();
			}
		}
	}
}
