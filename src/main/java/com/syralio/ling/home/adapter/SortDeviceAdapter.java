/*
 * Lists Classify entries, each showing a name and an image whose resource id comes from the item's
 * getSelectimage(). Row views are reused through a holder stored as the view tag. The list comes
 * from the two-argument constructor, setDevices or setData, which all just replace the reference.
 * getCount and getView read that list directly, so after the one-argument constructor one of the
 * setters must run before the list is drawn.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.entity.Classify;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

/**
 * 分类及选择装置操作
 *
 */
public class SortDeviceAdapter extends BaseAdapter{
	private ArrayList<Classify> devices;
	private LayoutInflater layoutInflater;
	
	public ArrayList<Classify> getDevices() {
		return devices;
	}
	public void setDevices(ArrayList<Classify> devices) {
		this.devices = devices;
	}
	
	
	public SortDeviceAdapter(Context context ){
		layoutInflater=LayoutInflater.from(context);
	}
	
	public SortDeviceAdapter(Context context, ArrayList<Classify> devices){
		this.devices = devices;
		layoutInflater=LayoutInflater.from(context);
	}
	
	 public void setData(ArrayList<Classify> devices){
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int index) {
		return devices.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Every item reports the same id, 0.
		return 0;
	}
	
	@Override  
	public View  getView(int index, View convertView, ViewGroup parent) {
		ViewHodler  viewHolder = null;
		if(convertView==null){
			// Inflation runs only for a new row; reused rows take the holder back from the tag.
			convertView=layoutInflater.inflate(R.layout.select_device_item, null);
			viewHolder= new ViewHodler();
			viewHolder.tv = (TextView) convertView.findViewById(R.id.se_device_tv);
			viewHolder.iv =(ImageView) convertView.findViewById(R.id.checkboximg);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHodler) convertView.getTag();
		}
		Classify classify = devices.get(index);
		viewHolder.tv.setText(classify.getName());
		// The image comes from the item itself, so changing an entry's look means updating the
		// Classify and refreshing the list.
		viewHolder.iv.setImageResource(classify.getSelectimage());
		return convertView;
	}

	class ViewHodler {
		private TextView tv;
		private ImageView iv;
		
	}
}
