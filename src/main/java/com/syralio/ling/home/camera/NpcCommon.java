/*
 * Holds camera-module state in static fields: the current account number and whether a network is
 * connected.
 */
package com.syralio.ling.home.camera;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 摄像头模块的公共状态：当前帐号号码与网络是否可用。
 */
public class NpcCommon {

	public static String mThreeNum = "";
	public static boolean networkAvailable;

	public static void verifyNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Updated only when verifyNetwork runs. It is false when there is no connectivity service
		// or no active network, or when the active network is not connected.
		networkAvailable = info != null && info.isConnected();
	}
}
