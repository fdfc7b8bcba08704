/*
 * One alert record. All fields have setters, but only the time and the extra info f1 have getters
 * for reading back.
 */
package com.syralio.ling.home.entity;

/**
 * 一条报警记录（alert.get）：记录 id、设备 id、报警时间、状态和附加信息 f1。
 */
public class AlertInfo {

	private int id;
	private String deviceid;
	private String timetext;
	private String status;
	private String f1;

	public void setId(int id) {
		this.id = id;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getTimetext() {
		return timetext;
	}

	public void setTimetext(String timetext) {
		this.timetext = timetext;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getF1() {
		return f1;
	}

	public void setF1(String f1) {
		this.f1 = f1;
	}
}
