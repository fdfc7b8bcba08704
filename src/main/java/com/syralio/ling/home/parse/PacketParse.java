/*
 * Wraps one incoming JSON message. The constructor parses it once, rejects a missing or null type
 * with JSONException, and copies common fields into members with defaults. The getters then just
 * return those members, and getData hands back the parsed object for any field not copied.
 */
package com.syralio.ling.home.parse;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketParse {

    private String type, icon, name, pid, did, mac, info, value, point,
            uid, deviceid, key;

    String desc;

    /**
     * When absent, ssid and roomID default to -1 while ret and total default to 0.
     */
    private int ssid, total,
            ret, roomID,
            role,sceneid;

    private JSONObject json;

    public String getInfo() {
        return info;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getIcon() {
        return icon;
    }

    public String getMac() {
        return mac;
    }

    public String getPoint() {
        return point;
    }

    public int getTotal() {
        return total;
    }

    public String getDid() {
        return did;
    }

    public String getType() {
        return type;
    }

    public int getRole() {
        return role;
    }

    public String getDesc() {
        return desc;
    }

    public int getSsid() {
        return ssid;
    }

    public PacketParse(String info) throws JSONException {
        this.info = info;
        json = new JSONObject(info);
        if(json.isNull("type")) {
            Log.e("PacketParse", "----------`type error`");
            throw new JSONException("type error");
        }
        type = json.getString("type");
        desc = json.isNull("desc") ? "" : json.getString("desc");
        ret = json.isNull("ret") ? 0 : json.getInt("ret");
        ssid =  json.isNull("ssid") ? -1 : json.getInt("ssid");
        name = json.isNull("name") ? "" : json.getString("name");
        icon = json.isNull("icon") ? "" : json.getString("icon");
        total = json.isNull("total") ? 0 : json.getInt("total");
        mac = json.isNull("mac") ? "" : json.getString("mac");
        // The same id key is read twice, as text into did and as a number into roomID; "id":"5"
        // gives "5" and 5, while a non-numeric id makes getInt throw and the whole constructor
        // fails.
        did = json.isNull("id") ? "" : json.getString("id");
        pid = json.isNull("pid") ? "" : json.getString("pid");
        roomID = json.isNull("id") ? -1 : json.getInt("id");
        value = json.isNull("value") ? "" : json.getString("value");
        point = json.isNull("point") ? "" : json.getString("point");

        // These four are set only when present, so uid, deviceid and key stay null and sceneid
        // stays 0 otherwise, unlike the empty-string defaults above.
        if(!json.isNull("uid")){
            uid = json.getString("uid");
        }
        if(!json.isNull("sceneid")){
            sceneid = json.getInt("sceneid");
        }
        if(!json.isNull("deviceid")){
            deviceid = json.getString("deviceid");
        }
        if(!json.isNull("key")){
            key = json.getString("key");
        }

        // role is read only for user.login messages and stays 0 for every other type.
        if(type.equals("user.login"))
            role = json.isNull("role") ? 0 : json.getInt("role");
    }

    public String getKey() {
        return key;
    }

    public int getSceneid() {
        return sceneid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getroomId() {
        return roomID;
    }

    public String getPid() {
        return pid;
    }

    public int getRet() {
        return ret;
    }

    public JSONObject getData() {
        return json;
    }
}
