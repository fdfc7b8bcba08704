/*
 * Wraps one raw JSON text page in a single mutable field, stored unparsed.
 */
package com.syralio.ling.entity;

/**
 * 消息中心缓存的一页数据（原始 JSON 文本）
 */
public class MessageCenterBean {
	private String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
