/*
 * Parses one JSON reply into its pid, ssid and ret fields, and offers static helpers that turn a
 * map into JSON text and work out LAN addresses. The reader builds one instance per received
 * payload and hands it on. The constructor reads the fields once, so the getters return that
 * snapshot. getLocalIp turns the Wi-Fi address into dotted form, and buildIpRange can expand that
 * into every address sharing its first three octets.
 */
package io.xlink.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import io.xlink.net.network.SdkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"StringConcatenationMissingWhitespace", "StringConcatenationInsideStringBufferAppend"})
public class JsonPacket {
    private int ssid = -1;
    private int returnCode = 0;
    private JSONObject jsonObject;
    private String pid;
    private String json;

    public final String getJson() {
        return this.json;
    }


    /**
     * 通过对一地址的最后一个字段的缩小、放大的一定范围，作为局域网内查找的所有地址， 地址不正确时返回null；
     *
     * @param ipaddress 一个当前设备有效的ip地址；
     * @return Map：index-从0开始, value - 地址，若地址不正确，返回null
     * */
    public static Map<String, String> buildIpRange(String ipaddress) {
        Map<String, String> ipRange = new HashMap<String, String>();
        int index = 0;
        // With no dot after the first character the result is null; a non-numeric last part throws
        // NumberFormatException from Integer.valueOf.
        if (!(ipaddress.lastIndexOf(".") > 0)) {
            return null;
        }
        int addressTail = Integer.valueOf(ipaddress.substring(ipaddress
                .lastIndexOf(".") + 1));
        String ipHead = ipaddress.substring(0, ipaddress.lastIndexOf(".") + 1);

        // 向地址左侧查找，同时交替向右侧放大
        for (int i = addressTail - 1; i > 0; i--) {
            index++;
            ipRange.put(String.valueOf(index), ipHead + i);
            if (++addressTail < 256) {
                index++;
                ipRange.put(String.valueOf(index), ipHead
                        + addressTail);
            }
        }
        // 向地址右侧查找：放大剩余范围的地址
        while (++addressTail < 256) {
            index++;
            ipRange.put(String.valueOf(index), ipHead + addressTail);
        }
        // 把本地回环地址也加上去
        ipRange.put(String.valueOf(0), "127.0.0.1");
        return ipRange;

    }

    public JsonPacket(String json) throws JSONException {
        this.json = json;
        jsonObject = new JSONObject(json);
        // A missing or JSON-null field falls back to an empty pid, ssid -1 and ret 0; a
        // non-numeric ssid or ret throws JSONException out of the constructor, as malformed text
        // does.
        pid = (jsonObject.isNull("pid")) ? "" : jsonObject.getString("pid");
        ssid = (jsonObject.isNull("ssid")) ? -1 : jsonObject.getInt("ssid");
        returnCode = (jsonObject.isNull("ret")) ? 0 : jsonObject.getInt("ret");
    }

    public final int getReturnCode() {
        return this.returnCode;
    }

    /**
     * 将HashMap转换为Json
     *
     * @param map map
     * @return String 标准Json
     */
    @SuppressWarnings("rawtypes")
    public static String toJsonString(HashMap<String, Object> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry entry : map.entrySet()) {
            Object key = entry.getKey();
            Object val = entry.getValue();
            try {
                // Keys are stringified by concatenation; a value that JSONObject rejects is logged
                // and that entry is left out instead of failing the whole conversion.
                json.put(key + "", val);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("JsonPut", "JSONException\ufffd");
            }
        }


        return json.toString();
    }

    public final int getSsid() {
        return this.ssid;
    }

    public final String getPid() {
        return this.pid;
    }

    public static String getLocalIp() {
        String ipaddress = "";
        // SdkHelper.appContext must be set before this call; when Wi-Fi is off the result is null
        // rather than an address.
        WifiManager wifiManager = (WifiManager) SdkHelper.appContext.getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            return null;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipInt = wifiInfo.getIpAddress();

        ipaddress = new StringBuilder().append((ipInt & 0xff)).append(".")
                .append((ipInt >> 8 & 0xff)).append(".")
                .append((ipInt >> 16 & 0xff)).append(".").append((ipInt >>> 24))
                .toString();

        return ipaddress;
    }

}
