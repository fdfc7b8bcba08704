/*
 * Repair payment screen: shows the price passed in the service_price extra and offers WeChat Pay
 * or Alipay. Once a method is picked, it forwards all incoming extras to PayDemoActivity.
 * ZqBaseActivity inflates the layout from getResId, and ButterKnife binds the fields below to it.
 */
package com.syralio.ling.myservice;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralio.ling.R;
import com.syralio.ling.pay.PayDemoActivity;
import com.syralio.ling.zq.ZqBaseActivity;

/**
 * 维修费用支付：显示金额（"service_price"），选微信或支付宝后去支付（PayDemoActivity）
 */
public class ServicePayActivity extends ZqBaseActivity {

    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.r_wechat)
    RadioButton rWechat;
    @BindView(R.id.r_ali)
    RadioButton rAli;
    @BindView(R.id.wechat)
    RelativeLayout wechat;
    @BindView(R.id.ali)
    RelativeLayout ali;
    @BindView(R.id.pay)
    Button pay;

    @Override
    protected int getResId() {
        return R.layout.activity_service_pay;
    }

    @Override
    protected void initDatas() {
        setTitle("维修支付");
        // A missing service_price extra shows as "¥ null".
        tvOrderPrice.setText("¥ " + getIntent().getStringExtra("service_price"));
    }

    @OnClick({R.id.wechat, R.id.ali, R.id.pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wechat:
                // Each row click checks its own button and clears the other, so at most one method
                // is selected.
                rWechat.setChecked(true);
                rAli.setChecked(false);
                break;
            case R.id.ali:
                rAli.setChecked(true);
                rWechat.setChecked(false);
                break;
            case R.id.pay:
                // Payment proceeds only when a method is checked. The chosen method is not added
                // to the extras passed on; only the original extras travel.
                if (!rWechat.isChecked() && !rAli.isChecked()) {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                } else {
                    toGo(PayDemoActivity.class, getIntent().getExtras());
                }
                break;
        }
    }
}
