/*
 * Parses a JSON array string into a TimingInfo array, one object per element, with the JSON key id
 * stored as tid alongside uid, runtime, timecycle, timertype, timersubtype, total, trigger and f1.
 * Every key is read with getString or getInt, so one element that lacks a key makes the whole
 * parse throw JSONException.
 */
package com.syralio.ling.home.parse;

import com.syralio.ling.home.entity.TimingInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonTiming
{
	
	public static TimingInfo[] toJSongetTimList(String jsm) throws JSONException {
		JSONArray timingArray = new JSONArray(jsm);
		TimingInfo[] iTiming = new TimingInfo[timingArray.length()];
		for(int i = 0; i < timingArray.length(); i ++)
		{
			JSONObject jsonobj = timingArray.getJSONObject(i);
			TimingInfo timingInfo = new TimingInfo();
			
			timingInfo.setF1(jsonobj.getString("f1"));
			timingInfo.setUid(jsonobj.getString("uid"));
			timingInfo.setRuntime(jsonobj.getString("runtime"));
			timingInfo.setTid(jsonobj.getInt("id"));
			timingInfo.setTimecycle(jsonobj.getString("timecycle"));
			timingInfo.setTimersubtype(jsonobj.getInt("timersubtype"));
			timingInfo.setTimertype(jsonobj.getInt("timertype"));
			timingInfo.setTotal(jsonobj.getInt("total"));
			
			timingInfo.setTrigger(jsonobj.getString("trigger"));
			
			
			iTiming[i] = timingInfo;
		}
		return iTiming;
	}
}
