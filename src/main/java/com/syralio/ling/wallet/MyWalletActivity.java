/*
 * Wallet screen that links to the top-up and extract screens and shows the cash balance. Each time
 * it resumes, it asks WizardAPI for the balance of the session's registered mobile, passing itself
 * as callback, and shows a progress dialog. requestSuccess dismisses that dialog and writes the
 * returned "cash" value into the balance text. initView runs in onCreate, before the first
 * onResume, so tvBalance is set before the request it depends on is sent.
 */
package com.syralio.ling.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.util.HeaderBar;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends VolleyBaseActivity {

    private TextView tvTopUp;
    private TextView tvExtract;
    private TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_wallet);
        isLogin();
        initView();
    }

    private void initView() {
        setActivityHeaderStyle(HeaderBar.createCommomBack(this, "钱包", "", this));
        tvTopUp = (TextView) findViewById(R.id.tv_top_up);
        tvTopUp.setOnClickListener(this);
        tvExtract = (TextView) findViewById(R.id.tv_extract);
        tvExtract.setOnClickListener(this);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first; ids other than the two links fall through the switch with
        // no screen started.
        super.onClick(view);
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_top_up:
                intent.setClass(this, TopUpActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_extract:
                intent.setClass(this, ExtractActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requesting in onResume rather than onCreate refreshes the balance whenever the user
        // returns, for example after topping up.
        WizardAPI.getBalance(MyWalletActivity.this, mSession.getRegisterMobile(), this);
        showprocessdialog(false);
    }

    @Override
    public void requestSuccess(JSONObject result, int action) throws JSONException {
        super.requestSuccess(result, action);

        dismissdialog();

        // 51: balance request
        if (action == 51) {
            if (result.has("pay")) {
                result.getJSONObject("pay").getString("pay_pass");
            }
            // A reply without "cash" makes getString throw JSONException, which leaves this method
            // through its throws clause before the text is updated.
            String balance = result.getString("cash");
            tvBalance.setText(balance);
        }
    }

}
