/*
 * Boot and unlock receiver that restores the saved server address and keep-alive flag, initialises
 * the Xlink agent if it isn't yet, then starts SecurityBootService when keep-alive is on and the
 * agent isn't connected; the flag is cached in a static field backed by shared preferences.
 */
package com.syralio.ling.home.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syralio.ling.home.Session;
import com.syralio.ling.home.util.SharedPreferencesUtil;

import io.xlink.net.XlinkAgent;

public class SecurityBoot extends BroadcastReceiver{
	private static Boolean isBackstage;
	/**
	 * 设置APP是否保活
	 * @param bl  TRUE为保活
	 */
	public static void setBackstage(boolean bl){
		isBackstage=bl;
		SharedPreferencesUtil.keepShared("isBackstage", bl);
		
	}
	/**
	 * 获取APP是否保活
	 * @return TRUE为保活
	 */
	public static boolean getBackstage(){
		// Lazy load: null means not yet read, so only the first call reads preferences and later
		// calls return the cached value.
		if (isBackstage==null) {
			isBackstage=SharedPreferencesUtil.queryBooleanValue("isBackstage");
		}
		return isBackstage;
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		 if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())||"android.intent.action.USER_PRESENT".equals(intent.getAction())) {  
			 if(!XlinkAgent.IsInit()){
				 Session session=Session.getSession(context);
				 SharedPreferencesUtil.init(context);
			  	session.setIP(SharedPreferencesUtil.queryValue("ip"));
			  	session.setChannelId( SharedPreferencesUtil.queryValue("channelId"));
			  	isBackstage=SharedPreferencesUtil.queryBooleanValue("isBackstage");
			  	XlinkAgent.setHostIP_Id(session.getIP(), session.getChannelId());
				 XlinkAgent.init(context, null); 
			 }
			 // With neither an address nor a channel saved there is no server to reach, so the
			 // service is not started.
			 if(Session.getInstance().getIP().equals("")&&Session.getInstance().getChannelId().equals("")){
				 return;
			 }
			
			 if(getBackstage()&&!XlinkAgent.isServiceConnected()){
				 context.startService(new Intent(context, SecurityBootService.class));
			 }
		 }  
	}

	

}
