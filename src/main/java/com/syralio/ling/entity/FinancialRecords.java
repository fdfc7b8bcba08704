/*
 * A financial record entry with time, type and details as text, Serializable with a fixed
 * serialVersionUID so stored forms stay readable while the fields are unchanged.
 */
package com.syralio.ling.entity;

import java.io.Serializable;

/**
 * 财务记录（fr.json 的 data 项）：时间、类型、详情
 */
public class FinancialRecords implements Serializable {
	private static final long serialVersionUID = 1L;

	private String timer;
	private String type;
	private String details;

	public String getTimer() {
		return timer;
	}

	public void setTimer(String timer) {
		this.timer = timer;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}
}
