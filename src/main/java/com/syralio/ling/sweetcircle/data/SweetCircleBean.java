/*
 * Holds a single string field, data, with a plain getter and setter.
 */
package com.syralio.ling.sweetcircle.data;

/**
 * 帖子列表的本地缓存（FinalDb 一行）：data 为最近一页的原始 json
 */
public class SweetCircleBean {

	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
