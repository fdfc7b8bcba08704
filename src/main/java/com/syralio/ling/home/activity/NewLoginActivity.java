/*
 * Drives the login screen: onCreate records the orientation, stores a host and channel id through
 * setIPUID and startService(ip, id), then fills the form with the saved account. onResume takes
 * one of three paths: it opens MainActivity when XlinkAgent reports a login, it connects with the
 * stored name and password, or it reveals the form. The result comes back through loginCall, which
 * either opens MainActivity or retries through mHandler. Static view fields let static helpers
 * such as background_gone and setTipsInfo change the latest instance's views. activity_type tracks
 * lifecycle progress: 1 after onCreate and 2 after onResume.
 */
package com.syralio.ling.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.control.ScanSetting;
import com.syralio.ling.home.manage.HostManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.model.ReaderServicePacket;
import com.syralio.ling.home.model.ServiceManage;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.util.ToastUtil;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.MyLog;
import io.xlink.net.XlinkAgent;

import java.util.regex.Pattern;

/**
 * Login screen. On resume it either opens MainActivity when already logged in, connects with the
 * saved account, or shows the login form.
 */
public class NewLoginActivity extends Activity implements OnClickListener,
		OnLoginCallback {
	public static final String tag = "NewsLoginActivity";

	public static final int pw_updata = 3;

	public static final int logins = 4;

	public static final int RECONNECTION = 256;

	public static final int CONNECTIN_FAIL = 257;
	
	// 登录结果.
	public static final int SUCCESS = 1;
	public static final int FAIL = -1;

	public static final int User_delete = 2;

	/**
	 * Latest created screen; IntintMain finishes it and sets it to null, so a later success only
	 * logs instead of opening MainActivity again.
	 */
	public static NewLoginActivity instance;

	public static boolean isRepeatConnect;

	/**
	 * When true, onResume skips the form and either opens MainActivity or connects with the stored
	 * credentials.
	 */
	public static boolean isAutomaticLogin = true;

	EditText edit_user;
	EditText edit_pw;

	private static TextView tips;

	private String name, pw;

	public int screenWidth, screenheight;

	public static int type = FAIL;

	/**
	 * Set to 1 in onCreate and 2 in onResume; IntintMain only navigates at 2, and the background
	 * helpers do nothing at 4.
	 */
	public static int activity_type = -1;

	// 窗口的宽度及深度
	public static int sh1, sh2, sw1, sw2;

	public static boolean isPort;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_activity_smart_login);
		// Any other orientation value leaves isPort unchanged from its previous static value.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPort = true;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPort = false;
		}
		activity_type = 1;
		instance = this;
		
		Session.getSession(this).setCurrentActivity(this);
		// Saves this host and channel id. The service restarts only when the pair differs from the
		// saved one. The host follows the server setting ling.server (the gateway stand-in in runs).
		setIPUID(java.net.URI.create(System.getProperty("ling.server", "http://192.168.3.106")).getHost(),"8e0062c80190201ce42");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ReaderServicePacket.getInstance().addListener();
		MyLog.e("smarthome", "isLogin : " + XlinkAgent.isLogin());
		MyLog.e("smarthome", "onResume--" + name + "--"
				+ isAutomaticLogin + "--" + !XlinkAgent.isServiceConnected());
		// From here on, a SUCCESS reported to loginCall is allowed to open MainActivity.
		activity_type = 2;
		// Automatic login is tried first. Stored credentials are used only when both are
		// non-empty; otherwise the login form is shown.
		if (XlinkAgent.isLogin() && isAutomaticLogin) {
			Log.d("znjj", "MainActivity");
			// The login screen is finished, so Back from MainActivity does not return here.
			finish();
			startActivity(new Intent(NewLoginActivity.this, MainActivity.class));
			return;
		} else if (isAutomaticLogin && !XlinkAgent.isLogin() && !name.equals("")
				&& !pw.equals("")) {
			Log.d("znjj", "startSevrice");
			startService();
		} else {
			background_gone();
		}

	}

	// 初始化控件
	private void initView() {
		// 获取宽高
		getWidth_Height();
		// 输入框的初始化
		edit_user = (EditText) findViewById(R.id.login_ednm);
		edit_pw = (EditText) findViewById(R.id.login_edpw);
		tips = (TextView) findViewById(R.id.tips);
		findViewById(R.id.login_but).setOnClickListener(this);
		// 跳转到指定ip的按钮
		setting_ip = (TextView) findViewById(R.id.setting_ip);
		setting_ip.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		login_back_re = (RelativeLayout) findViewById(R.id.login_back_re);
		login_re = (RelativeLayout) findViewById(R.id.login_re);
		// 用户输入的账号，密码
		name = SharedPreferencesUtil.queryValue("user_name");
		pw = SharedPreferencesUtil.queryValue("user_pw");
		// 赋值作用
		edit_user.setText(name);
		edit_pw.setText(pw);
		findViewById(R.id.back).setOnClickListener(this);
	}

	/**
	 * Computes popup sizes into Constant as 75% and 65% of the screen, so a 1080-pixel width gives
	 * sw1 810 and sw2 702; in portrait the larger popup becomes FILL_PARENT in both directions.
	 */
	void getWidth_Height() {
		if (sw1 != 0)
			return;
		DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
		Constant.sw1 = (int) (mDisplayMetrics.widthPixels * 0.75);
		Constant.sh1 = (int) (mDisplayMetrics.heightPixels * 0.75);
		Constant.sw2 = (int) (mDisplayMetrics.widthPixels * 0.65);
		Constant.sh2 = (int) (mDisplayMetrics.heightPixels * 0.65);
		if (isPort) {
			Constant.sw1 = android.app.ActionBar.LayoutParams.FILL_PARENT;
			Constant.sh1 = android.app.ActionBar.LayoutParams.FILL_PARENT;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_but) {
			if (!Session.getInstance().getIP().equals("")
					|| !Session.getInstance().getChannelId().equals("")) {
			} else {
				ToastUtil
						.tips(getString(R.string.CONFIG_IP_ID));
				return;
			}
			// Clears old error marks, so only the field that fails this time shows one.
			edit_user.setError(null);
			edit_pw.setError(null);
			// Trimming makes a value of only spaces count as empty and be rejected below.
			name = edit_user.getText().toString().trim();
			pw = edit_pw.getText().toString().trim();
			if (name == null || name.equals("")) {
				edit_user.setError(getString(R.string.USERNAME_EMPTY));
				edit_user.setFocusable(true);
				return;
			}
			if (pw == null || pw.equals("")) {
				edit_pw.setError(getString(R.string.PW_EMPTY));
				edit_pw.setFocusable(true);
				return;
			}
			// Passes the form values, now held in name and pw, on to the connection.
			startService();
		}
		// 跳转到ip设置的事件
		if (v.getId() == R.id.setting_ip) {
			MyLog.e("smarthome", "高级设置");
			ScanSetting.getInstance().show(this);// 跳转ip设置页
		}
		if (v.getId() == R.id.back) {
		}
	}

	static TextView setting_ip;

	/**
	 * Checks the pair before handing it to startService(ip, id). If both are empty, a toast is
	 * shown. If a non-empty ip fails isboolIP, a tip is shown. Either failure returns without
	 * connecting.
	 */
	public void setIPUID(String ip, String ch) {
		if (ip.equals("") && ch.equals("")) {
			ToastUtil.make(Session.getInstance().getCurrentActivity()
					.getString(R.string.CANT_BE_EMPTY));
			return;
		} else if (ip != null && !ip.equals("") && !isboolIP(ip)) {
			// 判断ip合法性
			ToastUtil.tips(Session.getInstance().getCurrentActivity()
					.getString(R.string.IP_INCORRECT));
			return;
		}
		// 先停止搜索
		XlinkAgent.stopScan();
		startService(ip, ch);
	}

	// 判断是否合法的ip
	public boolean isboolIP(String ipAddress) {
		// Expects four dot-separated decimal parts; matches() needs the whole string, so host
		// names or a trailing port such as ":80" are rejected.
		String IPreg = "(2[5][0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
				+ "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
				+ "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})\\."
				+ "(25[0-5]|2[0-4]\\d|1\\d{2}|\\d{1,2})";
		Pattern pattern = Pattern.compile(IPreg);
		return pattern.matcher(ipAddress).matches();
	}

	/**
	 * Registers a host with this id and then compares the pair with the saved one. If either value
	 * differs, XlinkAgent is shut down, the new pair is saved, non-empty values are copied into
	 * Session and the service restarts. An unchanged pair leaves the running connection alone.
	 */
	public void startService(String ip, String id) {
		HostManage.Host host = new HostManage.Host();
		host.id = id;
		HostManage.getInstance().add(host);
		XlinkAgent.stopScan();
		// 比对一下 ip或id 是否跟上次一样，应该有一个不同
		if (ip.equals(SharedPreferencesUtil.queryValue("ip"))
				&& id.equals(SharedPreferencesUtil.queryValue("channelId"))) {

		} else {
			XlinkAgent.systemShutdown();// 释放资源
			SharedPreferencesUtil.keepShared("ip", ip);
			SharedPreferencesUtil.keepShared("channelId", id);
			if (ip != null && !ip.equals("")) {
				Session.getInstance().setIP(ip);
			}
			if (id != null && !id.equals("")) {
				Session.getInstance().setChannelId(id);
			}
			ServiceManage.getInstance().startSevrice(NewLoginActivity.this);

		}

	}

	// 连接和显示背景相关的方法。
	public static void background_gone() {
		if (activity_type != 4) {
			if (login_back_re != null) {
				login_back_re.setVisibility(View.GONE);
				setting_ip.setVisibility(View.VISIBLE);
				login_re.setVisibility(View.VISIBLE);
			}
		}
	}

	static RelativeLayout login_back_re;

	static RelativeLayout login_re;

	/**
	 * Opposite of background_gone: shows the connecting background and hides the form while a
	 * connection runs.
	 */
	public static void background_visible() {
		if (activity_type != 4) {
			if (login_back_re != null) {
				login_back_re.setVisibility(View.VISIBLE);
				setting_ip.setVisibility(View.GONE);
				login_re.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The empty-string prefix turns a null argument into the text "null" rather than failing.
	 */
	public static void setTipsInfo(String str) {
		if (tips != null) {
			tips.setText("" + str);
		}
	}

	// 对外接口实现方法。
	@Override
	public void loginCall(int type) {
		// On FAIL, each call adds one to loginCount. The first two failures show a tip and post
		// RECONNECTION after one second. The third posts CONNECTIN_FAIL, which closes the screen a
		// second later. SUCCESS opens MainActivity.
		switch (type) {
		case FAIL:
			loginCount++;
			if (loginCount < 3) {
				setTipsInfo("正在重新连接..");
				mHandler.sendEmptyMessageDelayed(RECONNECTION, 1000);
				ToastUtil.make("正在重新连接...");
			} else {
				setTipsInfo("连接失败,正在退出..");
				ToastUtil.make("连接失败,正在退出...");
				// 给出提示，1s后退出
				mHandler.sendEmptyMessageDelayed(CONNECTIN_FAIL, 1000);
			}
			break;
		case SUCCESS:
			IntintMain();
			break;
		default:
			break;
		}

	}

	private int loginCount = 0;

	/**
	 * Navigates only after onResume has run and only once, because instance is cleared after the
	 * first jump.
	 */
	public void IntintMain() {
		if (activity_type == 2) {
			if (instance != null) {
				instance.finish();
				MyLog.e(tag, "跳转到主界面");
				instance.startActivity(new Intent(instance,
						MainActivity.class));
				instance = null;
			} else {
				MyLog.e(tag, "instance==null 不跳转Main界面");
			}
		} else {
			MyLog.e(tag, "activity_type==2 不跳转Main界面");
		}
	}

	/**
	 * Shows the connecting state, passes the current name and pw to ServiceManage and starts the
	 * service; the outcome arrives through loginCall.
	 */
	private void startService() {
		background_visible();
		setTipsInfo(getString(R.string.CONNETING));
		ServiceManage.getInstance().setUserAndPw(name, pw);
		ServiceManage.getInstance().startSevrice(NewLoginActivity.this);

	}

	/**
	 * Runs the delayed steps on the thread that created the activity: RECONNECTION repeats
	 * startService with the same credentials, and CONNECTIN_FAIL closes the screen.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RECONNECTION: // 重新连接
				startService();
				break;

			case CONNECTIN_FAIL:
				finish();
				break;

			}
		};
	};

}
