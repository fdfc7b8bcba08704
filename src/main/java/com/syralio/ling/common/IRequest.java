/*
 * Static helpers that build a Volley JsonObjectRequest, log its address and body, and queue it
 * with the calling context as tag. Success and failure both go to the same RequestListener
 * together with the caller's int tag, so one listener can tell several requests apart.
 */
package com.syralio.ling.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.volley.VolleyRequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WizardAPI 的网络请求：以 JSON 发送，结果连同 tag 交给 RequestListener
 */
public class IRequest {

	public static void post(Context context, String url, JSONObjectUtil params, int tag,
			RequestListener<JSONObject> listener) {
		send(context, Request.Method.POST, url, params, tag, listener);
	}

	public static void get(Context context, String url, int tag, RequestListener<JSONObject> listener) {
		// GET sends no body, so null is passed as the JSON parameters.
		send(context, Request.Method.GET, url, null, tag, listener);
	}

	private static void send(Context context, int method, String url, JSONObject params, final int tag,
			final RequestListener<JSONObject> listener) {
		LogUtils.e("IRequest", url + " " + params);
		JsonObjectRequest request = new JsonObjectRequest(method, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// A JSONException thrown by the listener while it reads the reply is
						// caught and printed here instead of reaching Volley.
						try {
							listener.requestSuccess(response, tag);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.requestError(error, tag);
					}
				});
		VolleyRequestManager.addRequest(request, context);
	}
}
