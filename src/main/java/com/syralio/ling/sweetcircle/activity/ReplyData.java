/*
 * Plain holder for one reply to a post: the note id, reply text, replying user and that user's
 * type, each kept as a string with a getter and setter and no checks.
 */
package com.syralio.ling.sweetcircle.activity;

public class ReplyData {
	String noteId;
	String commentsReplyContent;
	String commentsReplyUser;
	String replyUserType;
	public String getNoteId() {
		return noteId;
	}
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
	public String getCommentsReplyContent() {
		return commentsReplyContent;
	}
	public void setCommentsReplyContent(String commentsReplyContent) {
		this.commentsReplyContent = commentsReplyContent;
	}
	public String getCommentsReplyUser() {
		return commentsReplyUser;
	}
	public void setCommentsReplyUser(String commentsReplyUser) {
		this.commentsReplyUser = commentsReplyUser;
	}
	public String getReplyUserType() {
		return replyUserType;
	}
	public void setReplyUserType(String replyUserType) {
		this.replyUserType = replyUserType;
	}
	
}
