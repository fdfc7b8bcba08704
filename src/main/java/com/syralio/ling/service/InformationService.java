/*
 * A started service that only logs each start and returns START_STICKY, so the system recreates it
 * after killing it; it does not support binding.
 */
package com.syralio.ling.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.syralio.ling.abutil.LogUtils;

/**
 * 消息服务：开机后由 MessageServiceBootReceiver 启动，常驻后台（被系统回收后重启）。
 */
public class InformationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.d("information service started");
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind, so the service runs only when it is started.
		return null;
	}
}
