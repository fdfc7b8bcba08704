/*
 * Binds each post (SharedBean) to a feed row: author, avatar, time, text with an expand button, a
 * picture list fed by MyImageListAdapter, the replies and a praise count and icon. Button presses
 * go to the owning CircleVolleyBaseFragment, which shows the reply, praise, delete and copy
 * dialogs. A post's reply mode ("" or "all") is stored in its SharedBean as replyType. The
 * more/less buttons write it there and into the adapter field replyType, then updateView redraws
 * that row's replies in place. updateView2 refreshes one visible row's praise state and replaces
 * that post in the list.
 */
package com.syralio.ling.sweetcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abutil.DateTransform;
import com.syralio.ling.abutil.PictureHelper;
import com.syralio.ling.base.CircleVolleyBaseFragment;
import com.syralio.ling.common.response.bean.DiscussBean;
import com.syralio.ling.common.response.bean.PraiseBean;
import com.syralio.ling.common.response.bean.SharedBean;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.util.Utils;
import com.syralio.ling.view.CircleImageView;
import com.syralio.ling.view.ScrollViewIncludeListView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 甜邻圈版本2的绘图适配器
 * 
 */
public class MainListAdapter2 extends BaseAdapter {

	/**
	 * Reply mode of the row most recently bound or toggled. getView copies it from each post and
	 * updateView reads it, so a toggle must set it before calling updateView.
	 */
	private String replyType = "";
	private Context mContext;

	private LayoutInflater layoutInflater;

	private List<SharedBean> list;

	String showType = "";
	int uopdateposition = -1;
	boolean showAllReply = true;
	boolean showAllpic = true;
	int picposion = -1;
	/**
	 * One expand flag for the whole adapter, not one per row: every row's expand button reads and
	 * flips this same value.
	 */
	private boolean isallcontent = false;
	private Map<Integer, Boolean> currentMap = new HashMap<Integer, Boolean>();
	CircleVolleyBaseFragment fragment;
	PullToRefreshListView mainListView;

	/**
	 * The fragment must be a CircleVolleyBaseFragment, or the cast throws ClassCastException. It
	 * should also be attached, because its activity supplies the inflater context.
	 */
	public MainListAdapter2(Fragment context, List<SharedBean> list,
			PullToRefreshListView mainListView) {
		this.mContext = context.getActivity();
		layoutInflater = LayoutInflater.from(mContext);
		this.list = list;
		this.fragment = (CircleVolleyBaseFragment) context;
		this.mainListView = mainListView;
	}

	/**
	 * Replaces only the reference and does not notify, so the ListView keeps its old rows until
	 * notifyDataSetChanged is called.
	 */
	public void setlist(List<SharedBean> list) {
		this.list = list;

	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the id, so ids change whenever posts are inserted or removed.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mViewHolder;
		// The ViewHolder lives in the row's tag, so findViewById runs only when a row is first
		// inflated and recycled rows reuse the cached views.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_hlq_list, null);
			mViewHolder.author_name = (TextView) convertView
					.findViewById(R.id.author_name);

			mViewHolder.img_headpic = (CircleImageView) convertView
					.findViewById(R.id.img_headpic2);
			 mViewHolder.gv_img = (ScrollViewIncludeListView) convertView.findViewById(R.id.gv_img);
			mViewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			mViewHolder.moreReply = (TextView) convertView
					.findViewById(R.id.moreReply);
			mViewHolder.publishtime = (TextView) convertView
					.findViewById(R.id.publishtime);
			mViewHolder.ll_comment = (LinearLayout) convertView
					.findViewById(R.id.ll_comment);
			mViewHolder.img_comment = (ImageView) convertView
					.findViewById(R.id.img_comment);
			mViewHolder.img_zan = (ImageView) convertView
					.findViewById(R.id.img_zan);
			mViewHolder.img_delet = (TextView) convertView
					.findViewById(R.id.img_delet);
			mViewHolder.lessReply = (TextView) convertView
					.findViewById(R.id.lessReply);
			mViewHolder.img_reply = (ImageView) convertView
					.findViewById(R.id.img_reply);

			mViewHolder.v_reply_sp = convertView.findViewById(R.id.v_reply_sp);
			mViewHolder.moreContent = (ImageView) convertView
					.findViewById(R.id.iv_morecontent);

			mViewHolder.ll_reply = (LinearLayout) convertView.findViewById(R.id.ll_reply);

			mViewHolder.tv_comment_num = (TextView) convertView
					.findViewById(R.id.tv_comment_num);
			mViewHolder.tv_zan_num = (TextView) convertView
					.findViewById(R.id.tv_zan_num);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A position outside the list skips all binding and returns the view as it was.
		if (list.size() > 0 && list.size() > position) {

			final SharedBean shared = list.get(position);
			String tempUserid = Session.get(mContext).getUserId();
			int tempwidth = Session.get(mContext).getWidth();

			// Text area width is the screen width less 76 dp, and strlen becomes an estimated line
			// count. Example: on a 1080 px screen where 76 dp is 228 px the area is 852 px, so
			// text measuring 5112 px gives 6.0.
			tempwidth = tempwidth - Utils.dip2px(mContext, 76);

			float strlen = 0;
			String str = shared.getContent();
			if (!TextUtils.isEmpty(str)) {
				strlen = mViewHolder.content.getPaint().measureText(str);
				strlen = strlen * 1f / tempwidth;
			}
			// Delete is offered only when a user is logged in and that user wrote this post.
			if (Session.get(mContext).getUserId() != null) {
				if (tempUserid.equals(shared.getUserId())) {
					mViewHolder.img_delet.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.img_delet.setVisibility(View.GONE);
				}
			} else {
				mViewHolder.img_delet.setVisibility(View.GONE);
			}

			mViewHolder.author_name.setText(shared.getNickName());
			mViewHolder.content.setText(str);
			// Keeps the first 16 characters of the time. A null or shorter createTime shows none.
			String strs = shared.getCreateTime();

			if (!TextUtils.isEmpty(strs) && strs.length() >= 16) {
				String data = DateTransform.getTime(strs.substring(0, 16));
				mViewHolder.publishtime.setText(data);
			}
			String picpath = list.get(position).getUserPicturePath();
			PictureHelper.setImageView(fragment.getActivity(), picpath,
					mViewHolder.img_headpic, R.drawable.ic_head);

			// Replying to the post itself passes empty user fields, unlike a reply row's tap,
			// which passes the commenter's id and name.
			mViewHolder.ll_comment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.showReplyPopWindow(
							shared.getForumNoteId(), "", "",
							shared.getNoteSource(), position, 1002,"");

				}

			});
			mViewHolder.img_zan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点赞接口
					fragment.initZan(shared.getForumNoteId(),
							shared.getNoteSource(), position,
							2);
				}
			});

			mViewHolder.img_delet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.showDeletDialog(
							shared.getForumNoteId(), -1);

				}

			});

			// Returning false reports the long press as not consumed.
			mViewHolder.content.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					fragment
							.showCopyDialog(mViewHolder.content.getText()
									.toString());
					return false;
				}
			});

			float numpoint = 5;
			// The expand button appears only for text estimated above five lines; the 6.0 example
			// above shows it.
			if (strlen > numpoint) {
				mViewHolder.moreContent.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.moreContent.setVisibility(View.GONE);
			}
			// 查看全文的点击事件;
			mViewHolder.moreContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 做一次点击判断，判断当前点击的是全文或者收起;
					if (isallcontent) {
						mViewHolder.content.setMaxLines(5);
						mViewHolder.moreContent
								.setImageResource(R.drawable.sweet_cicle_more_content);
						isallcontent = false;
					} else {
						mViewHolder.content.setMaxLines(100);
						mViewHolder.moreContent
								.setImageResource(R.drawable.sweet_cicle_close_content);
						isallcontent = true;
					}
				}

			});

			// Each bind builds a new picture adapter; a null picture list gives it zero items, so
			// no picture can be tapped.
			final List<PraiseBean> plist = shared.getNotePictureList();
			// A transparent selector removes the press highlight on pictures.
			mViewHolder.gv_img.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mViewHolder.gv_img.setAdapter(new MyImageListAdapter(mContext, plist));
			mViewHolder.gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parentView, View itemView,
										int clickedIndex, long itemId) {
					Intent intent = new Intent(mContext,
							ShowNetWorkImageActivity.class);
					// The viewer gets every picture path of the post under "urls" and the tapped
					// one under "nowImage".
					String[] imageUrls = new String[plist.size()];
					int length = plist.size();
					for (int i = 0; i < length; i++) {
						imageUrls[i] = plist.get(i).getPicturePath();
					}
					intent.putExtra("urls", imageUrls);
					intent.putExtra("nowImage", plist.get(clickedIndex).getPicturePath());
					mContext.startActivity(intent);
				}
			});

			showType = "";
			// 设置评论回复列表
			replyType = shared.getReplyType();

			// A null reply list is treated as empty, so the size checks below work on it.
			List<DiscussBean> mslist = shared.getDiscussList();
			if (mslist == null) {
				mslist = Collections.emptyList();
			}

			int maxCount = 0;

			if (mslist != null && mslist.size() != 0) {
				mViewHolder.tv_comment_num.setText(mslist.size() + "");

			} else {
				mViewHolder.tv_comment_num.setText(0 + "");
			}
			// In default mode a long thread is cut to eight rows. "".equals also treats a null
			// replyType as not default, so it shows all rows. Example: 12 replies show 8 rows in
			// default mode and 12 in "all".
			if ("".equals(replyType) && mslist.size() > 8) {
				maxCount = 8;
			} else {
				maxCount = mslist.size();

			}
			if (maxCount > 0) {
				mViewHolder.img_reply.setVisibility(View.VISIBLE);
				mViewHolder.ll_reply.setVisibility(View.VISIBLE);
				mViewHolder.v_reply_sp.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.img_reply.setVisibility(View.GONE);
				mViewHolder.ll_reply.setVisibility(View.GONE);
				mViewHolder.v_reply_sp.setVisibility(View.GONE);
			}

			// A recycled row still holds the previous post's reply views, so they are cleared
			// before rebuilding.
			mViewHolder.ll_reply.removeAllViews();

			for (int i = 0; i < maxCount; i++) {
				View itemLayout = LayoutInflater.from(mContext).inflate(R.layout.lv_item_item, null);
				TextView tx = (TextView) itemLayout
						.findViewById(R.id.textView1);
				StringBuilder ss = new StringBuilder();

				final String creatName = mslist.get(i).getCreateNickName();
				final String creatNameId = mslist.get(i).getCreateUserId();
				final String discussId = mslist.get(i).getDiscussId();

				String ren = mslist.get(i).getReplyUserId();
				String ren1 = "";
				String replyRenName ="";
				String longString = mslist.get(i).getContent();
				// An empty reply target marks a direct comment. Otherwise the row reads "A 回复 B:
				// text".
				if (ren.equals("")) {
					ren1 = "";
					replyRenName = "";

				} else {
					ren1 = "回复";
					replyRenName = mslist.get(i).getReplyNickName()
							.toString();
				}

				// Names and content are HTML-escaped before Html.fromHtml, so markup typed by
				// users shows as plain text. A null value prints as "null" through String.format.
				tx.setText(Html.fromHtml(String.format("<font color=\"#FD9E44\">%s</font> %s<font color=\"#FD9E44\">%s: </font>%s",
						htmlText(creatName), ren1, htmlText(replyRenName), htmlText(longString))));
				tx.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String userId = Session.get(mContext).getUserId();
						// Tapping one's own comment offers deletion; tapping anyone else's opens a
						// reply to that commenter. A null session user id never equals the
						// commenter id, so that case replies.
						if (creatNameId.equals(userId)) {
							fragment.showDeletDialog(discussId, 3);
						} else {
							fragment.showReplyPopWindow(
									shared.getForumNoteId(), 0 + "",
									creatNameId, shared.getNoteSource(),
									position, 1002, creatName);
						}
					}
				});

				mViewHolder.ll_reply.addView(itemLayout);
			}

			// The bean keeps the mode, so later getView calls redraw the row the same way. The
			// field is set first because updateView reads the field, not the bean.
			mViewHolder.moreReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uopdateposition = position;
					replyType = "all";
					list.get(position).setReplyType(replyType);
					mViewHolder.moreReply.setVisibility(View.GONE);
					mViewHolder.lessReply.setVisibility(View.VISIBLE);

					updateView(position, list.get(position), mainListView);

				}
			});
			mViewHolder.lessReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uopdateposition = position;
					replyType = "";
					list.get(position).setReplyType(replyType);
					mViewHolder.moreReply.setVisibility(View.VISIBLE);
					mViewHolder.lessReply.setVisibility(View.GONE);
					updateView(position, list.get(position), mainListView);

				}
			});

			// With 12 replies, default mode shows moreReply and hides the spacer, while "all" mode
			// shows lessReply and the spacer. Exactly 8 replies in "all" mode also shows
			// lessReply.
			if (mslist.size() > 8 && (!(replyType.equals("all")))) {
				mViewHolder.moreReply.setVisibility(View.VISIBLE);
				mViewHolder.v_reply_sp.setVisibility(View.GONE);
			} else {
				mViewHolder.moreReply.setVisibility(View.GONE);
			}

			if (mslist.size() >= 8 && (replyType.equals("all"))) {
				mViewHolder.lessReply.setVisibility(View.VISIBLE);
				mViewHolder.v_reply_sp.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.lessReply.setVisibility(View.GONE);
			}

			// 设置点赞列表

			List<PraiseBean> dianZanlist = shared.getPraiseList();

			if (dianZanlist != null && dianZanlist.size() > 0) {
				mViewHolder.tv_zan_num.setText(dianZanlist.size() + "");
			} else {
				mViewHolder.tv_zan_num.setText(0 + "");
			}
			// 点赞的显示判断
			if (dianZanlist == null || dianZanlist.size() <= 0) {
				mViewHolder.img_zan
						.setImageResource(R.drawable.sweet_cicle_great_normal);
				mViewHolder.tv_zan_num.setTextColor(mContext.getResources()
						.getColor(R.color.ff666666));
			} else {
				// The icon and count are highlighted only if the logged-in user's id is among the
				// praisers. The loop stops at the first match, and each mismatch before it resets
				// the normal look.
				for (int j = 0; j < dianZanlist.size(); j++) {

					if (tempUserid != null) {
						if (dianZanlist.get(j).getPraisedUserId()
								.equals(tempUserid)) {
							mViewHolder.img_zan
									.setImageResource(R.drawable.sweet_cicle_great);
							mViewHolder.tv_zan_num.setTextColor(mContext
									.getResources().getColor(
											R.color.fffd9e44));
							break;
						} else {

							mViewHolder.img_zan
									.setImageResource(R.drawable.sweet_cicle_great_normal);
							mViewHolder.tv_zan_num
									.setTextColor(mContext
											.getResources()
											.getColor(
													R.color.ff666666));

						}
					} else {
						mViewHolder.img_zan
								.setImageResource(R.drawable.sweet_cicle_great_normal);
						mViewHolder.tv_zan_num.setTextColor(mContext
								.getResources().getColor(R.color.ff666666));
					}

				}

			}
		}
		return convertView;
	}

	/**
	 * Null stays null instead of being escaped.
	 */
	private static String htmlText(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	// 更新回复view
	public void updateView(int position, SharedBean msg,
			PullToRefreshListView mybookList) {
		// Maps the adapter position to a ListView child index by stepping over one row ahead of
		// the adapter's first item. Example: position 5 with first visible 3 gives child 3. A
		// negative result means the row is above the screen, and nothing is redrawn.
		int relaPosition = position
				- (mybookList.getRefreshableView().getFirstVisiblePosition() - 1);

		if (relaPosition >= 0) {
			ViewHolder holder2 = (ViewHolder) mybookList.getRefreshableView()
					.getChildAt(relaPosition).getTag();

			List<DiscussBean> dissguslist = msg.getDiscussList();
			// Copies the given post's replies into the list entry; the click handlers here pass
			// that same entry.
			list.get(position).setDiscussList(dissguslist);

			int maxCount = 0;
			// This is the same cut as in getView, but it is decided by the adapter field that the
			// calling click has just set.
			if (replyType.equals("") && dissguslist.size() > 8) {
				maxCount = 8;
			} else {
				maxCount = dissguslist.size();

			}
			holder2.ll_reply.removeAllViews();
			for (int i = 0; i < maxCount; i++) {
				View itemLayout = LayoutInflater.from(mContext).inflate(R.layout.lv_item_item, null);
				TextView tx = (TextView) itemLayout
						.findViewById(R.id.textView1);
				StringBuilder ss = new StringBuilder();

				String creatName = dissguslist.get(i).getCreateNickName()
						.toString();
				String olduser = dissguslist.get(i).getReplyUserId().toString();
				String oldname = dissguslist.get(i).getReplyNickName()
						.toString();

				String longString = dissguslist.get(i).getContent();
				String ren = "";
				String replyRenName = "";
				if (olduser.equals("")) {
					ren = "";
					replyRenName = "";
				} else {
					ren = "回复";
					replyRenName = dissguslist.get(i).getReplyNickName()
							.toString();
				}

				// These rows use #FF7C00 and no space after the colon, unlike getView's #FD9E44
				// rows.
				tx.setText(Html.fromHtml(String.format("<font color=\"#FF7C00\">%s</font> %s<font color=\"#FF7C00\">%s:</font>%s",
						htmlText(creatName), ren, htmlText(replyRenName), htmlText(longString))));
				holder2.ll_reply.addView(itemLayout);

				// Runs once per rebuilt row. Each call makes the ListView rebind its visible rows
				// through getView, which redraws the replies from the bean's stored replyType.
				notifyDataSetChanged();
			}

			if (dissguslist.size() > 8 && (!(replyType.equals("all")))) {
				holder2.moreReply.setVisibility(View.VISIBLE);
			} else {
				holder2.moreReply.setVisibility(View.GONE);
			}
			if (dissguslist.size() >= 8 && (replyType.equals("all"))) {
				holder2.lessReply.setVisibility(View.VISIBLE);
			} else {
				holder2.lessReply.setVisibility(View.GONE);
			}

			// Also copies the praise list into the entry; the praise views themselves are not
			// redrawn here.
			List<PraiseBean> dianZanlist = msg.getPraiseList();
			list.get(position).setPraiseList(dianZanlist);

		}
	}

	/**
	 * Redraws only the praise count and icon of the row if it is visible, then puts shared into
	 * this adapter's list at position, whether or not the row is on screen.
	 */
	public void updateView2(int position, SharedBean shared,
							PullToRefreshListView mybookList, List<SharedBean> list) {
		int relaPosition = position
				- (mybookList.getRefreshableView().getFirstVisiblePosition() - 1);
		if (relaPosition >= 0) {
			ViewHolder holder2 = (ViewHolder) mybookList.getRefreshableView()
					.getChildAt(relaPosition).getTag();

			// 设置点赞列表

			List<PraiseBean> dianZanlist = shared.getPraiseList();

			if (dianZanlist != null && dianZanlist.size() > 0) {
				holder2.tv_zan_num.setText(dianZanlist.size() + "");
			} else {
				holder2.tv_zan_num.setText(0 + "");
			}
			// 点赞的显示判断
			String tempUserid = Session.get(mContext).getUserId();
			if (dianZanlist == null || dianZanlist.size() <= 0) {
				holder2.img_zan
						.setImageResource(R.drawable.sweet_cicle_great_normal);
				holder2.tv_zan_num.setTextColor(mContext.getResources()
						.getColor(R.color.ff666666));
			} else {
				for (int j = 0; j < dianZanlist.size(); j++) {

					if (tempUserid != null) {
						if (dianZanlist.get(j).getPraisedUserId()
								.equals(tempUserid)) {
							holder2.img_zan
									.setImageResource(R.drawable.sweet_cicle_great);
							holder2.tv_zan_num.setTextColor(mContext.getResources().getColor(R.color.fffd9e44));
							break;
						} else {

							holder2.img_zan.setImageResource(R.drawable.sweet_cicle_great_normal);
							holder2.tv_zan_num.setTextColor(mContext.getResources().getColor(R.color.ff666666));

						}
					} else {
						holder2.img_zan
								.setImageResource(R.drawable.sweet_cicle_great_normal);
						holder2.tv_zan_num.setTextColor(mContext
								.getResources().getColor(R.color.ff666666));
					}

				}

			}
		}

		// Removing and then adding at the same index keeps the size and the order of the other
		// posts.
		this.list.remove(position);
		this.list.add(position, shared);
	}

	/**
	 * Caches one row's child views; each inflated row carries one instance in its tag.
	 */
	class ViewHolder {
		TextView author_name;
		CircleImageView img_headpic;
		ScrollViewIncludeListView gv_img;
		TextView content, publishtime, img_delet, tv_comment_num,tv_zan_num;
		ImageView img_comment, img_zan, img_reply, moreContent;
		LinearLayout ll_comment;
		TextView moreReply, lessReply;
		View v_reply_sp;

		LinearLayout ll_reply;
	}

}
