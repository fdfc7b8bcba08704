/*
 * A JSONObject subclass that can start with a "userId" field, given directly or taken from the
 * Session for a Context. Static helpers read trimmed strings, check for content, turn a named
 * array into maps, and delegate typed list parsing to GsonUtil.
 */
package com.syralio.ling.util;

import android.content.Context;

import com.syralio.ling.Session;
import com.syralio.ling.entity.FinancialRecords;
import com.syralio.ling.entity.InvestmentProgject;
import com.syralio.ling.entity.Letter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数：带 userId 的 JSONObject，以及解析返回 JSON 的工具方法
 */
public class JSONObjectUtil extends JSONObject {

	public JSONObjectUtil() {
	}

	public JSONObjectUtil(String userId) {
		try {
			// A null userId leaves no field, because org.json's put with a null value removes the
			// key.
			put("userId", userId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public JSONObjectUtil(Context context) {
		// Uses the user id of the current session for this context.
		this(Session.get(context).getUserId());
	}

	/** 取字段值并去掉首尾空格，没有该字段时返回空串 */
	public static String getJSONValueTrim(String key, JSONObject json) {
		// A null json or a missing key gives "", since optString falls back to an empty string.
		return json == null ? "" : json.optString(key).trim();
	}

	/** 返回的数据对象是否有内容（调用处以 true 表示可以显示） */
	public static boolean isEmpty(JSONObject json) {
		// Returns true when the object has content: null or {} gives false, and {"a":1} gives
		// true.
		return json != null && json.length() > 0;
	}

	/** 把 json 中名为 key 的数组转成 Map 列表，没有该数组时返回 null */
	public static List<Map<String, Object>> jsonArrayToList(JSONObject json, String key) {
		// json must not be null; a key that is missing or not an array gives null rather than an
		// empty list.
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			return null;
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Elements that are not objects are skipped, so [{"a":1}, 3] gives one map.
			if (item == null) {
				continue;
			}
			Map<String, Object> map = new HashMap<>();
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				// Values keep their JSON types: nested objects stay JSONObject, and JSON null
				// becomes JSONObject.NULL.
				map.put(k, item.opt(k));
			}
			list.add(map);
		}
		return list;
	}

	/** 财务记录 json 数组转列表 */
	public static List<FinancialRecords> getFinancialRecords(String jsonArray) {
		// The typed list helpers all delegate to GsonUtil.getArrayList with their entity class.
		return GsonUtil.getArrayList(jsonArray, FinancialRecords.class);
	}

	/** 投资项目 json 数组转列表 */
	public static List<InvestmentProgject> getInvestmentProgject(String jsonArray) {
		return GsonUtil.getArrayList(jsonArray, InvestmentProgject.class);
	}

	/** 站内信 json 数组转列表 */
	public static List<Letter> getLetterRecords(String jsonArray) {
		return GsonUtil.getArrayList(jsonArray, Letter.class);
	}
}
