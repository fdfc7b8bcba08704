/*
 * Grid adapter that shows each device's name and a selection icon chosen from its checked flag.
 * The adapter keeps the caller's list by reference, so edits made elsewhere appear on the next
 * refresh. The single-argument constructor leaves devices null, so setData must run before the
 * grid asks for getCount.
 */
package com.syralio.ling.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.home.entity.Device;
import com.syralio.ling.smartappliances.R;

import java.util.ArrayList;

public class MoreDeviceGridViewAdap extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Same list object the caller passed in, not a copy.
     */
    private ArrayList<Device> devices;
	private Context context;
    public MoreDeviceGridViewAdap(Context context,ArrayList<Device> devices) {
        this.devices = devices;
        layoutInflater = LayoutInflater.from(context);
    }

    public MoreDeviceGridViewAdap(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setData(ArrayList<Device> devices) {
        this.devices=devices;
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
        // Every cell reports id 0, so item ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler1 hodler;
        if (convertView==null){
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            convertView=layoutInflater.inflate(R.layout.select_device_item, null);
            hodler=new ViewHodler1();
            hodler.checkboximg = (ImageView) convertView.findViewById(R.id.checkboximg);
            hodler.tv = (TextView)convertView.findViewById(R.id.se_device_tv);
            convertView.setTag(hodler);
        }else {
            hodler=(ViewHodler1) convertView.getTag();
        }
        Device device = devices.get(position);
        // The icon only mirrors the checked flag; toggling that flag is left to the caller.
        if (device.isChecked()){
            hodler.checkboximg.setImageDrawable(device.getSelectImag());
        }else {
            hodler.checkboximg.setImageDrawable(device.getNotSelectImag());
        }
        hodler.tv.setText(""+device.getName());
        // A colour of -1 means "leave as is", so a recycled cell keeps whatever colour it had
        // before.
        if (device.getColor()!=-1)
            hodler.tv.setTextColor(device.getColor());


        return convertView;
    }
    private class ViewHodler1{
        ImageView checkboximg;
        TextView tv;
    }
}
