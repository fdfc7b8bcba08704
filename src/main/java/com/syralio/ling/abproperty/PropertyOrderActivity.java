/*
 * Shows whether the user has an unpaid property bill and links to the repair screen and the bill
 * screen. onCreate sets the layout and status bar colour, then calls initView, which shows a
 * progress dialog and makes the activity itself the click listener. Each onResume requests bill
 * data with this activity as the callback. requestSuccess then switches between the reminder row
 * and the no-bill view and dismisses the dialog.
 */
package com.syralio.ling.abproperty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.bill.activity.BillMainActivity;
import com.syralio.ling.common.WizardAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业订单界面
 */
public class PropertyOrderActivity extends VolleyBaseActivity {
    private TextView repair;               //报修
    private LinearLayout ll_order;
    private TextView tv_order;             //缴费提醒
    private FrameLayout not_data;       //  没有缴费
    private ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_activity_propertyorder);
        NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so bill data is fetched again after coming back from
        // another screen such as BillMainActivity.
        WizardAPI.getBillData(this,true,"",this);
    }

    private void initView(){
        // Shown only once, from onCreate, while requests go out on every resume; requestSuccess
        // dismisses it whatever the tag.
        showprocessdialog();
        repair=findViewById(R.id.property_repair);
        ll_order=findViewById(R.id.ll_order);
        tv_order=findViewById(R.id.tv_order);
        not_data=findViewById(R.id.not_data);
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        repair.setOnClickListener(this);
        ll_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.property_repair:
                startActivity(new Intent(PropertyOrderActivity.this,PropertyServiceActivity.class));
                break;
            case R.id.ll_order:
                //缴费界面
                startActivity(new Intent(this, BillMainActivity.class));
                break;
        }
    }
    @Override
    public void requestSuccess(JSONObject result, int tag) throws JSONException {
        // Only tag 8 with result "0" and a non-empty data object changes the views; any other
        // reply leaves both views as they were.
        if (tag == 8 && result.length() > 0) {
            if (result.has("result") && "0".equals(result.getString("result"))) {
                if (result.has("data") && result.getJSONObject("data").length() > 0) {
                    // A totalCost of exactly 0 hides the reminder and shows the empty view. For
                    // example, 0.0 hides it, while 35.5 shows the reminder with the month text
                    // taken from data.
                    if(result.getJSONObject("data").getDouble("totalCost")==0){
                        ll_order.setVisibility(View.GONE);
                        not_data.setVisibility(View.VISIBLE);
                    }else {
                        ll_order.setVisibility(View.VISIBLE);
                        not_data.setVisibility(View.GONE);
                        tv_order.setText("亲!您"+result.getJSONObject("data").getString("month")+"忘记缴费了，请点击查看");
                    }
                }
            }
        }
        dismissdialog();
    }
}
