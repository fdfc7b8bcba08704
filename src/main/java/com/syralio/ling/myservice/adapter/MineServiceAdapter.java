/*
 * Feeds a RecyclerView with service order rows, each showing a name, a status badge, a form code
 * and a receive time. setDatas replaces the whole list and redraws it. onBindViewHolder picks the
 * badge text and background from the service and accept status strings. It then hands the row to
 * three optional listeners: an item click callback with the row position, a hide hook given the
 * status view, and a change hook given the whole holder. The hooks run after the default fill, so
 * anything they change overrides it on each bind.
 */
package com.syralio.ling.myservice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralio.ling.R;
import com.syralio.ling.myservice.model.ServiceListBean;
import com.syralio.ling.zq.listener.ZOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MineServiceAdapter extends RecyclerView.Adapter<MineServiceAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * setDatas copies the given elements into this list, so later edits to the caller's list do
     * not reach the rows until setDatas runs again; getDatas hands out this same list, and edits
     * through it are not redrawn by themselves.
     */
    private List<ServiceListBean.ListBean> datas = new ArrayList<>();
    private ZOnItemClickListener zOnItemClickListener;
    private HideViewListener hideViewListener;
    private ChangeUIListener changeUIListener;

    public MineServiceAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setDatas(List<ServiceListBean.ListBean> data) {
        this.datas.clear();
        this.datas.addAll(data);
        // notifyDataSetChanged redraws every row; no finer-grained change events are sent.
        notifyDataSetChanged();
    }

    public List<ServiceListBean.ListBean> getDatas() {
        return datas;
    }

    public void setzOnItemClickListener(ZOnItemClickListener zOnItemClickListener) {
        this.zOnItemClickListener = zOnItemClickListener;
    }

    public void setHideViewListener(HideViewListener hideViewListener) {
        this.hideViewListener = hideViewListener;
    }

    public void setChangeUIListener(ChangeUIListener changeUIListener) {
        this.changeUIListener = changeUIListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = inflater.inflate(R.layout.zq_layout_mine_service, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        ServiceListBean.ListBean bean = datas.get(position);

        if (datas != null) {
            holder.title.setText(bean.getCostName());
            String serviceStatus = bean.getServiceStatus();
            String accepectStatus = bean.getAccepectStatus();
            String jStatus = "";//状态文字
            // Integer.parseInt throws for a null or non-numeric serviceStatus. A value other than
            // 0 or 1 matches no case, so the text stays empty and no background is set here. For
            // example, status "1" with accept status "1" gives the accepted badge.
            switch (Integer.parseInt(serviceStatus)) {
                case 0://未派单
                    holder.jStatus.setBackground(mContext.getDrawable(R.drawable.service_weipd));
                    jStatus = "未派单";
                    break;
                case 1://已派单
                    // Under status 1 the accept status decides: "0" shows the dispatched badge and
                    // "1" the accepted badge; any other value leaves the text empty.
                    if ("0".equals(accepectStatus)) {
                        holder.jStatus.setBackground(mContext.getDrawable(R.drawable.service_yipd));
                        jStatus = "已派单";

                    } else if ("1".equals(accepectStatus)) {
                        holder.jStatus.setBackground(mContext.getDrawable(R.drawable.service_yijd));
                        jStatus = "已接单";
                    }
                    break;
            }

            holder.jStatus.setText(jStatus);
            holder.number.setText("单号:" + bean.getFormCode());
            holder.time.setText(bean.getReceiveTime());

        }
        //设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read when the click happens, so a listener set after this
                // bind still receives the event; the position reported is the one captured at this
                // bind.
                if (zOnItemClickListener != null) {
                    zOnItemClickListener.onItemClick(position);
                }
            }
        });
        //交给监听者隐藏状态View
        if (hideViewListener != null) {
            // Runs on every bind after the status text is set, so whatever the hook does to the
            // status view replaces the default each time.
            hideViewListener.hide(holder.jStatus);
        }
        //交给监听者修改条目布局
        if (changeUIListener != null) {
            // Gets the whole holder after all default text is set, so it can change any of the
            // seven bound views.
            changeUIListener.change(holder);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 rather than throwing when the list is null.
        return datas == null ? 0 : datas.size();
    }

    //用于隐藏条目中的部分控件
    public interface HideViewListener {
        void hide(View view);
    }

    //用于提供更换布局的方式
    public interface ChangeUIListener {
        void change(ViewHolder holder);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; the fields are
     * package-private so the binding class can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.j_status)
        TextView jStatus;
        @BindView(R.id.number)
        TextView number;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.f)
        RelativeLayout f;
        @BindView(R.id.status_bg)
        ImageView statusBg;
        @BindView(R.id.status_content)
        ImageView statusContent;

        public ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields from itemView here, before
            // onBindViewHolder reads them.
            ButterKnife.bind(this, itemView);
        }
    }
}
