/*
 * Turns connectivity broadcasts into a WIFI, MOBILE or NONE state and acts on it through
 * DataProxyManager. onReceive picks the state. setNetworkState reports whether Wi-Fi is up, then
 * does one of two things. When the network is gone it arms a one-second timer that closes the
 * control and session channels. Otherwise it cancels that timer and closes the channels at once if
 * the local IP differs from the cached one. The cached IP and the timer are static, so every
 * receiver instance shares them.
 */
package cn.jh.doorphonecm.datatransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络改变广播接收者
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	
	/**
	 * Read once when the class loads, then compared against the current local IP in
	 * setNetworkState to detect an address change.
	 */
	private static String mIp = DataProxyManager.getLocalIpAddress();
	
	private static Timer mTimer;


	enum NetworkState {
		/**
		 * 网络状态：无网络
		 */
		NONE, 
		/**
		 * 网络状态：GPRS
		 */
		MOBILE, 
		/**
		 * 网络状态：WIFI
		 */
		WIFI, 
		/**
		 * 网络状态：其他
		 */
		OTHER
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent != null) {
			Log.e("proxy", "NetworkChangeReceiver action  = " + intent.getAction());
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// An active network that is neither connected Wi-Fi nor connected mobile sets no
			// state, so nothing changes for that broadcast.
			if (connectivityManager.getActiveNetworkInfo() != null) {
				if (wifiInfo.isConnected()) {
					setNetworkState(NetworkState.WIFI);
				} else if (netInfo != null && netInfo.isConnected()) {
					setNetworkState(NetworkState.MOBILE);
				}
			} else {
				setNetworkState(NetworkState.NONE);
			}

		}
	}

	/*
	 * 设置正确网络连接的状态
	 */
	private void setNetworkState(NetworkState networkState) {
		DataProxyManager.getInstance().setWifikState(NetworkState.WIFI == networkState);
		Log.i("proxy", "====================== networkState = " + networkState);

		// From onReceive only NONE reaches this branch, since OTHER is never chosen there.
		if (networkState != NetworkState.MOBILE && networkState != NetworkState.WIFI) {
			startTimer();
		} else {
			String ip = DataProxyManager.getLocalIpAddress();
			Log.i("proxy", "================ip = " + ip);
			stopTimer();
			if (mIp == null || !mIp.equals(ip)) {
				closeChannel();
				if (ip != null) {
					mIp = ip;
				} else {
					// The fallback keeps mIp non-null. A later null IP still compares unequal to
					// it, so each such event closes the channels again.
					mIp = "1.1.1.1";
				}
			}
		}

	}

	protected void startTimer() {
		// The guard stops repeated NONE events from stacking timers. After the task runs, mTimer
		// stays set, so no new close is scheduled until stopTimer clears it on a WIFI or MOBILE
		// event.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					closeChannel();
				}
			}, 1000);
		}
	}

	protected void closeChannel() {
		// If closing the control channel throws, the session channel close is skipped and only the
		// stack trace is printed.
		try {
			DataProxyManager.getInstance().closeControlChannel();
			DataProxyManager.getInstance().closeSessionChannel();
			Log.e("proxy", "closeChannel ===============");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
}
