package com.syralio.ling.sweetcircle.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;
import java.util.Map;

/**
 * 与我相关：每行是别人对我的帖子或评论的一条回复（selectMessages 的 list 项，值都是文字）。
 * 显示回复人 nickName、回复 content、被回复的帖子 noteContent 与时间 createTime。
 */
public class MyReplyListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> list;

	public MyReplyListAdapter(Context context, List<Map<String, Object>> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_related_to_me, parent, false);
		}
		Map<String, Object> item = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(text(item, "nickName"));
		((TextView) convertView.findViewById(R.id.tv_content)).setText(text(item, "content"));
		((TextView) convertView.findViewById(R.id.tv_note)).setText(text(item, "noteContent"));
		((TextView) convertView.findViewById(R.id.tv_time)).setText(text(item, "createTime"));
		return convertView;
	}

	private static String text(Map<String, Object> item, String key) {
		Object value = item.get(key);
		return value == null ? "" : value.toString();
	}
}
