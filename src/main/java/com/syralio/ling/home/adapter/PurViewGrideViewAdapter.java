/*
 * Fills a permission grid for one room's devices. A device is banned when its id is in notDev.
 * Banned cells show the device's not-selected image, the name followed by （禁用） and grey text;
 * allowed cells show the selected image and black text. setNotDev replaces the ban list, and a
 * null list treats every device as allowed.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.entity.Device;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个房间的设备格子，用于权限设置：禁止该用户使用的设备（id 在 notDev 中）显示为灰色并标“禁用”。
 */
public class PurViewGrideViewAdapter extends BaseAdapter {

	private final ArrayList<Device> devices;
	private final LayoutInflater inflater;
	private ArrayList<String> notDev = new ArrayList<String>();

	public PurViewGrideViewAdapter(ArrayList<Device> devices, Context context) {
		// A null list becomes an empty one, so getCount and getDevices never see null.
		this.devices = devices == null ? new ArrayList<Device>() : devices;
		this.inflater = LayoutInflater.from(context);
	}

	public void setNotDev(ArrayList<String> notDev) {
		this.notDev = notDev;
	}

	/**
	 * Returns the adapter's own list, so changes the caller makes to it change what the grid
	 * shows.
	 */
	public List<Device> getDevices() {
		return devices;
	}

	@Override
	public int getCount() {
		return devices.size();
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
			// The view is inflated without a parent, so layout params on the item's root are
			// dropped. Recycled views are reused without any type check.
			convertView = inflater.inflate(R.layout.select_device_item, null);
		}
		Device device = devices.get(position);
		// contains compares ids with String.equals, so a device counts as banned only on an exact
		// match, including case and whitespace.
		boolean banned = notDev != null && notDev.contains(device.getId());
		ImageView img = (ImageView) convertView.findViewById(R.id.checkboximg);
		TextView tv = (TextView) convertView.findViewById(R.id.se_device_tv);
		img.setImageDrawable(banned ? device.getNotSelectImag() : device.getSelectImag());
		tv.setText(banned ? device.getName() + "（禁用）" : device.getName());
		tv.setTextColor(banned ? Color.GRAY : Color.BLACK);
		return convertView;
	}
}
