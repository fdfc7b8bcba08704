/*
 * Edits an invoice title and content: onCreate fills the form from the "invoiceInfo" JSON extra,
 * and the sure button checks both fields, packs them into new JSON and returns it with RESULT_OK.
 */
package com.syralio.ling.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HeaderBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写发票：参数 "invoiceInfo" 为当前发票（JSON：invoiceTitle 抬头、invoiceContent 内容），
 * 确定后以同名参数返回新的发票（RESULT_OK）
 */
public class InvoiceActivity extends VolleyBaseActivity {

	private EditText etTitle;
	private RadioGroup rgContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice2);
		HeaderBar.createCommomBack(this, "发票信息", getString(R.string.back), this);
		etTitle = (EditText) findViewById(R.id.tt);
		rgContent = (RadioGroup) findViewById(R.id.group);
		findViewById(R.id.sure).setOnClickListener(this);

		JSONObject invoiceInfo;
		try {
			// With no extra, String.valueOf turns null into the text "null", which is not a JSON
			// object, so the catch starts from an empty object and the form opens blank.
			invoiceInfo = new JSONObject(String.valueOf(getIntent().getStringExtra("invoiceInfo")));
		} catch (JSONException e) {
			invoiceInfo = new JSONObject();
		}
		etTitle.setText(invoiceInfo.optString("invoiceTitle"));
		// A content button is checked only when its label equals invoiceContent exactly; optString
		// gives "" for a missing key, which matches no button unless one has an empty label.
		for (int i = 0; i < rgContent.getChildCount(); i++) {
			RadioButton rb = (RadioButton) rgContent.getChildAt(i);
			if (rb.getText().toString().equals(invoiceInfo.optString("invoiceContent"))) {
				rb.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.sure) {
			// The title is trimmed, so a title of only spaces counts as empty.
			String title = etTitle.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				ToastUtils.showToast(mContext, "请输入发票抬头");
				return;
			}
			// -1 means no button in the group is checked.
			if (rgContent.getCheckedRadioButtonId() == -1) {
				ToastUtils.showToast(mContext, "请选择发票内容");
				return;
			}
			JSONObject invoiceInfo = new JSONObject();
			try {
				invoiceInfo.put("invoiceTitle", title);
				invoiceInfo.put("invoiceContent",
						((RadioButton) findViewById(rgContent.getCheckedRadioButtonId())).getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			setResult(RESULT_OK, new Intent().putExtra("invoiceInfo", invoiceInfo.toString()));
			finish();
		}
	}
}
