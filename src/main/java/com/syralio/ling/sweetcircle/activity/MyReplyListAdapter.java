/*
 * Builds one row per reply map, with four texts in the view order tv_name, tv_content, tv_note,
 * tv_time, taken from nickName, content, noteContent and createTime.
 */
package com.syralio.ling.sweetcircle.activity;

import android.content.Context;

import com.syralio.ling.R;
import com.syralio.ling.base.TextRowsAdapter;

import java.util.List;
import java.util.Map;

/**
 * 与我相关：每行是别人对我的帖子或评论的一条回复（selectMessages 的 list 项，值都是文字）。
 * 显示回复人 nickName、回复 content、被回复的帖子 noteContent 与时间 createTime。
 */
public class MyReplyListAdapter extends TextRowsAdapter<Map<String, Object>> {

	public MyReplyListAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list, R.layout.item_related_to_me, R.id.tv_name, R.id.tv_content, R.id.tv_note, R.id.tv_time);
	}

	@Override
	protected CharSequence[] texts(Map<String, Object> item) {
		return new CharSequence[] {text(item, "nickName"), text(item, "content"), text(item, "noteContent"),
				text(item, "createTime")};
	}

	private static String text(Map<String, Object> item, String key) {
		Object value = item.get(key);
		// Only a missing key or a null value becomes empty; any other value, including the text
		// "null", is shown through toString().
		return value == null ? "" : value.toString();
	}
}
