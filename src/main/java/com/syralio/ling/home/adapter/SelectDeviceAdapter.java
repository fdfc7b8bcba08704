/*
 * Renders devices as name-and-icon rows and picks each icon from static state in
 * RoomDeviceListAdapter rather than from its own fields. When notHome is null, the icon follows
 * the device's status. Otherwise ishomadapter picks a mode. In modes 1 and 2, membership in
 * notHome decides the selected icon, and in mode 4 it hides the row. SceneAddDevAdapter sets
 * notHome to null when it builds these adapters, so the mode depends on which code last set that
 * state.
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

public class SelectDeviceAdapter extends BaseAdapter {
   private ArrayList<Device> devices;
   private LayoutInflater layoutInflater;

   /**
    * Leaves devices null, so setData must be called before the list is shown or getCount throws.
    */
   public SelectDeviceAdapter(Context context){
      layoutInflater = LayoutInflater.from(context);
   }

   public SelectDeviceAdapter(Context context, ArrayList<Device> devices) {
      this.devices = devices;
      layoutInflater = LayoutInflater.from(context);
   }

   public void setData(ArrayList<Device> devices) {
      this.devices = devices;
   }

   public int getCount() {
      return devices.size();
   }

   public Object getItem(int position) {
      return devices.get(position);
   }

   public long getItemId(int position) {
      return 0;
   }

   public class ViewHodler1 {
      TextView tv;
      ImageView checkboximg;
   }


   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHodler1 viewHolder;
      if (convertView == null) {
         convertView = layoutInflater.inflate(R.layout.select_device_item, null);
         viewHolder = new ViewHodler1();
         viewHolder.checkboximg = (ImageView) convertView.findViewById(R.id.checkboximg);
         viewHolder.tv = (TextView) convertView.findViewById(R.id.se_device_tv);
         convertView.setTag(viewHolder);
      } else {
         viewHolder = (ViewHodler1) convertView.getTag();
      }
      final Device device = devices.get(position);
      try {

         if (RoomDeviceListAdapter.notHome == null) {
            // Status "1" shows the selected image as the background; a null status throws here,
            // the catch below handles it, and the icon stays as it was.
            if (device.getStatus().equals("1")) {
               viewHolder.checkboximg.setBackgroundDrawable(device.getSelectImag());
            } else {
               viewHolder.checkboximg.setBackgroundDrawable(device.getNotSelectImag());
            }
         } else if (RoomDeviceListAdapter.ishomadapter == 1) {
            // Membership is checked with the list's contains, so it depends on Device.equals.
            if (RoomDeviceListAdapter.notHome.contains(device)) {
               viewHolder.checkboximg.setImageDrawable(device.getSelectImag());
            } else {
               viewHolder.checkboximg.setImageDrawable(device.getNotSelectImag());
            }
         } else if (RoomDeviceListAdapter.ishomadapter == 2) {
            if (RoomDeviceListAdapter.notHome.contains(device)) {
               viewHolder.checkboximg.setImageDrawable(device.getSelectImag());
            } else {
               viewHolder.checkboximg.setImageDrawable(device.getNotSelectImag());
            }
         } else if (RoomDeviceListAdapter.ishomadapter == 4) {
            // Mode 4 hides rows for devices in notHome; with any other ishomadapter value, icon
            // and visibility stay as the recycled view had them.
            if (RoomDeviceListAdapter.notHome.contains(device)) {
               convertView.setVisibility(View.GONE);
            } else {
               convertView.setVisibility(View.VISIBLE);
            }
         }
      } catch (Exception e) {
         // An exception while picking the icon is printed, and the row still gets its name below.
         e.printStackTrace();
      }

      // Appending "" shows a null name as the text "null".
      viewHolder.tv.setText(device.getName() + "");

      return convertView;
   }
}
