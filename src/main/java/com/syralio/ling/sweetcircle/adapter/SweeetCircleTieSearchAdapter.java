package com.syralio.ling.sweetcircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.DateTransform;
import com.syralio.ling.common.response.bean.SharedBean;

import java.util.List;

/**
 * 帖子搜索结果：作者、内容（搜索词标成橙色）与发帖时间
 */
public class SweeetCircleTieSearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SharedBean> list;
	private String key;

	public SweeetCircleTieSearchAdapter(Context context, List<SharedBean> list, String key) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.key = key;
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
			convertView = inflater.inflate(R.layout.item_tie_search, parent, false);
		}
		SharedBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getNickName());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(mark(bean.getContent()));
		String time = bean.getCreateTime();
		((TextView) convertView.findViewById(R.id.tv_time))
				.setText(time != null && time.length() >= 16 ? DateTransform.getTime(time.substring(0, 16)) : time);
		return convertView;
	}

	private CharSequence mark(String content) {
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(key)) {
			return content;
		}
		SpannableString text = new SpannableString(content);
		for (int at = content.indexOf(key); at >= 0; at = content.indexOf(key, at + key.length())) {
			text.setSpan(new ForegroundColorSpan(Color.parseColor("#FD9E44")), at, at + key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}
}
