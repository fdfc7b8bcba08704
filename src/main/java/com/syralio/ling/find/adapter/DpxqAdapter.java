/*
 * Binds a list of CommInfo.ProductListBean products to rows of R.layout.adapter_dpxq, one row per
 * product. getView reuses recycled rows through a ViewHolder kept in the row's tag. It then loads
 * the picture with Glide and fills in the name, the price, the struck-through market price and the
 * sales text, each with a fixed label in front.
 */
package com.syralio.ling.find.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.find.model.CommInfo;

import java.util.List;

public class DpxqAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<CommInfo.ProductListBean> commInfo;

    public DpxqAdapter(Context mContext,List<CommInfo.ProductListBean> commInfo){
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.commInfo = commInfo;
    }
    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView do not check for null, because the
        // framework only asks for positions below this count.
        return commInfo == null ? 0:commInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return commInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            // The row is inflated with a null parent, so the inflater does not apply the layout
            // parameters from the row's root XML element.
            convertView = inflater.inflate(R.layout.adapter_dpxq,null);
            viewHolder = new ViewHolder();
            viewHolder.src = (ImageView)convertView.findViewById(R.id.src);
            viewHolder.commName = (TextView)convertView.findViewById(R.id.comm_name);
            viewHolder.commPrice = (TextView)convertView.findViewById(R.id.comm_price);
            viewHolder.commOldPrice = (TextView)convertView.findViewById(R.id.comm_old_price);
            viewHolder.commSales = (TextView)convertView.findViewById(R.id.comm_sales);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each bind, so a recycled row never keeps the previous
        // product's text or image.
        CommInfo.ProductListBean productListBean = commInfo.get(position);
        Glide.with(mContext).load(productListBean.getPic()).into(viewHolder.src);
        viewHolder.commName.setText(productListBean.getName());
        viewHolder.commPrice.setText("现价: "+productListBean.getPrice());
        // The strike-through is set on every bind. A reused row would keep it anyway, because the
        // paint belongs to the recycled TextView.
        viewHolder.commOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.commOldPrice.setText("原价: "+productListBean.getMarket_price());
        viewHolder.commSales.setText("月销: "+productListBean.getSales());
        return convertView;
    }
    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    class ViewHolder{
        ImageView src;
        TextView commName;
        TextView commPrice;
        TextView commOldPrice;
        TextView commSales;
    }
}
