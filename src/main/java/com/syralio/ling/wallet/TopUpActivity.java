/*
 * Top-up screen. After the login check and header setup, a tap on the pay button validates the
 * amount and asks the server for a WeChat recharge order. The order id or the server's message
 * then appears in a toast. The activity is both the click listener and the request callback passed
 * to WizardAPI.getRechargeOrder.
 */
package com.syralio.ling.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.HeaderBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包充值：填金额，向服务器下充值单（微信支付）；余额要等支付完成后才会增加
 */
public class TopUpActivity extends VolleyBaseActivity {

    private EditText etAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        isLogin();
        setActivityHeaderStyle(HeaderBar.createCommomBack(this, "充值", "", this));
        etAmount = (EditText) findViewById(R.id.et_amount);
        findViewById(R.id.tv_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tv_pay) {
            String amount = etAmount.getText().toString().trim();
            // The pattern admits 12, 12.5, 12. and .5 and rejects other text, so parseDouble
            // cannot throw; 0 and 0.00 pass the pattern but fail the greater-than-zero test.
            if (!amount.matches("\\d+\\.?\\d*|\\.\\d+") || Double.parseDouble(amount) <= 0) { // empty or no number
                ToastUtils.showToast(mContext, "请输入充值金额");
                return;
            }
            // The dialog is closed again in requestSuccess.
            showprocessdialog(false);
            WizardAPI.getRechargeOrder(this, "payment", mSession.getRegisterMobile(), amount, "wechat", this);
        }
    }

    @Override
    public void requestSuccess(JSONObject result, int action) throws JSONException {
        super.requestSuccess(result, action);
        dismissdialog();
        if (action == WizardAPI.ACTION_GET_RECHARGE_ORDER) {
            // A result of "0" means the order was created, and its order_id is shown; any other
            // result shows the server's message.
            if ("0".equals(result.optString("result"))) {
                ToastUtils.showToast(mContext, "充值单" + result.optString("order_id") + "已生成，尚未支付");
            } else {
                ToastUtils.showToast(mContext, result.optString("message"));
            }
        }
    }
}
