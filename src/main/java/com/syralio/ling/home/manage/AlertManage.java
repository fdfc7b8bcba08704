/*
 * Caches alert data per device: a count per device id, a list of AlertInfo records per device id,
 * and a total that setAll pushes to MainActivity.listener. Counts arrive in bulk from saveAlert
 * and grow by one through UpdateAlertConut. Record lists are replaced by addDevAlert or extended
 * at the front by addOneAlert. clear empties everything and drops the singleton, so the next
 * getInstance starts fresh.
 */
package com.syralio.ling.home.manage;

import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.entity.AlertInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertManage {
	private static AlertManage instance;
	private int all = 0;//记录所有报警数量
	private HashMap<String, Integer> alertMap = new HashMap<String, Integer>();//设备报警缓存
	private HashMap<String, ArrayList<AlertInfo>> devAlertmAP = new HashMap<String, ArrayList<AlertInfo>>();
	/**
	 * Set by saveAlert once bulk counts are loaded; reset by clear.
	 */
	private boolean isdata = false;

	private AlertManage() {

	}
	
	public void clear(){
		isdata =false;
		alertMap.clear();
		devAlertmAP.clear();
		instance=null;
		all = 0;
	}

	/**
	 * 更新报警概要
	 */
	public void UpdateAlertConut(String deveiceid) {
		if (alertMap.get(deveiceid) != null) {
			int i = alertMap.get(deveiceid);
			alertMap.remove(deveiceid);
			alertMap.put(deveiceid, i+1);
		} else {
			alertMap.put(deveiceid, 1);
		}
		// Goes through setAll so the listener hears the new total, e.g. a total of 4 becomes 5 and
		// transfermsg(null, 5) is sent.
		setAll(getAll() + 1);
	}
	
	public int getAll() {
		return all;
	}

	public void setAll(int all) {
		this.all = all;
		if(MainActivity.listener!=null){
			MainActivity.listener.transfermsg(null,all);
		}
	}
	
	public static AlertManage getInstance() {
		if (instance == null) {
			instance = new AlertManage();
		}
		return instance;
	}

	public void addDevAlert(String devid, ArrayList<AlertInfo> alerts){
		devAlertmAP.put(devid, alerts);
	}
	/**
	 * Entries without a deviceid take devid. Reversing the stored list, appending, then reversing
	 * again puts the new records in front in reverse JSON order: stored [C,B,A] plus JSON [D,E]
	 * gives [E,D,C,B,A].
	 */
	public void addOneAlert(String devid, String json) throws JSONException{
		ArrayList<AlertInfo> alerts = new ArrayList<AlertInfo>();
		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			AlertInfo info = new AlertInfo();
			try {
				info.setDeviceid(object.getString("deviceid"));
			} catch (Exception e) {
				info.setDeviceid(devid);
			}
			info.setF1(object.getString("f1"));
			info.setId(object.getInt("id"));
			info.setStatus(object.getString("status"));
			info.setTimetext(object.getString("alerttime"));
			alerts.add(info);
		}
		if(devAlertmAP.get(devid)!=null){
			Collections.reverse(devAlertmAP.get(devid));
			devAlertmAP.get(devid).addAll(alerts);
		}else{
		devAlertmAP.put(devid, alerts);}
		Collections.reverse(devAlertmAP.get(devid));
	}
	public void addDevAlert(String devid, String json) throws JSONException {
		ArrayList<AlertInfo> alerts = new ArrayList<AlertInfo>();
		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			AlertInfo info = new AlertInfo();
			try {
				info.setDeviceid(object.getString("deviceid"));
			} catch (Exception e) {
				info.setDeviceid(devid);
			}
			info.setF1(object.getString("f1"));
			info.setId(object.getInt("id"));
			info.setStatus(object.getString("status"));
			info.setTimetext(object.getString("alerttime"));
			alerts.add(info);
		}
		// JSON [A,B,C] is kept as [C,B,A], replacing any list already held for devid.
		Collections.reverse(alerts);
		addDevAlert(devid, alerts);
	}

	public ArrayList<AlertInfo> getDevAlert(String devid) {
		return devAlertmAP.get(devid);
	}

	public void deleteDevAlert(String devid){
		devAlertmAP.remove(devid);
	}

	/**
	 * Counts from the JSON overwrite matching device entries; devices absent from it keep their
	 * old counts.
	 */
	public void saveAlert(int all ,String json) throws JSONException {
		isdata = true;
		setAll(all);

		JSONArray jsonArray = new JSONArray(json);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			alertMap.put(object.getString("deviceid"), object.getInt("count"));
		}
	}

	public boolean isIsdata() {
		return isdata;
	}

	public void setIsdata(boolean isdata) {
		this.isdata = isdata;
	}

	/**
	 * 获取该设备报警数量
	 * @param devid
	 * @return
	 */
	public int getDevCount(String devid){
		// A device with no entry counts as 0.
		if(alertMap.get(devid)==null){
			return 0;
		}
		return alertMap.get(devid);
	}

	/**
	 * 清除该设备报警数量
	 * 
	 */
	public void deletealertMap(String devid){
		alertMap.remove(devid);
	}
}
