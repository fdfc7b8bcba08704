/*
 * Gateway user with account, password, role and the list of device ids the user may not use.
 */
package com.syralio.ling.home.entity;

import java.util.ArrayList;

/**
 * 网关用户：帐号、密码、角色（1 管理员，0 普通用户）和禁止使用的设备 id。
 */
public class UserInfo {

	private String uid;
	private String pwd;
	private int role;
	/**
	 * Starts empty, so a user has no banned devices until a list is set. PurViewGrideViewAdapter
	 * greys out any device whose id appears here.
	 */
	private ArrayList<String> dev = new ArrayList<String>();

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public ArrayList<String> getDev() {
		return dev;
	}

	public void setDev(ArrayList<String> dev) {
		this.dev = dev;
	}
}
