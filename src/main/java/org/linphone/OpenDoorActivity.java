/*
 * Activity whose button starts the door-phone proxy service for a fixed room number and community
 * code and saves those values in the nearbySetting preferences. startHeartbeat initialises
 * DataManager and strips a leading "00" from the SIP number. It then checks the server host and
 * the number against simple length rules, and only if they pass does it store the values in
 * DataManager and start ProxyService inside this app's package.
 */
package org.linphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jh.doorphonecm.DataManager;

public class OpenDoorActivity extends Activity {
	
	public static final String NEARBYSETTING = "nearbySetting";
	// the door-phone server: the host of the ling.server setting (this machine in runs and tests)
	private static final String SERVER_IP = java.net.URI.create(System.getProperty("ling.server", "http://203.0.113.93")).getHost();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_door);
	}
	
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_text) {
			String sipNumber = "01010201";
			String regionCode = "0003001";
			// The heartbeat starts before the preferences are written; both use the same literal
			// room and community codes.
			startHeartbeat(this, sipNumber, regionCode);
			
			// 存储sip
			SharedPreferences preferences = getSharedPreferences(NEARBYSETTING, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = preferences.edit();
			
			edit.putString("roomName", "01010201");
			edit.putString("smallCommunityCode", "0003001");
			edit.putString("smallCommunityName", "测试小区");
			edit.commit();
		}
	}
	
	public static void startHeartbeat(Context context, String sipNumber, String regionCode) {
		DataManager.getInstance().init(context);
		// An empty number or code returns after DataManager has already been initialised.
		if (TextUtils.isEmpty(sipNumber) || TextUtils.isEmpty(regionCode)) {
			return;
		}
		// For example, "0001010201" becomes "01010201".
		if (sipNumber.startsWith("00")) {
			sipNumber = sipNumber.substring(2);
		}
		
		String serverIp = SERVER_IP;
		// SERVER_IP is null when the configured URI has no host, in which case the service is not
		// started.
		if (serverIp != null && sipNumber != null && checkSip(serverIp, sipNumber)) {
			DataManager.getInstance().setServerIp(serverIp);
			DataManager.getInstance().setSipNumber(sipNumber);
			DataManager.getInstance().setRegionCode(regionCode);
			Log.e("proxy", "start ProxyService =====================");
			Intent intent = new Intent("cn.jh.doorphonecm.ProxyService");
			intent.setPackage(context.getPackageName());
			context.startService(intent);
		}
	}
	
	/**
	 * The host must be 7 to 15 characters and contain a dot; a name like "localhost" fails. The
	 * SIP number needs at least 8 characters, so "01010201" passes exactly. Neither value's
	 * characters are checked further.
	 */
	private static boolean checkSip(String serverIp, String sipNumber) {
		if (serverIp.length() >= 7 && serverIp.length() <= 15 && serverIp.contains(".")) {
			if (sipNumber.length() >= 8) {
				return true;
			}
		}
		return false;
	}
	
}
