package com.syralio.ling.custom.fragment.house;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;
import java.util.Map;

/**
 * 省、市、区选择列表：每行显示条目的 "name"。
 */
public class CityAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private FragmentActivity mContext;

	public CityAdapter(List<Map<String, Object>> list, FragmentActivity mContext) {
		this.list = list;
		this.mContext = mContext;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.listtext)).setText(String.valueOf(list.get(position).get("name")));
		return convertView;
	}
}
