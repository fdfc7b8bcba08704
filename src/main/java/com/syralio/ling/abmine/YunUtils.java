package com.syralio.ling.abmine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

/**
 * 云对讲：把 SIP 账号和小区编号交给门口机服务（它从 "share" 里读），启动心跳服务；打开云对讲信息页
 */
public class YunUtils {

    private static final String PROXY_SERVICE = "cn.jh.doorphonecm.ProxyService";
    private static final String YUN_MAIN = "cn.jh.doorphonecm.MainActivity";

    public static void startHeartbeat(Context context, String sipNumber, CharSequence communityCode) {
        context.getSharedPreferences("share", Context.MODE_PRIVATE).edit()
                .putString("sipNumber", sipNumber)
                .putString("REGION_CODE", String.valueOf(communityCode))
                .commit();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), PROXY_SERVICE));
        context.startService(intent);
    }

    public static void toYunSettings(FragmentActivity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity.getPackageName(), YUN_MAIN));
        activity.startActivity(intent);
    }
}
