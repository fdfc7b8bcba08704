/*
 * Prepares the smart-home module and opens its login screen. goHomeLogin gets the Session
 * singleton and fills it from saved preferences: the server IP, the channel id and the user name.
 * It also stores the package version in the Session. It then sets up XlinkAgent, points it at the
 * saved host and starts NewLoginActivity. getCurProcessName finds this process's name among the
 * running app processes.
 */
package com.syralio.ling.home;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syralio.ling.home.activity.NewLoginActivity;
import com.syralio.ling.home.model.ReaderServicePacket;
import com.syralio.ling.home.util.FileUtil;
import com.syralio.ling.home.util.SharedPreferencesUtil;

import io.xlink.net.XlinkAgent;

public class GoSmartUtils {
	
	private static final String FILE_CACHE = "smarthome";
	/**
	 * 初始化会话与Xlink后跳转到登录界面
	 */
	public static void goHomeLogin(Context context) {
		Session session = Session.getSession(context);
		getCurProcessName(context);
		// Preferences must be initialised before the queryValue calls below read ip, channelId and
		// user_name.
		SharedPreferencesUtil.init(context);
		session.setIP(SharedPreferencesUtil.queryValue("ip"));
		session.setChannelId( SharedPreferencesUtil.queryValue("channelId"));
		FileUtil.addFile(context);
		Session.uid=SharedPreferencesUtil.queryValue("user_name");
		PackageInfo packageInfo;
		// If the package lookup throws NameNotFoundException, the empty catch swallows it.
		// Everything after the lookup is then skipped: the agent setup, packet reader init and the
		// login launch.
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			session.setVersionCode(packageInfo.versionCode);
			session.setVersionName(packageInfo.versionName);
			
			// Init runs only when the agent reports it is not yet initialised, so a repeat call
			// keeps the existing setup. Host IP, channel and log settings are still applied on
			// every call.
			if(!XlinkAgent.IsInit()) {
				XlinkAgent.init(context, FileUtil.cachePath);
			}
			XlinkAgent.setHostIP_Id(session.getIP(), session.getChannelId());
			XlinkAgent.setLogfile(false);
			XlinkAgent.setLogShow(true);
			ReaderServicePacket.init();
			Intent intent = new Intent(context,NewLoginActivity.class);
			context.startActivity(intent);
		} catch (PackageManager.NameNotFoundException e) {
		}

	}

	/**
	 * Returns the name of the running process whose pid equals this one's, or null when no entry
	 * matches.
	 */
	public static String getCurProcessName(Context context) {

		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;

			}

		}

		return null;

	}
}
