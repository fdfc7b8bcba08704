/*
 * Process-wide static key-value store: every caller reads and writes the same HashMap. Entries
 * stay until remove or clear is called, and get returns null for absent keys.
 */
package com.syralio.ling.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据操作工具类
 */
public class PostCache {

	public static Map<String,Object> PostSession = new HashMap<String,Object>();

	public static void put(String key, Object value) {
		PostSession.put(key, value);
	}

	public static Object get(String key) {
		return PostSession.get(key);
	}
	
	public static void clear() {
		PostSession.clear();
	}
	
	public static void remove(String key) {
		PostSession.remove(key);
	}
	
}
