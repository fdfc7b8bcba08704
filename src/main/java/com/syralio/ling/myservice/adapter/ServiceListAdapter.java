package com.syralio.ling.myservice.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralio.ling.R;
import com.syralio.ling.myservice.model.ServiceListBean;

public class ServiceListAdapter extends BaseQuickAdapter<ServiceListBean.ListBean, ServiceListAdapter.ViewHolder>{
    public ServiceListAdapter( ) {
        super(R.layout.zq_layout_mine_service);
    }

    //绑定每一项时对状态视图的回调
    public interface  HideViewListener{
        void hide(View jStatus);
    }

    private HideViewListener hideViewListener;

    public void setHideViewListener(HideViewListener hideViewListener) {
        this.hideViewListener = hideViewListener;
    }

    public class ViewHolder extends BaseViewHolder {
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


        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    @Override
    protected void convert(ViewHolder helper, ServiceListBean.ListBean item) {
        if (item != null) {
            helper.title.setText(item.getCostName());

            String serviceStatus = item.getServiceStatus();
            String accepectStatus = item.getAccepectStatus();

            String status = "";
            switch (Integer.parseInt(serviceStatus)) {
                case 0:
                    status = "未派单";
                    helper.jStatus.setBackground(mContext.getDrawable(R.drawable.service_weipd));
                    break;

                case 1:
                    if ("0".equals(accepectStatus)) {
                        status = "已派单";
                        helper.jStatus.setBackground(mContext.getDrawable(R.drawable.service_yipd));

                    } else  if ("1".equals(accepectStatus)) {
                        status = "已接单";
                        helper.jStatus.setBackground(mContext.getDrawable(R.drawable.service_yijd));

                    }
                    break;
            }
            helper.jStatus.setText(status);
            helper.number.setText("单号:" + item.getFormCode());
            helper.time.setText(item.getReceiveTime() );
        }

        if (hideViewListener != null) {
            hideViewListener.hide(helper.jStatus);
        }

        if (changeUIListener != null) {
            changeUIListener.change(helper);
        }
    }

    public  interface  ChangeUIListener {
        void change(ViewHolder helper);
    }
    private ChangeUIListener changeUIListener;

    public void setChangeUIListener(ChangeUIListener changeUIListener) {
        this.changeUIListener = changeUIListener;
    }
}
