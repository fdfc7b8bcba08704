/*
 * Main tabbed screen. Four tab views swap one frame between the home, room, security and more
 * fragments. The selected tab's view id is kept in the static Current_Framgent, so a recreated
 * activity reselects it. Static fields (This, handler, listener, item_num and the top banner) let
 * other classes reach the live screen: setTips and TopGoge drive the connection banner,
 * transfermsg updates the alert badge, and handler saves weather data to preferences. onResume
 * retries the service login with saved credentials whenever the agent is not logged in. The back
 * key, the menu and exitDialog all lead to the static exit, which tears down listeners,
 * notifications and weather polling and logs out.
 */
package com.syralio.ling.home.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.syralio.ling.home.Session;
import com.syralio.ling.home.adapter.RoomDeviceListAdapter;
import com.syralio.ling.home.fragment.CameraFramgent;
import com.syralio.ling.home.fragment.HomeFramgent;
import com.syralio.ling.home.fragment.MoreFramgment;
import com.syralio.ling.home.fragment.PersonnelMsg;
import com.syralio.ling.home.fragment.RoomFramgent;
import com.syralio.ling.home.listener.IBtnCallListener;
import com.syralio.ling.home.manage.AlertManage;
import com.syralio.ling.home.manage.NetWorkManage;
import com.syralio.ling.home.model.Constant;
import com.syralio.ling.home.model.ReaderServicePacket;
import com.syralio.ling.home.model.SecurityBoot;
import com.syralio.ling.home.model.ServiceManage;
import com.syralio.ling.home.model.Weather;
import com.syralio.ling.home.model.WeatherManage;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.home.view.dialog.CustomDialog;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.MyLog;
import io.xlink.net.XlinkAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		IBtnCallListener {

	// 四个Framgent
	public static HomeFramgent homeFramgent;
	public static MoreFramgment moreFramgent;
	private RoomFramgent roomFramgent;
	private CameraFramgent securityFramgent;
	private View view;
	/**
	 * Holds the view id of the selected tab, with -1 meaning none. Being static, it survives
	 * activity recreation; exit and the logout menu item reset it to -1.
	 */
	private static int Current_Framgent = -1;
	public static int activity_type = -1;			//当前所处Activity的状态 1:create  2:resume  3:paused  4:destory

	LinearLayout title_home;
	LinearLayout title_room;
	LinearLayout title_security;
	LinearLayout title_more;
	FrameLayout layout_2;
	CustomDialog alertUserDialog;
	CheckBox isaccept;
	private static TextView item_num;
	private FragmentManager manager;
	/**
	 * onCreate installs a fragment only while this is false. exit, exitApp and logout clear it so
	 * that the next start builds the tab again.
	 */
	public static boolean isInit = false;	//初始化标志位
	private final String TAG = "MainActivity";   //调试信息标签
	/**
	 * touchTime, waitTime and count drive the press counting in exitApp.
	 */
	static long touchTime = 0;		//按键时间
	static long waitTime = 2500;	//间隔时间
	static int count = 0;
	static boolean IsExit = false;
	public static Activity This;
	static LinearLayout main_top_linear;
	private static TextView main_top_tips;
	public static boolean isPort;// 是否为竖屏
	public static View layoutview;
	private int temp1, temp2;
	public static IBtnCallListener listener;
	public static boolean isCurrentActivity = false;
	public static boolean manualLogout=false;
	String id_2 = "";
	
	/**
	 * 监听键盘事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key calls the static exit directly and returns true, so the default back
		// handling never runs; exit then finishes the Session's current activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A press at least waitTime after touchTime resets count to 1 and, if a More child page is
	 * open, goes back to the More list. Closer presses only increment count. touchTime moves only
	 * on a reset, so presses at 0, 1000 and 2000 ms reach count 3 and open the dialog. Presses at
	 * 0, 1000 and 2600 ms do not, because 2600 ms restarts the count.
	 */
	public void exitApp() {
		isInit = false;
		long currentTime = System.currentTimeMillis();
		if ((currentTime - touchTime) >= waitTime) {
			touchTime = currentTime;
			count = 0;
			count++;
			if (count == 1) {
				if(MoreFramgment.isMoreChildFg && MoreFramgment.isMoreFg) {
					MoreFramgment.ismenu = false;
					replaceFragment(moreFramgent, false, "more");
					MoreFramgment.isMoreChildFg = false;
				}
			}
		} else {
			count++;
			if (count == 3) {
				this.exitDialog();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}  
	
	/**
	 * Confirm clears the reconnect flag and runs exit; cancel only dismisses the dialog. The
	 * backstage checkbox saves its state as soon as it is toggled, whichever button is pressed.
	 */
	public void exitDialog() {
		alertUserDialog= new CustomDialog(MainActivity.this, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,  
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,R.layout.alertuser_dialog,R.style.Theme_dialog);
		isaccept=(CheckBox) alertUserDialog.findViewById(R.id.isaccept_cb);
		alertUserDialog.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertUserDialog.dismiss();
				NewLoginActivity.isRepeatConnect=false;
				MainActivity.exit();
			}
		});
		alertUserDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertUserDialog.dismiss();
			}
		});
		// The saved state is applied before the listener is attached, so showing the dialog does
		// not call setBackstage.
		isaccept.setChecked(SecurityBoot.getBackstage());
		isaccept.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SecurityBoot.setBackstage(isChecked);
			}
		});
		alertUserDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Logout resets Current_Framgent and isInit, so the next MainActivity starts on the home
		// tab with a fresh fragment transaction. Both branches return false.
		if (item.getItemId() == R.id.action_settings) {
			NewLoginActivity.isRepeatConnect=false;
			exitDialog();
		} else if (item.getItemId() == R.id.user_logut) {
			isInit = false;
			Current_Framgent = -1;
			NewLoginActivity.isRepeatConnect = false;
			PersonnelMsg.Logout(this);
		}
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current orientation flag to preferences under "isPort".
		SharedPreferencesUtil.keepShared("isPort", isPort);
		MyLog.e(TAG, "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume() {
		activity_type = 2;
		super.onResume();
		getWidth_Height();
		// Requires the Session singleton to exist already, because getInstance returns null before
		// getSession has run.
		Session.getInstance().setCurrentActivity(this);
		MyLog.e(TAG, "onResume");
		// The banner is hidden when ServiceManage reports onDisconnected or the agent is logged
		// in. Otherwise the banner is shown and a service login is started with the saved
		// user_name and user_pw on every resume.
		if(ServiceManage.getInstance().onDisconnected || XlinkAgent.isLogin()) {
			main_top_linear.setVisibility(View.GONE);
		} else {
			main_top_linear.setVisibility(View.VISIBLE);
			ServiceManage.getInstance().setUserAndPw(
					SharedPreferencesUtil
							.queryValue("user_name"),
					SharedPreferencesUtil
							.queryValue("user_pw"));
			ServiceManage.getInstance().startSevrice();
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		activity_type = 3;
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and posts a notification whose text depends on whether the
		// agent's service is connected.
		if(XlinkAgent.isServiceConnected()) {
			ServiceManage.getInstance().notficat(getString(R.string.LOGIN_SERVICES_SUCCESSFULLY),this);
		} else {
			ServiceManage.getInstance().notficat(getString(R.string.DISCONNET_SUCCESSFULLY),this);
		}
		super.onCreate(savedInstanceState);
		MyLog.e(TAG, "onCreate");

		// Portrait hides the title bar and landscape goes fullscreen. Window features must be
		// requested before setContentView, which is why the title request is repeated just above
		// that call.
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPort = true;
			requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏窗口标题
		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPort = false;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		activity_type = 1;
		manager = getSupportFragmentManager();
		manualLogout=false;
		listener = this;
		isCurrentActivity = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏窗口标题
		
		setContentView(R.layout.tabhost);
		This = this;
		
		Log.e(TAG, "onCreate");

		layout_2 = (FrameLayout) findViewById(R.id.frame_content);

		title_home = (LinearLayout) findViewById(R.id.home_ll);
		title_home.setOnClickListener(this);

		title_room = (LinearLayout) findViewById(R.id.room_ll);
		title_room.setOnClickListener(this);

		title_security = (LinearLayout) findViewById(R.id.security_ll);
		title_security.setOnClickListener(this);

		title_more = (LinearLayout) findViewById(R.id.more_ll);
		title_more.setOnClickListener(this);

		item_num = (TextView) findViewById(R.id.item_num);
		main_top_linear = (LinearLayout) findViewById(R.id.main_top_linear);
		main_top_tips = (TextView) findViewById(R.id.main_top_tips);
		main_top_linear.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Tapping the banner retries the service start with a null argument.
				ServiceManage.getInstance().startSevrice(null);
			}
		});
		
		// The badge shows the AlertManage total only when it is above zero.
		if(AlertManage.getInstance().getAll() > 0) {
			item_num.setVisibility(View.VISIBLE);
			item_num.setText(""+AlertManage.getInstance().getAll());
		} else {
			item_num.setVisibility(View.GONE);
		}
		
		// A first start, or a start after exit or logout, defaults to the home tab.
		if(Current_Framgent == -1) {
			Current_Framgent = R.id.home_ll;
		} 
		
		InitWeather();
		
		// Highlights the tab stored in Current_Framgent. For the More tab in landscape,
		// initFramgent also runs here, even when isInit is already true.
		if(Current_Framgent == R.id.home_ll) {
			title_home.setSelected(true);
			view = title_home;
		} else if(Current_Framgent == R.id.room_ll) {
			title_room.setSelected(true);
			view = title_room;
		} else if(Current_Framgent == R.id.security_ll) {
			title_security.setSelected(true);
			view = title_security;
		} else if(Current_Framgent == R.id.more_ll) {
			title_more.setSelected(true);
			view = title_more;
			if (!isPort)
				initFramgent(Current_Framgent);
		} 
		
		// When isInit is already true, for example after a rotation, no transaction is made here.
		// The frame then shows whatever the FragmentManager restored.
		if(!isInit) {
			initFramgent(Current_Framgent);
			isInit = true;
		}
	}

	/**
	 * 
	 * 重新登陆
	 */
	public static void IntinLogin() {
		// Finishes the registered main screen, opens the login screen, clears This and turns off
		// automatic login. When This is null, nothing is done except logging.
		if (MainActivity.This != null) {
			MainActivity.This.finish();
			Intent in = new Intent(MainActivity.This, NewLoginActivity.class);
			MainActivity.This.startActivity(in);

			MainActivity.This = null;
			MyLog.e("Main界面", "main界面 跳转登录界面");
			NewLoginActivity.isAutomaticLogin = false;
		}else{
			MyLog.e("Main界面", "This==null不去跳转到登录界面");
		}
	}
	
	private void initFramgent(int resId) {
		Log.e("zhjl", "fragment id" + resId);
		// Each tab's fragment is created on its first selection and reused afterwards.
		// homeFramgent and moreFramgent are static, so they outlive this activity instance.
		Current_Framgent = resId;
		// Clears the highlight on the previously selected tab before the new one is marked.
		if (view != null)
			view.setSelected(false);

		if(Current_Framgent == R.id.home_ll) {
			if (homeFramgent == null) {
				homeFramgent = new HomeFramgent();
				replaceFragment(homeFramgent, true, "home");
			} else {
				replaceFragment(homeFramgent, false, "home");
			}
			title_home.setSelected(true);
			view = title_home;
		} else if(Current_Framgent == R.id.room_ll) {
			if (roomFramgent == null) {
				roomFramgent = new RoomFramgent();
				replaceFragment(roomFramgent, true, "room");
			} else {
				replaceFragment(roomFramgent, false, "room");
			}
			title_room.setSelected(true);
			view = title_room;
		} else if(Current_Framgent == R.id.security_ll) {
			Log.d("zhjl", "安防");
			if (securityFramgent == null) {
				securityFramgent = new CameraFramgent();
				replaceFragment(securityFramgent, true, "security");
			} else {
				replaceFragment(securityFramgent, false, "security");
			}
			title_security.setSelected(true);
			view = title_security;
		} else if(Current_Framgent == R.id.more_ll) {
			MoreFramgment.ismenu = true;
			if (moreFramgent == null) {
				moreFramgent = new MoreFramgment();
				replaceFragment(moreFramgent, true, "more");
			} else {
				replaceFragment(moreFramgent, false, "more");
			}
			title_more.setSelected(true);
			view = title_more;
			
			// In portrait, if a More child page was open (Current_moreFramgent is not -1 and
			// isMoreChildFg is set), that child fragment replaces the More list straight away.
			if (isPort) {
				if(MoreFramgment.Current_moreFramgent == -1)
					return;
				if(MoreFramgment.isMoreChildFg)
				{
					if (MoreFramgment.Current_moreFramgent == R.id.more$EquipmentManage_ll) {
						replaceFragment(MoreFramgment.em,
								false, "em");
					} else if(MoreFramgment.Current_moreFramgent == R.id.more$AlertSetting_ll) {
						replaceFragment(MoreFramgment.as, false,
								"as");
					} else if(MoreFramgment.Current_moreFramgent == R.id.more$PurviewSetting_ll) {
						replaceFragment(MoreFramgment.ps, false,
								"ps");
					} else if(MoreFramgment.Current_moreFramgent == R.id.more$PersonMsg_ll) {
						replaceFragment(MoreFramgment.pm, false,
								"pm");
					} else if(MoreFramgment.Current_moreFramgent == R.id.more$MachineMsg_ll) {
						replaceFragment(MoreFramgment.lm, true,
								"lm");
					} else if(MoreFramgment.Current_moreFramgent == R.id.more$About_ll) {
						replaceFragment(MoreFramgment.af, true,
								"af");
					} 
				} 
			}
		} 
	}
	
	private void InitWeather() {
		// Weather polling starts only when the network check passes and polling is not already
		// running.
		if (WeatherManage.checkNetwork(MainActivity.this) && !WeatherManage.isStart) {
			WeatherManage.getInstance(handler).start();
		}
	}
	
	public static void setTips(String msg) {
		// The static view stays null until onCreate has run, so this call does nothing before
		// then.
		if(main_top_tips != null)
			main_top_tips.setText(msg);
	}
	
	public static void TopGoge(int v) {
		if(main_top_linear != null)
			main_top_linear.setVisibility(v);
	}

	@SuppressLint("HandlerLeak")
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 当天，未来天气接口
				Weather.getInstance().setWeather(false);
				JSONObject data1 = null;
				JSONObject data2 = null;
				HashMap<String, JSONObject> hmap = null;
				hmap = (HashMap<String, JSONObject>) msg.obj;
				data1 = hmap.get("data1");
				data2 = hmap.get("data2");
				try {
					String current_weather = data1.getString("weather");
					String temp11 = data1.getString("temp1");
					String temp21 = data1.getString("temp2");
					String city = data1.getString("city");
					String temp = data2.getString("temp");

					SharedPreferencesUtil.keepShared("lasttemp1", temp11);
					SharedPreferencesUtil.keepShared("lasttemp2", temp21);
					SharedPreferencesUtil.keepShared("lastcity", city);
					SharedPreferencesUtil.keepShared("lastweather",
							current_weather);
					SharedPreferencesUtil.keepShared("lasttemp", temp);
					// Refreshes the outdoor weather display and then stamps weather_time, so the
					// stamp is written only after a complete save.
					NetWorkManage.WeatherReceiver("outdoor");
					// 记录今天的天气成功后的时间
					SharedPreferencesUtil.keepShared("weather_time",
							System.currentTimeMillis());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 3) {
				// 获取pm2.5
				JSONObject result = (JSONObject) msg.obj;
				String pm25 = "";
				try {
					pm25 = result.getString("pm2_5");
					System.out.println(pm25);
					SharedPreferencesUtil.keepShared("pm25", pm25);
					NetWorkManage.WeatherReceiver("outdoor");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Sizes are 75% and 65% of the screen, truncated to int. On a 1080x1920 screen, sw1 is 810,
	 * sh1 is 1440, sw2 is 702 and sh2 is 1248. In portrait, sw1 and sh1 are then replaced with
	 * MATCH_PARENT.
	 */
	public void getWidth_Height() {
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isPort = true;
		} else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isPort = false;
		}
			DisplayMetrics dm = getResources().getDisplayMetrics();
			Constant.sw1 = (int) (dm.widthPixels * 0.75);
			Constant.sh1 = (int) (dm.heightPixels * 0.75);
			Constant.sw2 = (int) (dm.widthPixels * 0.65);
			Constant.sh2 = (int) (dm.heightPixels * 0.65);
		if(isPort) {
			Constant.sw1 = ViewGroup.LayoutParams.MATCH_PARENT;
			Constant.sh1 = ViewGroup.LayoutParams.MATCH_PARENT;
		}	
	}
	
	/**
	 * Resets the static state so the next MainActivity starts on the home tab. It removes the
	 * network and reader listeners, cancels notifications, stops weather polling and sends a
	 * logout if the agent is logged in. Finally it finishes the Session's current activity, which
	 * need not be this screen; if that activity is null, it returns before finishing anything.
	 */
	public static void exit() {
		isInit = false;
		Current_Framgent = -1;
		NewLoginActivity.activity_type = -1;
		NewLoginActivity.isAutomaticLogin = true;
		ServiceManage.getInstance().removEnetworkEventListener();
		// 移除读写器监听
		ReaderServicePacket.getInstance().removeListener();
		if (ServiceManage.getInstance().mNotificationManager != null)
			ServiceManage.getInstance().mNotificationManager.cancelAll();

		WeatherManage.getInstance(handler).stop();

		MyLog.e("MainActivity", "``Exit---");
		IsExit = true;

		if (XlinkAgent.isLogin()) {
			XlinkAgent.sendLogoutTask(SharedPreferencesUtil
					.queryValue("user_name"));
		}

		manualLogout=true;
		Activity app = Session.getInstance().getCurrentActivity();
		if(app == null)
			return;
		Log.e("smarthome", "exit 执行完成");
		app.finish();
	}
	

	@Override
	protected void onDestroy() {
		// Clears the adapter's static list and the static view references, but leaves isInit and
		// Current_Framgent as they are, so a recreated screen keeps its tab.
		activity_type = 4;
		super.onDestroy();
		isCurrentActivity = false;
		MyLog.e("MainActivity", "onDestroy");
		if (RoomDeviceListAdapter.arrS != null) {
			RoomDeviceListAdapter.arrS.clear();
			RoomDeviceListAdapter.arrS = null;
		}
		This=null;
		item_num=null;
		layoutview=null;
		
		if(ServiceManage.getInstance().mNotificationManager != null)
			ServiceManage.getInstance().mNotificationManager.cancelAll();
	}

	public void replaceFragment(Fragment newFragment, boolean useInitial,
			String addName) {
		Log.e("MainActivity", "切换fragment " + addName);
		// The fragment goes straight into frame_content with no back stack, so the back key cannot
		// pop it. commit is asynchronous and throws IllegalStateException if it runs after the
		// state has been saved.
		FragmentTransaction transaction = manager.beginTransaction();
		// 设置动画和透明度渐变
		transaction.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		transaction.replace(R.id.frame_content, newFragment, addName);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		// The clicked tab's view id doubles as the key that initFramgent switches on.
		initFramgent(v.getId());
	}

	@Override
	public void transfermsg(String key, Object value) {
		// Expects an Integer value (any other type throws ClassCastException) and ignores the key.
		// The badge shows the number when it is above zero and is hidden otherwise.
		int update = (Integer) value;
		if (item_num != null)
			if (update > 0) {
				item_num.setVisibility(View.VISIBLE);
				item_num.setText("" + update);
			} else {
				item_num.setVisibility(View.GONE);
			}
	}

}
