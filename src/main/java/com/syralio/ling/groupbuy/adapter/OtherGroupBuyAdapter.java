/*
 * Shows other group-buy products in a RecyclerView. setDatas copies the given list into the
 * adapter's own list and refreshes every row. Each row loads its picture from a server base URL
 * plus the item's pic path and shows the prices and the name. A tap reports its position to the
 * listener, and the listener looks the item up through getDatas.
 */
package com.syralio.ling.groupbuy.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.groupbuy.model.OtherGroupBean;

import java.util.ArrayList;
import java.util.List;

public class OtherGroupBuyAdapter extends RecyclerView.Adapter<OtherGroupBuyAdapter.ViewHolder> {

    /**
     * The adapter owns this list and never replaces it. setDatas copies into it, so later changes
     * to the caller's list do not affect the rows.
     */
    private List<OtherGroupBean.GroupBean> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * The value is read from the "ling.server" system property, with a default when the property
     * is unset; pic is appended to it with no separator added.
     */
    private String baseUrl = System.getProperty("ling.server", "http://203.0.113.45");
    private OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setDatas(List<OtherGroupBean.GroupBean> d) {
        datas.clear();
        // A null argument makes addAll throw NullPointerException after the old rows have already
        // been cleared.
        datas.addAll(d);
        notifyDataSetChanged();
    }

    public List<OtherGroupBean.GroupBean> getDatas() {
        // Returns the live list rather than a copy, so changing it bypasses notifyDataSetChanged.
        return datas;
    }

    public OtherGroupBuyAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_other_groupbuy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        OtherGroupBean.GroupBean groupBean = datas.get(position);
        String name = groupBean.getName();
        String subhead = groupBean.getSubhead();//描述
        String price = groupBean.getPrice();
        String marketPrice = groupBean.getMarket_price();
        String pic = groupBean.getPic();

        // The zwt drawable is shown while Glide loads the picture.
        Glide.with(mContext).load(baseUrl + pic).placeholder(R.drawable.zwt).into(holder.icon);
        // market_price fills the current-price label, while price goes into the struck-through
        // label prefixed "原价: ".
        holder.newPrice.setText(marketPrice);
        // setFlags replaces all paint flags with strike-through alone, and it runs again on every
        // bind.
        holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.oldPrice.setText("原价: " + price);
        holder.name.setText(name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is fixed when the row is bound; setDatas rebinds every row, so the
                    // position matches the current list again.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        TextView newPrice;//当前价格
        TextView oldPrice;//原价

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_comm);
            name = (TextView) itemView.findViewById(R.id.tv_comm_name);
            newPrice = (TextView) itemView.findViewById(R.id.new_price);
            oldPrice = (TextView) itemView.findViewById(R.id.old_price);
        }
    }
}
