/*
 * Shows one system message screen. After inflating its layout it looks up the views, then POSTs
 * the message id from the launching Intent to the server's system-message endpoint through the
 * base activity's Volley queue. The response listener calls dismissdialog and prints the returned
 * JSON, and the back image closes the screen via exitActivity.
 */
package com.syralio.ling.newmessage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import org.json.JSONObject;

public class SystemMessageActivity extends VolleyBaseActivity implements View.OnClickListener {
	TextView title;
	TextView time;
	TextView type;
	ImageView img;

	ImageView img_back;
	TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmessagedetail);
		InitView();
	}

	/**
	 * Has to run after setContentView, because findViewById searches the inflated layout and would
	 * return null before it. It ends by sending the request.
	 */
	public void InitView() {
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		type = (TextView) findViewById(R.id.type);
		img = (ImageView) findViewById(R.id.img);

		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);

		content = (TextView) findViewById(R.id.content);
		initdata();
	}

	private void initdata() {
		StringBuffer urlBuffer = new StringBuffer();

		urlBuffer.append(UrlConstants.getBcpServerUrl());
		urlBuffer.append(":");
		urlBuffer.append(UrlConstants.getBcpServerPort());
		urlBuffer.append("/mobileInterface/message/systemMessage");
		String url = urlBuffer.toString();
		url = urlBuffer.toString();
		JsonObjectRequest likeRequest = new JsonObjectRequest(Request.Method.POST, url, getSystemMessageParams(),
				LawmessageResponseListener(), errorListener());
		executeRequest(likeRequest);

	}

	/**
	 * Sends the Intent extra messageId under the key id; if building the object throws, null is
	 * returned as the body.
	 */
	private JSONObject getSystemMessageParams() {
		JSONObject jsonObject = new JSONObjectUtil();
		try {
			jsonObject.put("id", getIntent().getStringExtra("messageId"));
			return jsonObject;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Response.Listener<JSONObject> LawmessageResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {

				try {
					dismissdialog();
					System.out.println(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			exitActivity();
			break;

		}

	}

}
