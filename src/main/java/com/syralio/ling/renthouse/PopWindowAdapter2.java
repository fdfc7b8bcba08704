/*
 * Supplies the rows of a pop-up string list and shows a check mark only on the row whose position
 * equals chooseIndex. The default of -1 matches no row, so nothing is marked until a real index is
 * passed to the constructor.
 */
package com.syralio.ling.renthouse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;

/**
 * <p>标题：PopWindowAdapter2</p>
 * <p>功能：弹窗列表，标记当前选中项<p>
 */
public class PopWindowAdapter2 extends BaseAdapter {
	Context mContext;
    List<String> list;
    int chooseIndex = -1;

    public PopWindowAdapter2(Context mContext,List<String> list,int chooseIndex) {
    	this.list = list;
        this.mContext =mContext;
        this.chooseIndex=chooseIndex;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        // A new row is inflated on every call and convertView is never reused, so the visibility
        // of the check mark is always set on a fresh view.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
        TextView tv1 = (TextView) convertView.findViewById(R.id.listtext);
        ImageView choose=(ImageView)convertView.findViewById(R.id.choose);
        if(position==chooseIndex){
        	choose.setVisibility(View.VISIBLE);
        }else{ choose.setVisibility(View.GONE);}
    	tv1.setText(list.get(position));
        return convertView;
	}

}
