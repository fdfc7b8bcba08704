/*
 * Runs one HTTP POST on a background thread and passes the response text to a Handler. The caller
 * sets url, param, handler and methodName, then starts the thread. param is sent either as a raw
 * JSON body or, when isJsonParam is false, split into form fields. The reply is cached under url
 * plus param and sent as a Message with arg1 8, obj holding the text, and methodName in its data
 * bundle.
 */
package com.syralio.ling.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syralio.ling.cache.PostCache;
import com.syralio.ling.util.HttpUtil;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostThread extends Thread {

	public String url;
	public String param;
	public boolean isJsonParam = false;
	public Handler handler;
	public String methodName;
	@Override
	public void run() {
		try {
			HttpUtil httpUtil = new HttpUtil(url);
			String jsonString = null;
			if (isJsonParam) {
				jsonString=httpUtil.executeJsonPost(param);
			}else {
				Map<String,String> keys = new HashMap<String,String>();
				// A null or empty param sends an empty form. Each JSON value becomes text; for
				// example, {"a":1} is sent as a="1".
				if(param != null && !"".equals(param)) {
					JSONObject jj = new JSONObject(param);
					Iterator<String> jsonKeys = jj.keys();
					while (jsonKeys.hasNext()) {
						String key = jsonKeys.next();
						keys.put(key, jj.getString(key));
					}
				}
				jsonString=httpUtil.executePost(keys);
			}
			Log.i("js", url + ":" + jsonString);
			PostCache.put(url + param, jsonString);
			Message message = new Message();
			message.arg1 = 8;
			message.obj = jsonString;
			Bundle b = new Bundle();
			b.putString("methodName", methodName);
			message.setData(b);
			handler.sendMessage(message);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
