/*
 * Binds shop entries to adapter_dplb rows using the ViewHolder pattern: the first bind of a row
 * inflates it and caches its five child views in its tag, and later binds reuse them. Each bind
 * reloads the logo and rewrites every text, so a recycled row never keeps another shop's values.
 */
package com.syralio.ling.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.find.model.ShopInfo;

import java.util.ArrayList;

/**
 * 店铺列表：店铺图标、名称、主营、营业时间、地址
 */
public class DplbAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ShopInfo.ListBean> list;

    public DplbAdapter(Context mContext, ArrayList<ShopInfo.ListBean> list) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so getItem and getView are not called.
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
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied and the ListView supplies its own.
            convertView = inflater.inflate(R.layout.adapter_dplb, null);
            holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.company = (TextView) convertView.findViewById(R.id.company);
            holder.mainPro = (TextView) convertView.findViewById(R.id.main_pro);
            holder.duration = (TextView) convertView.findViewById(R.id.duration);
            holder.area = (TextView) convertView.findViewById(R.id.area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopInfo.ListBean bean = list.get(position);
        PictureHelper.showPictureWithSquare(mContext, holder.logo, bean.getLogo());
        holder.company.setText(bean.getCompany());
        holder.mainPro.setText("主营: " + bean.getMain_pro());
        // Example: start 09:00 and end 21:00 give "营业时间: 09:00 - 21:00"; a null value shows as the
        // text null through string concatenation.
        holder.duration.setText("营业时间: " + bean.getStart_time() + " - " + bean.getEnd_time());
        holder.area.setText("地址: " + bean.getArea());
        return convertView;
    }

    /**
     * Holds each row's looked-up views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView logo;
        TextView company;
        TextView mainPro;
        TextView duration;
        TextView area;
    }
}
