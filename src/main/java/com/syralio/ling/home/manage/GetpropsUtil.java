/*
 * Splits a comma-separated device id string into a list of ids.
 */
package com.syralio.ling.home.manage;

import java.util.ArrayList;

/**
 * 用户禁用设备属性（user.dev.permission，逗号分隔的设备 id；"null" 或空表示没有）转成 id 列表。
 */
public class GetpropsUtil {

	public static ArrayList<String> getDev(String value) {
		ArrayList<String> ids = new ArrayList<String>();
		if (value == null || value.equals("null")) {
			return ids;
		}
		for (String id : value.split(",")) {
			// Empty pieces are skipped, so "a,,b" gives a and b. Spaces are kept, so "a, b" gives
			// "a" and " b".
			if (!id.equals("")) {
				ids.add(id);
			}
		}
		return ids;
	}
}
