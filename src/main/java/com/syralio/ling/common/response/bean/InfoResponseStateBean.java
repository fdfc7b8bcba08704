/*
 * Unread message counts by category (system, property notice, order notice, legal) plus the result
 * code, all kept as text and read through getters.
 */
package com.syralio.ling.common.response.bean;

/**
 * 各类消息未读数应答（newMessage/statistical）
 */
public class InfoResponseStateBean {
	private String result;
	private String system;
	private String propertyNotice;
	private String orderNotice;
	private String legal;

	public String getResult() {
		return result;
	}

	public String getSystem() {
		return system;
	}

	public String getPropertyNotice() {
		return propertyNotice;
	}

	public String getOrderNotice() {
		return orderNotice;
	}

	public String getLegal() {
		return legal;
	}

}
