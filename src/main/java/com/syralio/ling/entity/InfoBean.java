/*
 * Holds one message-list entry as plain strings, exposed only through getters; nothing in this
 * class assigns the fields, so they are filled from outside it.
 */
package com.syralio.ling.entity;

/**
 * 消息列表的一项（newMessage/list 的 list 项）：标题、状态、摘要、发布时间、链接、业务类型
 */
public class InfoBean {
	private String title;
	private String typeDesc;
	private String summary;
	private String publishTime;
	private String link;
	/**
	 * serviceType, subServiceType and serviceIdFk are returned as stored, with no checking or
	 * conversion here.
	 */
	private String serviceType;
	private String subServiceType;
	private String serviceIdFk;

	public String getTitle() {
		return title;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public String getSummary() {
		return summary;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getLink() {
		return link;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getSubServiceType() {
		return subServiceType;
	}

	public String getServiceIdFk() {
		return serviceIdFk;
	}

}
