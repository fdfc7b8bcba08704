/*
 * Shows one circle post in full and lets the user like it, reply to it or to a comment, and delete
 * the post or their own comment. A POST to forumNoteView, keyed by the forumNoteId and noteSource
 * intent extras, returns the post; its listener parses it into the shared data field and rebuilds
 * the header, images, like state and comment rows, attaching the click handlers. Like and delete
 * calls go through WizardAPI with this activity as callback, and requestSuccess turns their
 * request codes into mHandler messages that update the like display and reload the post. Replies
 * are typed in EditorTextDialog and POSTed to commentsReply, whose success also reloads the post.
 */
package com.syralio.ling.sweetcircle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.DateTransform;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.common.response.bean.DiscussBean;
import com.syralio.ling.common.response.bean.PraiseBean;
import com.syralio.ling.common.response.bean.SharedBean;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.sweetcircle.adapter.MyImageListAdapter;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.NewHeaderBar;
import com.syralio.ling.util.ThreadPoolUtil;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.CircleImageView;
import com.syralio.ling.view.ScrollViewIncludeListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, mSession, executeRequest, errorListener, getTools and requestSuccess are used
 * unqualified and are inherited from VolleyBaseActivity.
 */
public class ReplyListDetailActivityNew extends VolleyBaseActivity {
	private CircleImageView img_headpic;
	private ScrollViewIncludeListView gv_img;
	private TextView publishcontent;
	private TextView publishtime;
	private LinearLayout ll_comment;
	private LinearLayout ll_reply;
	private TextView tv_zan_num;
	private ImageView img_zan;
	private TextView img_delet;
	private ImageView img_reply;
	private View v_reply_sp;
	private PopupWindow delPopWindow;
	private FrameLayout parentView;
	private TextView author_name;
	private EditorTextDialog dialog;
	private String forumNoteId;
	private String noteSource;
	/**
	 * True while the current user is shown as having liked the post; the detail listener only ever
	 * sets it to true, and mHandler flips it on each like response.
	 */
	private boolean checkZan;
	/**
	 * Last parsed post, shared by the detail listener, every click handler and mHandler, so clicks
	 * always act on the most recent load.
	 */
	private SharedBean data;
	/**
	 * Created with the no-argument Handler constructor while the activity is built, so
	 * handleMessage runs on that thread's looper and may touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The shown count is derived from the last loaded praise list rather than from the
				// server reply: with 3 praises, liking shows 4 and unliking shows 2.
				if (!checkZan) {
					checkZan = true;
					img_zan.setImageResource(R.drawable.sweet_cicle_great);
					tv_zan_num.setText("" + (data.getPraiseList().size() + 1));
					tv_zan_num.setTextColor(mContext.getResources()
							.getColor(R.color.fffd9e44));
				} else {
					checkZan = false;
					img_zan.setImageResource(R.drawable.sweet_cicle_great_normal);
					tv_zan_num.setText("" + (data.getPraiseList().size() - 1));
					tv_zan_num.setTextColor(mContext.getResources().getColor(
							R.color.ff666666));

				}
			// Case 0 has no break, so a like toggle also falls through into this reload, which
			// then replaces the optimistic count with the server's list size.
			case 1:
				// The reload is started from a ThreadPoolUtil thread; initSweetCircleDetail only
				// builds and queues the Volley request.
				ThreadPoolUtil.getInstant().execute(new Runnable() {
					@Override
					public void run() {
						initSweetCircleDetail(forumNoteId);
					}
				});
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ttq_detail1);
		NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
		NewHeaderBar.createCommomBack(this, "帖子详情", ReplyListDetailActivityNew.this);
		// Views must be bound before initData, because the detail response writes straight into
		// these fields.
		initView();
		initData();
	}

	private void initView() {
		parentView = (FrameLayout) findViewById(R.id.parentview);
		author_name = (TextView) findViewById(R.id.author_name);
		img_headpic = (CircleImageView) findViewById(R.id.img_headpic2);
		gv_img = (ScrollViewIncludeListView) findViewById(R.id.gv_img);
		publishcontent = (TextView) findViewById(R.id.content);
		publishtime = (TextView) findViewById(R.id.publishtime);
		ll_comment = (LinearLayout) findViewById(R.id.ll_comment);
		tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
		img_zan = (ImageView) findViewById(R.id.img_zan);
		img_delet = (TextView) findViewById(R.id.img_delet);
		img_reply = (ImageView) findViewById(R.id.img_reply);
		v_reply_sp = findViewById(R.id.v_reply_sp);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
	}

	private void initData() {
		// Both identifiers come from the launching Intent; a missing forumNoteId is sent as the
		// text "null" by putSweetCircleData.
		forumNoteId = getIntent().getStringExtra("forumNoteId");
		noteSource = getIntent().getStringExtra("noteSource");
		initSweetCircleDetail(forumNoteId);
	}

	/*
	 * 甜圈详情请求
	 */
	public void initSweetCircleDetail(String forumNoteId) {
		// URL is server address, a colon, the port, then the forumNoteView path.
		StringBuffer url = new StringBuffer()
				.append(UrlConstants.getBcpServerUrl())
				.append(":")
				.append(UrlConstants.getBcpServerPort())
				.append("/mobileInterface/donuts/" + "forumNoteView");
		executeRequest(new JsonObjectRequest(Request.Method.POST, url
				.toString(), putSweetCircleData(forumNoteId),
				SweetCircleDataLisenler(), errorListener()));
	}

	private JSONObject putSweetCircleData(String forumNoteId) {
		JSONObjectUtil json = new JSONObjectUtil();
		try {
			// Appending an empty string turns a null id into "null" rather than leaving the key
			// empty; if any put throws, the method returns null and the request is sent without a
			// body.
			json.put("forumNoteId", forumNoteId + "");
			json.put("noteSource", noteSource);
			json.put("userId", getTools(mContext).getValue("userId"));
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/* 甜圈详情返回处理 */
	private Response.Listener<JSONObject> SweetCircleDataLisenler() {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// A result of "2", or a data value that getString renders as "null" (JSON
					// null), hides the whole post area; a missing result or data key throws and
					// lands in the catch below.
					if (response.getString("result").toString().equals("2")
							|| response.getString("data").toString()
									.equals("null")) {
						parentView.setVisibility(View.GONE);
					}
					// Only result "0" fills the screen; any other code leaves the previous content
					// as it was.
					if (response.getString("result").toString().equals("0")) {
						JSONObject jobject = response.getJSONObject("data");
						data = GsonUtil.getBean(
								jobject.toString(), SharedBean.class);

						final String userId = Session.get(mContext).getUserId();
						// 昵称
						String name = data.getNickName();
						author_name.setText(name);
						// 文本信息
						if (!TextUtils.isEmpty(data.getContent()))
							publishcontent.setText(data.getContent());
						// 发帖时间
						String timestamp = data.getCreateTime();
						// Only the first 16 characters of createTime are passed to DateTransform,
						// so shorter or empty timestamps leave the time text untouched.
						if (!TextUtils.isEmpty(timestamp) && timestamp.length() >= 16)
							publishtime.setText(DateTransform
									.getTime(timestamp.substring(0, 16)));
						// 用户头像
						PictureHelper.setImageView(mContext,
								(Object) data.getUserPicturePath(), img_headpic,
								R.drawable.ic_head);
						// 点赞
						if (data.getPraiseList().size() > 0) {
							// Scans praises for the session user; on a match it marks the like as
							// active and stops, while each non-matching entry before it resets the
							// icon to the normal state. A null session user never matches.
							for (int i = 0; i < data.getPraiseList().size(); i++) {
								if (null != userId
										&& data.getPraiseList().get(i)
												.getPraisedUserId()
												.equals(userId)) {
									checkZan = true;
									img_zan.setImageResource(R.drawable.sweet_cicle_great);
									tv_zan_num.setTextColor(mContext
											.getResources().getColor(
													R.color.fffd9e44));
									break;
								} else {
									img_zan.setImageResource(R.drawable.sweet_cicle_great_normal);
									tv_zan_num.setTextColor(mContext
											.getResources().getColor(
													R.color.ff666666));
								}
							}
							// The count shown is the praise list size, e.g. 5 praises display "5";
							// with an empty list the count text is not set here.
							tv_zan_num.setText(""
									+ data.getPraiseList().size());
						} else {
							img_zan.setImageResource(R.drawable.sweet_cicle_great_normal);
							tv_zan_num.setTextColor(mContext.getResources()
									.getColor(R.color.ff666666));
						}

						// The delete-post button shows only when a user is logged in and their id
						// equals the post author's id.
						if (Session.get(mContext).getUserId() != null) {
							if (userId
									.equals(data.getUserId())) {
								img_delet.setVisibility(View.VISIBLE);
							} else {
								img_delet.setVisibility(View.GONE);
							}
						} else {
							img_delet.setVisibility(View.GONE);
						}

						// 图片
						final List<PraiseBean> plist = data.getNotePictureList();
						// The image list and its click handler are set up only when the post has
						// pictures.
						if (plist.size() > 0) {
							gv_img.setSelector(new ColorDrawable(0));
							gv_img.setAdapter(new MyImageListAdapter(mContext,
									plist));
							gv_img.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									Intent intent = new Intent(mContext,
											ShowNetWorkImageActivity.class);
									// Every picture path is passed so the viewer can page through
									// all of them, with nowImage naming the tapped one; tapping
									// the second of three sends all three paths and the second as
									// nowImage.
									String[] picUrls = new String[plist.size()];
									int size = plist.size();
									for (int i = 0; i < size; i++) {
										PraiseBean praiseBean = plist.get(i);
										picUrls[i] = praiseBean.getPicturePath();
									}
									intent.putExtra("urls", picUrls);
									intent.putExtra("nowImage", plist.get(
											position).getPicturePath());
									mContext.startActivity(intent);
								}
							});
						}

						final List<DiscussBean> discuList = data
								.getDiscussList();
						final int size = discuList.size();
						if (size > 0) {
							img_reply.setVisibility(View.VISIBLE);
							ll_reply.setVisibility(View.VISIBLE);
							v_reply_sp.setVisibility(View.VISIBLE);
						} else {
							img_reply.setVisibility(View.GONE);
							ll_reply.setVisibility(View.GONE);
							v_reply_sp.setVisibility(View.GONE);
						}

						// 删除所有子项
						ll_reply.removeAllViews();

						// ll_reply is emptied just before this loop so each reload rebuilds the
						// comment rows instead of appending duplicates.
						for (int i = 0; i < size; i++) {
							final View view = LayoutInflater.from(mContext)
									.inflate(R.layout.lv_item_item, null);
							TextView tv_content = (TextView) view
									.findViewById(R.id.textView1);
							final String creatName = discuList.get(i)
									.getCreateNickName();
							final String creatNameId = discuList.get(i)
									.getCreateUserId();
							final String discussId = discuList.get(i)
									.getDiscussId();
							String replyUserId = discuList.get(i)
									.getReplyUserId();
							discuList.get(i).getReplyNickName();
							String content = discuList.get(i).getContent();
							String replyTo;
							String replyNickName2;
							// An empty replyUserId marks a top-level comment; a non-empty one
							// renders as a reply to replyNickName.
							if (replyUserId.equals("")) {
								replyTo = "";
								replyNickName2 = "";
							} else {
								replyNickName2 = discuList.get(i)
										.getReplyNickName().toString();
								replyTo = "回复";
							}
							// Names and content are HTML-escaped so user text shows literally;
							// null creator or content becomes "null" via String.valueOf. A
							// top-level comment renders as "Alice : hi", a reply as "Alice 回复Bob:
							// hi", with the names in orange.
							tv_content
									.setText(Html
											.fromHtml(String
													.format("<font color=\"#FD9E44\">%s</font> %s<font color=\"#FD9E44\">%s: </font>%s",
															TextUtils.htmlEncode(String.valueOf(creatName)),
															replyTo,
															TextUtils.htmlEncode(replyNickName2),
															TextUtils.htmlEncode(String.valueOf(content)))));
							tv_content.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// A comment is treated as the user's own when its creator
									// nickname equals the session nickname; then the tap offers
									// deletion (type 3), otherwise it opens a reply aimed at that
									// comment's author id.
									if (creatName != null && creatName.equals(Session.get(mContext).getUserNick())) {
										showDeletDialog(discussId, 3);
									} else {
										showReplyPopWindow(data
												.getForumNoteId(), "0",
												creatNameId,
												data.getNoteSource(), 0,
												1002,
												creatName);
									}
								}
							});
							ll_reply.addView(view);
						}

						// 弹出回复框
						ll_comment.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Commenting on the post itself sends empty replyUserType and
								// reply target, which also skips the analytics event in
								// getreplyData.
								showReplyPopWindow(data.getForumNoteId(), "",
										"", data.getNoteSource(), 0,
										1002, "");
							}
						});
						// 进行赞的请求
						img_zan.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The like request goes through WizardAPI with this activity as
								// callback, so its success arrives in requestSuccess.
								initZan(data.getForumNoteId(),
										data.getNoteSource(), 0, 2);
							}
						});
						// 删除帖子：
						img_delet.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Any type other than 3 makes the dialog delete the whole post.
								showDeletDialog(data.getForumNoteId(), -1);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	/*
	 * 删除
	 */
	public void showDeletDialog(final String id, final int type) {
		// A fresh confirmation popup is built on every call and stored in delPopWindow, which both
		// buttons dismiss.
		View levelDialog = LayoutInflater.from(mContext).inflate(
				R.layout.exit_popupwindow, null);
		TextView text = (TextView) levelDialog.findViewById(R.id.tv_msg);
		text.setText("亲! 确定删除这条信息? ");
		TextView yes_exit = (TextView) levelDialog.findViewById(R.id.yes_exit);
		TextView not_exit = (TextView) levelDialog.findViewById(R.id.not_exit);
		yes_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 3 deletes a single comment by discussId; every other type deletes the post
				// by noteId.
				if (type == 3) {
					initDelet1(id);
				} else {
					initDelet(id);
				}
				delPopWindow.dismiss();
			}
		});
		not_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delPopWindow.dismiss();
			}
		});
		// The popup is a fixed 800 pixels wide and as tall as its content, centred over
		// parentView.
		delPopWindow = new PopupWindow(levelDialog, 800,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		delPopWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.popwindowbg));
		// Focusable plus outside-touchable with a background drawable lets a tap outside or the
		// back key close the popup.
		delPopWindow.setFocusable(true);
		delPopWindow.setOutsideTouchable(true);
		delPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);
		delPopWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	public void initDelet(String noteid) {
		// Deletion results come back through requestSuccess because this activity is passed as the
		// callback.
		WizardAPI.deleteNote(mContext, noteid, mSession.getUserId(), this);
	}

	public void initDelet1(String discussId) {
		WizardAPI.deleteDiscuss(mContext, discussId, mSession.getUserId(), this);
	}

	@Override
	public void requestSuccess(JSONObject response, int requestCode)
			throws JSONException {

		// 35: 点赞；37、38: 刷新详情
		switch (requestCode) {
		// Code 35 toggles the like display (and reloads through the fall-through); 37 and 38 only
		// reload the post; any other code is ignored.
		case 35:
			mHandler.sendEmptyMessage(0);
			break;
		case 37:
			mHandler.sendEmptyMessage(1);
			break;
		case 38:
			mHandler.sendEmptyMessage(1);
			break;
		}

	}

	/*
	 *
	 * 点赞请求
	 */
	public void initZan(String forumNoteId, String noteSource, int type,
			int operateType) {
		// Only the post id and session user id reach updatePraise, so the server decides whether
		// this call likes or unlikes.
		WizardAPI.updatePraise(mContext, forumNoteId, mSession.getUserId(),
				this);
	}

	/*
	 *
	 * 弹出对话框
	 */
	public void showReplyPopWindow(String forumNoteId, String replyUserType,
			String beReplyer, String noteSource, int position, int UPDATE_CODE,
			String replyUser) {
		// A new dialog replaces the field each time; the submit handler dismisses whatever dialog
		// the field holds at that moment.
		dialog = new EditorTextDialog(mContext, R.style.Transparent,
				forumNoteId, replyUserType, beReplyer, noteSource, position,
				UPDATE_CODE, replyUser);
		dialog.show();
	}

	/**
	 * Holds the reply target passed in by showReplyPopWindow and forwards it unchanged to
	 * initReply when the send button is pressed.
	 */
	public class EditorTextDialog extends Dialog {
		String forumNoteId;
		String replyUserType;
		String beReplyer;
		String noteSource;
		int position;
		int type;
		String replyUser;

		public EditorTextDialog(Context context) {
			super(context);
		}

		public EditorTextDialog(Context context, int theme, String forumNoteId,
				String replyUserType, String beReplyer, String noteSource,
				int position, int type, String replyUser) {
			super(context, theme);
			this.forumNoteId = forumNoteId;
			this.replyUserType = replyUserType;
			this.beReplyer = beReplyer;
			this.noteSource = noteSource;
			this.position = position;
			this.type = type;
			this.replyUser = replyUser;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_reply);
			// ADJUST_RESIZE keeps the input row above the soft keyboard.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			// Without the dim flag the post stays fully visible; the window is pinned to the
			// bottom-left at full width.
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			wl.x = 0;
			wl.y = 0;
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(wl);
			final EditText edt = (EditText) findViewById(R.id.reply_edt);
			LinearLayout submit = (LinearLayout) findViewById(R.id.btn_send_reply);
			edt.setHint(replyUser);
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					initReply(forumNoteId, edt.getText().toString(),
							replyUserType, beReplyer, noteSource, position,
							type);
					// Dismisses through the outer dialog field, which is this instance when it was
					// opened by showReplyPopWindow.
					dialog.dismiss();
				}
			});
		}

	}

	public void initReply(final String forumNoteId, String content,
			String replyUserType, String beReplyer, final String noteSource,
			final int position, final int type) {
		StringBuffer url = new StringBuffer()
				.append(UrlConstants.getBcpServerUrl())
				.append(":")
				.append(UrlConstants.getBcpServerPort())
				.append("/mobileInterface/donuts/" + "commentsReply");
		// Posts the reply to commentsReply; on result "0" the listener reloads the post so the new
		// comment row appears.
		executeRequest(new JsonObjectRequest(Request.Method.POST, url
				.toString(), getreplyData(forumNoteId, content, replyUserType,
				beReplyer), ReplyLisenler(forumNoteId, noteSource, position,
				type), errorListener()));
	}

	private Response.Listener<JSONObject> ReplyLisenler(
			final String forumNoteId, final String noteSource,
			final int position, final int type) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Responses without a result key are ignored; "9" shows a toast saying emoji are
				// not supported, and other codes do nothing.
				if (response.has("result")) {
					try {
						if (response.getString("result").toString()
								.equals("0")) {
							initSweetCircleDetail(forumNoteId);

						} else if (response.getString("result").toString()
								.equals("9")) {
							Toast.makeText(mContext, "暂不支持表情", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	private JSONObjectUtil getreplyData(String noteId, String content,
			String replyUserType, String beReplyer) {
		JSONObjectUtil json = new JSONObjectUtil();
		try {
			json.put("noteId", noteId + "");
			json.put("replyUserType", replyUserType);
			json.put("commentsReplyContent", content);
			json.put("commentsReplyUser", beReplyer);
			json.put("userId", mSession.getUserId());

			// The replySweetCircle analytics event fires only when the reply targets a comment
			// author, not for comments on the post.
			if (!beReplyer.equals("")) {
				MobclickAgent.onEvent(mContext, "replySweetCircle");
			}
			Log.i("1111", "" + json);
			return json;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when building the body throws, in which case the reply request is sent
		// without a body.
		return null;
	}

}
