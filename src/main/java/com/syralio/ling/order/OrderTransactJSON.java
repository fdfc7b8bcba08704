/*
 * Stores one raw JSON string as a row in the afinal table orderTransact_JSON, keyed by an integer
 * _id column.
 */
package com.syralio.ling.order;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 订单成交json Model
 * 
 * */
@Table(name = "orderTransact_JSON")
public class OrderTransactJSON {

	@Id(column = "_id")  
	private int _id;  
	
	//保存的JSON数据
	private String transactJSON;
	
	public String getTransactJSON() {
		return transactJSON;
	}
	public void setTransactJSON(String transactJSON) {
		this.transactJSON = transactJSON;
	}
}
