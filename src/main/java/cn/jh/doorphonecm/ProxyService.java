/*
 * Runs in the background to keep the proxy connection alive. onCreate registers a connectivity
 * receiver, initialises DataManager and PhoneCallState, starts a HandlerThread and queues the
 * first connectServer on it. connectServer reads the saved settings and, depending on
 * DataProxyManager's state, checks the connection, resets it with new values or initialises it.
 * onStartCommand skips the start that immediately follows onCreate, because a connect is already
 * queued; each later start replaces any queued connect with one fresh one.
 */
package cn.jh.doorphonecm;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import cn.jh.doorphonecm.datatransfer.DataProxyManager;
import cn.jh.doorphonecm.datatransfer.NetworkChangeReceiver;
import cn.jh.doorphonecm.datatransfer.PhoneCallState;

import java.io.IOException;

public class ProxyService extends Service {
	private static String TAG = "=== ProxyService";
	public static final String ACTION = "cn.jh.doorphonecm.ProxyService";
	/**
	 * Assigned in onCreate, so it stays null until the service has been created.
	 */
	public static ProxyService instance = null;

	public static ProxyService getInstance() {
		return instance;
	}

	private Handler mHandler;
	private boolean isCreate = false;
	/**
	 * One shared Runnable instance lets removeCallbacks drop a queued connect before a new one is
	 * posted.
	 */
	Runnable mConnectServerRunnable = new Runnable() {

		@Override
		public void run() {
			connectServer();
		}
	};
	private NetworkChangeReceiver mNetworkChangeReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		mNetworkChangeReceiver = new NetworkChangeReceiver();
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(mNetworkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		instance = this;
		Log.e(TAG, "ProxyService 服务开启");
		DataManager.getInstance().init(this);
		// 设置来电
		PhoneCallState.getInstance().init(this);
		// Connection work runs on this dedicated looper thread, keeping network calls off the main
		// thread and serialising connect attempts.
		HandlerThread t = new HandlerThread("ProxyService");
		t.start();
		mHandler = new Handler(t.getLooper());
		mHandler.post(mConnectServerRunnable);
		isCreate = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Log.i("proxy", "ProxyService ===================== onStartCommand   isCreate = " + isCreate);
			// The first start after onCreate only clears the flag, since onCreate already queued a
			// connect; a null intent, as on a sticky restart, neither posts nor clears it.
			if (isCreate) {
				isCreate = false;
			} else {
				mHandler.removeCallbacks(mConnectServerRunnable);
				mHandler.post(mConnectServerRunnable);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	protected void connectServer() {
		// May be null when no IPv4 address exists, and it is passed on to init unchanged.
		String localIp = DataManager.getInstance().getLocalIpAddress();
		Log.i("proxy", "localIp =====================" + localIp);
		String serverIp = DataManager.getInstance().getServerIp();
		String sipNumber = DataManager.getInstance().getSipNumber();
		String regionCode = DataManager.getInstance().getRegionCode();

		Log.e(TAG, "linPhone 连接 时 ，regionCode = " + regionCode + ",sipNumber = " + sipNumber);

		if (DataProxyManager.getInstance().isInited()) {
			Log.e("proxy", "========================isInited");
			// issame takes the SIP number before the region, whereas reset and init take the
			// region before the SIP number, so keep the argument orders straight.
			if (DataProxyManager.getInstance().issame(serverIp, sipNumber, regionCode)) {
				DataProxyManager.getInstance().checkconnect();
			} else {
				Log.e("proxy", "========================reset");
				DataProxyManager.getInstance().reset(serverIp, regionCode, sipNumber);
			}
		} else {
			Log.e("proxy", "========================init");
			try {
				DataProxyManager.getInstance().init(serverIp, localIp, regionCode, sipNumber);
				// Runs only if init did not throw IOException; otherwise the context and the
				// SIP-service check stay unset until a later connect succeeds.
				DataProxyManager.getInstance().setContext(this);
				DataProxyManager.getInstance().setNeedCheckSipService(true);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service cannot be bound and is only started through startService.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("proxy", "ProxyService ===================== onDestroy");
		unregisterReceiver(mNetworkChangeReceiver);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("proxy", "ProxyService ===================== onLowMemory");
	}
}
