/*
 * Row of a local cache table keyed by category, holding one raw JSON reply string.
 */
package com.syralio.ling.fastdelivery.vo;

/**
 * 便利店某分类商品第一页应答的本地缓存（FinalDb 表），按分类 catid 存一条
 */
public class FastdeliveryGoodsData {
	/**
	 * Row key of the table; nothing in this class sets it.
	 */
	private int id;
	private String catid;
	/** 应答原文（JSON） */
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}
}
