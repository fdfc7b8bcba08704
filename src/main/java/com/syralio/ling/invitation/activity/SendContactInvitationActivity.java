/*
 * Shows a contact picked for invitation, normalizes its phone number, and on a button tap posts
 * the invitation to the server. When the server accepts, it opens the SMS composer prefilled with
 * an invitation text to that contact. onCreate reads the name and number extras and wires the back
 * and invite buttons to onClick. onClick checks the number's length, initdata builds the POST
 * request, and invitationResponseListener handles the reply, so the fields set in onCreate are
 * shared by every later step.
 */
package com.syralio.ling.invitation.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONObject;

public class SendContactInvitationActivity extends VolleyBaseActivity implements View.OnClickListener{
	/**
	 * name and phonenum come from the launching Intent; phonenum holds the normalized number that
	 * is displayed, length-checked and sent to the server.
	 */
	private String name = "";  
	private String phonenum = null;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_send_contact_invitation);
		intent = getIntent();
		name = intent.getStringExtra("name");
		phonenum = intent.getStringExtra("phonenum").trim();
		// A leading "+86" or "86" is stripped so that a full number passes the 11-character check
		// in onClick; for example "8613800000000" loses its first two characters and becomes
		// "13800000000".
		if (phonenum.startsWith("+86") ){
			phonenum = phonenum.replaceAll("\\+86", "");
		}else if(phonenum.startsWith("86")){
			phonenum = phonenum.substring(2, phonenum.length());
		}
		TextView tx_contact_name = (TextView)findViewById(R.id.tx_contact_name);
		TextView tx_contact_phonenum = (TextView)findViewById(R.id.tx_contact_phonenum);
		tx_contact_name.setText(name);
		tx_contact_phonenum.setText("手机号:"+phonenum);
		ImageView img_back = (ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		Button btn_start_invitation = (Button) findViewById(R.id.btn_start_invitation);
		btn_start_invitation.setOnClickListener(this);
	
	}
	
	
	public void initdata() {
		StringBuffer sb=new StringBuffer();
		sb.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort())
		.append("/mobileInterface/user/invite/add");
		// The request body comes from getinvitationlistparams, which returns null if building it
		// throws.
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Method.POST,sb.toString(), getinvitationlistparams(), invitationResponseListener(), errorListener());
		executeRequest(jsonObjectRequest);
	}

	private JSONObject getinvitationlistparams() {
		JSONObjectUtil json=new JSONObjectUtil();
		Tools mTool= new Tools(mContext, "nearbySetting");
		try {
			json.put("userId", String.valueOf(mTool.getValue("userId")));
			json.put("invitePhoneNumber", phonenum);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}
	
	
	private Response.Listener<JSONObject> invitationResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("result").equals("0")){
						if(response.getString("result").equals("0")){
					        // The SMS address is the raw "phonenum" extra as received, not the
					        // normalized phonenum field.
					        Uri smsToUri = Uri.parse("smsto:"+intent.getStringExtra("phonenum")); 
					        Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
					        sendIntent.putExtra("sms_body", name+"，我正在使用超方便的“零距离”智慧社区手机软件，手机查询物业账单、与小区好友交流、享受小区周边服务，一应俱全！和你要好才告诉你！点击地址下载后使用您的手机号码注册登录即可"+"http://a.app.qq.com/o/simple.jsp?pkgname=com.syralio.ling") ;  
					        enterActivityWithFinish(sendIntent); 
					        MobclickAgent.onEvent(mContext, "myInvitation");  
						}
					}else{
						if (response.has("message")) {
							Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
						}else{
							showErrortoast();
						}
						dismissdialog();
					}
				} catch (Exception e) {
					// Any exception, such as a missing "result" key, ends in a generic error
					// toast.
					showErrortoast();
				}
				// finish runs on every path, so this screen closes after success, after a server
				// error and after an exception.
				finish();
			}
		};
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_start_invitation:
			// Only a number of exactly 11 characters after normalization is sent; any other length
			// only shows a toast.
			if(phonenum.length()==11){
				initdata();
			}else{
				ToastUtils.showToast(mContext, "手机号码不符合国家标准");
				
			}
			
			break;
		case R.id.img_back:
			exitActivity();
			break;
		default:
			break;
		}
		
	}

}
