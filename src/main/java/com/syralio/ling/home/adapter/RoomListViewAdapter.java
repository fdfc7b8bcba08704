/*
 * Lists rooms from a SparseArray, each row showing the name and an icon. The row at
 * selectedPosition uses the room's selected image and all other rows use the unselected one. Both
 * constructors remove key 0 from the array they are given; because the array is held by reference,
 * the caller's array loses it too. mark picks the row layout, with 0 for model_item and 1 for
 * local_item.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.entity.Room;
import com.syralio.ling.smartappliances.R;

public class RoomListViewAdapter extends BaseAdapter {
	private SparseArray<Room> data;
	private LayoutInflater layoutInflater;
	/**
	 * A list position, compared with getView's position, not a room id.
	 */
	private int selectedPosition = 0;
	private int mark = 0;
	public SparseArray<Room> getData() {
		return data;
	}
	public RoomListViewAdapter(Context context,SparseArray<Room> data) {
		this.data = data;
		// Removes the entry whose key is 0, not the element at index 0.
		this.data.remove(0);
		layoutInflater = LayoutInflater.from(context);
	}

	public RoomListViewAdapter(Context context,SparseArray<Room> data, int mark) {
		this.data = data;
		this.data.remove(0);
		layoutInflater = LayoutInflater.from(context);
		this.mark = mark;
	}

	/**
	 * Unlike the constructors, this does not drop key 0.
	 */
	public void setData(SparseArray<Room> data) {
		this.data = data;
	}

	/**
	 * No refresh is triggered; the new highlight shows on the next redraw.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.valueAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView==null){
			// mark must be 0 or 1, otherwise convertView stays null. Both layouts must contain
			// test_but and ico.
			if (mark == 0) {
				convertView=layoutInflater.inflate(R.layout.model_item, null);
			}
			if (mark == 1)
				convertView=layoutInflater.inflate(R.layout.local_item, null);
			hodler=new ViewHodler();
			hodler.but=(TextView) convertView.findViewById(R.id.test_but);
			// Kept non-focusable so that row clicks still reach the list.
			hodler.but.setFocusable(false);
			hodler.ico = (ImageView) convertView.findViewById(R.id.ico);
			convertView.setTag(hodler);
		}else{
			hodler=(ViewHodler) convertView.getTag();
		}
		Room room = data.valueAt(position);
		hodler.but.setText(room.getName());
		if (selectedPosition == position){
			hodler.ico.setBackgroundResource(room.getSelectedImage());
		}else {
			hodler.ico.setBackgroundResource(room.getNotSelectedImage());
		}
		return convertView;
	}

	class ViewHodler {
		private TextView but;
		private ImageView ico;
	}
}
