/*
 * Serializable so that a SharedBean holding lists of it can be serialized; which fields are set
 * depends on which list holds it.
 */
package com.syralio.ling.common.response.bean;

import java.io.Serializable;

/**
 * 帖子的图片（picturePath），或点赞记录（点赞人 praisedUserId 与其头像 picturePath）
 */
public class PraiseBean implements Serializable {

	private String picturePath;

	private String praisedUserId;

	public String getPicturePath() {
		return picturePath;
	}

	public String getPraisedUserId() {
		return praisedUserId;
	}
}
