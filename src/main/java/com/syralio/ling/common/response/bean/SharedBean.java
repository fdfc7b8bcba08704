/*
 * One forum post with its pictures, likes and comments; its identity is the post id alone, so a
 * list lookup finds the row of a refreshed copy even when every other field differs.
 */
package com.syralio.ling.common.response.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条帖子：作者、内容、时间、图片、点赞与评论。帖子详情的应答也按此解析，帖子在 data 里。
 * 同一帖子（forumNoteId 相同）视为相等，列表据此找到要刷新的行。
 */
public class SharedBean implements Serializable {

	private String forumNoteId;

	private String noteSource;

	private String userId;

	private String nickName;

	private String userPicturePath;

	private String content;

	private String createTime;

	/** 评论的展开方式："" 收起，"all" 全部显示 */
	private String replyType = "";

	private List<PraiseBean> notePictureList;

	private List<PraiseBean> praiseList;

	private List<DiscussBean> discussList;

	/**
	 * A detail response puts the post in this field, so callers read it through getData() rather
	 * than the outer fields.
	 */
	private SharedBean data;

	public String getForumNoteId() {
		return forumNoteId;
	}

	public String getNoteSource() {
		return noteSource;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserPicturePath() {
		return userPicturePath;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getReplyType() {
		return replyType;
	}

	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}

	public List<PraiseBean> getNotePictureList() {
		return notePictureList;
	}

	public List<PraiseBean> getPraiseList() {
		return praiseList;
	}

	public void setPraiseList(List<PraiseBean> praiseList) {
		this.praiseList = praiseList;
	}

	public List<DiscussBean> getDiscussList() {
		return discussList;
	}

	public void setDiscussList(List<DiscussBean> discussList) {
		this.discussList = discussList;
	}

	public SharedBean getData() {
		return data;
	}

	@Override
	public boolean equals(Object o) {
		// A post without an id equals nothing, not even itself, so such a post is never found by
		// equals-based lookups.
		return o instanceof SharedBean && forumNoteId != null && forumNoteId.equals(((SharedBean) o).forumNoteId);
	}

	@Override
	public int hashCode() {
		// The hash follows the id alone, matching equals; a null id hashes to 0.
		return forumNoteId == null ? 0 : forumNoteId.hashCode();
	}
}
