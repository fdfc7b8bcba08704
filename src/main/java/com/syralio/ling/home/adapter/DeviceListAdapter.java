/*
 * Fills a grid of devices by inflating device_item for each cell and setting its icon from
 * Device.devDrawable() and its name. setData only replaces the list reference, so the caller must
 * call notifyDataSetChanged for the grid to redraw.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.entity.Device;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

/**
 * 设备格子：图标（按开关状态）和名称。
 */
public class DeviceListAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<Device> devices;

	public DeviceListAdapter(Context context, ArrayList<Device> devices) {
		this.context = context;
		this.devices = devices;
	}

	public void setData(ArrayList<Device> devices) {
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices == null ? 0 : devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The parent is passed so the item's layout params are resolved, and attachToRoot is
			// false because the grid attaches the returned view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.device_item, parent, false);
		}
		// Both views are looked up again on every call; no holder is cached. The name is joined
		// onto an empty string before setText, so a null name shows as the text null.
		Device dev = devices.get(position);
		((ImageView) convertView.findViewById(R.id.ivAppIcon)).setImageDrawable(dev.devDrawable());
		((TextView) convertView.findViewById(R.id.tvAppName)).setText("" + dev.getName());
		return convertView;
	}
}
