/*
 * Turns a list of image paths into list cells, each showing one picture through PictureHelper,
 * with a delete icon shown only while isShowImageDelete is true.
 */
package com.syralio.ling.propertyservices.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;

import java.util.List;

public class ImageAdapter extends BaseAdapter{
	private List<String>imgList;
	private LayoutInflater inflater;
	private Context context;
	private boolean isShowImageDelete;
	
	public ImageAdapter(Context context,List<String>imgList) {
		this.context=context;
		this.imgList=imgList;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Both branches return the list size, so the count equals the number of paths, e.g. 8
		// paths give 8 cells.
		if(imgList.size()<6){
			return imgList.size();
		}
		return imgList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a new cell inflated on every call, so nothing carries over
		// between positions.
		convertView=inflater.inflate(R.layout.item_contact_imgview, null);
		ImageView img_pic=(ImageView) convertView.findViewById(R.id.img_pic);
		LinearLayout layout=(LinearLayout) convertView.findViewById(R.id.layout);
		ImageView img_delete=(ImageView) convertView.findViewById(R.id.img_delete);
		// Only positions inside the list load a picture; the position 6 branch hides the whole
		// cell layout instead.
		if(imgList.size()>=1){
			if(position<imgList.size()){
				img_pic.setVisibility(View.VISIBLE);
				PictureHelper.showPictureWithSquare(context, img_pic, imgList.get(position));
				img_delete.setVisibility(isShowImageDelete?View.VISIBLE:View.GONE);
			}else if(position==6){
				layout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

}
