/*
 * Sets up app-wide state when the process starts. onCreate records this object in the static
 * context and instance fields. It then prepares the Session singleton, preferences and XlinkAgent,
 * and stores the package version in the Session. Static fields hold connection settings and flags
 * that other screens read. getSPid hands out increasing sequence ids from a random starting value.
 */
package com.syralio.ling.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syralio.ling.home.util.SharedPreferencesUtil;

import io.xlink.net.MyLog;
import io.xlink.net.XlinkAgent;

import java.util.Random;

public class SmartHomeApplication extends Application {
	private String packageName;
	public static int PORT = 6793; // 连接服务器端口号
	public static String IP; // 连接IP
	private Activity currentActivity;// 存储当前活动类
	private String versionName; // 版本的名字
	private int versionCode; // 版本CODE
	private static final String LOG_TAG = "smarthome";
	public static final String MAIN_SERVICE_START = "com.SmartHome2uCamera.mainservice";
	public static Context context;
	// 启动状态
	public static int launchState = 1;
	public static boolean isStartService = true;
	public static boolean outLogin = true;
	public Intent serviceIntent;
	public Intent XlserviceIntent;
	public static String channelId;
	public static boolean isDis = false;
	
	private static SmartHomeApplication instance;
	public static String uid;
	
	public static String isNet = "false";
	
	//偏好设置
	public static SharedPreferences		sharedPreferences;

	/**
	 * Set once, when the class loads, to a value from getRandomPid; getSPid then advances it.
	 */
	private static int 	Spid = getRandomPid();
	
	@Override
	public void onTerminate(){
		super.onTerminate();
		Log("\u0363\u05b9\ufffd\ufffd\ufffd\ufffdonTerminate");
	}
	
	/**
	 * Every message is written at error level under LOG_TAG.
	 */
	public static void Log(String msg){
		MyLog.e(LOG_TAG, msg);
	}
	
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public static String getSPid(){
		// Post-increment returns the current value before advancing it: a start of 57 yields "57",
		// then "58".
		return Spid++ +"";
	}
	
	private static int getRandomPid(){
		Random random = new Random();
		// nextInt(1000) gives 0 to 999.
		int randNumber = random.nextInt(1000);
		// The modulo maps 0..990 to themselves and 991..999 to 0..8; adding 10 gives a range of 10
		// to 1000. For example, 995 becomes 4, then 14.
		int num = randNumber % 991 + 10;
		return num;
	}
	
	private String getCurProcessName(Context context) {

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
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The process name can be null, which is appended as "null".
		Log("\ufffd\ufffd\ufffd\u0323\ufffd" + this.getCurProcessName(this));
		SmartHomeApplication.context = this;
		
		instance = this;
		// The smart-home module's session, preferences and gateway agent, as GoSmartUtils.goHomeLogin
		// prepares them, so that its login screen also works when it is opened on its own.
		Session session = Session.getSession(this);
		SharedPreferencesUtil.init(this);
		// Initialises the agent with no cache path. GoSmartUtils.goHomeLogin skips its own init
		// when the agent already reports initialised.
		XlinkAgent.init(this, null);
		try {
			// The version goes into the Session rather than into this class's versionName and
			// versionCode fields, which onCreate does not assign.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			session.setVersionCode(packageInfo.versionCode);
			session.setVersionName(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * Returns this object's own field, which onCreate leaves unset; the package version is in the
	 * Session.
	 */
	public int getVersionCode() {
		return this.versionCode;
	}

	public static SmartHomeApplication getInstance() {
		return instance;
	}
	
	public void startServices() {
    }

	public String getVersionName() {
		return this.versionName;
	}

}
