/*
 * Background service that listens for server packets and turns alert packets into a vibration, a
 * sound and a status-bar notification. onStartCommand opens the Xlink connection only in the
 * background case, onCreate and onDestroy add and remove this object as packet listener, and
 * onReceive filters packets before notficat builds the alert. The notification uses id 1, the same
 * id ServiceManage.notficat posts with, so each replaces the other.
 */
package com.syralio.ling.home.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.NewLoginActivity;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.XTUtils;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkNetListener;
import io.xlink.net.listener.XlinkServerPacketListener;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 后台报警通知服务
 */
public class SecurityBootService extends Service implements XlinkServerPacketListener{
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Connects only when keep-alive is on, no connection exists,
		// NewLoginActivity.activity_type is -1 and XTUtils.checkAPP() is false; START_STICKY asks
		// Android to recreate the service after it is killed, which runs this check again.
		if(SecurityBoot.getBackstage()&&!XlinkAgent.isServiceConnected()&&NewLoginActivity.activity_type==-1&&!XTUtils.checkAPP()){
			XlinkAgent.startService(Session.getInstance().IP, Session.getInstance().channelId, Session.getInstance().getContext(), networkEventListener);
		}
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		XlinkAgent.addXlinkServerListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		XlinkAgent.removeXlinkServerListener(this);
	}
	/**
	 * Vibrates for 1000 ms, plays the default notification sound and posts a notification whose
	 * title and text come from the first object of the packet's JSON array value; tapping it opens
	 * NewLoginActivity.
	 */
	public void notficat(PacketParse parse) {
		Vibrator vibrator = (Vibrator) Session.getInstance().getContext().getSystemService(Service.VIBRATOR_SERVICE);  
		vibrator.vibrate(1000);
		MediaPlayer mp = new MediaPlayer();  
		try {
			mp.setDataSource(Session.getInstance().getContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));  
			mp.prepare();  
			mp.start();  
		} catch (Exception e) {
			e.printStackTrace();
		}  
		//获取通知管理器
		NotificationManager ntmana = (NotificationManager) Session.getInstance().getContext().getSystemService("notification");
		//创建一个通知 new Notification(图标，提示在状态栏的文字，时间)
		Notification notify3 = new Notification(R.drawable.kjd_main_ico_57,
				 Session.getInstance().getContext().getString(R.string.RSP_RECIVE_ALERT_INFO), System.currentTimeMillis());
		// If the value isn't a JSON array whose first element has both keys, the exception is only
		// logged and the missing fields stay null, which string concatenation prints as "null".
		String name=null,f2=null;
		Log.e("", parse.getValue());
		try {
			JSONArray array= new JSONArray(parse.getValue());
			name= array.getJSONObject(0).getString("name");
			f2= array.getJSONObject(0).getString("f2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		String tostName=Session.getInstance().getContext().getString(R.string.allarm_robot)+name;
		String tostName2=Session.getInstance().getContext().getString(R.string.alarm_detail)+":"+f2;
		//点击通知后要跳转的页面的intent
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(Session.getInstance().getContext(), NewLoginActivity.class));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(Session.getInstance().getContext(),0, intent,0);
		notify3.setLatestEventInfo(Session.getInstance().getContext(), tostName, tostName2, pendingIntent);
		// 点击通知后，自己主动消失
		notify3.flags = Notification.FLAG_AUTO_CANCEL;
		// 参数1代表相当于id，创建后修改通知时，只需传相同值即可
		ntmana.notify(1,notify3);
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onReceive(String packet) {
		// Packets are dropped while XlinkAgent reports a logged-in session; only "alert.get"
		// packets reach notficat, and unparsable packets are only logged.
		if(XlinkAgent.isLogin()){
			return;
		}else {
			try {
				PacketParse parse = new PacketParse(packet);
				if(parse.getType().equals("alert.get")){
					notficat(parse);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Every callback is empty, so connection events during a background start are ignored.
	 */
	XlinkNetListener networkEventListener = new XlinkNetListener() {

		@Override
		public void onPhysicsDisconnected() {
		}

		@Override
		public void onPhysicsConnected() {

		}

		@Override
		public void onNetworkUnavailable() {

		}

		@Override
		public void onHostNotFound(int errno) {

		}

		@Override
		public void onDisconnected() {

		}

		@Override
		public void onConnected(int type) {

		}
	};
}
