package com.syralio.ling.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.find.model.ShdzInfo;

import java.util.List;

/**
 * 选择收货地址的列表：收货人、电话、地址
 */
public class ShdzAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShdzInfo.ListBean> list;

    public ShdzAdapter(Context context, List<ShdzInfo.ListBean> list) {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_shdz, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShdzInfo.ListBean bean = list.get(position);
        holder.name.setText(bean.getName());
        holder.phone.setText(bean.getMobile());
        holder.address.setText(bean.getAddress());
        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
    }
}
