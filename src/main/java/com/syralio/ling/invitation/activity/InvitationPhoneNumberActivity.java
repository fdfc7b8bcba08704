/*
 * Takes a phone number to invite and enables the next button only while the input is exactly 11
 * characters long. A tap posts the stored userId and the number to the server's invite/add
 * endpoint. On a result of "0", the SMS composer opens addressed to that number with a prefilled
 * invitation text, and this screen finishes. Otherwise the server message is shown as a toast and
 * the progress dialog is dismissed. The phonenum field carries the typed number from the watcher
 * through onClick, the request body and the SMS intent.
 */
package com.syralio.ling.invitation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONObject;

public class InvitationPhoneNumberActivity extends VolleyBaseActivity implements View.OnClickListener{
	Button btn_invitation_phonenum;
	EditText et_phonenum;
	/**
	 * Stays null until the first text change; after that it always mirrors the field's text.
	 */
	private String phonenum = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_invitation_phone_number);
		
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		btn_invitation_phonenum = (Button) findViewById(R.id.btn_invitation_phonenum);
		btn_invitation_phonenum.setOnClickListener(this);
		// Must follow setOnClickListener, which marks the view clickable. The button therefore
		// starts disabled, with the next_selector background.
		btn_invitation_phonenum.setClickable(false);
		btn_invitation_phonenum.setBackgroundResource(R.drawable.next_selector);
		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		
		et_phonenum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				phonenum = s.toString();
				// Exactly 11 characters makes the button clickable and orange; any other length,
				// e.g. 10 or 12, disables it again.
				if(phonenum.length() == 11){
					btn_invitation_phonenum.setClickable(true);
					btn_invitation_phonenum.setBackgroundResource(R.drawable.round_orange_bg);
				}else{
					btn_invitation_phonenum.setClickable(false);
					btn_invitation_phonenum.setBackgroundResource(R.drawable.next_selector);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {				
			}
			@Override
			public void afterTextChanged(Editable s) {				
			}	
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_invitation_phonenum:
			// A request is sent only for non-empty input, and the watcher keeps the button
			// clickable only at 11 characters.
			if(phonenum.length() != 0 && !phonenum.equals(null) && !phonenum.equals("")){
				initdata();
			}
			break;
		case R.id.img_back:
			exitActivity();
			break;
		}
	}
	
	
	
	private void initdata()  {
		StringBuffer urlSb = new StringBuffer();
		urlSb.append(UrlConstants.getBcpServerUrl())
		.append(":").append(UrlConstants.getBcpServerPort())
		.append("/mobileInterface/user/invite/add");
		// The body comes from getinvitationlistparams; replies go to invitationResponseListener
		// and Volley errors go to the base errorListener.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlSb.toString(), getinvitationlistparams(), invitationResponseListener(), errorListener());
		executeRequest(jsonObjectRequest);
	}
	
	private JSONObject getinvitationlistparams() {
		JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
		// A Tools with the same "nearbySetting" name used by the authorization screen supplies
		// userId. A put failure returns null instead of a body.
		Tools tools = new Tools(mContext, "nearbySetting");
		try {
			jsonObjectUtil.put("userId",String.valueOf(tools.getValue("userId")));
			jsonObjectUtil.put("invitePhoneNumber",phonenum);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonObjectUtil;
	}
	
	/*
	 * 邀请结果的Listener，成功后发送邀请短信
	 */
	private Response.Listener<JSONObject> invitationResponseListener() {
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.toString().trim().length()>0){
						// getString throws when result is missing, which lands in the catch and
						// shows the generic error toast.
						if(response.getString("result").equals("0")){
							// The number goes into a smsto URI so the SMS app opens addressed to
							// the invited person. The screen is then finished via
							// enterActivityWithFinish.
							Uri uri = Uri.parse("smsto:"+String.valueOf(phonenum));
							Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
							String downloadurl = "我正在使用超方便的“零距离”智慧社区手机软件，手机查询物业账单、与小区好友交流、享受小区周边服务，一应俱全！和你要好才告诉你！点击地址下载后使用您的手机号码注册登录即可http://a.app.qq.com/o/simple.jsp?pkgname=com.syralio.ling";
							sendIntent.putExtra("sms_body", downloadurl);
							enterActivityWithFinish(sendIntent);
						}else{
							if(response.has("message")){
								Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
							}
							// getString throws if message is absent. A failure reply without
							// message therefore shows no server toast, jumps to showErrortoast,
							// and skips dismissdialog.
							System.out.println("--------点击邀请手机号下一步--------"+response.getString("message"));
							dismissdialog();
						}
					}
				}catch (Exception e) {
					showErrortoast();
				}
			}
		};
		return responseListener;
    }
	
}
