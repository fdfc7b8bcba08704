/*
 * Shows a paged feed of posts in a pull-to-refresh list and handles the post actions its adapter
 * calls back into: like, reply, delete and copy. A refresh resets paging and asks WizardAPI for
 * page 1 in pages of 10. Results come back through requestSuccess, where the feed case sets the
 * pull mode from totalNum and hands the raw JSON to refreshListUI. refreshListUI fills the shared
 * mainList, caches that JSON in FinalDb and posts REFRESH_SYNC so the adapter redraws. mHandler
 * pushes network and database work onto a thread pool, while replies, likes and deletions end by
 * refetching one note or the whole feed.
 */
package com.syralio.ling.sweetcircle.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.base.CircleVolleyBaseFragment;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.common.response.bean.CommonResponseBean;
import com.syralio.ling.common.response.bean.SharedBean;
import com.syralio.ling.common.response.bean.SharedDataBean;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.sweetcircle.adapter.MainListAdapter2;
import com.syralio.ling.sweetcircle.data.SweetCircleBean;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.ThreadPoolUtil;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.CommonDialogTip;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFragment extends CircleVolleyBaseFragment {

	private static final String ARG_PARAM1 = "type";
	private static final String ARG_PARAM2 = "id";

	private static final int LOAD_CACHE = 0x10;
	private static final int REFRESH_DATA = 0x11;
	private static final int REFRESH_SYNC = 0x13;
	public static final int PULL_UP = 0x12;
	private String mParam1;   //  首页显示帖子, 社区也显示帖子
	/**
	 * Sent as the id argument of every getSharedData feed request.
	 */
	private String mParam2;     //   "14236573933914ed497113a54a3b8601"
	private View view;
	private PullToRefreshListView ptrlv_list_activity;
	private RelativeLayout rl_loading;
	MainListAdapter2 mainAdapter;
	/**
	 * Backing list handed to mainAdapter; cleared by the first response after a refresh and
	 * appended to by later pages.
	 */
	List<SharedBean> mainList = new ArrayList<SharedBean>();
	/**
	 * True until the first response after a refresh is shown; refreshListUI uses it to swap the
	 * loading view for the list and drop the old rows.
	 */
	private boolean isFirst = true;
	/**
	 * Last page number requested: starts at 0, reset to 1 by refrashListData and raised by pull-up
	 * only while totalnum is above page*10.
	 */
	public int page = 0;
	/**
	 * Total post count reported by the last successful feed response; compared with page*10 to
	 * decide whether more pages exist.
	 */
	private int totalnum = 0;
	private List<SweetCircleBean> cache_data;// 数据库里读取到的缓存数据
	private FinalDb fd;
	private boolean isResume = false;
	/**
	 * Holds whichever dialog was shown last, and the click handlers dismiss what it holds at click
	 * time.
	 */
	Dialog dialog;
    private PopupWindow delPopWindow;

	/**
	 * Created without an explicit Looper, so messages run on the thread that constructs the
	 * fragment; blocking work is passed to the thread pool, and REFRESH_SYNC redraws the list
	 * directly.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_CACHE:
				ThreadPoolUtil.getInstant().execute(new Runnable() {
					@Override
					public void run() {
						initDataBase();
					}
				});
				break;
			case REFRESH_DATA:
				// 刷新数据
				ThreadPoolUtil.getInstant().execute(new Runnable() {
					@Override
					public void run() {
						refrashListData();
					}
				});
				break;
			case REFRESH_SYNC:
				reflash();
				break;
			case PULL_UP:
				// 加载下一页数据
				ThreadPoolUtil.getInstant().execute(new Runnable() {
					@Override
					public void run() {
						initMainData(page);
					}
				});
				break;
			}
		}
	};

	/**
	 * Stores both strings in the arguments Bundle so onCreate can read them back after the system
	 * recreates the fragment.
	 */
	public static ActivityFragment newInstance(String param1, String param2) {
		ActivityFragment fragment = new ActivityFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.d("onCreate");
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
			LogUtils.d("name is " + mParam1);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e("----------------onCreateView");
		view = inflater.inflate(R.layout.fragment_activity2, container, false);
		ptrlv_list_activity = (PullToRefreshListView) view.findViewById(R.id.ptrlv_list_activity);
		// The list starts pulling only from the top; requestSuccess widens the mode once it knows
		// whether more pages exist.
		ptrlv_list_activity.onRefreshComplete();
        ptrlv_list_activity.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        ListView listView = ptrlv_list_activity.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
		mainAdapter = new MainListAdapter2(this, mainList,
				ptrlv_list_activity);
		ptrlv_list_activity.setAdapter(mainAdapter);
		// The list stays hidden behind the loading view until refreshListUI shows it for the first
		// response, or until requestError shows it after a failed feed load.
		ptrlv_list_activity.setVisibility(View.GONE);
        ptrlv_list_activity.setOnRefreshListener(new MyOnRefreshListener2());
        rl_loading.setVisibility(View.VISIBLE);
		fd = FinalDBHelper.createFinalDb(getActivity());
		"14236573933914ed497113a54a3b8601".equals(mParam2);// ----------首页
		// The first load is not started here but posted 500 ms later through the handler, which
		// moves it onto the thread pool.
		mHandler.sendEmptyMessageDelayed(REFRESH_DATA, 500);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		isResume = false;
	}
	
	/**
	 * 从数据库读取缓存数据并显示
	 */
	public void initDataBase() {
		LogUtils.d("initDataBase");
		 // Runs on a pool thread; only the first cached row is used, and its JSON is rendered back
		 // on the handler thread.
		 cache_data = fd.findAll(SweetCircleBean.class);
		if (null != cache_data && cache_data.size() > 0) {
			final String data = cache_data.get(0).getData();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						refreshListUI(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * 刷新数据
	 */
	public void refrashListData() {
		// When offline nothing is requested, and page, isFirst and totalnum keep their old values.
		if (NetWorkUtils.isConnect(mContext)) {
			page = 1;
			isFirst = true;
			totalnum = 0;
			initMainData(page);
		}
	}
	

	
	/***
	 * 
	 * <p>
	 * Description:获取主界面信息
	 */
	protected void initMainData(int page) {
		// Page size is fixed at "10", matching the page*10 checks in requestSuccess and the
		// pull-up listener; the response arrives in requestSuccess because this fragment is passed
		// as the listener.
		WizardAPI.getSharedData(mContext, "" + page, "10", mParam2,
				mSession.getSmallCommunityCode(), null, this);
	}

	private void refreshListUI(String data) {
		LogUtils.d("refreshListUI");
		// data is the raw JSON of one feed page, parsed whole into SharedDataBean.
		SharedDataBean bean = GsonUtil.getBean(data, SharedDataBean.class);
		if (isFirst) {
			ptrlv_list_activity.setVisibility(View.VISIBLE);
			rl_loading.setVisibility(View.GONE);
			mainList.clear();
			isFirst = false;
		}
		List<SharedBean> noteList = bean.getNoteList();
		// An empty or missing noteList adds nothing, so a later page with no notes leaves the rows
		// as they were.
		if (null != noteList && noteList.size() > 0) {
			mainList.addAll(noteList);
		}
		// The cache is replaced, not appended: every row is deleted and one row with this page's
		// JSON is saved, so after a pull-up it holds only the latest page.
		if (mainList.size() > 0) {
			SweetCircleBean bean1 = new SweetCircleBean();
		    fd.deleteAll(SweetCircleBean.class);
			bean1.setData(data);
			List<SweetCircleBean> user = fd.findAll(SweetCircleBean.class);
			if (user == null||fd.findAll(SweetCircleBean.class).size()==0) {
				fd.save(bean1);
			}
		}
		LogUtils.d("sendEmptyMessage");
		// Notifying goes through the handler.
		mHandler.sendEmptyMessage(REFRESH_SYNC);
	}

	public void reflash() {
		LogUtils.d("reflash-------------");
		// The adapter is told of changes whenever the fragment is attached and its activity is
		// not finishing.
		if (mainAdapter != null && getActivity()!=null && !getActivity().isFinishing()) {
			// Requested only while the fragment is attached to a live activity, so a late response
			// after the screen closes touches no views.
			ptrlv_list_activity.requestLayout();
			mainAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 刷新数据
	 */
	public void loadData() {
			// Same path as a pull-down: the message moves the reload onto the thread pool.
			mHandler.sendEmptyMessage(REFRESH_DATA);
	}

	@Override
	public void showReplyPopWindow(String forumNoteId, String replyUserType,
			String beReplyer, String noteSource, int position, int type,
			String replyUser) {
		// The dialog keeps the reply target and, when sent, calls initReply with the typed text.
		dialog = new EditorTextDialog(mContext,
				R.style.Transparent, forumNoteId, replyUserType, beReplyer,
				noteSource, position, type, replyUser);
		dialog.show();
		
	}

	/**
	 * 点赞
	 * 
	 * @param noteId
	 * @param position
	 */
	@Override
	public void initZan(String noteId, String replyUserType, int position, int type) {
		WizardAPI.updatePraise(getActivity(),noteId , mSession.getUserId(), this);
	}
	
	
	
	/**
	 * 回复
	 * @param forumNoteId 回复评论Id
	 * @param content 回复内容
	 * @param replyUserType 回复者的类型（0:业主，1:员工）
	 * @param beReplyer 被回复者Id
	 * @param position 当前位置
	 * @param type 当前类型（0：约=1：赏=2：嗨=3：资讯=4：分享=5：服务=6：活动=7：话题=）
	 */
	public void initReply(String forumNoteId, String content,
			String replyUserType, String beReplyer, final String noteSource,
			final int position, final int type) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(UrlConstants.getBcpServerUrl());
		buffer.append(":");
		buffer.append(UrlConstants.getBcpServerPort());
		buffer.append("/mobileInterface/donuts/commentsReply");
		// The POST body comes from getreplyData, and the success listener refetches the note so
		// its row shows the new reply.
		executeRequest(new JsonObjectRequest(Request.Method.POST, buffer.toString(),
				getreplyData(forumNoteId, content, replyUserType, beReplyer),
				ReplyLisenler(forumNoteId, noteSource, position, type),
				errorListener()));
		Log.i("111111111", buffer.toString());
	}

	private JSONObjectUtil getreplyData(String forumNoteId, String content,
			String replyUserType, String beReplyer) {
		JSONObjectUtil joUtil = new JSONObjectUtil();
		try {
			joUtil.put("noteId", forumNoteId + "");
			joUtil.put("replyUserType", replyUserType);
			joUtil.put("commentsReplyContent", content);
			joUtil.put("commentsReplyUser", beReplyer);
			joUtil.put("userId", mSession.getUserId());
			// The analytics event is sent only when a specific user is being replied to; a null
			// beReplyer throws here, and the catch makes the method return null instead of the
			// body.
			if (!beReplyer.equals("")) {
				MobclickAgent.onEvent(mContext, "replySweetCircle");
			}
			Log.i("1111", joUtil + "");
			return joUtil;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 回复请求的响应监听
	 */
	private Response.Listener<JSONObject> ReplyLisenler(final String forumNoteId,
			final String noteSource, final int position, final int type) {
		return new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject joRes) {
				// Responses without a result field are ignored; result "0" refetches the note and
				// result "9" shows a toast saying emoji are not supported.
				if (joRes.has("result")) {
					try {
						if (joRes.getString("result").toString().equals("0")) {
							initSweetCircleDetail(forumNoteId, noteSource,
									position, type);
						}else if (joRes.getString("result").toString().equals("9")) {
							Toast.makeText(getContext(), "暂不支持表情", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	}

	public void initSweetCircleDetail(String forumNoteId, String noteSource,
			final int position, final int type) {
		// The note detail is delivered to this fragment's requestSuccess, where the matching row
		// is replaced.
		WizardAPI.getTieDetail(getActivity(), forumNoteId, noteSource, type, this);
	}
	
	@Override
	public void showDeletDialog(final String id, final int type) {
		View popView = LayoutInflater.from(getActivity()).inflate(R.layout.exit_popupwindow, null);
		TextView tv_msg = (TextView) popView.findViewById(R.id.tv_msg);
		tv_msg.setText("亲! 确定删除这条信息? ");
		TextView yes = (TextView) popView.findViewById(R.id.yes_exit);
		TextView no = (TextView) popView.findViewById(R.id.not_exit);

		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                // Type 3 means the id is a comment; any other type deletes the whole post.
                if(type==3){
                	// 删除回复评论
                	initDelet1(id);
                }else{
                	 // 删除帖子
                	initDelet(id);
                }
                delPopWindow.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                delPopWindow.dismiss();
            }
        });
        // 设置popwindow宽高
        delPopWindow = new PopupWindow(popView, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
        // delPopWindow is assigned before the window is shown, so the click handlers set above
        // always find it when they run.
        delPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowbg));
        delPopWindow.setFocusable(true);
        delPopWindow.setOutsideTouchable(true);
        delPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);
        // rl_loading serves only as a window token anchor; the popup is centred on screen with no
        // offset.
        delPopWindow.showAtLocation(rl_loading, Gravity.CENTER, 0, 0);
	}

	public void showDeletDissguss(final String id, final int position, final String replyUser, final String noteSource) {
		String string = getString(R.string.delet_pinglun);
		dialog = new CommonDialogTip(mContext, string,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// On result "0" the id is refetched with type 1002, and the refreshed note
						// then replaces its row through requestSuccess.
						WizardAPI.deleteDiscuss(mContext, id, mSession.getUserId(), new RequestListener<JSONObject>() {
							@Override
							public void requestSuccess(JSONObject object, int action) {
								try {
									if (object.getString("result").equals("0")) {
										initSweetCircleDetail(id, noteSource,
												position, 1002);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void requestError(VolleyError error, int action) {
								errorListener2();
							}
						});
						dialog.dismiss();
					}
				});
		dialog.show();

	}

    /**
     * 删除自己帖子
     *
     * @param noteId
     */
    public void initDelet(String noteId) {
        WizardAPI.deleteNote(getActivity(), noteId, mSession.getUserId(), this);
    }
    /**
     * 删除评论
     *
     * @param discussId
     */
    public void initDelet1(String discussId) {
        WizardAPI.deleteDiscuss(getActivity(), discussId, mSession.getUserId(), this);
    }

    @Override
    public void showCopyDialog(final String text) {
		String string = getString(R.string.copy);
		dialog = new CommonDialogTip(mContext, string,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Uses the android.content ClipboardManager, whose setText places the
						// plain text on the system clipboard.
						ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						cmb.setText(text);
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void showShare(final String title, final String content, final String url) {
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA };
	}
	public void showShare2(final String title, final String content, final String image, final String url) {
		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA };
	}

	/**
	 * Reply input box pinned to the bottom of the screen, holding the reply target until the user
	 * sends.
	 */
	public class EditorTextDialog extends Dialog {

		String forumNoteId;
		String replyUserType;
		String beReplyer;
		String noteSource;
		int position;
		int type;

		public EditorTextDialog(Context context) {
			super(context);
		}

		String replyUser;

		public EditorTextDialog(Context context, int theme,
				String forumNoteId, String replyUserType, String beReplyer,
				String noteSource, int position, int type, String replyUser) {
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
			// Resizing for the soft keyboard keeps the input box above the keyboard instead of
			// under it.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			Window mWindow = getWindow();
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			// Without dimming, bottom-left gravity and MATCH_PARENT width, the dialog reads as a
			// full-width bar over the list.
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			lp.x = 0;
			lp.y = 0;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mWindow.setAttributes(lp);

			final EditText edt = (EditText) findViewById(R.id.reply_edt);
			LinearLayout layout = (LinearLayout) findViewById(R.id.btn_send_reply);
			
			// The hint shows the name of the user being replied to.
			edt.setHint(replyUser);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					initReply(forumNoteId, edt.getText().toString(),
							replyUserType, beReplyer, noteSource, position,
							type);
					// Dismisses through the fragment's dialog field, which showReplyPopWindow set
					// to this dialog.
					dialog.dismiss();
				}
			});

		}

	}
 

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void requestSuccess(JSONObject response, int action) {
		// 请求成功
		try {
			SharedBean mainBean;
			switch (action) {
			case 34://业主圈获取帖子
				LogUtils.d("ACTION_GET_SHARED_DATA");
				// Ends the pull indicator and hides the loading view before checking the result,
				// so a non-zero result still clears the spinner.
				ptrlv_list_activity.onRefreshComplete();
				dismissdialog();
				rl_loading.setVisibility(View.GONE);
				if ("0".equals(response.optString("result"))) {
					totalnum = Integer.parseInt(response.get("totalNum").toString());
					// Example: totalNum 23 and page 1 gives 23 > 10, so pulling up is enabled; at
					// page 3, 23 <= 30, so only pull-down remains.
					if (totalnum <=  page * 10) {
						ptrlv_list_activity.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
					} else {
						ptrlv_list_activity.setMode(PullToRefreshBase.Mode.BOTH);
					}
					
					JSONArray noteListArr = response.optJSONArray("noteList");
					// The whole response is passed on, because refreshListUI both parses it and
					// caches it as the JSON string.
					refreshListUI(response.toString());
				}
				break;
			case 35:
			case 1001://点赞
				String result = response.optString("result");
				// Results "0" and "2" both count as success, and the returned note replaces its
				// row; any other result shows the server message.
				if(!TextUtils.isEmpty(result)&& ("0".equals(result)||"2".equals(result))){
					mainBean = GsonUtil.getBean(response.toString(),SharedBean.class, CommonResponseBean.class).getData();
					// The row is found by indexOf, so matching depends on SharedBean's equals; the
					// adapter gets mainList so it can update the backing data too.
					mainAdapter.updateView2(mainList.indexOf(mainBean) , mainBean,ptrlv_list_activity,mainList);
				} else{
					Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 37:
				// Actions 37 and 38 both reload the feed from page 1.
				mHandler.sendEmptyMessage(REFRESH_DATA);
				break;
			case 38:
				mHandler.sendEmptyMessage(REFRESH_DATA);
				break;
			case 1002://帖子详情
				mainBean = GsonUtil.getBean(response.toString(),SharedBean.class, CommonResponseBean.class).getData();
				// Unlike the like case, the list itself is not passed here, so only the adapter's
				// view of the row is updated.
				mainAdapter.updateView(mainList.indexOf(mainBean) , mainBean,ptrlv_list_activity);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Set listview height in scrollview.
	 */
	public void setListViewHeightBasedOnChildren() {
		// 计算出每个条目的高度再乘以条目数就可以动态设置其高度了
		ListAdapter listAdapter = ptrlv_list_activity.getRefreshableView().getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Height is the sum of each row measured with unspecified specs, plus one divider between
		// each pair of rows.
		int totalHeight = 0;
		LogUtils.d("listAdapter.getCount() = " + listAdapter.getCount());
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, ptrlv_list_activity);
			listItem.measure(0, 0); // 计算子项View 的宽高
			LogUtils.d("listItem.getMeasuredHeight() = " + listItem.getMeasuredHeight());
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// 设置listView的layoutParams
		ViewGroup.LayoutParams params = ptrlv_list_activity.getLayoutParams();
		params.height = totalHeight
				+ (ptrlv_list_activity.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1));
		LogUtils.d("height is " + (totalHeight+ (ptrlv_list_activity.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1))));
		ptrlv_list_activity.setLayoutParams(params);
	}
	@Override
	public void requestError(VolleyError error, int action) {
		super.requestError(error, action);
		LogUtils.d("error message is " + error.getMessage());
		// Every failed request ends the pull indicator; only the feed load also hides the loading
		// view and shows the list, so the user can pull down to retry.
		ptrlv_list_activity.onRefreshComplete();
		if (34 == action) {
			LogUtils.d("ACTION_GET_SHARED_DATA");
			ptrlv_list_activity.onRefreshComplete();
			dismissdialog();
			rl_loading.setVisibility(View.GONE);
			ptrlv_list_activity.setVisibility(View.VISIBLE);
		}
	}
	
	 /**
	  * Converts pull gestures into handler messages so both reloads run through the same
	  * thread-pool path.
	  */
	 public class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2 {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				Message msg = mHandler.obtainMessage();
				msg.what = REFRESH_DATA;
				mHandler.sendMessage(msg);
			}
			
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up loads the next page only when more posts remain; otherwise page stays
				// the same and no request is sent.
				if(totalnum>page*10){
					page = page + 1;
				Message msg = mHandler.obtainMessage();
				msg.what = PULL_UP;
				mHandler.sendMessage(msg);
				}
			}
		}
	

  
}
