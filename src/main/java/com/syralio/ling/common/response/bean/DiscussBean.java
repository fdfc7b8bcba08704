/*
 * Serializable holder for one discussion entry, all fields kept as strings with plain getters and
 * setters: the creating user's id, nickname and type, the replied-to user's id, nickname and type,
 * the id of a note's creator, the creation time, an entry id and the text. Being Serializable lets
 * it be written with standard Java serialization, for example into a Bundle.
 */
package com.syralio.ling.common.response.bean;

import java.io.Serializable;

public class DiscussBean implements Serializable {
	
	/**
	 * Author of this entry, separate from createNoteUserId, which is stored on its own field.
	 */
	private String createUserId;
	
	private String createNickName;
	
	/**
	 * Reply fields describe the user this entry answers and may be left unset for an entry that
	 * answers no one.
	 */
	private String replyNickName;
	
	private String replyUserId;
	
	private String createNoteUserId;
	
	private String replyUserType;
	
	/**
	 * Kept as received text; nothing here parses or formats it.
	 */
	private String createTime;
	
	private String discussId;
	
	/**
	 * Held as a string like replyUserType; no values are checked in this class.
	 */
	private String createUserType;
	
	private String content;

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateNickName() {
		return createNickName;
	}

	public void setCreateNickName(String createNickName) {
		this.createNickName = createNickName;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getCreateNoteUserId() {
		return createNoteUserId;
	}

	public void setCreateNoteUserId(String createNoteUserId) {
		this.createNoteUserId = createNoteUserId;
	}

	public String getReplyUserType() {
		return replyUserType;
	}

	public void setReplyUserType(String replyUserType) {
		this.replyUserType = replyUserType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDiscussId() {
		return discussId;
	}

	public void setDiscussId(String discussId) {
		this.discussId = discussId;
	}

	public String getCreateUserType() {
		return createUserType;
	}

	public void setCreateUserType(String createUserType) {
		this.createUserType = createUserType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	

}
