/*
 * Backs a grid or list AdapterView with device entries, showing each one's icon and name. setmDevs
 * copies the given list into the adapter's own list, and getView reads from that copy by position.
 * Row views are recycled through a ViewHolder kept in the view's tag, so the child views are
 * looked up once per inflated row.
 */
package com.syralio.ling.tuya.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.syralio.ling.R;

import java.util.ArrayList;
import java.util.List;

public class MainGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<DeviceBean> mDevs = new ArrayList<>();

    public MainGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears before copying, so passing null empties the grid. No change notification is sent
     * here, so the caller must call notifyDataSetChanged for the grid to redraw.
     */
    public void setmDevs(List<DeviceBean> lists) {
        mDevs.clear();
        if (lists != null) {
            mDevs.addAll(lists);
        }
    }

    @Override
    public int getCount() {
        return mDevs == null ? 0 : mDevs.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView==null)
        {
            convertView =  inflater.inflate(R.layout.adapter_tuya_main_hori,null,false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.icon);
            holder.name =convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        }else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        DeviceBean devRespBeans = mDevs.get(position);
        String name = devRespBeans.getName();
        String iconUrl = devRespBeans.getIconUrl();
        // Glide loads the icon URL asynchronously into the recycled ImageView, replacing any
        // earlier request on that view.
        Glide.with(context).load(iconUrl).into(holder.icon);
        holder.name.setText(name);
        return convertView;
    }

    static class ViewHolder
    {
        ImageView icon;
        TextView  name ;
    }
}
