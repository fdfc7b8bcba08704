/*
 * Static helpers for dp-to-pixel conversion, hex formatting of bytes, the WiFi MAC address and the
 * screen size.
 */
package com.syralio.ling.util;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

/**
 * 尺寸换算、屏幕与设备信息
 */
public class Utils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to nearest: 7dp at density 1.5 is
        // 10.5, plus 0.5 gives 11.
        return (int) (dpValue * scale + 0.5f);
    }

    /** 字节转十六进制（大写，无分隔）；null 或空数组返回 null */
    public static String bytesToHexString(byte[] src) {
        if (src == null || src.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : src) {
            // Masking with 0xFF turns a negative byte into 0..255 so it prints as two digits:
            // {0x0A, -1} gives "0AFF".
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /** WiFi 网卡 MAC 地址；取不到时为 null */
    public static String getLocalMacAddressFromWifiInfo(Context context) {
        // Null when the service or its connection info is missing; the service is looked up
        // through the application context.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return null;
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    /** 屏幕宽高（像素） */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        // Fills outSize in place with the size Display.getSize reports.
        wm.getDefaultDisplay().getSize(outSize);
        return outSize;
    }
}
