/*
 * Confirms the authorization of one contact and submits it. onCreate takes the name and phone
 * number from the intent, strips a +86 or 86 prefix and shows both. The button sends an
 * 11-character number, with the user id, user type and selected room codes, to the authorization
 * endpoint. On success it opens an SMS composer addressed to the contact, listing the room names,
 * and leaves this screen. On a failure that carries a message it shows a dialog that a Timer and
 * the handler close, together with the activity, about three seconds later.
 */
package com.syralio.ling.invitation.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.NewHeaderBar;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendContactAnthorizationActivity extends VolleyBaseActivity implements View.OnClickListener{
	Intent intent=null;
	private Timer timer_Reciprocal;
	private AlertDialog dialog=null;
	private String phonenum="";
	/**
	 * Seconds elapsed since the failure dialog opened, incremented on the Timer thread and reset
	 * by dialog().
	 */
	private int secounds=0;
	/**
	 * Window attributes of the failure dialog, set in dialog() and reused by the handler to
	 * restore full opacity.
	 */
	WindowManager.LayoutParams lp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_send_contact_anthorization);
		NewStatusBarUtils.setStatusBarColor(SendContactAnthorizationActivity.this, R.color.app_color);
		NewHeaderBar.createCommomBack(SendContactAnthorizationActivity.this,"授权",this);
		intent=getIntent();
		// Trimmed before the prefix checks so leading spaces don't hide a "+86" or "86".
		phonenum=intent.getStringExtra("phonenum").trim();
		// E.g. "+8613812345678" becomes "13812345678"; dashes are kept here, so a number
		// containing them fails the 11-character check.
		if(phonenum.startsWith("+86")){
			phonenum= phonenum.replaceAll("\\+86","");
		}else if (phonenum.startsWith("86")){
			phonenum=phonenum.substring(2,phonenum.length());
		}
		
		TextView tx_contact_name=(TextView) findViewById(R.id.tx_contact_name);
		TextView tx_contact_phonenum=(TextView) findViewById(R.id.tx_contact_phonenum);
		tx_contact_name.setText(intent.getStringExtra("name"));
		tx_contact_phonenum.setText("手机号:"+phonenum);
		Button btn_start_invitation=(Button) findViewById(R.id.btn_start_invitation);
		btn_start_invitation.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_head_left:
				finish();
				break;
			
			case R.id.btn_start_invitation:
				// Compares character count only, e.g. "13812345678" passes while "138-1234-5678"
				// (13 characters) shows the toast.
				if(phonenum.length()==11){
					//提交授权
					initdata();
				}else{
					ToastUtils.showToast(mContext, "手机号码不符合国家标准");
				}
				break;
		}
	}
	/**
	 * 请求网络 提交授权
	 */
	private void initdata() {
		StringBuffer sb=new StringBuffer();
		sb.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort()).append("/mobileInterface/user/authorize/add");
		JsonObjectRequest newjsonObjectRequest = new JsonObjectRequest(Request.Method.POST, sb.toString(),getinvitationlistparams(),invitationResponseListener(), errorListener());
		executeRequest(newjsonObjectRequest);
	}
	public JSONObject getinvitationlistparams( ) {
		JSONObjectUtil jsonobj = new JSONObjectUtil();
		// userId comes from the "nearbySetting" preferences; userType is the "type" extra passed
		// in with the intent.
		Tools tools=new Tools(SendContactAnthorizationActivity.this,"nearbySetting");
		try {
			jsonobj.put("userId", String.valueOf(tools.getValue("userId")));
			jsonobj.put("invitePhoneNumber", phonenum);
			jsonobj.put("userType", getIntent().getStringExtra("type"));
			// Each room code from the serialized list becomes one {"roomCode": code} object.
			List<String> list=(List<String>)getIntent().getSerializableExtra("list_room_code");
			JSONArray jsonlist = new JSONArray();
			for(int i=0;i<list.size();i++){
				JSONObject job = new JSONObject();
				job.put("roomCode", list.get(i));
				jsonlist.put(job);
			}
			// The "list" key is sent only when at least one room code was added.
			if(jsonlist.length()>0) {
				jsonobj.put("list",jsonlist);
			}
			return jsonobj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when building the body throws; the request then carries a null body.
		return null;
	}
	private Response.Listener<JSONObject> invitationResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.toString().trim().length()>0) {
						if (response.getString("result").equals("0")) {
								if(response.has("message")){
									ToastUtils.showToast(mContext, response.getString("message"));
								}
							
							// Uses the activity's intent field with the number as originally
							// passed, because the local intent declared on the next line doesn't
							// exist yet.
							Uri uri = Uri.parse("smsto:"+intent.getStringExtra("phonenum"));           
						    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
						    Tools tools=new Tools(mContext,"nearbySetting");
						    List<String> list=(ArrayList<String>)getIntent().getSerializableExtra("list_room_name");
						    String roomname="";
						    // Joins room names with "、" and no trailing separator, e.g. ["A", "B",
						    // "C"] gives "A、B、C".
						    for(int i=0;i<list.size();i++){
						    	if(i<list.size()-1){
						    		roomname+=list.get(i)+"、";
					    		}else{
					    			roomname+=list.get(i);
					    		}
					    	}
							intent.putExtra("list_room_name", getIntent().getSerializableExtra("list_room_name"));
						    // The message includes the mobile number stored under registerMobile
						    // in the "nearbySetting" preferences.
						    intent.putExtra("sms_body", "【零距离】您好！业主"+tools.getValue("registerMobile")+"授权了您查看他“"+roomname+"”的物业信息，请使用您的手机号码登陆零距离查看！"+
						                        "零距离下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.syralio.ling");  
						    enterActivityWithFinish(intent);
						}else{
							if(response.has("message")){
								// A server message goes into the auto-closing dialog; without one
								// a generic error toast is shown.
								dialog(response.getString("message"));
							}else{
								showErrortoast();
							}
						}
					}
				} catch (Exception e) {
					showErrortoast();
				}
			}
		};
	}
	
	/**
	 * Created on the main thread, so the Timer's message is handled there, where the dialog may be
	 * touched; what 2 cancels the timer, restores opacity, dismisses the dialog and finishes the
	 * activity.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==2){
				timer_Reciprocal.cancel();
				lp.alpha=1.0f; 
				dialog.getWindow().setAttributes(lp);
				dialog.dismiss();
				finish();
			}
		}
	};
	/**
	 * 显示提示信息，3秒后关闭并退出页面
	 */
	private void dialog(String message) {
		// Reset so each dialog counts its own three seconds.
		secounds=0;
		LayoutInflater inflater = LayoutInflater.from(SendContactAnthorizationActivity.this);
		View v = inflater.inflate(R.layout.dialog_textview, null);
		TextView tx_show_content=(TextView) v.findViewById(R.id.show_content);
		tx_show_content.setText(message);
		AlertDialog.Builder dialog_builder = new AlertDialog.Builder(SendContactAnthorizationActivity.this);
		dialog_builder.setView(v);
		// The dialog must be shown before its window exists to read and change attributes.
		dialog = dialog_builder.show();
		Display display = getWindowManager().getDefaultDisplay(); 
		lp=dialog.getWindow().getAttributes();  
		// Full screen width, 30% of screen height and 80% opacity; lp.y below offsets it by
		// another 30% of the height.
		lp.width=display.getWidth(); 
		lp.height=(int) (display.getHeight()*0.3); 
		lp.alpha=0.8f;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				secounds+=1;
				if(secounds==3){
					Message m1 = new Message();
					m1.what=2;
					handler.sendMessage(m1);
				}
			}
		};
		timer_Reciprocal = new Timer();
		// First tick after 1 s, then every 1 s, so the third tick sends message 2 about 3 s after
		// opening.
		timer_Reciprocal.schedule(task, 1000, 1000);
		lp.y=(int) (display.getHeight()*0.3);
		// Applied only after all fields, including the y offset, are set.
		dialog.getWindow().setAttributes(lp);  
	}
}
