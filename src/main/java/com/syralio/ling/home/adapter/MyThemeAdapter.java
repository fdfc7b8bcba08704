/*
 * Grid of drawable resource ids used as theme thumbnails, always ending with the launcher icon.
 * The constructor and setData both append R.drawable.ic_launcher unless it is already the last
 * element, so repeated calls add it once. The append is made to the caller's own list. The list
 * must be non-empty, because the last element is read before anything is added.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

public class MyThemeAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<Integer> imgs;
	private Context context;

    public MyThemeAdapter(ArrayList<Integer> imgs, Context context) {
		this.context = context;
        this.imgs = imgs;
        // For example, [a, b] becomes [a, b, ic_launcher], and a second pass leaves it unchanged.
        // An empty list makes get(-1) throw.
        if (!(imgs.get(imgs.size()-1)==R.drawable.ic_launcher)){
            imgs.add(R.drawable.ic_launcher);
        }
        layoutInflater= LayoutInflater.from(context);
    }

    public void setData(ArrayList<Integer> imgs){
        this.imgs=imgs;
        if (!(imgs.get(imgs.size()-1)==R.drawable.ic_launcher)){
            imgs.add(R.drawable.ic_launcher);
        }
    }
	@Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=layoutInflater.inflate(R.layout.skin_myselftheme_item, null);
            holder=new ViewHolder();
            holder.myImg=(ImageView)convertView.findViewById(R.id.skin_my_image);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // Each entry is used directly as the image resource id.
        holder.myImg.setImageResource(imgs.get(position));
        return convertView;
    }
    public class ViewHolder{
        ImageView myImg;
    }
}
