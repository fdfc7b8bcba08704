/*
 * Builds one page of a device grid. It copies from the full device list only the slice for its
 * page index, at most five devices, and binds each one into a small item showing its name and a
 * selected or unselected icon. setDev refills the same page from a new list. The name's colour
 * depends on the device's hexadecimal ptype and its status string.
 */
package com.syralio.ling.home.camera.adapter;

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
 * 设备的布局
 */
public class LightGridview_SmallAdapter extends BaseAdapter {


    /**
     * Page n covers list indices n*5 up to, but not including, (n+1)*5.
     */
    public static final int APP_PAGE_SIZE = 5;
    int end;
    int pageIndex;
    private ArrayList<Device> mList;
    private Context mContext;

    public ArrayList<Device> getmList() {
        return mList;
    }

    public LightGridview_SmallAdapter(Context mContext, List<Device> list, int pageIndex) {
        this.mContext = mContext;
        mList = new ArrayList<Device>();
        int begin = 0;
        this.pageIndex = pageIndex;
        // Example: pageIndex 2 with 12 devices gives begin 10 and end 15, clipped to 12, so the
        // page holds devices 10 and 11. If begin is past the list size, the loop never runs and
        // the page is empty.
        begin = this.pageIndex * APP_PAGE_SIZE;
        end = (this.pageIndex + 1) * APP_PAGE_SIZE;
        if (end > list.size()) {
            end = list.size();
        }
        for (int i = begin; i < end; i++) {
            mList.add(list.get(i));
        }
    }

    /**
     * Re-slices a new list using the page index fixed at construction, clearing the old contents
     * first so that entries are not duplicated.
     */
    public void setDev(List<Device> list) {
        mList.clear();
        int begin = 0;
        begin = pageIndex * APP_PAGE_SIZE;
        int pageEnd = (pageIndex + 1) * APP_PAGE_SIZE;
        if (pageEnd > list.size()) {
            pageEnd = list.size();
        }
        for (int i = begin; i < pageEnd; i++) {
            mList.add(list.get(i));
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
        ViewHrae hrae;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.light_small_item, parent, false);
            hrae = new ViewHrae();
            hrae.name = (TextView) convertView.findViewById(R.id.tvAppName);
            hrae.icon = (ImageView) convertView.findViewById(R.id.ivAppIcon);
            convertView.setTag(hrae);
        } else {
            hrae = (ViewHrae) convertView.getTag();
        }
        Device device = mList.get(position);
        try {
            hrae.name.setText(device.getName() + "");
            if (device.isChecked())
                hrae.icon.setImageResource(device.getSelectImag_small());
            else
                hrae.icon.setImageResource(device.getNotSelectImag_small());
            // ptype is parsed as hexadecimal, so "63" gives 99 and takes the notlinetxt colour
            // when status is not "1", while "64" gives 100 and stays white.
            if ((Integer.parseInt(device.getPtype(), 16) < 100) && !device.getStatus().equals("1"))
                hrae.name.setTextColor(mContext.getResources().getColor(R.color.notlinetxt));
            else
                hrae.name.setTextColor(Color.WHITE);
        } catch (Exception e) {
            // Reached on a non-hex or null ptype or a null status. The icon is already set, but
            // the name keeps whatever colour its recycled view had, and the device name is printed
            // for tracing.
            e.printStackTrace();
            System.out.println(device.getName());
        }
        return convertView;
    }

    class ViewHrae {
        ImageView icon;
        TextView name;
    }
}
