package com.syralio.ling.propertyservices.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;
import java.util.Map;

/**
 * 服务类型选择列表：每行显示 costName
 */
public class ContactPropertyAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Map<String, String>> list;

    public ContactPropertyAdapter(FragmentActivity activity, List<Map<String, String>> list) {
        this.inflater = LayoutInflater.from(activity);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.listtext)).setText(list.get(position).get("costName"));
        return convertView;
    }
}
