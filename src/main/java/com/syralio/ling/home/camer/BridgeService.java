/*
 * Passes camera callbacks to whichever listener was registered last: search results go to the
 * AddCameraInterface listener, and connection notices go to the IpcamClientInterface listener.
 * Both listeners sit in static fields, so they stay referenced until replaced or set to null.
 * onBind returns null, so the service can be started but not bound.
 */
package com.syralio.ling.home.camer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 摄像头 SDK 的回调桥：搜索结果交给 AddCameraInterface，摄像头状态与参数交给 IpcamClientInterface。
 * 以服务的形式随摄像头页启动。
 */
public class BridgeService extends Service {

	public interface AddCameraInterface {
		void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port);
	}

	public interface IpcamClientInterface {
		void BSMsgNotifyData(String did, int type, int param);

		void BSSnapshotNotify(String did, byte[] bImage, int len);

		void CameraStatus(String did, int status);

		void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3);
	}

	/**
	 * Static, so a registered listener outlives the service instance and any single screen until
	 * it is replaced.
	 */
	private static AddCameraInterface addCameraInterface;
	private static IpcamClientInterface ipcamClientInterface;

	public static void setAddCameraInterface(AddCameraInterface i) {
		addCameraInterface = i;
	}

	public static void setIpcamClientInterface(IpcamClientInterface i) {
		ipcamClientInterface = i;
	}

	/** 摄像头 SDK 报告搜索到的一台摄像头。 */
	public static void searchResult(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port) {
		// With no listener set, the search result is dropped, not queued.
		if (addCameraInterface != null) {
			addCameraInterface.callBackSearchResultData(cameraType, strMac, strName, strDeviceID, strIpAddr, port);
		}
	}

	/** 摄像头 SDK 报告摄像头的连接状态（type 0 时 param 为状态码）。 */
	public static void msgNotify(String did, int type, int param) {
		// With no listener set, the notice is dropped, not queued.
		if (ipcamClientInterface != null) {
			ipcamClientInterface.BSMsgNotifyData(did, type, param);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
