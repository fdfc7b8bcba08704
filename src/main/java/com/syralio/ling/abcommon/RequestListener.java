/*
 * Callback contract delivering a typed request result or a Volley error, each tagged by an int
 * code.
 */
package com.syralio.ling.abcommon;

import com.android.volley.VolleyError;

import org.json.JSONException;

public interface RequestListener<T> {

	public void requestSuccess(T t, int param) throws JSONException;
	
	public void requestError(VolleyError error, int param);

}
