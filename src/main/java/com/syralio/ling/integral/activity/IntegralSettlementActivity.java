/*
 * Collects delivery details and submits the points order chosen on the detail screen. onCreate
 * reads the pic, price, num, name and obj extras and inflates one summary row with unit points and
 * their product into good_parent. It then binds the form. Tapping confirm checks name, phone and
 * address in that order and then calls initdata, which posts the form with obj as list_arr. When
 * the result is "0" it shows a toast, opens IntegralChangeRecordsDetailActivity with the returned
 * order id and exits.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONObject;

public class IntegralSettlementActivity extends VolleyBaseActivity implements View.OnClickListener{
	private String pic;
	/**
	 * The id-to-quantity object parsed from the "obj" extra, sent unchanged as list_arr.
	 */
	private JSONObject obj;
	private LayoutInflater inflate;
	private LinearLayout good_parent;
	private String price;
	private String num;
	private String name;
	private EditText et_name,et_phone,et_addr,et_desc;
	private ImageView img_back;
	private Button btn_confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralsettlement);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		pic = getIntent().getStringExtra("pic");
		price = getIntent().getStringExtra("price");
		num = getIntent().getStringExtra("num");
		name = getIntent().getStringExtra("name");
		inflate = LayoutInflater.from(mContext);
		// A malformed obj or a non-numeric price or num throws here and is caught; since addView
		// is the last step, the summary row is added only when every step succeeds.
		try {
			String jsonObj = getIntent().getStringExtra("obj");
			obj = new JSONObject(jsonObj);
			good_parent = (LinearLayout) findViewById(R.id.good_parent);
			View view = inflate.inflate(R.layout.layout_integralsettlement_itemmodel, null);
			ImageView img_change = (ImageView) view.findViewById(R.id.img_change);
			TextView tx_singleprice = (TextView) view.findViewById(R.id.tx_change_singleprice);
			TextView tx_totalprice = (TextView) view.findViewById(R.id.tx_change_totalprice);
			TextView tx_goodname = (TextView) view.findViewById(R.id.tx_change_goodname);
			
			PictureHelper.showPictureWithSquare(this, img_change, pic);
			tx_singleprice.setText(getIntent().getStringExtra("price"));
			// The total is unit points times quantity, e.g. "50" and "3" display 150.
			tx_totalprice.setText(String.valueOf((Integer.parseInt(price))*(Integer.parseInt(num))));
			tx_goodname.setText(name);
			good_parent.addView(view);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The form is bound outside the try, so confirm still works when building the summary row
		// failed.
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_addr = (EditText) findViewById(R.id.et_addr);
		et_desc = (EditText) findViewById(R.id.et_desc);
		btn_confirm.setOnClickListener(this);
	}
	private void initdata(){
		
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getShopPrefixAndPortUrl());
		sb.append("/appInterface.php?m=points&s=points_form&version=3.0");
		String url = sb.toString();

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
				getSystemMessageParams(), LawmessageResponseListener(), errorListener());

		executeRequest(request);
		
	}

	/**
	 * Sends uname, act "list", the four form fields (the remark may be empty, since onClick does
	 * not check it) and list_arr; it returns null if building the body throws.
	 */
	private JSONObject getSystemMessageParams() {

		JSONObjectUtil params = new JSONObjectUtil();

		try {
			Object registerMobile = new Tools(mContext,
					 "nearbySetting").getValue("registerMobile");
			params.put("uname", String.valueOf(registerMobile));
			params.put("act", "list");
			
			params.put("address", et_addr.getText().toString());
			params.put("tel", et_phone.getText().toString());
			params.put("contact", et_name.getText().toString());
			params.put("remark", et_desc.getText().toString());
			params.put("list_arr", obj);
			return params;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private Response.Listener<JSONObject> LawmessageResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// In the failure branch getString("message") throws when the key is missing,
					// and the catch then shows the generic error toast.
					if (response.has("result") && "0".equals(response.getString("result"))){
						ToastUtils.showToast(mContext, getString(R.string.str_integral_chang_success));
						
						Intent intent = new Intent(mContext, IntegralChangeRecordsDetailActivity.class);
						intent.putExtra("orderId", response.optString("orderid"));
						startActivity(intent);
						
						exitActivity();
						
					}else{
						ToastUtils.showToast(mContext, response.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrortoast();
				}
			}
		};
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			exitActivity();
			break;
		case R.id.btn_confirm:
			// The checks are nested, so only the first empty field is reported; trim rejects input
			// that is only spaces, but the untrimmed text is what gets sent.
			if (et_name.getText().toString().trim().length()>0) {
				if (et_phone.getText().toString().trim().length()>0) {
					if (et_addr.getText().toString().trim().length()>0) {
						initdata();
					}else {
						ToastUtils.showToast(mContext, "收货地址不能为空");
					}
				}else {
					ToastUtils.showToast(mContext, "收货人联系电话不能为空");
				}
			}else {
				ToastUtils.showToast(mContext, "收货人名称不能为空");
			}
			break;
		default:
			break;
		}
	}

}
