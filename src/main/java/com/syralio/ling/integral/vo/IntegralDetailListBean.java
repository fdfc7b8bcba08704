/*
 * Stores raw JSON text as one row of the afinal table integral_detail_list, keyed by the _id
 * column.
 */
package com.syralio.ling.integral.vo;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 积分记录第一页的缓存：data 为服务器返回的原始 json
 */
@Table(name = "integral_detail_list")
public class IntegralDetailListBean {
	@Id(column = "_id")
	private int _id;
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
