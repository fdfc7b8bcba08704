/*
 * Loads and shows the details of one authorization application, identified by the "id" extra, and
 * falls back to a locally cached copy when the request fails. onCreate prepares the Tools
 * preferences and the FinalDb database and reads the id. It then calls initView before initData,
 * because both callbacks write into the text views that initView looks up. initData posts userId
 * and id to the details endpoint. The success listener fills six text views from the reply, while
 * the overridden errorListener shows the error and fills the same views from the first cached
 * MyApplyAnthorizationBean with that id.
 */
package com.syralio.ling.invitation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.invitation.vo.MyApplyAnthorizationBean;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyErrorHelper;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewMyApplyAuthorizationActivity extends VolleyBaseActivity {
	/** 名称 */
	private TextView nameView;
	/** 手机号 */
	private TextView mobileView;
	/** 授权人 */
	private TextView authorNameView;
	/** 授权人手机号 */
	private TextView authoMobileView;
	/** 被授权物业地址 */
	private TextView propertyView;
	/**
	 * Shows the application description, from "applyDesc" in the reply or getApplyDesc in the
	 * cache.
	 */
	private TextView applyDescView;
	private Tools tools;
	/**
	 * finalDb is read only in errorListener, as the offline source for the same record.
	 */
	private FinalDb finalDb;
	/**
	 * id selects the record both in the server request and in the cached-record query.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_view_my_apply_authorization);
		tools = new Tools(this, "nearbySetting");
		finalDb = FinalDb.create(ViewMyApplyAuthorizationActivity.this);
		id = getIntent().getStringExtra("id");
		initView();
		initData();
	}

	private void initView() {
		ImageView backView = (ImageView) findViewById(R.id.img_back);
		nameView = (TextView) findViewById(R.id.name_view);
		mobileView = (TextView) findViewById(R.id.mobile_view);
		authorNameView = (TextView) findViewById(R.id.author_name_view);
		authoMobileView = (TextView) findViewById(R.id.autho_mobile_view);
		propertyView = (TextView) findViewById(R.id.property_view);
		applyDescView = (TextView) findViewById(R.id.apply_desc_view);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



	public void initData() {
		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getBcpServerUrl()).append(":")
				.append(UrlConstants.getBcpServerPort())
				.append("/mobileInterface/authorize/userApplyAuthorize/listDetails");
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, sb.toString(), getApplyAuthorparams(),
				myApplyResponseListener(), errorListener());
		executeRequest(jsonObjectRequest);
	}

	private JSONObject getApplyAuthorparams() {
		JSONObjectUtil json = new JSONObjectUtil();
		Tools mTool = new Tools(mContext, "nearbySetting");
		try {
			// userId comes from the "nearbySetting" preferences; if either put throws, the method
			// returns null and the request is built with that body.
			json.put("userId", String.valueOf(mTool.getValue("userId")));
			json.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return json;
	}

	/**
	 * Builds a body holding only the userId from the shared tools instance, returning null if put
	 * throws.
	 */
	public JSONObject getHouseAdress() {
		JSONObjectUtil json = new JSONObjectUtil();
		try {
			json.put("userId", tools.getValue("userId"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return json;

	}
	@Override
	protected Response.ErrorListener errorListener() {
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String str = VolleyErrorHelper.getMessage(error,
						mContext);
				// The error message is shown first; the cached record, if one exists, then fills
				// the views without further notice.
				showErrortoast(str);
				dismissdialog();
				// fall back to the locally cached record
				List<MyApplyAnthorizationBean> list = finalDb.findAllByWhere(
						MyApplyAnthorizationBean.class, "id='" + String.valueOf(id).replace("'", "''") + "'");
				if (list != null && list.size() != 0) {
					MyApplyAnthorizationBean applyAuthorization = list.get(0);
					// An empty result, or a null first element, leaves the views unchanged.
					if (applyAuthorization == null) {
						return;
					}
					String name = applyAuthorization.getApplyUserName();
					String mobile = applyAuthorization.getApplyUserPhone();
					String authorName = applyAuthorization.getResidentName();
					String authoMobile = applyAuthorization.getResidentMobileNumber();
					String property = applyAuthorization.getAuthorizeAddress();
					String applyDesc = applyAuthorization.getApplyDesc();

					nameView.setText(name);
					mobileView.setText(mobile);
					authorNameView.setText(authorName);
					authoMobileView.setText(authoMobile);
					propertyView.setText(property);
					applyDescView.setText(applyDesc);
				}
			}
		};
		return errorListener;
	}

	private Response.Listener<JSONObject> myApplyResponseListener() {
		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// Only result "0" fills the views; any other result shows the server's message
					// as a toast.
					if("0".equals(response.get("result").toString())){

					String applyUserName = response.get("applyUserName").toString();
					String applyUserPhone = response.get("applyUserPhone").toString();
					String residentName = response.get("residentName").toString();
					String residentMobileNumber = response.get("residentMobileNumber").toString();
					String authorizeAddress = response.get("authorizeAddress").toString();
					String applyDesc = response.get("applyDesc").toString();

					nameView.setText(applyUserName);
					mobileView.setText(applyUserPhone);
					authorNameView.setText(residentName);
					authoMobileView.setText(residentMobileNumber);
					propertyView.setText(authorizeAddress);
					applyDescView.setText(applyDesc);
					}else{
						Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A missing key in either branch throws JSONException, which is only logged,
					// so the views keep whatever they showed before.
					e.printStackTrace();
				} 
			}
		};
	}
}
