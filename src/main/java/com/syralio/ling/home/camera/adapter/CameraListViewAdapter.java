/*
 * Fills a ListView with camera devices, one row per Device showing its name. getView inflates a
 * new row or reuses a recycled one through the ViewHodler tag. It paints the row at
 * selectedPosition white and restores every other row to the colours captured when its view was
 * inflated.
 */
package com.syralio.ling.home.camera.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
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

public class CameraListViewAdapter extends BaseAdapter {
    private ArrayList<Device> cameras;
    private LayoutInflater layoutInflater;
    /**
     * Starts at 0, so the first camera is highlighted until a caller changes it; an index outside
     * the list highlights no row.
     */
    private int selectedPosition = 0;

    public CameraListViewAdapter(Context context, ArrayList<Device> cameras) {
        this.cameras = cameras;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list by reference; getCount and getView read it directly afterwards.
     */
    public void setData(ArrayList<Device> cameras){
        this.cameras = cameras;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return cameras.size();
    }

    @Override
    public Object getItem(int i) {
        return cameras.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    /*
     * index是从zero开始的
     */
    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        CameraListViewAdapter.ViewHodler viewHodler;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.camera_item, null);
            viewHodler = new CameraListViewAdapter.ViewHodler();
            viewHodler.camera_item_txt = convertView.findViewById(R.id.camera_item_txt);
            viewHodler.camera_item_img = convertView.findViewById(R.id.camera_item_img);
            // Saved once per inflated view so that a recycled row that was turned white can be
            // given its original colours back.
            viewHodler.defaultTextColors = viewHodler.camera_item_txt.getTextColors();
            convertView.setTag(viewHodler);
        } else viewHodler = (CameraListViewAdapter.ViewHodler) convertView.getTag();
        viewHodler.camera_item_txt.setText(cameras.get(index).getName());
        int i = selectedPosition;
        // Example: with selectedPosition 2, only the third row turns white, and rows 0 and 1 take
        // the else branch.
        if(i==index){
            viewHodler.camera_item_txt.setTextColor(Color.WHITE);

        } else {
            viewHodler.camera_item_txt.setTextColor(viewHodler.defaultTextColors);
        }
        return convertView;
    }

    /**
     * Stored as the row view's tag so that recycled rows skip the findViewById lookups.
     */
    class ViewHodler {
        private TextView camera_item_txt;
        private ImageView camera_item_img;
        private ColorStateList defaultTextColors;
    }

}
