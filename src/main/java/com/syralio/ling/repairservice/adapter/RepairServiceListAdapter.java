package com.syralio.ling.repairservice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;

import java.util.List;
import java.util.Map;

/**
 * 报修记录列表：类型、处理状态、内容、报修时间
 */
public class RepairServiceListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public RepairServiceListAdapter(Context context, List<Map<String, Object>> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setlist(List<Map<String, Object>> list) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.repair_service_list_item, parent, false);
        }
        Map<String, Object> item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_cost_name)).setText(text(item, "costName"));
        ((TextView) convertView.findViewById(R.id.tv_status)).setText(status(text(item, "serviceStatus")));
        ((TextView) convertView.findViewById(R.id.tv_content)).setText(text(item, "serviceContent"));
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(text(item, "receiveTime"));
        return convertView;
    }

    private static String text(Map<String, Object> item, String key) {
        Object value = item.get(key);
        return value == null || "null".equals(value) ? "" : value.toString();
    }

    /** 0 未处理，1 处理中，2-4 已处理，6 已取消 */
    private static String status(String code) {
        switch (code) {
            case "0":
                return "未处理";
            case "1":
                return "处理中";
            case "2":
            case "3":
            case "4":
                return "已处理";
            case "6":
                return "已取消";
            default:
                return code;
        }
    }
}
