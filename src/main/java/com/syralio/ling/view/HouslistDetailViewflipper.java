/*
 * Turns a list of picture URLs into square, centre-cropped image pages that flip every four
 * seconds. Tapping a page opens a full-screen gallery at that picture. setData reads each URL from
 * a map's picturePath entry, while setData2 takes plain strings. Both add pages and then start or
 * stop flipping by list size. The class also carries the same auto-login request builder,
 * truncated MD5 helper and error toast as AdvertisingViewflipper.
 */
package com.syralio.ling.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.base.HasClosePointWebViewActivity;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.volley.VolleyRequestManager;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HouslistDetailViewflipper extends CustomViewFlipper {

	private List<Map<String, Object>> mlist;
	private List<String> mlist2;
	private Context context;

	public HouslistDetailViewflipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFlipInterval(4000);

	}

	/**
	 * Each map must contain picturePath. No views are removed first, so a second call adds another
	 * set of pages after the existing ones.
	 */
	public void setData(final List<Map<String, Object>> mlist,
			LayoutInflater mInflater)

	{
		this.mlist = mlist;
		for (int i = 0; i < mlist.size(); i++) {
			ImageView advertisingImage = new ImageView(context);
			advertisingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			PictureHelper.showPictureWithSquare(context, advertisingImage,
					mlist.get(i).get("picturePath").toString());
			final int pos = i;
			advertisingImage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(context, ShowNetWorkImageActivity.class);
					// The URL array is rebuilt from the list at tap time, so it reflects the list
					// as it is then. The tapped URL goes in nowImage so the gallery can open on
					// it: tapping the second of three pages sends all three URLs plus the second.
					String[] urls=new String[mlist.size()];
					for (int j = 0, len = urls.length; j < len; j++) {
						urls[j]=mlist.get(j).get("picturePath").toString();
					}
					intent.putExtra("urls", urls);
					intent.putExtra("nowImage", mlist.get(pos).get("picturePath").toString());
                    context.startActivity(intent);
				}
			});
			addView(advertisingImage);

		}
		// With one picture or none, autostart is off and flipping stops. With two or more, both
		// are on so the pages cycle.
		if (mlist.size() < 2) {
			setAutoStart(false);
			stopFlipping();
		} else {
			setAutoStart(true);
			startFlipping();
		}
	}

	/**
	 * Works like setData, but takes URL strings and keeps them in mlist2 so listeners can read
	 * them on tap.
	 */
	public void setData2(final List<String> mlist,
						LayoutInflater mInflater)

	{
		this.mlist2 = mlist;
		for (int i = 0; i < mlist2.size(); i++) {
			ImageView advertisingImage = new ImageView(context);
			advertisingImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			PictureHelper.showPictureWithSquare(context, advertisingImage,
                    mlist2.get(i).toString());
			final int pos = i;
			advertisingImage.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(context, ShowNetWorkImageActivity.class);
					String[] urls=new String[mlist2.size()];
					for (int j = 0, len = urls.length; j < len; j++) {
						urls[j]=mlist2.get(j).toString();
					}
					intent.putExtra("urls", urls);
					intent.putExtra("nowImage", mlist2.get(pos).toString());
					context.startActivity(intent);
				}
			});
			addView(advertisingImage);

		}
		if (mlist2.size() < 2) {
			setAutoStart(false);
			stopFlipping();
		} else {
			setAutoStart(true);
			startFlipping();
		}
	}


	/***************************************单点登录开始***********************************************/

	private void include_auto_login(final int pos) {

		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstants.getShopServerUrl());
		sb.append(":");
		sb.append(UrlConstants.getShopServerPort());
		sb.append("/includes/include_auto_login.php");

		sb.toString();

		// Posts to the shop server's auto-login script with a 10 s timeout and no retries; errors
		// go to the toast listener.
		Request<JSONObject> objectRequest = new JsonObjectRequest(Request.Method.POST,
				sb.toString(), getinclude_auto_loginparams(),
				include_auto_loginResponseListener(pos), errorListener());
		objectRequest
				.setRetryPolicy(new DefaultRetryPolicy(
						10000, 0, 1.0f));
		VolleyRequestManager.addRequest(objectRequest, this);
	}

	private Response.Listener<JSONObject> include_auto_loginResponseListener(
			final int pos) {
		return new Response.Listener<JSONObject>() {

			public void onResponse(JSONObject response) {
			}
		};

	}

	/**
	 * Builds the body from values stored under nearbySetting. If anything throws, it prints the
	 * trace and returns null.
	 */
	private JSONObject getinclude_auto_loginparams() {
		JSONObjectUtil jsonobject = new JSONObjectUtil();
		try {
			Tools tool = new Tools(context, "nearbySetting");

			StringBuffer strbuff = new StringBuffer();

			strbuff.append("user").append(tool.getValue("registerMobile"))
					.append("vendor.example");
			// 获得房间号
			String houseNo = tool.getValue("newRoomCode");
			jsonobject.put("userController","advlinks");
			jsonobject.put("user", tool.getValue("registerMobile"));
			jsonobject.put("password", Md5(strbuff.toString()));
			jsonobject.put("smallUnitCode",
					tool.getValue("smallCommunityCode"));
			jsonobject.put("houseNo", houseNo);
			return jsonobject;

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
	}

	// 密码---加密
	protected String Md5(String str) {
		String md5Str = null;
		byte[] digesta = null;
		try {
			java.security.MessageDigest alga = java.security.MessageDigest
					.getInstance("MD5");
			// 添加要进行计算摘要的信息
			alga.update(str.getBytes());

			// 得到该摘要
			digesta = alga.digest();
			// Hex-encodes each unsigned byte as two digits (-1 becomes "ff", 10 becomes "0a"),
			// giving 32 characters, of which the first 16 are kept below.
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < digesta.length; i++) {
				int num = digesta[i];
				if (num < 0) {
					num += 256;
				}
				if (num < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(num));
			}
			// 将摘要转为字符串
			md5Str = sb.toString();
			if (md5Str.length() > 16) {
				md5Str = md5Str.substring(0, md5Str.length() - 16);

			}

		} catch (NoSuchAlgorithmException e) {

			// When MD5 is unavailable, null is returned.
			e.printStackTrace();
		}
		return md5Str;
	}

	/***************************************单点登录结束***********************************************/

	protected Response.ErrorListener errorListener() {

		return new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				showErrortoast();
			}
		};
	}

	private void TranslateToAdvtisingActivity(String url){
		// Opens the close-button web activity with the URL under the "url" extra.
		Intent intent=new Intent(context,HasClosePointWebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);

	}
	private void showErrortoast(){
		ToastUtils.showToast(context, "网络不给力，请稍后再试！");
	}

}
