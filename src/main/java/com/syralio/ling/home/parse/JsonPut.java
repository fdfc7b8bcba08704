package com.syralio.ling.home.parse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把修改的字段（如 {"icon":"d5"}）转成 JSON 对象，放进请求的 value。
 */
public class JsonPut {

	/**
	 * Copies each entry of the map into a new JSONObject, one key at a time.
	 */
	public static JSONObject getObject(HashMap<String, ?> map) {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			try {
				// An entry that put rejects is printed and skipped, so the remaining entries still
				// go in. A null value removes the key instead of storing a JSON null.
				json.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
