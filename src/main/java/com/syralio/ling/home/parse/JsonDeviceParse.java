/*
 * Parses a JSON array string into Device objects, each with an optional list of Endpoint entries.
 * Missing or null f1, f2, f3 and icon become empty strings and a missing status becomes "0".
 * ctype, groupid, id, mac, name and ptype must be present, or JSONException is thrown and no array
 * is returned.
 */
package com.syralio.ling.home.parse;

import com.syralio.ling.home.entity.Device;
import com.syralio.ling.home.entity.Endpoint;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDeviceParse {
	public static Device[] getDevices(String jsm) throws JSONException {
		JSONArray ary = new JSONArray(jsm);
		Device[] devices = new Device[ary.length()];
		for (int i = 0; i < ary.length(); i++) {
			JSONObject json = ary.getJSONObject(i);
			Device device = new Device();
			device.setCtype(json.getString("ctype"));
			device.setF1(json.isNull("f1") ? "" : json.getString("f1"));
			device.setF2(json.isNull("f2") ? "" : json.getString("f2"));
			device.setF3(json.isNull("f3") ? "" : json.getString("f3"));
			device.setIcon(json.isNull("icon") ? "" : json.getString("icon"));
			device.setStatus(json.isNull("status") ? "0" : json.getString("status"));
			device.setGroupid(json.getInt("groupid"));
			device.setId(json.getString("id"));
			device.setMac(json.getString("mac"));
			device.setName(json.getString("name"));
			device.setPtype(json.getString("ptype"));

			// endpoint is read as text and parsed again as an array; when it is absent or null the
			// device's endpoints are never set.
			if (!json.isNull("endpoint")) {
				JSONArray endAry = new JSONArray(json.getString("endpoint"));
				ArrayList<Endpoint> list = new ArrayList<Endpoint>();
				for (int j = 0; j < endAry.length(); j++) {
					JSONObject data = endAry.getJSONObject(j);
					Endpoint point = new Endpoint();
					point.setPoint(data.getString("point"));
					point.setPointctype(data.getString("pointctype"));
					point.setPointptype(data.getString("pointptype"));
					// An empty endpoint status is stored as "0", the same default the device
					// status gets.
					if (!data.getString("status").equals("")) {
						point.setStatus(data.getString("status"));
					} else {
						point.setStatus("0");
					}
					list.add(point);
				}
				device.setEndpoints(list);
			}
			devices[i] = device;
		}
		return devices;
	}
}
