/*
 * Collects an authorization application (applicant name, owner name, the owner's phone, property
 * name and an optional description) and posts it as JSON to the server's userApplyAuthorize/add
 * endpoint through the base activity's Volley queue. Text watchers strip the name, property and
 * description fields down to letters, digits and CJK ideographs. The two name fields are also
 * capped at 10 characters by restoring the last accepted text. Submitting checks the four required
 * fields in order, builds the body from the form plus stored user values, and on a result of "0"
 * shows success and closes the screen.
 */
package com.syralio.ling.invitation.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.HeaderBar;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONObject;

public class ApplyAuthorizationActivity extends VolleyBaseActivity {

	private EditText mNameEdit;
	private EditText mOwerNameEdit;
	private EditText  mPhoneNumEdit;
	private EditText mPropertyNameEdit;
	private EditText mMarkEdit;
	
	/**
	 * Last accepted applicant-name text. When an edit pushes the field past 10 characters the
	 * watcher puts this value back, so it is refreshed on every accepted edit.
	 */
	private String cache_apply = "";		//记录申请人姓名输入内容
	private String cache_owner = "";		//记录业主输入内容
	/**
	 * Created in onCreate with the "nearbySetting" name. saveApplyAuth reads registerMobile and
	 * smallCommunityCode from it, and getHouseAdress reads userId.
	 */
	private Tools tools;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_my_app_authorization);
		tools  = new Tools(this, "nearbySetting");
		initView();
	}

	/**
	 * 初始化控件
	 **/
	private void initView(){
		// This activity is passed as the header's listener, so header clicks arrive in onClick
		// alongside the submit button.
		HeaderBar.createCommomBack(this, getResources().getString(R.string.authorization_appl), getString(R.string.back),this);
		Button mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mNameEdit = (EditText) findViewById(R.id.name_edit);
		mOwerNameEdit = (EditText) findViewById(R.id.ower_name_edit);
		mPhoneNumEdit = (EditText) findViewById(R.id.phone_num_edit);
		mPropertyNameEdit = (EditText) findViewById(R.id.property_name);
		mMarkEdit = (EditText) findViewById(R.id.mark_edit);
		
		//申请人姓名编辑框输入监听
		mNameEdit.addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				// Length is checked before filtering. At 10 or fewer characters the text is
				// filtered and remembered in cache_apply; typing an 11th character shows the toast
				// and restores the previous 10-character value.
				if(mNameEdit.getText().toString().length() <= 10){
					String temp = mNameEdit.getText().toString(); 
					cache_apply = stringFilter(temp.toString());
					if (!temp.equals(cache_apply)) {
							// setText fires this watcher again, but the second pass finds the text
							// already equal to its filtered form and stops without another
							// setText. The cursor is then moved to the end because setText resets
							// it.
							mNameEdit.setText(cache_apply);
							mNameEdit.setSelection(cache_apply.length());
					}
				}else{
					ToastUtils.showToast(mContext, "申请人姓名最多可输入10个字");
					mNameEdit.setText(cache_apply);
					mNameEdit.setSelection(cache_apply.length());
				}
				
				} 

			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count,            int after) {

			} 

			@Override 
			public void afterTextChanged(Editable s) { 

			} 
		});
		
		//业主姓名编辑框输入监听
		mOwerNameEdit.addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
				// Same scheme as the applicant field, with cache_owner holding the last accepted
				// owner name.
				if(mOwerNameEdit.getText().toString().length() <= 10){
					String temp = mOwerNameEdit.getText().toString(); 
					cache_owner = stringFilter(temp.toString());
					if (!temp.equals(cache_owner)) {
						mOwerNameEdit.setText(cache_owner);
						mOwerNameEdit.setSelection(cache_owner.length());
					}
				}else{
					ToastUtils.showToast(mContext, "业主姓名最多可输入10个字");
					mOwerNameEdit.setText(cache_owner);
					mOwerNameEdit.setSelection(cache_owner.length());
				}
				
				} 

			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			} 

			@Override 
			public void afterTextChanged(Editable s) { 

			} 
		});
		
		//名称编辑框输入过滤处理
		mPropertyNameEdit.addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// No length cap here; only disallowed characters are removed, e.g. "Block 3-101"
				// becomes "Block3101".
				String temp = mPropertyNameEdit.getText().toString(); 
				String tempStr = stringFilter(temp.toString());
				if (!temp.equals(tempStr)) {
					mPropertyNameEdit.setText(tempStr);
					mPropertyNameEdit.setSelection(tempStr.length());
				}
				} 

			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			} 

			@Override 
			public void afterTextChanged(Editable s) { 
	 
			} 
		});
		
		//描述说明编辑框输入过滤处理
		mMarkEdit.addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The description gets the same character filtering and stays optional at submit
				// time.
				String temp = mMarkEdit.getText().toString(); 
				String tempStr = stringFilter(temp.toString());
				if (!temp.equals(tempStr)) {
					mMarkEdit.setText(tempStr);
					mMarkEdit.setSelection(tempStr.length());
				}
				} 

			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count,            int after) {

			} 

			@Override 
			public void afterTextChanged(Editable s) { 
	 
			} 
		});
		
		// Routes submit taps to onClick, which calls saveApplyAuth.
		mSubmitBtn.setOnClickListener(this);
	}

	
	
	/**
	 * Builds a JSON body holding only the stored userId, and returns null if putting the value
	 * throws.
	 */
	public JSONObject getHouseAdress(){
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			jsonObjectUtil.put("userId", tools.getValue("userId"));
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonObjectUtil;
	}
	
	@Override
	public void onClick(View v) {
		// Base handling runs first; the switch then handles the back icon and the submit button.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				this.finish();
				break;
			case R.id.submit_btn:
				saveApplyAuth();
				break;
		}
	}
	
	
	/**
	 * 提交授权
	 */
	private void saveApplyAuth() {
		// The phone text has no watcher, so it is sent exactly as typed; the description may be
		// empty.
		String appName = mNameEdit.getText().toString();
		String ownerNanme = mOwerNameEdit.getText().toString();
		String mobileNum = mPhoneNumEdit.getText().toString();
		String authorAddress = mPropertyNameEdit.getText().toString();
		String authDesc = mMarkEdit.getText().toString();
		
		// Checks run in field order and stop at the first empty field with its own prompt, so no
		// request goes out until all four required fields are filled.
		if (appName == null || "".equals(appName)) {
			Toast.makeText(mContext, getResources().getString(R.string.input_name), Toast.LENGTH_SHORT).show();
			return ;
		}
		if (ownerNanme == null || "".equals(ownerNanme)) {
			Toast.makeText(mContext, getResources().getString(R.string.input_ower_name), Toast.LENGTH_SHORT).show();
			return ;
		}
		if (mobileNum == null || "".equals(mobileNum)) {
			Toast.makeText(mContext, getResources().getString(R.string.input_owner_phone), Toast.LENGTH_SHORT).show();
			return ;
		}
		
		if (authorAddress== null || "".equals(authorAddress)) {
			Toast.makeText(mContext, getResources().getString(R.string.input_property_name), Toast.LENGTH_SHORT).show();
			return ;
		}
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		try {
			// applyUserPhone comes from the stored registerMobile, not from the form. A put
			// failure is only logged, and the request is still sent with whatever fields were
			// already added.
			String applyMobile = tools.getValue("registerMobile");
			jsonObjectUtil.put("applyUserName", appName);
			jsonObjectUtil.put("residentName", ownerNanme);
			jsonObjectUtil.put("authorizeAddress", authorAddress);
			jsonObjectUtil.put("applyDesc", authDesc);
			jsonObjectUtil.put("residentMobileNumber", mobileNum);
			jsonObjectUtil.put("applyUserPhone", applyMobile);
			jsonObjectUtil.put("smallCommunityCode", tools.getValue("smallCommunityCode"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		StringBuffer urlSb = new StringBuffer();
		// The URL is the server address, a colon, the port, then the endpoint path.
		urlSb.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort());
		urlSb.append("/mobileInterface/authorize/userApplyAuthorize/add");
		// A parsed JSON reply goes to saveAuthorListener; Volley errors go to the base
		// errorListener.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlSb.toString(), jsonObjectUtil, saveAuthorListener(), errorListener());
		executeRequest(jsonObjectRequest);
	}
	

	public static String stringFilter(String str) throws PatternSyntaxException {

	    // Matches any character outside ASCII letters, digits and the CJK range U+4E00–U+9FA5.
	    // Every match is removed, e.g. "Li Ming!" becomes "LiMing", and the result is then
	    // trimmed.
	    String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 清除掉所有特殊字符

	    Pattern p = Pattern.compile(regEx);

	    Matcher m = p.matcher(str);

	  return m.replaceAll("").trim();

	}
	
	private Response.Listener<JSONObject> saveAuthorListener(){
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// optString yields an empty string when result is absent, so only an explicit
					// "0" counts as success. Any other reply shows its message text, which is
					// empty if there is none, and keeps the screen open.
					if ("0".equals(response.optString("result"))) {
						String success = mContext.getString(R.string.apply_success);
						Toast.makeText(mContext, success, Toast.LENGTH_SHORT).show();
						ApplyAuthorizationActivity.this.finish();
					} else {
						Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		return responseListener;
	}
}
