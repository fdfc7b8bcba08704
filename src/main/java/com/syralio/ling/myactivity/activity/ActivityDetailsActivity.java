/*
 * Shows one activity's details, looked up by the activityId intent extra, and lets a signed-in
 * user who has a nickname join it. onCreate binds the views, then initData reads the id and posts
 * it with the stored userId to the detail endpoint. The success callback passes the JSON to
 * refreshActivityUI, which fills the text fields, the picture pager and the join button state.
 * That JSON is kept in activityDetails, which the dial button and the picture click handler read
 * later, so both rely on the load having succeeded. Joining posts the same body to a second
 * endpoint and finishes with RESULT_OK when the result is "0".
 */
package com.syralio.ling.myactivity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.makeramen.RoundedImageView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.userlogin.UserLoadParent;
import com.syralio.ling.fastdelivery.adapter.MyViewPagerAdapter;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.systemsetting.activity.MyEditorActivity;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.util.Utils;
import com.syralio.ling.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetailsActivity extends VolleyBaseActivity {

	TextView tv_activity_name;
	TextView tv_initiator_name;
	TextView tv_limit_num;
	TextView tv_join_num;
	TextView tv_activity_addr;
	TextView tv_activity_time;
	TextView tv_remark;
	TextView tv_activity_status;
	RoundedImageView iv_initiator_pic;
	ImageView iv_phone;
	CustomGridView gv_join_user;
	Button btn_join;
	Tools tools;
	
	/**
	 * 活动ID
	 */
	private String  activityId;
	/**
	 * 活动详情jsonobj
	 */
	JSONObject activityDetails;
	
	/**
	 * 活动图片展示控件
	 */
	ViewPager vp_image_list;

	/**
	 * 显示图片张数控件
	 */
	TextView tv_pic_position;
	
	/**
	 * 图片张数所在的布局
	 */
	RelativeLayout rl_pic_layout;
	
	/**
	 * Picture count from the last picList, kept so the page listener can print "n/picNum" without
	 * the array.
	 */
	int picNum;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because the network callback writes into the views
		// that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_details);
		HeaderBar.createCommomBack(this, "活动详情", getString(R.string.back), this);
		initView();
		initData();
	}

	/**
	 * 初始化界面控件
	 */
	public void initView() {
		tv_activity_status = (TextView) findViewById(R.id.tv_activity_status);
		tv_pic_position = (TextView) findViewById(R.id.tv_pic_position);
		vp_image_list = (ViewPager) findViewById(R.id.vp_image_list);
		tv_activity_name = (TextView) findViewById(R.id.tv_activity_name);
		rl_pic_layout = (RelativeLayout)findViewById(R.id.rl_pic_layout);
		// Alpha runs from 0 to 255, so 125 makes the counter's background about half transparent.
		rl_pic_layout.getBackground().setAlpha(125);
		iv_initiator_pic = (RoundedImageView) findViewById(R.id.iv_initiator_pic);
		tv_initiator_name = (TextView) findViewById(R.id.tv_initiator_name);

		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		tv_limit_num = (TextView) findViewById(R.id.tv_limit_num);
		tv_join_num = (TextView) findViewById(R.id.tv_join_num);
		gv_join_user = (CustomGridView) findViewById(R.id.gv_join_user);
		tv_activity_addr = (TextView) findViewById(R.id.tv_activity_addr);
		tv_activity_time = (TextView) findViewById(R.id.tv_activity_time);
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		btn_join = (Button) findViewById(R.id.btn_join);
		findViewById(R.id.iv_phone).setOnClickListener(this);
		btn_join.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Both the join check and the request body read userId from this Tools instance, so it
		// must exist before loadActivityDetails runs.
		tools = new Tools(mContext, "nearbySetting");
		activityId=getIntent().getStringExtra("activityId");
		loadActivityDetails();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_phone:

			// activityDetails stays null until the detail request succeeds, so taps before that,
			// or on a record with no mobileNumber, do nothing.
			if (activityDetails != null	&& !AbStrUtil.isEmpty(activityDetails.optString("mobileNumber"))) {
				// The DIAL action only opens the dialer with the number filled in; it does not
				// place the call.
				startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + activityDetails.optString("mobileNumber"))));
			}
			break;

		case R.id.btn_join:
			// 已登录且昵称不为空时可以参加，否则需要登录或编辑昵称
			boolean flag = AbStrUtil.isEmpty(tools.getValue("userId"));
			if (flag) {
				Intent intent = new Intent();
				Toast.makeText(this, "您还未登录，请登录后使用", Toast.LENGTH_SHORT).show();
				intent.setClass(this, UserLoadParent.class);
				startActivity(intent);
				// Each redirect breaks out of the switch, so joinActivity runs only when both
				// userId and nickName are non-empty.
				break;
			}
			if (AbStrUtil.isEmpty(tools.getValue("nickName"))) {
				Intent intent = new Intent();
				Toast.makeText(this, "对不起，您需要设置您的昵称才能参加活动", Toast.LENGTH_SHORT).show();
				intent.setClass(this, MyEditorActivity.class);
				startActivity(intent);
				break;
			}
			joinActivity();
			break;
		}
	}

	/**
	 * 用户申请活动
	 */
	public void joinActivity() {  
		showprocessdialog();
		// The join request reuses getDetailsRequest, so the server receives the same activityId
		// and phoneUserId pair that was used to load the page.
		String url = UrlConstants.getPropertyPrefixAndPortUrl()
				+ "/mobileInterface/activity/activityinfo/saveJoin";
		// 封裝请求的jsonobj
		JSONObject jsonBody = getDetailsRequest();
		// 封裝成请求对象
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,url, jsonBody, joinActivityListenere(),errorListener());
		// 执行请求
		executeRequest(request);
	}
	
	
	/**
	 * 申请加入活动回调监听
	 */
	private Response.Listener<JSONObject> joinActivityListenere() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				String result = response.optString("result");
				// Only the string "0" counts as success; any other result shows the server's
				// message and keeps the screen open.
				if ("0".equals(result)) {
					// RESULT_OK is set before finish so the calling screen can tell that a join
					// happened.
					setResult(Activity.RESULT_OK);
					ActivityDetailsActivity.this.finish();
					ToastUtils.showToast(mContext,"参加成功");
				} else {
					ToastUtils.showToast(mContext,response.optString("message"));
				}
			}
		};
	}

	/**
	 * 请求详情需要参数
	 * @return JSONObject
	 */
	public JSONObject getDetailsRequest() {
		JSONObjectUtil jsonBody = new JSONObjectUtil();
		// If put throws, the exception is only printed, and the body is sent with whatever fields
		// were added before the failure.
		try {
			jsonBody.put("activityId",activityId);
			jsonBody.put("phoneUserId", tools.getValue("userId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonBody;
	}
	
	/**
	 * 加载活动详情
	 */
	public void loadActivityDetails() {  
		showprocessdialog();
		String url = UrlConstants.getPropertyPrefixAndPortUrl()
				+ "/mobileInterface/activity/activityinfo/getByIdActivity";
		// 封裝请求的jsonobj
		JSONObject jsonBody = getDetailsRequest();
		// 封裝成请求对象
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url, jsonBody, loadActivityDetailsListenere(), errorListener());
		// 执行请求
		executeRequest(request);
	}

	/**
	 * 活动详情回调监听
	 */
	private Response.Listener<JSONObject> loadActivityDetailsListenere() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				dismissdialog();
				String result = response.optString("result");
				if ("0".equals(result)) {
					refreshActivityUI(response);
				} else {
					ToastUtils.showToast(mContext,response.optString("message"));
				}
			}
		};
	}
	
	/**
	 * 刷新界面
	 * 
	 * @param response
	 */
	public void refreshActivityUI(JSONObject response) {
		// Storing the whole response here is what later enables the dial button and the
		// full-screen picture view.
		this.activityDetails = response;
		tv_activity_status.setText(response.optString("activityState"));
		initViewPager(response.optJSONArray("picList"));
		tv_activity_name.setText(response.optString("activityTypeName"));
		PictureHelper.showPictureWithCustom(mContext, iv_initiator_pic,response.optString("smallHeadPicPath"),R.drawable.ic_head);
		tv_initiator_name.setText(response.optString("phoneUserName"));
		String phone = tools.getValue("registerMobile");
			if (!AbStrUtil.isEmpty(phone)) {
				if (phone.equals(response.optString(""))) {
				}
			}
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		// For activityNumber "20" the text is "20人" and the span covers indexes 0 to 2, so only
		// the number is red.
		setTextStyle(tv_limit_num, response.optString("activityNumber") + "人",
				Color.RED, 0, response.optString("activityNumber").length());
		// 设置颜色
		setTextStyle(tv_join_num, "已报名" + response.optString("joinUserNum")
				+ "人", Color.RED, 3, response.optString("joinUserNum")
				.length() + 3);
		gv_join_user = (CustomGridView) findViewById(R.id.gv_join_user);
		tv_activity_addr.setText(response.optString("activityAdress"));
		tv_activity_time.setText(response.optString("activityTime"));
		// The prefix is five characters long (two full-width spaces and the colon included), so
		// the span starting at 5 greys only the description.
		setTextStyle(tv_remark, "备　　注:" + response.optString("activityTypeDesc"), Color.GRAY, 5,
				5 + response.optString("activityTypeDesc").length());
		JSONArray joinUserList = response.optJSONArray("list");
		// When the creator is the current user, both join and dial are hidden; otherwise
		// intActivityState picks the button state.
		if (response.optString("phoneUserId").equals(tools.getValue("userId"))) {
			btn_join.setVisibility(View.GONE);
			iv_phone.setVisibility(View.GONE);
		} else {
			iv_phone.setVisibility(View.VISIBLE);
			// States 0 and 1 hide the button, 2 shows an active "参加", and 3 shows a disabled
			// "已参加"; any other value leaves the button as the layout defined it.
			if("0".equals(response.optString("intActivityState"))){
				btn_join.setVisibility(View.GONE);
			}
			if("1".equals(response.optString("intActivityState"))){
				btn_join.setVisibility(View.GONE);
			}
			if("2".equals(response.optString("intActivityState"))){
				btn_join.setVisibility(View.VISIBLE);
				btn_join.setText("参加");
			}
			if("3".equals(response.optString("intActivityState"))){
				btn_join.setVisibility(View.VISIBLE);
				btn_join.setEnabled(false);
				btn_join.setText("已参加");
			}
		}
	}
	
	/**
	 * 设置颜色
	 */
	public void setTextStyle(TextView tv, String content, int color,
			int start, int end) {
		// setSpan throws when start or end falls outside the text, and that case falls back to the
		// plain, unstyled string.
		try {
			SpannableStringBuilder style = new SpannableStringBuilder(content);
			style.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			tv.setText(style);
		} catch (Exception e) {
			tv.setText(content);
			e.printStackTrace();
		}
	}
	
	/**
	 * 给viewpager设置图片列表和滑动事件
	 */
	private void initViewPager(JSONArray activityList) {
		// A missing picList returns early and leaves the counter text and picNum as they were.
		if(activityList==null){
			return;
		}
		
		picNum = activityList == null ? 0 : activityList.length();
		// An empty array still sets the counter to "1/0" before the size check below skips setting
		// the adapter.
		tv_pic_position.setText("1/" + picNum);
		List<View> viewParent = new ArrayList<View>();
		final List<String> urls = new ArrayList<String>();
		viewParent.clear();
		for (int i = 0; i < activityList.length(); i++) {
			JSONObject inside = activityList.optJSONObject(i);
			ImageView imageView = new ImageView(ActivityDetailsActivity.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The URLs and the ImageViews are added in the same order, so pager position i matches
			// urls.get(i).
			urls.add(inside.optString("activityPic"));
			// Every page shares one listener, which works out the tapped picture from the pager's
			// current item rather than from the view.
			imageView.setOnClickListener(clickListener);
			viewParent.add(imageView);
			Utils.dip2px(mContext, 10.0F);
		}
		if(viewParent==null||viewParent.size()==0){
			return;
		}
		vp_image_list.setAdapter(new MyViewPagerAdapter(ActivityDetailsActivity.this,viewParent,urls));
		// 初始化滑动到第一张
		vp_image_list.setCurrentItem(0);
		vp_image_list.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 点击图片监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The URL list is rebuilt from activityDetails in picList order, so the current pager
			// index picks the matching entry for nowImage.
			JSONArray activityList = activityDetails.optJSONArray("picList");
			if (activityList != null && activityList.length() > 0) {
				Intent intent = new Intent();
				intent.setClass(mContext, ShowNetWorkImageActivity.class);
				String urls[] = new String[activityList.length()];
				for (int i = 0; i < activityList.length(); i++) {
					JSONObject inside = activityList.optJSONObject(i);
					urls[i] = inside.optString("activityPic");
				}
				intent.putExtra("urls", urls);
				intent.putExtra("nowImage",
						urls[vp_image_list.getCurrentItem()]);
				startActivity(intent);
			}

		}
	};

	/**
	 * 图片切换监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// Positions are zero-based, so selecting position 2 of 5 pictures shows "3/5".
			tv_pic_position.setText((position + 1) + "/" + picNum);

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
	
}
