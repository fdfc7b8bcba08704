/*
 * Shows one housekeeping worker's details fetched from the shop server and lets the user place a
 * booking order for that worker. onCreate reads the worker id from the intent, binds the views,
 * then posts a detail request. Its response fills infoList, and the first entry feeds both the
 * display and the later order body. Clicks open a date-time wheel popup for the service time, open
 * the company page, dial the company phone, or submit the order once time and address are filled.
 * The commit button is disabled while the order request is in flight and re-enabled by either the
 * success or the error listener.
 */
package com.syralio.ling.housekeeeping.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelMain;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.address.bean.AddressDetail;
import com.syralio.ling.housekeeeping.bean.PersonDetailBean;
import com.syralio.ling.util.AbViewUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家政预约（明细）页
 */
public class HousekeepingDetailActivity extends VolleyBaseActivity {
	/**
	 * Worker id passed in as the "personId" extra; sent as p_id in both the detail request and the
	 * order request.
	 */
	private String personId;
	/**
	 * Scroll container made visible only after a detail response with result "0".
	 */
	private ScrollView isShowView;
	private ImageView imgCall;// 拨打电话
	private ImageView imgItem;// 头像

	private TextView companyName;// 所属公司
	private TextView personName;// 姓名
	private TextView age;// 年龄
	private TextView place;// 籍贯
	private TextView workTime;// 工作时间
	private TextView hopeSalary;// 期望薪水
	private TextView personDes;// 个人介绍
	private TextView hopeData;// 期望服务时间
	private TextView address;// 期望服务地址
	private TextView houseClass;// 家政分类

	private EditText etRemark;
	private EditText etEnterAddress;
	private Button btCommit;// 确认下单
	private RelativeLayout seletorSddress;// 选择地址
	private RelativeLayout seletorTime;// 选择时间
	private RelativeLayout enterCompanyDetail;// 进入公司明细
	/**
	 * Worker records parsed from the detail response. This stays null until that response arrives,
	 * which is why the company and call clicks check for null. Only index 0 is ever read.
	 */
	private List<PersonDetailBean.PersonInfo> infoList;
	/**
	 * Settings store opened under "nearbySetting"; its "registerMobile" value fills both uname and
	 * consignee_mobile in the order body.
	 */
	private Tools tools;

	/**
	 * Request code compared in onActivityResult to decide that the returned intent carries an
	 * AddressDetail.
	 */
	private final static int CHANGEADDRESSCODE = 1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_housekeeping_detail);
		// Created before any click can reach commitOrder, which reads the registered mobile from
		// it.
		tools = new Tools(this, "nearbySetting");
		personId = getIntent().getStringExtra("personId");
		initView();
		// Runs after initView because the response listener writes into the views found there.
		getDataFromNet();
	}

	private void initView() {
		// Passes this activity as the header's listener, so the back tap reaches onClick as
		// iv_back.
		HeaderBar.createCommomBack(this, "家政下单",
				getString(R.string.back), this);
		isShowView = (ScrollView) findViewById(R.id.sv_is_show);
		
		imgCall = (ImageView) findViewById(R.id.img_call);
		imgCall.setOnClickListener(this);

		imgItem = (ImageView) findViewById(R.id.img_item);

		companyName = (TextView) findViewById(R.id.tv_company_name);
		personName = (TextView) findViewById(R.id.tv_name);
		age = (TextView) findViewById(R.id.tv_age);
		place = (TextView) findViewById(R.id.tv_place);
		workTime = (TextView) findViewById(R.id.tv_work_time);
		hopeSalary = (TextView) findViewById(R.id.tv_hope_price);
		personDes = (TextView) findViewById(R.id.tv_introduce);
		hopeData = (TextView) findViewById(R.id.tv_date);
		address = (TextView) findViewById(R.id.tv_hope_place);
		houseClass = (TextView) findViewById(R.id.tv_house_class);
		etRemark = (EditText) findViewById(R.id.et_remark);
		etEnterAddress = (EditText) findViewById(R.id.et_enter_address);
		btCommit = (Button) findViewById(R.id.bt_commit);
		btCommit.setOnClickListener(this);

		seletorSddress = (RelativeLayout) findViewById(R.id.rl_seletor_address);
		seletorSddress.setOnClickListener(this);
		seletorTime = (RelativeLayout) findViewById(R.id.rl_seletor_time);
		seletorTime.setOnClickListener(this);
		enterCompanyDetail = (RelativeLayout) findViewById(R.id.rl_enter_company_detail);
		enterCompanyDetail.setOnClickListener(this);
	}

	/**
	 * Builds the URL as server URL, a colon, the port, then the endpoint path and query; for
	 * example server S and port P give
	 * "S:P/appInterface.php?m=houseservice&s=get_sver_info&version=3.0".
	 */
	private void getDataFromNet() {
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl());
		url.append(":");
		url.append(UrlConstants.getShopServerPort());
		url.append("/appInterface.php?m=houseservice&s=get_sver_info&version=3.0");
		// The body from getCommtidata is sent as a JSON POST; success goes to
		// CommitResponseListener and failures go to the shared errorListener.
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST,
				url.toString(), getCommtidata(), CommitResponseListener(),
				errorListener());
		executeRequest(jr);
	}

	/**
	 * Body holds only the worker id under p_id; if put throws, null is returned instead of a body.
	 */
	private JSONObject getCommtidata() {
		JSONObjectUtil jou = new JSONObjectUtil();
		try {
			jou.put("p_id", personId);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jou;
	}

	private Response.Listener<JSONObject> CommitResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// The server signals success with result "0" and a handled failure with "1";
					// any other value is ignored. A missing key throws JSONException, which is
					// only logged.
					if ("0".equals(response.getString("result"))) {
						isShowView.setVisibility(View.VISIBLE);//当有数据的时候
						// Gson maps the whole response onto PersonDetailBean, so the bean's field
						// names must match the JSON keys.
						PersonDetailBean bean = new Gson().fromJson(
								response.toString(), PersonDetailBean.class);
						infoList = bean.list;
						initData();
					} else if ("1".equals(response.getString("result"))) {
						Toast.makeText(HousekeepingDetailActivity.this,response.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Fills the display from the first worker record; age gets "岁" appended (30 becomes "30岁") and
	 * the introduction gets a "介绍：" prefix.
	 */
	protected void initData() {
		companyName.setText(infoList.get(0).company);
		personName.setText(infoList.get(0).name);
		age.setText(infoList.get(0).age + "岁");
		place.setText(infoList.get(0).place);
		workTime.setText(infoList.get(0).worktime);
		hopeSalary.setText(infoList.get(0).price);
		personDes.setText("介绍：" + infoList.get(0).introduce);
		houseClass.setText(infoList.get(0).cat);
		PictureHelper.showPictureWithSquare(this, imgItem,
				infoList.get(0).pic);

	}

	/**
	 * Shows a centered wheel date-time picker that starts at the current time. The window is
	 * dimmed to alpha 0.4 while the picker is open, and the chosen time is written into tvTime
	 * when OK is tapped.
	 */
	public void initPopuptWindow(View parent, final TextView tvTime) {
		View view = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		final WheelMain wheelMain = new WheelMain(view, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Time time = new Time();
		time.setToNow();
		int year = time.year;
		// Time.month is zero-based, so January reaches initDateTimePicker as 0.
		int month = time.month;
		int day = time.monthDay;
		int hour = time.hour;
		int mimute = time.minute;

		final PopupWindow mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		wheelMain.initDateTimePicker(year, month, day, hour, mimute);
		// Gives the popup a transparent background; together with focusable and outside-touchable,
		// this lets a tap outside or the back key dismiss it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		View btOk = view.findViewById(R.id.btn_ok);
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String temp = wheelMain.getTime();
				tvTime.setText(temp);
				mPopupWindow.dismiss();
				// Restores full opacity after OK. The dismiss listener does the same, so the
				// window is undimmed however the popup closes.
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_seletor_time:// 选择时间
			initPopuptWindow(v, hopeData);
			AbViewUtil.colseVirtualKeyboard(HousekeepingDetailActivity.this);
			break;
		case R.id.rl_enter_company_detail:// 进入公司明细
			Intent intent = new Intent(this, HouseCompanyActivity.class);
			// The company page opens only after the detail response has set infoList; before that
			// the tap does nothing.
			if (infoList != null) {
				intent.putExtra("shopId", infoList.get(0).shop_id);
				startActivity(intent);
			}
			break;
		case R.id.bt_commit:
			// Both the service time and the typed address must be non-empty; the remark is
			// optional.
			if (TextUtils.isEmpty(hopeData.getText().toString())
					|| TextUtils.isEmpty(etEnterAddress.getText().toString())) {
				Toast.makeText(this, "请选择服务时间和地址", Toast.LENGTH_SHORT).show();
			} else {
				// Blocks repeat taps so only one order request is in flight; both listeners used
				// by commitOrder make the button clickable again.
				btCommit.setClickable(false);
				commitOrder();
			}
			break;
		case R.id.img_call:
			if (infoList != null) {
				// Opens the dialer prefilled with the company's fixed phone instead of calling
				// directly.
				Intent local = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + infoList.get(0).tel_fixed));
				local.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(local);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fills the address view from the AddressDetail in the "data" extra, as area and address
		// joined by a space. resultCode is not checked; only the presence of data is.
		if (requestCode == CHANGEADDRESSCODE) {// 选择地址返回后填充地址
			if (data != null) {
				AddressDetail addresDetail = (AddressDetail) data.getSerializableExtra("data");
				address.setText(addresDetail.area + " " + addresDetail.address);
			}
		}
	}

	private void commitOrder() {
		StringBuffer url = new StringBuffer();
		url.append(UrlConstants.getShopServerUrl());
		url.append(":");
		url.append(UrlConstants.getShopServerPort());
		url.append("/appInterface.php?m=houseservice&s=applyOrderInfo&version=3.0");
		JsonObjectRequest jr = new JsonObjectRequest(Request.Method.POST, url.toString(), getCommitOdrerdata(),
				CommitOrderResponseListener(), errorListener());
		executeRequest(jr);
	}

	/**
	 * The order body combines the mobile from tools, fields copied from the first worker record,
	 * and the user's inputs: remark, chosen time and typed address. Consignee is sent as an empty
	 * string. The body depends on infoList, which only a successful detail response sets.
	 */
	private JSONObject getCommitOdrerdata() {
		JSONObjectUtil jou = new JSONObjectUtil();
		try {
			jou.put("uname", tools.getValue("registerMobile"));
			jou.put("shop_id", infoList.get(0).shop_id);
			jou.put("shop_company", infoList.get(0).company);
			jou.put("shop_phone", infoList.get(0).tel_fixed);
			jou.put("p_id", personId);
			jou.put("p_name", infoList.get(0).name);
			jou.put("p_pic", infoList.get(0).pic);
			jou.put("p_age", infoList.get(0).age);
			jou.put("p_place", infoList.get(0).place);
			jou.put("p_worktime", infoList.get(0).worktime);
			jou.put("p_price", infoList.get(0).price);
			jou.put("des", etRemark.getText().toString());
			jou.put("p_catid", infoList.get(0).catid);
			jou.put("p_cat", infoList.get(0).cat);
			jou.put("service_time", hopeData.getText().toString());
			jou.put("consignee_address", etEnterAddress.getText().toString());
			jou.put("consignee", "");
			jou.put("consignee_mobile", tools.getValue("registerMobile"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jou;
	}

	private Response.Listener<JSONObject> CommitOrderResponseListener() {

		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Re-enabled before parsing, so the button recovers even when the response lacks a
				// result key.
				btCommit.setClickable(true);
				try {
					if ("0".equals(response.getString("result"))) {
						Toast.makeText(HousekeepingDetailActivity.this,
								response.getString("message"),
								Toast.LENGTH_SHORT).show();
						// Closes the page only on success; on result "1" the user stays on the
						// page and can submit again.
						HousekeepingDetailActivity.this.finish();
					} else if ("1".equals(response.getString("result"))) {
						Toast.makeText(HousekeepingDetailActivity.this,response.getString("message"),
								Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				btCommit.setClickable(true);
				String errorMessage = VolleyErrorHelper.getMessage(error,
						mContext);
				showErrortoast(errorMessage);
				dismissdialog();
			}
		};

	}

}
