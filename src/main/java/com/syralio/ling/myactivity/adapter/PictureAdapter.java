/*
 * Shows picture thumbnails from a list of maps, loading each map's "localPath" into a square image
 * whose edge can be forced to a fixed size. Every call inflates a fresh view rather than reusing
 * convertView. One shared click listener reads the image's tag and reports to the IPictureBack
 * callback either the tapped picture's map or, for a null or non-map tag, an add request.
 */
package com.syralio.ling.myactivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;

import java.util.List;
import java.util.Map;

public class PictureAdapter extends BaseAdapter {
	public static int MAX_PIC_NUM = 4;
	Context mContext;
	IPictureBack pictureBack;
	List<Map<String,String>> picList;
	private int picSize;
	
	/**
	 * Shared by every image view; which callback fires depends only on the clicked view's tag.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A Map tag means an existing picture; any other tag, null included, is treated as the
			// add action, and nothing happens without a callback.
			if(pictureBack != null && v.getTag()!=null && v.getTag() instanceof Map){
				@SuppressWarnings("unchecked")
				Map<String, String> data = (Map<String, String>) v.getTag();
				pictureBack.pictureView(data);
			} else if(pictureBack != null){
				pictureBack.pictureAdd();
			}
		}
	};
	
	@Override
	public int getCount() {
		return picList==null?0:picList.size();
	}
	
	/**
	 * size is the image edge in pixels; zero or less keeps the size from the layout.
	 */
	public PictureAdapter(Context context, List<Map<String,String>> picList ,int size) {
		 this.mContext = context;
		 this.picSize = size;
		 this.picList = picList;
	}
	

	public List<Map<String, String>> getPicList() {
		return picList;
	}

	public void setPicList(List<Map<String, String>> picList) {
		this.picList = picList;
	}

	public int getPicSize() {
		return picSize;
	}

	public void setPicSize(int picSize) {
		this.picSize = picSize;
	}

	public IPictureBack getPictureBack() {
		return pictureBack;
	}

	public void setPictureBack(IPictureBack pictureBack) {
		this.pictureBack = pictureBack;
	}

	@Override
	public Object getItem(int position) {
		return picList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on each call; convertView is ignored.
		View result = LayoutInflater.from(mContext).inflate(R.layout.item_activity_pic, null);
		ImageView iv = (ImageView) result.findViewById(R.id.iv_activity_pic);
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		// Example: picSize 200 makes the image 200 by 200; with 0 the layout params are set back
		// unchanged.
		if (picSize>0) {
			params.width = picSize;
			params.height = picSize;
		}
		iv.setLayoutParams(params);
		// Only positions inside the list get a picture and carry their map as the tag.
		if(picList != null && position < picList.size()){
			Map<String,String> data = picList.get(position);
			PictureHelper.showPictureWithSquare(mContext, iv, data.get("localPath"));
			iv.setTag(data);
		} else {
			// Other positions show the add icon with a null tag, so a click there reports
			// pictureAdd.
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.add_ico_1));
			iv.setTag(null);
		}
		iv.setOnClickListener(clickListener);
		return result;
	}
	
	/**
	 * pictureView receives the tapped entry's map; pictureAdd is called for the add image.
	 */
	public interface IPictureBack{
		public void pictureView(Map<String,String> data); 
		public void pictureAdd();
	}

}
