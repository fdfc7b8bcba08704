/*
 * Lists group buys with their status. setDatas copies a list into the adapter's own list and
 * refreshes the rows. Each row shows the product name, an image from the base URL plus pic, the
 * group price and the struck-through original price. It also shows the group size, a status text
 * chosen from group_status and the payment date converted from seconds. A tap reports its position
 * to the listener.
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
import com.syralio.ling.groupbuy.model.PintuanBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PintaunAllAdapter extends RecyclerView.Adapter<PintaunAllAdapter.ViewHolder> {

    /**
     * Owned by the adapter; setDatas copies into it, and getDatas returns this same list.
     */
    private List<PintuanBean.GroupBean> datas = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * The field is static, so the property is read once when the class loads, and later changes to
     * it have no effect.
     */
    private static String BASEURL = System.getProperty("ling.server", "http://203.0.113.45");
    private static String TAG = "= PintaunAllAdapter";

    public PintaunAllAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<PintuanBean.GroupBean> data) {
        datas.clear();
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public List<PintuanBean.GroupBean> getDatas() {
        return datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.adapter_groupbuy_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        PintuanBean.GroupBean groupBean = datas.get(position);
        String bname = groupBean.getBname();
        String pic = groupBean.getPic();
        String astatus = groupBean.getAstatus();
        String groupStatus = groupBean.getGroup_status();//拼团状态
        String somePeople = groupBean.getSome_people();//几人团
        String oneprice = groupBean.getOneprice();//原价
        String groupPrice = groupBean.getGroup_price();//拼团价
        String time = groupBean.getPayment_time();//拼团时间（秒）

        // The pattern ends with a space, so the date text does too; the default time zone and
        // locale apply.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
        // payment_time is in seconds and is scaled to milliseconds: "1500000000" becomes
        // 1500000000000. A null or non-numeric value throws NumberFormatException.
        long l = Long.valueOf(time).longValue() * 1000;
        String format = simpleDateFormat.format(new Date(l));

        holder.commName.setText(bname);
        Glide.with(context).load(BASEURL + pic).placeholder(R.drawable.zwt).into(holder.icon);
        holder.newPrice.setText(groupPrice);
        holder.oldPrice.setText(oneprice);
        // A some_people of "3" shows as "3 人团".
        holder.pNum.setText(somePeople + " 人团");
        // An unrecognised status leaves the empty string, so the status label is blank.
        String pStatus = "";
        if ("1".equals(groupStatus)) {
            pStatus = "已成功";
        } else if ("2".equals(groupStatus)) {
            pStatus = "拼团中";
        } else if ("0".equals(groupStatus)) {
            pStatus = "已失效";
        }
        holder.pStatus.setText(pStatus);
        holder.pTime.setText(format);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no listener has been set.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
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
        TextView commName;
        TextView newPrice;//当前价格
        TextView oldPrice;//原价
        TextView pStatus;//拼团状态
        TextView pNum;//几人团
        TextView pTime;//拼团时间

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.comm_icon);
            commName = (TextView) itemView.findViewById(R.id.comm_name);
            newPrice = (TextView) itemView.findViewById(R.id.new_price);
            oldPrice = (TextView) itemView.findViewById(R.id.old_price);
            pStatus = (TextView) itemView.findViewById(R.id.p_status);
            pNum = (TextView) itemView.findViewById(R.id.p_num);
            pTime = (TextView) itemView.findViewById(R.id.p_time);
            // Strike-through is set once per holder; setFlags replaces the paint's other flags.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
