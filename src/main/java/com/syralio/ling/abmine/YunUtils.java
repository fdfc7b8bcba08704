/*
 * Static helpers for the door intercom: hand the SIP number and community code to the door phone
 * service, and open its settings screen.
 */
package com.syralio.ling.abmine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.linphone.OpenDoorActivity;

/**
 * 云对讲：把 SIP 账号和小区编号交给门口机服务并启动心跳（org.linphone.OpenDoorActivity.startHeartbeat，
 * 服务器地址也由它设置）；打开云对讲信息页
 */
public class YunUtils {

    private static final String YUN_MAIN = "cn.jh.doorphonecm.MainActivity";

    public static void startHeartbeat(Context context, String sipNumber, CharSequence communityCode) {
        // A null community code is passed through as null; any other CharSequence is converted
        // with toString.
        OpenDoorActivity.startHeartbeat(context, sipNumber, communityCode == null ? null : communityCode.toString());
    }

    public static void toYunSettings(FragmentActivity activity) {
        Intent intent = new Intent();
        // The component is looked up by class name inside this app's own package, so that activity
        // must be declared in this app.
        intent.setComponent(new ComponentName(activity.getPackageName(), YUN_MAIN));
        activity.startActivity(intent);
    }
}
