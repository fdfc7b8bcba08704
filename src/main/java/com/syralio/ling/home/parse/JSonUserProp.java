/*
 * Parses gateway JSON array text into either an array of UserInfo objects or a key-to-value map of
 * user properties, throwing JSONException on malformed input.
 */
package com.syralio.ling.home.parse;

import com.syralio.ling.home.entity.UserInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户列表（user.getalluser 的 value：[{uid, pwd, role}]）与用户属性（app.props.get 的 value：
 * [{prop_key, prop_value}]）的解析。
 */
public class JSonUserProp {

	public static UserInfo[] getUserInfos(String value) throws JSONException {
		JSONArray array = new JSONArray(value);
		UserInfo[] users = new UserInfo[array.length()];
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			UserInfo user = new UserInfo();
			// A missing uid throws JSONException, while a missing pwd becomes an empty string and
			// a missing role becomes 0.
			user.setUid(json.getString("uid"));
			user.setPwd(json.optString("pwd"));
			user.setRole(json.optInt("role"));
			users[i] = user;
		}
		return users;
	}

	public static HashMap<String, String> getUserProp(String value) throws JSONException {
		HashMap<String, String> props = new HashMap<String, String>();
		JSONArray array = new JSONArray(value);
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			// With duplicate keys the last value wins; a missing prop_key or prop_value throws.
			props.put(json.getString("prop_key"), json.getString("prop_value"));
		}
		return props;
	}
}
