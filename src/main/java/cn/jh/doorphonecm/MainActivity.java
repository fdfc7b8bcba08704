/*
 * Displays the community name, the community code and a SIP account decoded from the saved room
 * code, together with the live online or offline state. onCreate initialises DataManager, shows
 * the current connection state and registers this screen as DataProxyManager's unlock and
 * connect-state callback. onResume refills the text views from the "nearbySetting" preferences and
 * from fixed test values. onSave validates a server IP and SIP number, broadcasts the number,
 * stores the settings and starts ProxyService. Callback results are posted through mHandler so
 * that views change on the main thread.
 */
package cn.jh.doorphonecm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jh.doorphonecm.datatransfer.ConnectStateCallback;
import cn.jh.doorphonecm.datatransfer.DataProxyManager;
import cn.jh.doorphonecm.datatransfer.UnlockCallback;

/**
 * 云对讲信息界面：显示小区名称、编号、sip账号及连接状态
 */
public class MainActivity extends Activity implements UnlockCallback, ConnectStateCallback, CompoundButton.OnCheckedChangeListener {
	private static String TAG = "=MainActivity";
	private Context mContext;
	private boolean isWaitUnlockCallback = false;

	private TextView mStateText;

	/**
	 * Built on the main thread along with the activity, so every runnable posted to it runs on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler();

	private TextView tv_small_name, tv_small_name_test, tv_small_number, tv_small_number_test, tv_sip_number,
			tv_sip_number_test;
	LinearLayout ll_head_left;
	String smallCommunityCode;
	String smallCommunityName;
	String sipNumber;
	public SharedPreferences sp;

	public static final String NEARBYSETTING = "nearbySetting";
	// test model
	public static String smallCommunityCodeTest = "08-33";
	/**
	 * These fixed values fill the *_test views, and onSave saves and broadcasts them rather than
	 * the decoded account.
	 */
	public static String smallCommunityNameTest = "深圳测试";
	public static String sipNumberTest = "01010101";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mtcm_activity_main);

		sp = getSharedPreferences(NEARBYSETTING, 0);
		mContext = this;

		// init is idempotent, so either this screen or ProxyService may be first to load the saved
		// settings.
		DataManager.getInstance().init(this);

		// ip
		DataManager.getInstance().getServerIp();
		// cm号码
		DataManager.getInstance().getSipNumber();
		// 开锁号码
		DataManager.getInstance().getLockNumList();

		mStateText = (TextView) findViewById(R.id.state);

		tv_small_name = (TextView) findViewById(R.id.tv_small_name);
		tv_small_number = (TextView) findViewById(R.id.tv_small_number);
		tv_sip_number = (TextView) findViewById(R.id.tv_sip_number);

		tv_small_name_test = (TextView) findViewById(R.id.tv_small_name_test);
		tv_small_number_test = (TextView) findViewById(R.id.tv_small_number_test);
		tv_sip_number_test = (TextView) findViewById(R.id.tv_sip_number_test);

		Log.e(TAG, "跳转过来 state = " + DataProxyManager.getInstance().getConnectState());
		// Runs after mStateText is found, because the posted runnable writes to it; this shows the
		// state from before callbacks are registered below.
		notifyConnectState(DataProxyManager.getInstance().getConnectState());// 获取当前连接的状态
		
		DataProxyManager.getInstance().setUnlockCallback(this);
		DataProxyManager.getInstance().setConnectStateCallback(this);
		Log.d("zhjl", "doorphonecm package name is " + getPackageName());

		ll_head_left = (LinearLayout) findViewById(R.id.ll_head_left);
		ll_head_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.this.finish();
			}
		});

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so values written elsewhere to nearbySetting appear on return;
		// missing keys show as empty text, and a null sipNumber also displays as empty.
		super.onResume();
		// region ---------新的测试 --------
		// 解码 获取sip账号
		sipNumber = getSipNumber(sp.getString("newRoomCode", ""));
		
		Log.e("==== 显示云对讲信息的界面 =", "sip账号 = " + sipNumber);

		// 获取保存的小区名称编号
		smallCommunityCode = sp.getString("smallCommunityCode", "");
		smallCommunityName = sp.getString("smallCommunityName", "");

		tv_small_name.setText(smallCommunityName);
		tv_small_number.setText(smallCommunityCode);
		tv_sip_number.setText(sipNumber);

		tv_small_name_test.setText(smallCommunityNameTest);
		tv_small_number_test.setText(smallCommunityCodeTest);
		tv_sip_number_test.setText(sipNumberTest);
		// endregion

	}

	/**
	 * 获取sip账号：取倒数第9到第4位，再接上最后两位
	 */
	public String getSipNumber(String response) {
		// With "123456789" this yields substring(0,6) "123456" plus "89", giving "12345689", an
		// 8-character account that drops the third-to-last character; empty input or input shorter
		// than 9 characters gives null.
		if (!TextUtils.isEmpty(response) && response.length() >= 9) {
			return response.substring(response.length() - 9, response.length() - 3)
					+ response.substring(response.length() - 2);
		}
		return null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Persists the video-off choice immediately through DataManager's committing setter.
		DataManager.getInstance().setMobileCloseVieo(isChecked);
	}

	public void onSave(View v) {
		String serverIp = getString(R.string.sip_server_ip);
		String sipNumber = sipNumberTest;
		// The server address comes from a string resource, but the SIP number and region are the
		// fixed test constants.
		String regionCode = smallCommunityCodeTest;
		if (serverIp == null || sipNumber == null || !check(serverIp, sipNumber))
			return;

		// The broadcast goes out before the settings are stored and the service is started.
		sendSipNum(sipNumber);// 发送sip账号

		DataManager.getInstance().setServerIp(serverIp);
		DataManager.getInstance().setSipNumber(sipNumber);
		DataManager.getInstance().setRegionCode(regionCode);

		Log.e("proxy", "start ProxyService =====================");
		Intent proxyServiceIntent = new Intent(ProxyService.ACTION);
		// Limiting the action intent to this package makes it explicit, which startService
		// requires from Android 5.0 onward.
		proxyServiceIntent.setPackage(getPackageName());
		startService(proxyServiceIntent);
		Toast.makeText(this, "OK", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 广播发送sip账号
	 */
	public void sendSipNum(String realsip) {
		// Any receiver registered for this action gets the number in the SIP_NUMBER extra.
		Intent intent = new Intent("com.ikong.kotisip.SIP_NUM");
		intent.putExtra("SIP_NUMBER", realsip);
		sendBroadcast(intent);
	}

	private boolean check(String serverIp, String sipNumber) {
		if (serverIp.length() < 7 || serverIp.length() > 15)
			return false;
		if (!serverIp.contains("."))
			return false;
		if (sipNumber.length() != 8)
			return false;
		return true;
	}

	@Override
	public void notifyConnectState(final boolean state) {
		Log.e("=== 云对讲 = ", "连接状态 =  " + state);
		// The callback may arrive on a worker thread, so the label update is posted to the
		// main-thread handler.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mStateText.setText("" + (state ? "在线" : "离线"));
			}
		});
	}

	@Override
	public void unlockSuccess() {

		if (isWaitUnlockCallback) {
			// The flag is cleared before posting, so one pending request yields at most one toast
			// even if successes repeat.
			isWaitUnlockCallback = false;
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mContext, "开锁指令已发送", Toast.LENGTH_SHORT).show();
				}
			});

		}
	}

}
