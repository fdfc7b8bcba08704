/*
 * Collects an 11-digit phone number and posts an authorization request naming that number, the
 * current user and the chosen rooms. On success it opens the SMS composer with an invitation that
 * lists the room names. The text watcher keeps phonenum in sync and toggles the button; onClick
 * re-checks the length before initdata sends the body built by getinvitationlistparams. A failure
 * result that carries a message shows a translucent dialog, which a Timer and the handler close
 * after three ticks.
 */
package com.syralio.ling.abaccredit;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class AnthorizationPhoneNumberActivity extends VolleyBaseActivity implements
		View.OnClickListener {
	
	EditText et_phonenum;
	Button btn_invitation_phonenum;
	/**
	 * Mirror of the edit text, updated on every change, and used both for the request and as the
	 * SMS recipient.
	 */
	private String phonenum="";
	private AlertDialog dialog = null;
	/**
	 * Shared between dialog() and the handler, which restores alpha through it before dismissing.
	 */
	WindowManager.LayoutParams lp ;
	private Timer timer_Reciprocal;
	/**
	 * Tick counter for the auto-dismiss timer, reset each time dialog() runs.
	 */
	private int secounds = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.fragment_invitation_phone_number);
		NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);
		NewHeaderBar.createCommomBack(this, "输入手机号",this);
		
		btn_invitation_phonenum = (Button) findViewById(R.id.btn_invitation_phonenum);
		btn_invitation_phonenum.setOnClickListener(this);
		// The button stays inert until the watcher sees exactly 11 characters.
		btn_invitation_phonenum.setClickable(false);
		btn_invitation_phonenum.setBackgroundResource(R.drawable.next_selector);

		et_phonenum = (EditText) findViewById(R.id.et_phonenum);
		et_phonenum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				phonenum = s.toString();

				// Only the length is checked here, not whether the characters are digits.
				if(phonenum.length() == 11){
					btn_invitation_phonenum.setClickable(true);
					btn_invitation_phonenum.setBackgroundColor(getResources().
							getColor(R.color.fffd9e44));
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

		switch (v.getId()) {
		case R.id.btn_invitation_phonenum:
			// Second length check at click time, so a click can only reach initdata with exactly
			// 11 characters.
			if("".equals(phonenum) || 11 != phonenum.length()) {
    			Toast.makeText(mContext, "您输入的手机号长度不对",Toast.LENGTH_SHORT).show();
    		} else {
    			initdata();
			}
			break;
		case R.id.ll_head_left:
			finish();
			break;
		}
	}
	
	private void initdata(){
		StringBuffer url = new StringBuffer();
		// The URL is the server URL, a colon, the port, then the fixed authorize/add path.
		url.append(UrlConstants.getBcpServerUrl()).append(":").append(UrlConstants.getBcpServerPort())
		.append("/mobileInterface/user/authorize/add");
	    executeRequest(new JsonObjectRequest(Request.Method.POST,url.toString(),getinvitationlistparams(), invitationResponseListener(), errorListener()));
	}

	private JSONObject getinvitationlistparams(){
		// The body carries userId from the "nearbySetting" store, invitePhoneNumber, userType from
		// the type extra, and optionally "list".
		JSONObjectUtil json = new JSONObjectUtil();
		Tools t = new Tools(mContext, "nearbySetting");;
		try{
			json.put("userId",String.valueOf(t.getValue("userId")));
			json.put("invitePhoneNumber", String.valueOf(phonenum));
			json.put("userType", getIntent().getStringExtra("type"));
			// The list_room_code extra must be present; each code becomes an object {"roomCode":
			// code}.
			List<String> list_room_code = (List<String>) getIntent().getSerializableExtra("list_room_code");
			JSONArray array= new JSONArray();
			for (int i=0;i<list_room_code.size();i++){
				JSONObject jsonobject =  new JSONObject();
				jsonobject.put("roomCode",list_room_code.get(i));
				array.put(jsonobject);
			}
			// The "list" key is left out entirely when there are no room codes.
			if(array.length() > 0){
				json.put("list", array);
			}
			return json;
		}catch (Exception e){
			e.printStackTrace();
		}
		// Reached only when building the body threw, so the request is created with a null body.
		return null;
	}

	private Response.Listener<JSONObject> invitationResponseListener() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Hides the progress dialog before either branch runs.
					dismissdialog();
					// A result of "0" is success; any other value shows the server message in the
					// timed dialog, and nothing happens if that message is absent.
					if(response.getString("result").equals("0")){
						if(response.has("message")) {
							ToastUtils.showToast(mContext, response.getString("message"));
						}
						// The smsto: URI addresses the composer to the number the user typed.
						Uri uri = Uri.parse("smsto:" + phonenum);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						Tools tools = new Tools(mContext, "nearbySetting");
						String roomName = "";
						List<String> list_room_name = (ArrayList<String>) getIntent().getSerializableExtra("list_room_name");
						// Joins the room names with "、" and no trailing separator. For example
						// ["A","B","C"] becomes "A、B、C".
						for (int k =0;k<list_room_name.size();k++){
							if(k<list_room_name.size()-1){
								roomName += list_room_name.get(k)+"、";
							}else{
								roomName  += list_room_name.get(k);
							}
						}
						it.putExtra("sms_body", "【零距离】您好！业主"+tools.getValue("registerMobile")+"授权了您查看他“"+roomName+"”的物业信息，请使用您的手机号码登陆零距离查看！零距离下载地址：http://a.app.qq.com/o/simple.jsp?pkgname=com.syralio.ling");
						// The prefilled body includes the owner's registerMobile value from the
						// same store.
						enterActivityWithFinish(it);
			         }else{
						 if(response.has("message")) {
							 dialog(response.getString("message"));
						 }
					 }
				} catch (Exception e) {
					// Any JSON error, such as a missing "result" key, ends here.
					showErrortoast();
				}
			}
		};
	}
	
	private void dialog(String message){
		secounds = 0;
		LayoutInflater inflater=LayoutInflater.from(AnthorizationPhoneNumberActivity.this);
		View viewDialog=inflater.inflate(R.layout.dialog_textview, null);
		TextView tv = (TextView) viewDialog.findViewById(R.id.show_content);
		tv.setText(message);
	    AlertDialog.Builder builder=new AlertDialog.Builder(AnthorizationPhoneNumberActivity.this); 
	    builder.setView(viewDialog); 
	    // builder.show() returns the dialog, whose window attributes are then adjusted.
	    dialog = builder.show();
	    
	    Display display = getWindowManager().getDefaultDisplay(); 
	    lp = dialog.getWindow().getAttributes();
	    // Full display width, 30% of the display height, offset down by 30% of the height, at 0.8
	    // alpha.
	    lp.width = display.getWidth(); // width 
	    lp.height = (int) (display.getHeight() * 0.3); // height
	    lp.alpha = 0.8f; //transparent  
	    // Runs on the Timer's own thread, so it only counts and hands the dismissal to the
	    // handler.
	    TimerTask tts = new TimerTask() {
			@Override
			public void run() {
				secounds ++;
				if(secounds == 3){
					Message message=new Message();
				    message.what=2;  //消息(一个整型值)
				    handler.sendMessage(message);// 第3秒时发送消息关闭对话框
				}
			}
		};
		timer_Reciprocal=new Timer();  
	    // The first run is immediate and later runs come every 1000 ms. secounds reaches 3 on the
	    // third run, about two seconds after show.
	    timer_Reciprocal.schedule(tts,0,1000);
	    lp.y = (int) (display.getHeight() * 0.3); // y position 
	    dialog.getWindow().setAttributes(lp); 
	}
	
	/**
	 * Created during field initialization on the thread that builds the activity, so handleMessage
	 * runs there and may touch the dialog.
	 */
	Handler  handler=new Handler(){
    	@Override  
        public void handleMessage(Message msg) {  
             super.handleMessage(msg);
             if(msg.what==2){
  			   // Stops the timer first so no further ticks arrive, then restores full opacity and
  			   // closes the dialog.
  			   timer_Reciprocal.cancel();
  			   lp.alpha = 1f; //transparent
  			   dialog.getWindow().setAttributes(lp); 
  			   dialog.dismiss();
  		   }
         }
	};
}
