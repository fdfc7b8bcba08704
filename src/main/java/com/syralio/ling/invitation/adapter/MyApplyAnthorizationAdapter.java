package com.syralio.ling.invitation.adapter;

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
 * 功能：我申请的授权列表适配器（行的键与服务器字段同名）
 */
public class MyApplyAnthorizationAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public MyApplyAnthorizationAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	public void setlist(List<Map<String, Object>> list_data) {
		this.list = list_data;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_apply_anthorization, null);
		}
		Map<String, Object> map = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_resident_name)).setText(map.get("residentName") + "  " + map.get("residentMobileNumber"));
		((TextView) convertView.findViewById(R.id.tv_authorize_address)).setText(String.valueOf(map.get("authorizeAddress")));
		((TextView) convertView.findViewById(R.id.tv_create_time)).setText(String.valueOf(map.get("createTime")));
		return convertView;
	}
}
