/*
 * Watches Android connectivity broadcasts and reports changes in the physical link to
 * NetListenerDispatcher, and also runs shell commands under a time limit. The constructor
 * registers the receiver on SdkHelper.appContext, so that context must be set before construction.
 * The receiver and refreshNetworkState both get the ConnectivityManager from
 * XTService.getInstance() and share lastState and lastType. A refresh therefore changes the
 * baseline that the next broadcast is compared against.
 */
package io.xlink.net.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import io.xlink.net.MyLog;
import io.xlink.net.XTService;
import io.xlink.net.dispatch.NetListenerDispatcher;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.TimeoutException;

public class NetworkMonitor {
	
	/**
	 * Null until the first broadcast or refresh, so the first broadcast always counts as a change.
	 */
	private NetworkInfo.State lastState;
	private int lastType;
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager cm = (ConnectivityManager) XTService.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				
				NetworkInfo.State pastState = lastState;
				int pastType = lastType;
				
				// On loss of network, lastType keeps the previous network type, so only the state
				// differs from before.
				if (networkInfo != null && networkInfo.isAvailable()) {
					lastType = networkInfo.getType();
					lastState = NetworkInfo.State.CONNECTED;
				} else {
					lastState = NetworkInfo.State.DISCONNECTED;
				}
				
				// Identical repeated broadcasts are dropped. For example, switching from Wi-Fi to
				// mobile while staying CONNECTED changes only lastType, yet it still dispatches
				// CONNECTED.
				if (lastState != pastState || lastType != pastType) {
					MyLog.d("NetworkAdapter", String.format("状态改变%s %s, %d %d", lastState.name(), pastState != null ? pastState.name() : "", lastType, pastType));
					NetListenerDispatcher.dispatchPhysicsState(lastState);
				}
			}
		}
	};
	
	public NetworkMonitor() {
		Log.i("NetworkAdapter", "Registered for network updates");
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		SdkHelper.appContext.registerReceiver(receiver, filter);
	}
	
	/**
	 * Returns true only when an active network exists and is connected. Unlike the receiver, it
	 * stores the raw NetworkInfo state, which may be CONNECTING or similar. It leaves both fields
	 * unchanged when there is no active network.
	 */
	public final boolean refreshNetworkState() {
		ConnectivityManager cm = (ConnectivityManager) XTService.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			lastType = networkInfo.getType();
			lastState = networkInfo.getState();
			if (networkInfo.isConnected()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Waits for the command on a ProcessWaiter thread and returns its exit code. The finally block
	 * destroys the process on every path, which ends a command still running after a timeout or an
	 * interrupt.
	 */
	public static int execWithTimeout(String cmd, long timeoutMilis)
			throws IOException, InterruptedException, TimeoutException {
		final Process process = Runtime.getRuntime().exec(cmd);
		final ProcessWaiter waiter = new ProcessWaiter(process);
		
		Log.e("", (new Date()) + "启动...");
		
		waiter.start();
		try {
			// Waits at most timeoutMilis ms. If the waiter has not stored an exit code by then, this ends in
			// TimeoutException.
			waiter.join(timeoutMilis);
			Log.e("", (new Date()) + "结束..." + waiter.exitCode);
			if (waiter.exitCode != null) {
				return waiter.exitCode.intValue();
			} else {
				throw new TimeoutException();
			}
		} catch (InterruptedException interruptedException) {
			// Waiting in join clears the interrupt flag, so the flag is set again before
			// rethrowing and callers still see the interrupt.
			waiter.interrupt();
			Thread.currentThread().interrupt();
			throw interruptedException;
		} finally {
			process.destroy();
		}
	}
	
}
