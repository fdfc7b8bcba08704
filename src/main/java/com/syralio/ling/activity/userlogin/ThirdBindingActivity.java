/*
 * Lets a user confirm a phone number and set a password, then continues to login or a follow-up
 * screen; the layout it uses is the password-reset one. A confirm click checks the phone, SMS code
 * and password pair. It then sends the third-party binding when a ThirdpartyVo was passed in, and
 * always posts a password update. A successful update either finishes, opens the screen picked by
 * the "jumpType" extra, or runs a login whose response saves profile fields and routes the user.
 * The code button requests an SMS and starts a countdown on success. The fields registerphone,
 * vfcode and password carry one click's input to every request body.
 */
package com.syralio.ling.activity.userlogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.TimeCount;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.activity.userlogin.vo.ThirdpartyVo;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindingActivity extends VolleyBaseActivity{
	private EditText phone_has_register;
	private EditText edt_msg_code;
	private Button btn_msg_code;
	private LinearLayout ll_msg_code;
	private LinearLayout ll_pwd_area;
	private Button next_retrieve_password;
	private String registerphone;
	/**
	 * Starts as "" and is overwritten from the code field on every confirm click, even when the
	 * code row is hidden.
	 */
	private String vfcode="";
	private String password;
	private String passagain;
	private EditText edt_new_pass;
	private EditText edt_new_pass_again;
	/**
	 * Static, so it is shared by every instance; each init replaces it with the "list" extra, the
	 * login response appends to it, and it is forwarded to ActivityChoiceHouse.
	 */
	public static ArrayList<Map<String, String>> houselist;
	/**
	 * Whether this is null chooses the screen mode in init and whether a confirm click also calls
	 * thirdpartyLogin.
	 */
	ThirdpartyVo thirdpartyVo;
	String bindPhone;
	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_resetpassword);
		init();
		// Built after init so btn_msg_code already exists; it is configured with 60000 ms and a
		// 1000 ms step, and is started only when the SMS request returns result "0".
		time = new TimeCount(60000L, 1000L,getString(R.string.send_verificationCode),"%d秒",btn_msg_code);
	}

	private void init() {
		// A missing extra leaves houselist null, which the list-saving loop in the login response
		// then appends to.
		houselist= (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("list");
		thirdpartyVo = (ThirdpartyVo)getIntent().getSerializableExtra("thirdpartyVo");
		bindPhone = getIntent().getStringExtra("bindPhone");
		phone_has_register = (EditText) findViewById(R.id.phone_has_register);
		edt_msg_code = (EditText) findViewById(R.id.edt_msg_code);
		btn_msg_code = (Button) findViewById(R.id.btn_msg_code);
		btn_msg_code.setOnClickListener(this);
		ll_msg_code = (LinearLayout)findViewById(R.id.ll_msg_code);
		ll_pwd_area = (LinearLayout)findViewById(R.id.ll_pwd_area);
		// Without a profile the phone and code inputs are shown and the password area hidden; with
		// one it is the reverse, so the user types only the new password.
		if (thirdpartyVo == null){
			phone_has_register.setVisibility(View.VISIBLE);
			ll_msg_code.setVisibility(View.VISIBLE);
			ll_pwd_area.setVisibility(View.GONE);
		}else {
			phone_has_register.setVisibility(View.GONE);
			ll_msg_code.setVisibility(View.GONE);
			ll_pwd_area.setVisibility(View.VISIBLE);
		}

		next_retrieve_password = (Button) findViewById(R.id.change_password_load);
		next_retrieve_password.setOnClickListener(this);
		edt_new_pass = (EditText) findViewById(R.id.edt_new_pass);
		edt_new_pass_again = (EditText) findViewById(R.id.edt_new_pass_again);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.change_password_load:{
				// With a "type" or "NoPassWord" extra the phone comes from the session and the
				// input field is ignored. Otherwise the typed phone is written back to both
				// session entries before it has been validated.
				if (getIntent().hasExtra("type") || getIntent().hasExtra("NoPassWord")) {
					registerphone = mSession.getRegisterMobile2();
				} else {
					registerphone = phone_has_register.getText().toString()
							.trim();
					mSession.setRegisterMobile(registerphone, false);
					mSession.setRegisterMobile2(registerphone, false);
				}// 获取应用程序上保存的手机号
				vfcode = edt_msg_code.getText().toString().trim();
				password = edt_new_pass.getText().toString().trim();
				passagain = edt_new_pass_again.getText().toString().trim();
				// The checks run in a fixed order and stop at the first failure with a toast:
				// phone empty, then phone not 11 characters, then the code checks, then the
				// password pair. Every branch of this case returns, so control never falls into
				// the btn_msg_code case.
				if (registerphone == null || "".equals(registerphone)) {
					ToastUtils.showToast(ThirdBindingActivity.this, getResources()
							.getString(R.string.phonenumber_can_not_null));
					return;
				} else if (registerphone.length() != 11) {
					ToastUtils.showToast(ThirdBindingActivity.this, getResources().getString(
							R.string.phonenumber_length_only_11));
					return;
				} else if (!getIntent().hasExtra("NoPassWord") && (vfcode == null || "".equals(vfcode))) {
					ToastUtils.showToast(ThirdBindingActivity.this, getResources().getString(
							R.string.verificationCode_can_not_null));
					return;
				} else if (!getIntent().hasExtra("NoPassWord") && 6 != vfcode.length()) {
					ToastUtils.showToast(ThirdBindingActivity.this, getResources().getString(
							R.string.verificationCode_length_only_6));
					return;
				}
				// The trimmed entries must match exactly, and their length must lie between 6 and
				// 16 inclusive. "abc123" passes, "abc12" (5) fails, 16 characters pass and 17
				// fail.
				if (password.equals(passagain)) {
					if ((password.length() >= 6)&&(password.length() < 17))
					{
						// Disabled so a second tap cannot send a duplicate update. The login
						// response listener, a rejected update and errorListener() re-enable it.
						next_retrieve_password.setClickable(false);
						next_retrieve_password.setBackgroundResource(R.drawable.next_selector);
						// With a ThirdpartyVo the checked phone and code also bind the profile.
						if (thirdpartyVo != null){
							thirdpartyLogin(thirdpartyVo);
						}
						change_password();
						return;
					} else {
						ToastUtils.showToast(ThirdBindingActivity.this, getResources()
								.getString(R.string.password_length_only_6_16));
						return;
					}
				} else {
					ToastUtils.showToast(ThirdBindingActivity.this, getResources().getString(
							R.string.different_password));
					return;
				}
			}
			// The phone comes from the same source as on confirm, but here it is never saved to
			// the session.
			case R.id.btn_msg_code:{
				if (getIntent().hasExtra("type") || getIntent().hasExtra("NoPassWord")) {
					registerphone = mSession.getRegisterMobile2();
				} else {
					registerphone = phone_has_register.getText().toString().trim();
				}
				if (registerphone == null || "".equals(registerphone)) {
					ToastUtils.showToast(ThirdBindingActivity.this, getResources().getString(
							R.string.phonenumber_can_not_null));
					return;
				} else {
					if (registerphone.length() != 11) {
						ToastUtils.showToast(ThirdBindingActivity.this, getResources().getString(
								R.string.phonenumber_length_only_11));
						return;
					} else {
						// The request is only queued here, so the button is disabled before any
						// reply arrives. It is enabled again only by the failure paths in
						// sendverificationinit and sendVerficationListener.
						sendverificationinit();
						btn_msg_code.setClickable(false);
						btn_msg_code.setBackgroundResource(R.drawable.next_selector);
					}
				}
			}
		}
	}

	/**
	 * Posts the phone and code checked by the confirm click together with the third-party profile. A
	 * non-"0" result shows the server message, and network errors are ignored.
	 */
	public void thirdpartyLogin(ThirdpartyVo vo){
		// Its URL comes from getPropertyPrefixAndPortUrl, while the other requests join
		// getBcpServerUrl, ":" and getBcpServerPort.
		StringBuffer apiBuffer = new StringBuffer(UrlConstants
				.getPropertyPrefixAndPortUrl())
				.append("/mobileInterface/user/loginPart");
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			jsonObjectUtil.put("mobile",registerphone);
			jsonObjectUtil.put("code",vfcode);
			jsonObjectUtil.put("partType",vo.getThirdType());
			jsonObjectUtil.put("partCode",vo.getUniqueId());
			jsonObjectUtil.put("imgUrl",vo.getHeardURL());
			jsonObjectUtil.put("otherNickName",vo.getNikeName());
			jsonObjectUtil.put("adress",vo.getAddress());
			jsonObjectUtil.put("remark","");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				apiBuffer.toString(), jsonObjectUtil,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						String result = response.optString("result");
						if ("0".equals(result)){
							if ("0".equals(response.optString("haveBindUser"))){

							}else {

							}
						}else {
							ToastUtils.showToast(mContext,response.optString("message"));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});
		this.executeRequest(jsonObjectRequest);
	}

	/**
	 * Reached only after a successful password update when the intent has neither a "type" extra
	 * nor a jumpType of "1", "2" or "3". It logs in with the password just set.
	 */
	private void load_server() {
		StringBuffer apiBuffer = new StringBuffer();
		apiBuffer.append(UrlConstants.getBcpServerUrl());
		apiBuffer.append(":");
		apiBuffer.append(UrlConstants.getBcpServerPort());
		apiBuffer.append("/mobileInterface/user/login");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, apiBuffer.toString(), loadServerinfo(),
				loadResponseListener(), this.errorListener());
		this.executeRequest(jsonObjectRequest);
		Log.i("11111111", apiBuffer.toString());
	}

	/**
	 * Built when load_server runs, so it carries the phone, password and code from the latest
	 * confirm click; loginType is always "1".
	 */
	private JSONObject loadServerinfo() {
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			jsonObjectUtil.put("mobile", registerphone);
			jsonObjectUtil.put("password", password);
			jsonObjectUtil.put("loginType", "1");
			jsonObjectUtil.put("code", vfcode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObjectUtil;
	}

	/**
	 * The log call runs when the listener is built, that is when the request is created, not when
	 * the response arrives.
	 */
	private Response.Listener<JSONObject> loadResponseListener() {
		Log.i("11111111", "已执行");
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The confirm button is enabled again on every login response, whatever its
				// result.
				next_retrieve_password.setClickable(true);
				next_retrieve_password.setBackgroundResource(R.drawable.round_blue_style);
				try {
					String result = response.getString("result");
					if ("0".equals(result)) {
						// Each profile field is written to the "nearbySetting" Tools store only
						// when it is present and non-blank after trimming, so an earlier stored
						// value is kept when the server omits a field or sends it blank.
						Tools tools = new Tools(
								getApplicationContext(),
								"nearbySetting");
						// 存小区名、房号、用户类型、手机号
						if (response.has("newSmallCommunityCode")
								&& response.getString("newSmallCommunityCode")
								.trim().length() > 0) {
							tools.putValue(
									"smallCommunityCode",
									response.getString("newSmallCommunityCode")
											.toString());
						}
						if (response.has("newRoomCode")
								&& response.getString("newRoomCode").trim()
								.length() > 0) {
							tools.putValue("newRoomCode",
									response.getString("newRoomCode").toString());
						}
						if (response.has("smallCommunityName")
								&& response.getString("smallCommunityName")
								.trim().length() > 0) {
							tools.putValue(
									"smallCommunityName",
									response.getString("smallCommunityName")
											.toString());
						}
						if (response.has("mobile")
								&& response.getString("mobile").trim().length() > 0) {
							tools.putValue("registerMobile",
									response.getString("mobile").toString());
							tools.putValue("registerMobile",
									response.getString("mobile").toString());
						}
						if (response.has("userType")
								&& response.getString("userType").trim()
								.length() > 0) {
							tools.putValue("userType",
									response.getString("userType").toString());
						}
						if (response.has("userId")
								&& response.getString("userId").trim()
								.length() > 0) {
							tools.putValue("userId",
									response.getString("userId").toString());
						}

						// The server's "token" is stored under the key "key_tone".
						if (response.has("token")
								&& response.getString("token").trim()
								.length() > 0) {
							tools.putValue("key_tone",
									response.getString("token").toString());
						}
						if (response.has("roomName")
								&& response.getString("roomName").trim()
								.length() > 0) {
							tools.putValue("roomName",
									response.getString("roomName").toString());
						}
						if (response.has("userAccount")
								&& response.getString("userAccount").trim()
								.length() > 0) {
							tools.putValue("userAccount",
									response.getString("userAccount").toString());
						}
						if (response.has("nickName")
								&& response.getString("nickName").trim()
								.length() > 0) {
							tools.putValue("nickName",
									response.getString("nickName").toString());
						}
						if (response.has("sex")
								&& response.getString("sex").trim().length() > 0) {
							tools.putValue("sex", response
									.getString("sex").toString());
						}
						if (response.has("note")
								&& response.getString("note").trim().length() > 0) {
							tools.putValue("note", response
									.getString("note").toString());
						}
						if (response.has("sign")
								&& response.getString("sign").trim().length() > 0) {
							tools.putValue("sign", response
									.getString("sign").toString());
						}
						if (response.has("hobby")
								&& response.getString("hobby").trim().length() > 0) {
							tools.putValue("hobby", response
									.getString("hobby").toString());
						}
						if (response.has("profession")
								&& response.getString("profession").trim()
								.length() > 0) {
							tools.putValue("profession",
									response.getString("profession").toString());
						}
						if (response.has("affective")
								&& response.getString("affective").trim()
								.length() > 0) {
							tools.putValue("affective",
									response.getString("affective").toString());
						}
						if (response.has("age")
								&& response.getString("age").trim().length() > 0) {
							tools.putValue("age", response
									.getString("age").toString());
						}
						if (response.has("address")
								&& response.getString("address").trim().length() > 0) {
							tools.putValue("address", response
									.getString("address").toString());
						}
						if (response.has("smallHeadPicPath")
								&& response.getString("smallHeadPicPath").trim().length() > 0) {
							tools.putValue(
									"smallHeadPicPath",
									response.getString("smallHeadPicPath").toString());
						}
						// The full picture path goes under the "smallHeadPicPath" key as well. It
						// is written after the small path, so it wins when both are present.
						if (response.has("headPicPath")
								&& response.getString("headPicPath").trim().length() > 0) {
							tools.putValue(
									"smallHeadPicPath",
									response.getString("headPicPath").toString());
						}
						if (response.has("result") && "0".equals(response.getString("result"))) {
							// Routing inside a successful login works like this. If userType is
							// "0" and the response has neither a community code nor a list,
							// ActivityChoiceCommunity opens with the mobile and password.
							// Otherwise a "list" opens the house chooser. Otherwise a non-blank
							// newSmallCommunityCode goes to RefactorMainActivity and closes this
							// screen. If none of these match, nothing opens.
							if ("0".equals(response.getString("userType"))
									&& !response.has("newSmallCommunityCode")
									&& !response.has("list")) {
								Intent intent0 = new Intent(
										ThirdBindingActivity.this,
										ActivityChoiceCommunity.class);
								intent0.putExtra("mobile",
										registerphone);
								intent0.putExtra("password", password);
								enterAtivityNotFinish(intent0);

							} else {
								if (response.has("list")) {
									//保存以下房子列表
									JSONArray jsonArray = response.getJSONArray("list");
									// Each list entry becomes a map of all its keys to string
									// values. A list of two houses adds two maps to houselist,
									// after any entries that came in with the intent.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject1 = jsonArray.getJSONObject(i);
										Map<String,String> map = new HashMap<String, String>();
										Iterator<String> iterator = jsonObject1.keys();
										while (iterator.hasNext())
										{
											String key = iterator.next();
											String value = jsonObject1.getString(key);
											map.put(key,value);
										}
										houselist.add(map);
									}
									Log.i("111111","多房子用户登陆");
									Intent intent = new Intent(ThirdBindingActivity.this, ActivityChoiceHouse.class);
									intent.putExtra("mobile",registerphone);
									intent.putExtra("password", password);
									//把房子列表给传过去
									intent.putExtra("list",houselist);
									enterAtivityNotFinish(intent);
								} else if (response.has("newSmallCommunityCode")&& response.getString("newSmallCommunityCode").trim().length() > 0) {
									Intent intent0 = new Intent(
											ThirdBindingActivity.this,
											RefactorMainActivity.class);
									enterActivityWithFinish(intent0);
								}
							}
						} else {
							if ("3".equals(response.getString("result"))) {
								ToastUtils.showToast(
										ThirdBindingActivity.this,
										response.getString("message"));
							} else {
								ToastUtils.showToast(
										ThirdBindingActivity.this,
										response.getString("message"));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * 修改密码
	 */
	private void change_password() {
		// The update is sent on every valid confirm click, after thirdpartyLogin when there is a
		// profile. Its response, not the binding response, decides what happens next.
		StringBuffer apiBuffer = new StringBuffer();
		apiBuffer.append(UrlConstants.getBcpServerUrl());
		apiBuffer.append(":");
		apiBuffer.append(UrlConstants.getBcpServerPort());
		apiBuffer.append("/mobileInterface/user/info/updatePwd");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, apiBuffer.toString(),
				changepasswordInfo(), changepasswordListener(),
				this.errorListener());
		this.executeRequest(jsonObjectRequest);
		Log.i("11111111", apiBuffer.toString());

	}

	/**
	 * As in loadResponseListener, this log runs when the listener is built rather than when the
	 * reply arrives.
	 */
	private Response.Listener<JSONObject> changepasswordListener() {
		Log.i("11111111", "服务器响应修改密码");
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The button is enabled again only on a non-"0" result. On success it stays
				// disabled while the next screen opens, or until the response to load_server
				// arrives.
				if (!"0".equals(response.optString("result"))) {
					next_retrieve_password.setClickable(true);
					next_retrieve_password.setBackgroundResource(R.drawable.round_blue_style);
				}
				try {
					if ("0".equals(response.getString("result"))) {
						ToastUtils.showToast(ThirdBindingActivity.this,
								response.getString("message"));
						// A "type" extra means the phone came from the session, and success simply
						// closes this screen.
						if (getIntent().hasExtra("type")) {
							ThirdBindingActivity.this.finish();
						} else {
							// The jumpType extra selects the next screen: "1" opens the community
							// chooser and "2" the house chooser with houselist, both keeping this
							// screen. "3" opens RefactorMainActivity and closes this one. Any
							// other value, or none, logs in through load_server.
							String jumpType = getIntent().getStringExtra("jumpType");
							Intent intent=new Intent();
							if (jumpType!=null && "1".equals(jumpType)){
								intent.setClass(ThirdBindingActivity.this,ActivityChoiceCommunity.class);
								enterAtivityNotFinish(intent);
							}else if(jumpType!=null && "2".equals(jumpType)){
								intent.setClass(ThirdBindingActivity.this,ActivityChoiceHouse.class);
								intent.putExtra("list",houselist);
								enterAtivityNotFinish(intent);
							}else if(jumpType!=null && "3".equals(jumpType)){
								intent.setClass(ThirdBindingActivity.this, RefactorMainActivity.class);
								enterActivityWithFinish(intent);
							}else {
								load_server();
							}
						}
					} else if ("2".equals(response.getString("result"))) {
						ToastUtils.showToast(mContext,
								response.getString("message"));
					} else if ("3".equals(response.getString("result"))) {
						ToastUtils.showToast(mContext,
								response.getString("message"));
					} else if ("4".equals(response.getString("result"))) {
						ToastUtils.showToast(mContext,
								response.getString("message"));
					} else {
						ToastUtils.showToast(mContext,
								response.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Sends the same phone, password and code that the confirm click validated. If building the
	 * body fails, it returns null, and the request is then posted without that body.
	 */
	private JSONObject changepasswordInfo() {
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			jsonObjectUtil.put("mobile", registerphone);
			jsonObjectUtil.put("password", password);
			jsonObjectUtil.put("code", vfcode);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonObjectUtil;
	}

	/**
	 * 发送验证码
	 */
	private void sendverificationinit() {
		// The SMS request body holds only the phone number. Its error handler re-enables the code
		// button so the user can retry.
		StringBuffer apiBuffer = new StringBuffer();
		apiBuffer.append(UrlConstants.getBcpServerUrl());
		apiBuffer.append(":");
		apiBuffer.append(UrlConstants.getBcpServerPort());
		apiBuffer.append("/mobileInterface/user/info/sendSms");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, apiBuffer.toString(),
				sendVerificationInfo(), sendVerficationListener(),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String errMsg = VolleyErrorHelper.getMessage(error,
								mContext);
						showErrortoast(errMsg);
						btn_msg_code.setText(getResources().getString(R.string.send_verificationCode));
						btn_msg_code.setClickable(true);
						// It overrides the text set two lines earlier, so after a network error
						// the button shows the resend label.
						btn_msg_code.setText("重新发送");
					}
				});
		this.executeRequest(jsonObjectRequest);
		Log.i("11111111", apiBuffer.toString());
	}

	private Response.Listener<JSONObject> sendVerficationListener() {
		Log.i("11111111", "服务器返回验证码");
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only a "0" result starts the countdown. Any other result, or a response
					// missing its keys, re-enables the button with the resend label at once.
					if ("0".equals(response.getString("result"))) {
						ToastUtils.showToast(ThirdBindingActivity.this,
								response.getString("message"));
						time.start();
					} else {
						btn_msg_code.setText("重新发送");
						btn_msg_code.setClickable(true);
						ToastUtils.showToast(
								ThirdBindingActivity.this,
								response.getString("message"));
					}
				} catch (Exception e) {
					btn_msg_code.setText("重新发送");
					btn_msg_code.setClickable(true);
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Reads registerphone, so the phone must be read and validated in onClick before
	 * sendverificationinit builds the request.
	 */
	public JSONObject sendVerificationInfo() {
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			jsonObjectUtil.put("mobile", registerphone);
			Log.i("1111111", "" + jsonObjectUtil);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonObjectUtil;
	}

	@Override
	protected Response.ErrorListener errorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				next_retrieve_password.setClickable(true);
				next_retrieve_password
						.setBackgroundResource(R.drawable.round_blue_style);
				String errMsg = VolleyErrorHelper.getMessage(error, mContext);
				showErrortoast(errMsg);
				dismissdialog();
			}
		};
	}

}
