/*
 * Logs each broadcast it receives and starts InformationService with an explicit intent, whatever
 * action the broadcast carries.
 */
package com.syralio.ling.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.service.InformationService;

public class MessageServiceBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.d("boot onReceive");
		Intent i = new Intent();
		i.setClass(context, InformationService.class);
		context.startService(i);

	}
}
