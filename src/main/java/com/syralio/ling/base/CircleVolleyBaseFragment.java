package com.syralio.ling.base;

import com.syralio.ling.abcommon.VolleyBaseFragment;

/**
 * 邻里圈帖子列表碎片的基类：列表适配器（MainListAdapter2）经由它请求点赞、回复、删除与复制
 */
public abstract class CircleVolleyBaseFragment extends VolleyBaseFragment {

	/** 点赞或取消点赞 */
	public abstract void initZan(String noteId, String noteSource, int position, int type);

	/** 弹出回复框；replyUser 为被回复者昵称（作输入提示） */
	public abstract void showReplyPopWindow(String forumNoteId, String replyUserType, String beReplyer,
			String noteSource, int position, int type, String replyUser);

	/** 确认删除：type 3 删除评论，其他删除帖子 */
	public abstract void showDeletDialog(String id, int type);

	/** 确认复制文字 */
	public abstract void showCopyDialog(String text);
}
