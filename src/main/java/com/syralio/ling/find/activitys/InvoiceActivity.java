/*
 * Collects an invoice title and a content choice for an order item passed in as the "ListBean"
 * extra, and hands the edited item back to the caller. The radio group stores the chosen option in
 * content. The confirm button checks the title, writes both values into the same item, returns it
 * with RESULT_OK under the same "ListBean" key, and closes the screen.
 */
package com.syralio.ling.find.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.find.model.OrderInfo;
import com.syralio.ling.util.HeaderBar;

/**
 * 开发票
 */
public class InvoiceActivity extends VolleyBaseActivity implements RadioGroup.OnCheckedChangeListener{

    private static String TAG = "==InvoiceActivity";
    /**
     * The caller has to supply this; getBundle calls toString on it right away.
     */
    private OrderInfo.InfoBean.ListBean listBean = null;

    private EditText tt;
    private RadioGroup group;
    private Button sure;

    private String content = "";  // 选中的发票内容编号 1-4
    /**
     * Title as read from the text field on the last confirm tap.
     */
    private String taitou = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice2);
        initWidget();
        getBundle();
    }

    private void initWidget() {
        HeaderBar bar = HeaderBar.createCommomBack(this, "发票详情","",this);
        setActivityHeaderStyle(bar);
        NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);
        tt = findViewById(R.id.tt);
        group = findViewById(R.id.group);
        sure = findViewById(R.id.sure);

        group.setOnCheckedChangeListener(this);
        sure.setOnClickListener(this);
    }

    private void getBundle(){
        listBean = getIntent().getParcelableExtra("ListBean");
        Log.e(TAG, " 接受到的信息  = " + listBean.toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_head_left:
                finish();
                break;
            case R.id.sure:
                // The title is trimmed, so input made only of spaces counts as empty and keeps the
                // screen open.
                taitou = tt.getText().toString().trim();
                if (TextUtils.isEmpty(taitou)){
                    Toast.makeText(mContext,"请输入发票抬头",Toast.LENGTH_SHORT).show();
                }else {
                    listBean.setInvoiceTitle(taitou);
                    // If no option was ever checked, content is still its initial empty value when
                    // it is written here.
                    listBean.setInvoiceContent(content);
                    Log.e(TAG, " 设置发票内容 = " + listBean.toString());
                    // The caller receives the edited item through its onActivityResult, under the
                    // same key it used to send it.
                    setResult(RESULT_OK, new Intent().putExtra("ListBean", listBean));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.r1:
                content = "1";
                break;
            case R.id.r2:
                content = "2";
                break;
            case R.id.r3:
                content = "3";
                break;
            case R.id.r4:
                content = "4";
                break;
        }
    }
}
