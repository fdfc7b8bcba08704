/*
 * Getter-only wrapper for one page of posts from a list response.
 */
package com.syralio.ling.common.response.bean;

import java.util.List;

/**
 * 帖子列表应答（forumNoteList）：noteList 为本页的帖子
 */
public class SharedDataBean {

	private List<SharedBean> noteList;

	public List<SharedBean> getNoteList() {
		return noteList;
	}
}
