/*
 * Device category: zid holds the ptype, together with a name and the list of subtypes under it.
 */
package com.syralio.ling.home.entity;

import java.util.ArrayList;

/**
 * 设备大类：zid 为 ptype，名称，其下的小类。
 */
public class DeviceSort {

	private String zid;
	private String name;
	/**
	 * Starts empty rather than null, so getArrayList can be iterated at once; setArrayList can
	 * still set null.
	 */
	private ArrayList<Classify> arrayList = new ArrayList<Classify>();

	public String getZid() {
		return zid;
	}

	public void setZid(String zid) {
		this.zid = zid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Classify> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<Classify> arrayList) {
		this.arrayList = arrayList;
	}
}
