/*
 * Shows the details of an authorization request in two steps. It first POSTs an empty JSON object
 * to the URL in the "url" intent extra. If that response carries a non-blank authorizeLink, it
 * POSTs an empty object to that link. It then fills the text views with the applicant, owner, send
 * time, property address and description. A failed step shows the server's message, or the generic
 * error toast when parsing throws.
 */
package com.syralio.ling.aballmessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abaccredit.AnthorizationChoicePropertyActivity;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.NewHeaderBar;

import org.json.JSONObject;

public class ApplyAuthorizationActivity extends VolleyBaseActivity {
	private Button btn_authorization;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyauthorization);
		// The request starts before the header is built; Volley delivers the response on the main
		// thread later, after the layout has been set.
		checkApplyAuthorization();		
		NewHeaderBar.createCommomBack(this, "物业通知", this);
	}
	
	// 检验是否申请了授权
		public void checkApplyAuthorization() {

			JsonObjectRequest request = new JsonObjectRequest(Method.POST,
					getIntent().getStringExtra("url"), postApplyAuthorization(),
					applyAuthorizationListener(), errorListener());
			executeRequest(request);
		}

		public JSONObject postApplyAuthorization() {
			JSONObject addressobj = new JSONObjectUtil();
			return addressobj;

		}

		private Response.Listener<JSONObject> applyAuthorizationListener() {
			return new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// A link that is empty or only whitespace counts as absent. If message is
						// also missing, getString throws and showErrortoast runs instead.
						if (response.has("authorizeLink") && response.getString("authorizeLink").trim().length()>0) {
							// The untrimmed link is used as the URL of the second request.
							authorizationData(response.getString("authorizeLink"));
							
							
						}else{
							Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT)
							.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showErrortoast();
					}
				}
			};
		}
		 public JSONObject postAuthorizationData() {
				JSONObject addressobj = new JSONObjectUtil();
				return addressobj;

			}
       // 根据返回值的authorizeLink（授权链接）请求授权数据
		public void authorizationData(String url){
			JsonObjectRequest request = new JsonObjectRequest(Method.POST,url, postAuthorizationData(),
					authorizationDataListener(), errorListener());
			executeRequest(request);
		}
		private Response.Listener<JSONObject> authorizationDataListener() {
			return new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						System.out.println(response);
						// Result must be the string "0". A missing field throws partway through,
						// which can leave earlier views filled, and the catch then shows the error
						// toast.
						if ("0".equals(response.getString("result"))) {
							((TextView)findViewById(R.id.tx_requestname)).setText("申请人姓名: "+response.getString("applyUserName"));
							((TextView)findViewById(R.id.tx_requestphonenum)).setText("手机号码: "+response.getString("applyUserPhone"));
							((TextView)findViewById(R.id.tx_name)).setText("业主姓名: "+response.getString("residentName"));
							((TextView)findViewById(R.id.tx_phonenum)).setText("手机号码: "+response.getString("residentMobileNumber"));
							((TextView)findViewById(R.id.tx_time)).setText("发送时间: "+response.getString("applyTime"));
							((TextView)findViewById(R.id.tx_smallcommuite)).setText("申请授权的物业: "+response.getString("authorizeAddress"));
							((TextView)findViewById(R.id.tx_desc)).setText("申请授权说明: "+response.getString("applyDesc"));
							// The button gets its click listener only after a successful detail
							// response.
							btn_authorization = (Button)findViewById(R.id.btn_authorization);
							btn_authorization.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The property-choice screen is started with no extras.
									Intent intent = new Intent(mContext,AnthorizationChoicePropertyActivity.class);
									startActivity(intent);
								}
							});
						}else{
							Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT)
							.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						showErrortoast();
					}
				}
			};
		}

}
