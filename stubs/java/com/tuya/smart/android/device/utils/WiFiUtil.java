// Stand-in for the Tuya smart SDK: the name of the WiFi network the phone is on, as Android
// reports it, without quotes. When Android knows none (a phone without a WiFi radio, as under
// Robolectric) it is the stand-in network "Ling-WiFi" that TuyaPairing's stand-in device joins.
package com.tuya.smart.android.device.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WiFiUtil {

    private static final String STANDIN_SSID = "Ling-WiFi";

    private WiFiUtil() {
    }

    public static String getCurrentSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return STANDIN_SSID;
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
