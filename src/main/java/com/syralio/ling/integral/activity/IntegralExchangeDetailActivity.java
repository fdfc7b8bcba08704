/*
 * Shows one item that can be bought with points and lets the user pick a quantity before going on
 * to settlement. onCreate binds the quantity controls and sets the quantity to "0". It reads the
 * user's balance from the "points" extra, then inittotaldata posts a request whose body
 * gettotalParams builds. totalResponseListener fills the item views from the first entry of
 * "list", and only then does it wire the minus, plus and settlement buttons, so this class gives
 * them no handlers before a successful response. Each quantity tap recomputes unit points times
 * quantity and replaces the settlement listener, which passes the item and an id-to-quantity JSON
 * object to IntegralSettlementActivity.
 */
package com.syralio.ling.integral.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralExchangeDetailActivity extends VolleyBaseActivity implements View.OnClickListener{
	/**
	 * The user's balance as text from the "points" extra; the plus handler parses it with
	 * Integer.parseInt, so it must hold a plain integer there.
	 */
	private String points;
	private TextView tx_mypoint;
	private ImageView img_good;
	private TextView tx_goodname;
	private TextView tx_goodprice;
	private TextView tx_goodnormalprice;
	private TextView tx_goodsoldnum;
	private TextView tx_goodstock;
	private Button btn_subtraction,btn_add,btn_settlement;
	private EditText et_goodnum;
	private TextView tx_allprice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integralexchangedetail);
		HeaderBar.createCommomBack(this, "", getString(R.string.back), this);
		btn_subtraction = (Button) findViewById(R.id.btn_subtraction);
		btn_add = (Button) findViewById(R.id.btn_add);
		et_goodnum = (EditText) findViewById(R.id.et_goodnum);
		tx_allprice = (TextView) findViewById(R.id.tx_allprice);
		tx_mypoint = (TextView) findViewById(R.id.tx_mypoint);
		btn_settlement = (Button) findViewById(R.id.btn_settlement);
		// The quantity starts as "0" so the button handlers can parse it before the user types
		// anything.
		et_goodnum.setText("0");
		try {
			points = getIntent().getStringExtra("points");
			tx_mypoint.setText(points);
		} catch (Exception e) {
			e.printStackTrace();
		}
		inittotaldata();
	}
	private void inittotaldata(){
		// The dialog shown here is dismissed at the top of the success listener.
		showprocessdialog();
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getShopPrefixAndPortUrl());
		sb.append("/appInterface.php?m=points&s=points_cart&version=3.0");
		String url = sb.toString();
		
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
				gettotalParams(), totalResponseListener(), errorListener());

		executeRequest(request);
		
	}

	/**
	 * Builds the request body from uname, act "list" and an optional pid; it returns null if
	 * building the body throws.
	 */
	private JSONObject gettotalParams() {

		JSONObjectUtil params = new JSONObjectUtil();

		try {
			Object registerMobile = new Tools(mContext,
					 "nearbySetting").getValue("registerMobile");
			// If getValue returns null, String.valueOf sends the text "null" as uname.
			params.put("uname", String.valueOf(registerMobile));
			params.put("act", "list");
			// pid is added only when the "id" extra is present and not blank; otherwise the
			// request goes out without it.
			if (getIntent().getStringExtra("id")!=null&&getIntent().getStringExtra("id").trim().length()>0) {
				params.put("pid",getIntent().getStringExtra("id"));
			}
			return params;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	private Response.Listener<JSONObject> totalResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					System.out.println(response.toString());
					// Dismissing before any parsing closes the dialog even when the steps below
					// throw.
					dismissdialog();
					
					// A result of "0" is success; any other result, or a missing one, falls to the
					// message toast below.
					if (response.has("result") && "0".equals(response.optString("result"))){
						img_good = (ImageView) findViewById(R.id.img_good);
						

						JSONArray jsonArray = response
								.getJSONArray("list");
						// Only the first list entry is used; an empty list makes getJSONObject
						// throw, the catch below swallows it, and the views and buttons stay
						// unset.
						final JSONObject goodObj = jsonArray.getJSONObject(0);
						PictureHelper.showPictureWithSquare(IntegralExchangeDetailActivity.this, img_good, goodObj.optString("pic"));
						// The image is made square at the screen width, for example 1080 by 1080
						// on a display 1080 pixels wide.
						Display display = getWindowManager().getDefaultDisplay();
						DisplayMetrics dm = new DisplayMetrics();
						display.getMetrics(dm);
						float sl = dm.widthPixels;
						ViewGroup.LayoutParams layoutParams = img_good.getLayoutParams();
						layoutParams.width = (int) sl;
						layoutParams.height = (int) sl;

						img_good.setLayoutParams(layoutParams);
						
						tx_goodname = (TextView) findViewById(R.id.tx_goodname);
						tx_goodname.setText(goodObj.optString("name"));
						
						tx_goodprice = (TextView) findViewById(R.id.tx_goodprice);
						tx_goodprice.setText(goodObj.optString("points")+"积分");
						
						tx_goodnormalprice = (TextView) findViewById(R.id.tx_goodnormalprice);
						tx_goodnormalprice.setText("￥"+goodObj.optString("price"));
						// setFlags replaces every paint flag instead of adding one, which is why
						// anti-aliasing is switched back on on the next line.
						tx_goodnormalprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
						tx_goodnormalprice.getPaint().setAntiAlias(true);//抗锯齿
						
						tx_goodsoldnum = (TextView) findViewById(R.id.tx_goodsoldnum);
						tx_goodsoldnum.setText(goodObj.optString("sell_amount")+"件");
						
						tx_goodstock = (TextView) findViewById(R.id.tx_goodstock);
						tx_goodstock.setText(goodObj.optString("stock")+"件");
						
						btn_subtraction.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The id is read on each tap and captured by the settlement
								// listener created below.
								final String id = getIntent().getStringExtra("id");
								// A blank field is reset to "0" before parsing; any other
								// non-numeric text makes parseInt throw inside the handler.
								if (et_goodnum.getText().toString().trim().length()==0) {
									et_goodnum.setText("0");
								}
								
								// Decrements only above zero, so the quantity never goes below 0
								// through this button.
								if (Integer.parseInt(et_goodnum.getText().toString())>0) {
									et_goodnum.setText(String.valueOf((Integer.parseInt(et_goodnum.getText().toString()))-1));
								}
								
								// The total uses the quantity after the decrement, e.g. 50 points
								// per unit at quantity 3 becomes quantity 2 and a total of 100.
								final int total = Integer.parseInt(goodObj.optString("points"))*Integer.parseInt(et_goodnum.getText().toString());
								tx_allprice.setText(String.valueOf(total));
								// Every tap replaces the settlement listener: a positive total
								// gets a listener that opens settlement, and zero gets a gray
								// button with an empty listener.
								if (total>0) {
									btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
									btn_settlement.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											JSONObject obj = new JSONObject();

											try {
												// The map is keyed by the product id with the
												// quantity as text, e.g. {"12":"2"}; settlement
												// sends it as list_arr.
												obj.put(id, et_goodnum.getText().toString());
											} catch (JSONException e1) {
												e1.printStackTrace();
											}
											
											Intent intent = new Intent(mContext, IntegralSettlementActivity.class);
											intent.putExtra("pic", goodObj.optString("pic"));
											intent.putExtra("price", goodObj.optString("points"));
											intent.putExtra("num", et_goodnum.getText().toString());
											intent.putExtra("name", goodObj.optString("name"));
											intent.putExtra("obj", obj.toString());
											startActivity(intent);
										}
									});
								}else {
									btn_settlement.setBackgroundResource(R.drawable.btn_settlement_gray);
									btn_settlement.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
										}
									});
								}
								
								// The minus icon turns gray at quantity 0, and the plus icon is
								// set to blue in both branches.
								if (Integer.parseInt(et_goodnum.getText().toString())>0) {
									btn_subtraction.setBackgroundResource(R.drawable.subtraction_blue);
									btn_add.setBackgroundResource(R.drawable.plus_blue);
								}else {
									btn_subtraction.setBackgroundResource(R.drawable.subtraction_gray);
									btn_add.setBackgroundResource(R.drawable.plus_blue);
								}
							}
						});
						
						btn_add.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (et_goodnum.getText().toString().trim().length()==0) {
									et_goodnum.setText("0");
								}
								// This total is for the quantity before the increment.
								int total = Integer.parseInt(et_goodnum.getText().toString())*Integer.parseInt(goodObj.optString("points"));
								// The increment needs the quantity below stock and the new total
								// within the balance, e.g. 50 points, quantity 2, stock 5, balance
								// 120: 50+100=150 exceeds 120, so the insufficient-points toast
								// shows and the quantity stays 2; with a balance of 200 it shows
								// 150 and the quantity becomes 3.
								if (Integer.parseInt(et_goodnum.getText().toString())<Integer.parseInt(goodObj.optString("stock"))) {
									if ((Integer.parseInt(goodObj.optString("points"))+total)<=Integer.parseInt(points)) {
										// The total text is updated before the quantity text,
										// using the value computed before the increment plus one
										// unit.
										tx_allprice.setText(String.valueOf(total+Integer.parseInt(goodObj.optString("points"))));
										et_goodnum.setText(String.valueOf((Integer.parseInt(et_goodnum.getText().toString()))+1));
									}else {
										ToastUtils.showToast(mContext, "您的积分不足");
									}
								}else {
									ToastUtils.showToast(mContext, "购买数量须小于库存量");
								}
								// After every plus tap the settlement button turns blue and gets a
								// listener that opens settlement, whether or not the quantity
								// changed.
								btn_settlement.setBackgroundResource(R.drawable.btn_settlement_blue);
								
								btn_settlement.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										final String str  = getIntent().getStringExtra("id");
										JSONObject obj = new JSONObject();
										
										try {
											obj.put(str, et_goodnum.getText().toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										
										Intent intent = new Intent(mContext, IntegralSettlementActivity.class);
										intent.putExtra("pic", goodObj.optString("pic"));
										intent.putExtra("price", goodObj.optString("points"));
										intent.putExtra("num", et_goodnum.getText().toString());
										intent.putExtra("name", goodObj.optString("name"));
										intent.putExtra("obj", obj.toString());
										startActivity(intent);
									}
								});
								// The plus icon turns gray once the quantity is no longer strictly
								// between 0 and stock; the minus icon is blue in both branches.
								if (Integer.parseInt(et_goodnum.getText().toString())>0&&Integer.parseInt(et_goodnum.getText().toString())<Integer.parseInt(goodObj.optString("stock"))) {
									btn_subtraction.setBackgroundResource(R.drawable.subtraction_blue);
									btn_add.setBackgroundResource(R.drawable.plus_blue);
								}else {
									btn_subtraction.setBackgroundResource(R.drawable.subtraction_blue);
									btn_add.setBackgroundResource(R.drawable.plus_gray);
								}
							}
						});
						
					}else {
						// On failure the server's message is shown when the response has one,
						// otherwise the generic error toast.
						if (response.has("message")) {
							ToastUtils.showToast(mContext, response.optString("message"));
						}else {
							showErrortoast();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Handles the header's back icon, which was given this activity as its listener in onCreate;
	 * other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			exitActivity();
			break;
		default:
			break;
		}
	}
}
