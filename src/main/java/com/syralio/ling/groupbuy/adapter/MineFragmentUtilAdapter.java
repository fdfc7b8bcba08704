/*
 * Feeds a fixed eight-cell grid. icons and tabs are parallel arrays indexed by position, so each
 * cell shows one icon and its label. Taps are passed by position to an optional listener set
 * through setmOnItemClickListener.
 */
package com.syralio.ling.groupbuy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;

/**
 * Mine Fragment 底部GridView 的适配器
 */

public class MineFragmentUtilAdapter extends RecyclerView.Adapter<MineFragmentUtilAdapter.ViewHolder> {

    /**
     * icons[i] pairs with tabs[i], so the two arrays must stay the same length and order.
     */
    private int[] icons = new int[]{R.drawable.gwc,R.drawable.shdz, R.drawable.yaoq,R.drawable.ydj,
            R.drawable.sqsq,R.drawable.sqkm,R.drawable.kjfs,R.drawable.gywm};
    private String[] tabs = new String[]{"购物车","收货地址","邀请","云对讲","申请授权","授权开门", "快捷开门","关于我们"};
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setmOnItemClickListener( OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public MineFragmentUtilAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_mine_util_grid,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.icon.setImageResource(icons[position]);
        holder.title.setText(tabs[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener has been set.
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes from icons alone. Adding a ninth icon without a ninth tab makes binding
        // position 8 throw ArrayIndexOutOfBoundsException.
        return icons.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView icon = null;
        TextView title = null;
        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.grid_icon);
            title = (TextView) itemView.findViewById(R.id.grid_title);
        }
    }
}
