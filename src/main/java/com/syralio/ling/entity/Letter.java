/*
 * Mutable holder of one site letter's sender, title and send time, all set and read as plain
 * strings with no validation.
 */
package com.syralio.ling.entity;

/**
 * 站内信（outbox.json 的 data 项）：发/收件人、标题、发送时间
 */
public class Letter {

	private String sender;
	private String title;
	/**
	 * Holds the time text as given; no parsing happens here.
	 */
	private String sendTimer;

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSendTimer() {
		return sendTimer;
	}

	public void setSendTimer(String sendTimer) {
		this.sendTimer = sendTimer;
	}
}
