/*
 * Renders recommended products as list rows with an image, a name, a current price, a
 * struck-through old price and a rotated sales label. getView builds each row and its ViewHolder
 * once. On every call it rebinds all fields from the ProductListBean at that position. Row taps go
 * to an optional OnItemClickInterface, which receives only the position.
 */
package com.syralio.ling.abrefactor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syralio.ling.R;
import com.syralio.ling.find.model.CommInfo;
import com.syralio.ling.view.RotateTextView;

import java.util.List;

/**
 * 主页adapter
 */

public class MainTjAdapter extends BaseAdapter {
    private LayoutInflater inflater;//得到一个LayoutInfalter对象用来导入布局
    public List<CommInfo.ProductListBean> list;//数据资源
    private Context context;

    public MainTjAdapter(Context context, List<CommInfo.ProductListBean> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private OnItemClickInterface onItemClickInterface;

    public void setOnItemClickInterface(OnItemClickInterface onItemClickInterface) {
        this.onItemClickInterface = onItemClickInterface;
    }

    public interface OnItemClickInterface {
        void onClick(int position);
    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only rows with no view to recycle are inflated; reused rows bring their holder back
        // through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_main_tuijian, null);
            //构造一个viewHolder对象
            viewHolder = new ViewHolder();
            //分别取得对应的view视图
            viewHolder.img_tj = (ImageView) convertView.findViewById(R.id.img_tj);
            viewHolder.des_tj = (TextView) convertView.findViewById(R.id.des_tj);
            viewHolder.price_now = (TextView) convertView.findViewById(R.id.price_now);
            viewHolder.price_old = (TextView) convertView.findViewById(R.id.price_old);
            viewHolder.sale = (RotateTextView) convertView.findViewById(R.id.sale);
            //给到convertView
            convertView.setTag(viewHolder);
        } else {
            //取得viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CommInfo.ProductListBean bean = list.get(position);
        String pic = bean.getPic();
        String des = bean.getName();
        String price = bean.getPrice();
        String price_today = bean.getGroup_price();
        String pro_type = bean.getPro_type();
        String price_old = bean.getMarket_price();
        String sale = bean.getSales();
        // Glide shows zwt while loading and also if the load fails. It loads a half-size thumbnail
        // before the full image and caches both the source and the resized results on disk.
        Glide.with(context)
                .load(pic)
                .placeholder(R.drawable.zwt)
                .error(R.drawable.zwt)
                .skipMemoryCache(false)
                .thumbnail(0.5f)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.img_tj);
        viewHolder.des_tj.setText(des);
        // Products with pro_type "1" show the group price; any other value, null included, shows
        // the plain price. For example, pro_type "1" with a group price of 9.9 reads 现价: ¥ 9.9.
        if ("1".equals(pro_type)) {
            viewHolder.price_now.setText("现价: ¥ " + price_today);
        } else {
            viewHolder.price_now.setText("现价: ¥ " + price);
        }
        viewHolder.price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.price_old.setText("原价: " + price_old);
        // Rotation and strike-through are set on every bind because a recycled row may come from
        // any position; each call sets the same values.
        viewHolder.sale.setDegrees(330);
        viewHolder.sale.setText("销量:" + sale);
        // Replaced on each bind so the click reports this row's current position, not the position
        // the recycled view was built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickInterface != null) {
                    onItemClickInterface.onClick(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private ImageView img_tj;
        private TextView des_tj;   //描述
        private TextView price_now;
        private TextView price_old;
        private RotateTextView sale;
    }
}
