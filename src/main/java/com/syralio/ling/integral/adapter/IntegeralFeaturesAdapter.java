/*
 * Builds the points-account feature grid from a list of maps. Each cell inflates
 * item_integeral_features only when no recycled view is offered, then fills its icon and title
 * from the map at that position.
 */
package com.syralio.ling.integral.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;
import java.util.Map;

/**
 * 积分账户功能格子：每项 "title" 文字、"icon" 图片资源 id
 */
public class IntegeralFeaturesAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<Map<String, Object>> mList;

	public IntegeralFeaturesAdapter(Context context, List<Map<String, Object>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of a crash; getItem and getView still assume a
		// non-null list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_integeral_features, parent, false);
		}
		Map<String, Object> item = mList.get(position);
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource((Integer) item.get("icon"));
		((TextView) convertView.findViewById(R.id.tv_feature_title)).setText(String.valueOf(item.get("title")));
		return convertView;
	}
}
