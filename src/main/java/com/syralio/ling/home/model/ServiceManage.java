/*
 * Singleton that drives the connection and login lifecycle against the Xlink server and reports
 * progress to NewLoginActivity, MainActivity and a status-bar notification. startSevrice opens the
 * connection, networkEventListener.onConnected then calls NetWorkLogin, and a successful login
 * runs initializeData, whose replies arrive in handler and count down until loading is finished.
 * Disconnects, host-not-found and login timeouts lead to shutdown or reconnected, which retries at
 * once and then on a 60-second timer. Credentials, counters and the caller's OnLoginCallback are
 * shared state, so setUserAndPw must come before startSevrice or it returns without connecting.
 */
package com.syralio.ling.home.model;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.activity.NewLoginActivity;
import com.syralio.ling.home.activity.OnLoginCallback;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.manage.ScenesManage;
import com.syralio.ling.home.parse.PacketParse;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.home.util.XTUtils;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.MyLog;
import io.xlink.net.SendTask;
import io.xlink.net.XlinkAgent;
import io.xlink.net.listener.XlinkNetListener;
import io.xlink.net.listener.XlinkPacketListener;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * 服务管理类
 * 
 * @Description:服务启动，登陆，以及其它异常情况状态显示
 */
public class ServiceManage {
	//当前状态数据提示用户  top_type设置显示什么数据
	public static int top_type;
	/**
	 * Message codes read by handler; DEVICE, ROOM and Scnen also become top_type values that keep
	 * the data-error tip shown.
	 */
	public final static int DEVICE = 11;
	public final static int ROOM = 12;
	public final static int Scnen = 13;
	public final static int getprops = 14;
	public final static int alert_count = 15;
	public static String user = "";
	public static String pw = "";
	public static int count_Login;
	public static String w1;
	public NotificationManager mNotificationManager;
	/**
	 * Pending data loads: initializeData resets it to 4 and each handler message 1 decrements it,
	 * so the fourth such message calls MainActivity.TopGoge(8).
	 */
	public static int count = 4;
	public static String tag = "ServiceManage";
	public static int count_DEVICE, count_ROOM, count_getprops, count_Scnen;
	private static ServiceManage instance;
	private ServiceManage() {
	}

	public static ServiceManage getInstance() {
		if (instance == null) {
			instance = new ServiceManage();
		}
		return instance;
	}

	/**
	 * 设置用户名密码，登陆使用
	 * 
	 * @see startSevrice()
	 */
	public void setUserAndPw(String user, String pw) {
		ServiceManage.user = user;
		ServiceManage.pw = pw;
	}

	/**
	 * 开启服务
	 */
	public void startSevrice() {
		startSevrice(null);
	}

	/**
	 * 开启服务，登录结果通过回调通知
	 */
	public void startSevrice(OnLoginCallback callback) {
		// The callback is stored even when this call returns early for missing credentials, and
		// top_type is reset so a stale data-error state stops re-showing its tip.
		this.callback = callback;
		top_type = 0;
		if (user.equals("") || pw.equals("")) {
			MyLog.e(tag,"startSevrice return ");
			return;
		}
		if (!XlinkAgent.isServiceConnected()) {
			if (XTUtils.checkAPP()) {
				SharedPreferencesUtil.keepShared("ip", "127.0.0.1");
				XlinkAgent.startService("127.0.0.1", Session.getInstance().getChannelId(), Session.mContext, networkEventListener);
			} else {
				MyLog.e("smarthome","ip : "+Session.getInstance().IP);
				MyLog.e("smarthome","channelId : "+Session.getInstance().channelId);
				XlinkAgent.startService(Session.getInstance().IP, Session.getInstance().channelId, Session.mContext, networkEventListener);
			}
			setTips(Session.getInstance().getCurrentActivity().getString(R.string.SM_CONNECTING_SERVICE));
			MainActivity.TopGoge(0);
		} else {
			MyLog.e("smarthome","XlinkAgent.isLogin() = " + XlinkAgent.isLogin());
			if (!XlinkAgent.isLogin()) {
				MyLog.e("smarthome","检查登陆 ");
				NetWorkLogin();
				MainActivity.TopGoge(0);
			} else {
				MyLog.e("smarthome","initializeData ");
				initializeData();
			}
		}
	}

	
	/**
	 * 注销服务
	 */
	public void removEnetworkEventListener() {
		XlinkAgent.removeXlinkNetListener(networkEventListener);
	}

	public String state;
	OnLoginCallback callback;

	/**
	 * 登陆
	 */
	public void NetWorkLogin() {
		MainActivity.TopGoge(0);
		// logining is true when no login request is outstanding: it is set false before sending
		// and back to true on timeout or reply, so a second call in between returns immediately.
		if (!logining) {
			MyLog.e("","正在登录中 ``拦截 。。。");
			return;
		}
		MyLog.e("","要登录了:ssid = "+XlinkAgent.getSSID());
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", "user.login");
		map.put("uid", user);
		map.put("pwd", pw);
		logining = false;
		setTips(Session.getInstance().getCurrentActivity().getString(R.string.login_ing)+"..");
		XlinkAgent.sendTask(new SendTask(map, new XlinkPacketListener() {
			@Override
			public void onTimeout() {
				logining = true;
				// The toast appears only when NewLoginActivity.activity_type is 2; the failure tip
				// and message 3 are sent regardless.
				if (NewLoginActivity.activity_type == 2) {
					ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SM_LOGIN_FAILED_CANT_CONNET));
				}
				setTips(Session.getInstance().getCurrentActivity().getString(R.string.loginfail));
				MyLog.e("","登录失败。");
				// 3：登录失败
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onReceive(String rec) {
				logining = true;
				NewLoginActivity.isRepeatConnect=true;
				try {
					PacketParse parse = new PacketParse(rec);
					MyLog.e("","登录onReceive。" + parse.getRet());
					Session.outLogin = true;
					// ret 0 saves the credentials and role and loads data; ret -1 warns about
					// wrong credentials; any other ret changes nothing beyond the flags set above.
					if (parse.getRet() == 0) {
						count_Login=0;
						SharedPreferencesUtil.keepShared("user_name",user);
						SharedPreferencesUtil.keepShared("user_pw",pw);
						SharedPreferencesUtil.keepShared("user_role",""+parse.getRole());
						Session.uid = user;
						initializeData();
					} else if (parse.getRet() == -1) {
						ToastUtil.tips(Session.getInstance().getCurrentActivity().getString(R.string.SM_UN_PW_ERROR));
						logining = true;
						NewLoginActivity.background_gone();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, 5));
	}

	/**
	 * 登陆成功初始化一系列网络数据
	 */
	private void initializeData() {
		count = 4;
		MyLog.e("","initializeData");
		// loginSuccess is skipped while MainActivity is showing, so the callback isn't told of
		// success then, but the data still reloads.
		if (!MainActivity.isCurrentActivity) {
			loginSuccess();
		} else{
			MyLog.e(tag,"MainActivity 可见，不跳转");
		}
		setTips(Session.getInstance().getCurrentActivity().getString(R.string.T_LOADING_DATA));
		MainActivity.TopGoge(0);
		NetWorkManage.NetWorkDeviceList(handler, 10);
		NetWorkManage.NetWorkRoomList(handler, 8);
		NetWorkManage.NetWorkScenes(handler, 9);
		NetWorkManage.NetWorkGetHomeDevice(user, handler, 10);
		NetWorkManage.GetAlertCount(10);
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROOM:
				top_type = ROOM;
				break;
			case DEVICE:
				top_type = DEVICE;
				break;
			case Scnen:
				// Scnen sets top_type only when ScenesManage.isData() is true; otherwise the
				// message changes nothing.
				if (ScenesManage.getInstance().isData())
					top_type = Scnen;
				break;
			case 1:
				// 一项数据加载完成
				count--;
				MyLog.e(tag, "数据计数：" + count);
				if (count == 0) {
					MainActivity.TopGoge(8);
				}
				break;
			case 3:
				// 登录失败
				MyLog.e(tag,"登录失败..." + count_Login);
				loginFail();
				shutdown();
				break;
			}
			// Runs after every message: while top_type is DEVICE, ROOM or Scnen, even a later
			// completion message re-shows the data-error tip, until startSevrice resets top_type
			// to 0.
			if (top_type == DEVICE || top_type == ROOM || top_type == Scnen) {
				MainActivity.TopGoge(0);
				setTips(Session.getInstance().getCurrentActivity().getString(R.string.SM_GET_DATA_ERROR));
			}
		};
	};
	public void setTips(String msg){
		MyLog.e(getClass().getSimpleName(), msg);
		NewLoginActivity.setTipsInfo(msg);
		// The click-to-reconnect hint is appended unless the message already contains the marker
		// text checked here, so the hint isn't doubled.
		if(msg.contains("点击重新获取")){
			MainActivity.setTips(Session.getInstance().getCurrentActivity().getString(R.string.TIPS)+"："+msg);
		} else{
			MainActivity.setTips(Session.getInstance().getCurrentActivity().getString(R.string.TIPS)+"："+msg+Session.getInstance().getCurrentActivity().getString(R.string.T_CLICK_RECONNECT));
		}
	}
	/**
	 * 登录失败提示，释放服务。
	 */
	public void shutdown() {
		// The disconnected notification is posted before the agent is shut down; automatic
		// reconnection follows only when NewLoginActivity.activity_type is 4.
		notficat(Session.getInstance().getCurrentActivity().getString(R.string.T_DISCONNECT_SERVICE), Session.getInstance().getCurrentActivity());
		XlinkAgent.systemShutdown();
		if (NewLoginActivity.activity_type == 4) {
			reconnected();
		}
	}
	public boolean logining=true;
	/**
	 * Set true by onConnected and false by onDisconnected, so true means the last connection event
	 * was a connect.
	 */
	public boolean onDisconnected=false;
	/**
	 * Tries startSevrice at once, then on first use schedules reconnectTask at a fixed 60-second
	 * rate after a 60-second delay; later calls reuse the existing task instead of adding another
	 * timer.
	 */
	private void reconnected() {
		setTips(Session.getInstance().getCurrentActivity().getString(R.string.T_DISCONNECT_SERVICE_60));
		getInstance().startSevrice(callback);
		if (reconnectTask == null) {
			MyLog.e("","进入断线重连定时器");
			reconnectTask = new Runnable() {
				@Override
				public void run() {
					// Each tick gives up while the service is connected, while
					// NewLoginActivity.isRepeatConnect is false, or while XlinkAgent.getSSID() is
					// positive; otherwise startSevrice runs on the main thread.
					if (XlinkAgent.isServiceConnected()) {
						MyLog.e(tag,"XlinkAgent.isServiceConnected() return");
						return;
					}
					
					if (!NewLoginActivity.isRepeatConnect) {
						MyLog.e(tag,"NewLoginActivity.isRepeatConnect == false return");
						return;
					}
					if(XlinkAgent.getSSID()>0){
						MyLog.e(tag,"PacketWriter.ssidInt > 0");
						return;
					}
					XlinkAgent.postToMainThread(new Runnable() {
						@Override
						public void run() {
							MyLog.e(tag,"timer reconnected startSevrice");
							getInstance().startSevrice(callback);
						}
					});
				}
			};
			XlinkAgent.getTimer().scheduleAtFixedRate(reconnectTask, 60000, 60000, TimeUnit.MILLISECONDS);
		}
	}

	Runnable reconnectTask;

	/**
	 * Posts an ongoing notification with id 1, replacing the previous one; tapping it relaunches
	 * the given activity by package name plus local class name, e.g. package a.b with local name
	 * activity.MainActivity gives a.b.activity.MainActivity.
	 */
	public	void notficat(String message, Activity activity) {
		mNotificationManager = (NotificationManager) Session.getInstance().getContext().getSystemService("notification");
		String name = Session.getInstance().getCurrentActivity().getString(R.string.app_name)+Session.getInstance().getCurrentActivity().getString(R.string.T_RUNING);
		// 点击通知后要跳转的页面的intent
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(Session.getInstance().getContext().getPackageName(), Session.getInstance().getContext().getPackageName()
				+ "." + activity.getLocalClassName()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(Session.getInstance().getContext(), 0, intent, 0);
		// 创建一个通知 (图标，提示在状态栏的文字，时间，标题，内容，点击跳转)
		Notification notify3 = new Notification.Builder(Session.getInstance().getContext())
				.setSmallIcon(R.drawable.kjd_main_ico_57)
				.setTicker(Session.getInstance().getCurrentActivity().getString(R.string.app_name))
				.setWhen(System.currentTimeMillis())
				.setContentTitle(name)
				.setContentText(message)
				.setContentIntent(pendingIntent)
				.build();

		// 不会被清除按钮清除
		notify3.flags |= Notification.FLAG_NO_CLEAR;
		// 参数1代表相当于id，创建后修改通知时，只需传相同值即可
		mNotificationManager.notify(1, notify3);
	}
	/**
	 * 登录接口，通知失败（-1）登录成功（1）
	 */
	public void loginFail() {
		// loginFail and loginSuccess report -1 and 1 to the callback stored by the last
		// startSevrice call; with no callback they do nothing.
		if (callback != null) {
			callback.loginCall(-1);
		}
	}
	public void loginSuccess() {
		if (callback != null) {
			callback.loginCall(1);
		}
	}
	public XlinkNetListener networkEventListener = new XlinkNetListener() {
		@Override
		public void onConnected(int type) {
			// 24：内网连接成功，25：公网连接成功
			if (type == 24) {
				w1 = Session.getInstance().getCurrentActivity().getString(R.string.T_LAN);
				System.out.println("成功连接内网服务器");
			} else if (type == 25) {
				w1 = Session.getInstance().getCurrentActivity().getString(R.string.T_WAN);
				System.out.println("成功连接公网服务器");
			}
			// For a connection type other than 24 or 25, w1 keeps its previous value, or null
			// before any connect.
			getInstance().notficat(Session.getInstance().getCurrentActivity().getString(R.string.T_ALREADY_CONNECT)+ w1, Session.getInstance().getCurrentActivity());
			onDisconnected=true;
			NewLoginActivity.background_visible();
			// Without stored credentials the callback gets -1 instead of a login attempt;
			// otherwise login starts as soon as the connection is up.
			if (user.equals("") || pw.equals("")) {
				loginFail();
				MyLog.e(tag, "无帐号密码。。不登录");
				return;
			}else{
				NetWorkLogin();
			}
		}

		@Override
		public void onDisconnected() {
			notficat(Session.getInstance().getCurrentActivity().getString(R.string.T_DISCONNECT_SERVICE), Session.getInstance().getCurrentActivity());
			onDisconnected=false;
			// Unlike onNetworkUnavailable, a disconnect enters the reconnect cycle rather than
			// reporting failure.
			reconnected();
			MainActivity.TopGoge(0);
		}

		@Override
		public void onPhysicsConnected() {

			setTips(Session.getInstance().getCurrentActivity().getString(R.string.T_LAN_SUCCEED));
		}

		@Override
		public void onPhysicsDisconnected() {
			setTips(Session.getInstance().getCurrentActivity().getString(R.string.T_LAN_DISCONNET));
		}

		@Override
		public void onHostNotFound(int errno) {
			setTips(Session.getInstance().getCurrentActivity().getString(R.string.T_DISCONNECT_SERVICE_RECONNECT));
			// Host not found reports failure only when MainActivity.activity_type is -1; otherwise
			// it enters the reconnect cycle.
			if (MainActivity.activity_type == -1) {
				loginFail();
			} else {
				reconnected();
			}
		}

		@Override
		public void onNetworkUnavailable() {
			setTips(Session.getInstance().getCurrentActivity().getString(R.string.T_PHONE_NO_NET));
			// No reconnect is scheduled here; the callback just gets -1.
			loginFail();
		}
	};

	
}
