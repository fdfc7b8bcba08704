/*
 * Feeds one page of devices to a grid view. The constructor and setDev copy only the slice for
 * pageIndex from the full list, so each page has its own adapter instance. getView reuses item
 * views through a ViewHrae holder and draws each one from its Device.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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
 * 设备显示的适配器
 */

public class DeviceGrideviewAdapter extends BaseAdapter {

	private Context mContext;

	private List<Device> mList;

	// 每页数量
	public int pagesize = 0;

	int pageIndex;

	/**
	 * The slice starts at pageIndex*pagesize and stops at the next page start or the list end.
	 * With 12 devices, pagesize 8 and pageIndex 1, it holds items 8 to 11. A page past the list
	 * stays empty.
	 */
	public DeviceGrideviewAdapter(Context mContext, List<Device> mList,
			int pageIndex, int pagesize) {
		this.mContext = mContext;
		this.pagesize = pagesize;
		this.mList = new ArrayList<Device>();
		this.pageIndex = pageIndex;

		int f = pageIndex * pagesize;
		int e = (pageIndex + 1) * pagesize;
		if (e > mList.size()) {
			e = mList.size();
		}
		for (int i = f; i < e; i++) {
			// 获取每页的数据， 存入到mList
			this.mList.add(mList.get(i));
		}
	}

	// 为了获取当前页面的device
	public List<Device> getmList() {
		return mList;
	}

	/**
	 * Rebuilds the same slice from a new full list; it does not notify the grid itself, so the
	 * caller triggers the refresh.
	 */
	public void setDev(List<Device> dev) {
		mList.clear();
		int f = pageIndex * pagesize;
		int e = (pageIndex + 1) * pagesize;
		if (e > dev.size()) {
			e = dev.size();
		}
		for (int i = f; i < e; i++) {
			this.mList.add(dev.get(i));
		}
	}

	@Override
	public int getCount() {
		return mList.size();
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

		ViewHrae mHrae = null;
		if (convertView == null) {
			mHrae = new ViewHrae();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.device_item, parent, false);
			mHrae.name = (TextView) convertView.findViewById(R.id.tvAppName);
			mHrae.icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
			convertView.setTag(mHrae);

		} else {
			mHrae = (ViewHrae) convertView.getTag();
		}

		// An id of "-1" marks an entry drawn with its selection image and white text. Other
		// devices use their own drawable and colour, and a failure there is logged with the device
		// name instead of stopping the grid.
		Device dev = mList.get(position);
		if (dev.getId().equals("-1")) {
			mHrae.icon.setImageDrawable(dev.getSelectImag());
			mHrae.name.setText("" + dev.getName());
			mHrae.name.setTextColor(Color.WHITE);
		}
		if (!dev.getId().equals("-1")) {
			try {
				mHrae.name.setText("" + dev.getName());
				mHrae.icon.setImageDrawable(dev.devDrawable());
				mHrae.name.setTextColor(dev.getColor());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("DeviceGridAdapter", "" + dev.getName());
			}
		}
		return convertView;
	}

	/**
	 * Stored in the item view's tag, so reused views skip the findViewById lookups.
	 */
	public class ViewHrae {
		public ImageView icon;
		public TextView name;
	}

}
