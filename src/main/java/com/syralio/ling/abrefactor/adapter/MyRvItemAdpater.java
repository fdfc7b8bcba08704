/*
 * Binds product beans to cards showing an image, a name, a price, a struck-through market price
 * and a rotated sales label. Each card's tap goes to the OnRvClickItemLintener set through
 * setOnRvClickItemLintener, which also replaces the context Glide loads with. updateData swaps the
 * list and calls notifyDataSetChanged so every visible card rebinds.
 */
package com.syralio.ling.abrefactor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syralio.ling.R;
import com.syralio.ling.find.model.CommInfo;
import com.syralio.ling.view.RotateTextView;

import java.util.ArrayList;

public class MyRvItemAdpater extends RecyclerView.Adapter<MyRvItemAdpater.MyRvHolder> {

    private Context context;
    public ArrayList<CommInfo.ProductListBean> list;

    public MyRvItemAdpater(ArrayList<CommInfo.ProductListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public class MyRvHolder extends RecyclerView.ViewHolder {
        public final ImageView img_tj;
        public final TextView des_tj;
        public final TextView price_now;
        public final TextView price_old;
        public final RotateTextView sale;
        public final RelativeLayout rl_item;

        public MyRvHolder(View itemView) {
            super(itemView);
            img_tj = (ImageView) itemView.findViewById(R.id.img_tj);
            des_tj = (TextView) itemView.findViewById(R.id.des_tj);
            price_now = (TextView) itemView.findViewById(R.id.price_now);
            price_old = (TextView) itemView.findViewById(R.id.price_old);
            sale = (RotateTextView) itemView.findViewById(R.id.sale);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_rv_item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every position its own view type, so a holder is only
        // reused for that same position.
        return position;
    }

    @Override
    public MyRvHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main_tuijian, parent, false);
        return new MyRvHolder(view);
    }

    public void updateData(ArrayList<CommInfo.ProductListBean> list) {
        // Every card rebinds after the swap, which also refreshes the positions captured by the
        // click listeners.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final MyRvHolder holder, final int position) {
        CommInfo.ProductListBean bean = list.get(position);
        String pic = bean.getPic();
        String des = bean.getName();
        String price = bean.getPrice();
        String price_old = bean.getMarket_price();
        String sale = bean.getSales();
        // dp_logo_error shows while the image loads and after a failed load. A half-size thumbnail
        // appears first, and both the source and resized images are cached on disk.
        Glide.with(context)
                .load(pic)
                .placeholder(R.drawable.dp_logo_error)
                .error(R.drawable.dp_logo_error)
                .skipMemoryCache(false)
                .thumbnail(0.5f)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.img_tj);
        holder.des_tj.setText(des);
        // Unlike MainTjAdapter, only the plain price is shown; pro_type and the group price are
        // not read.
        holder.price_now.setText("现价: ¥ " + price);
        holder.price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.price_old.setText("原价: " + price_old);
        holder.sale.setDegrees(330);
        holder.sale.setText("销量:" + sale);

        // The listener is called without a null check, so setOnRvClickItemLintener must run before
        // any card can be tapped.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRvClickItemLintener.onClick(view, position);
            }
        });
    }

    private OnRvClickItemLintener onRvClickItemLintener;

    /**
     * This also replaces the context used for Glide, so image loads use the given activity from
     * then on.
     */
    public void setOnRvClickItemLintener(OnRvClickItemLintener onRvClickItemLintener, Activity context) {
        this.onRvClickItemLintener = onRvClickItemLintener;
        this.context = context;
    }

    public interface OnRvClickItemLintener {
        void onClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // list must be non-null; an empty list shows no cards.
        return list.size();
    }
}
