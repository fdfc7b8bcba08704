/*
 * Shows a paged, pull-to-refresh list of shared notes and lets the user reply to, praise, delete,
 * copy or refresh single notes. On view creation it shows the last cached response from a FinalDb
 * table, then fetches page 1 from the network. Cache reads and page-1 reloads run on a thread
 * pool, while paging and adapter notifications are sent through one Handler. Network results come
 * back to requestSuccess by tag. The main-list branch sets the paging mode and the pull listener,
 * then hands the raw JSON to refreshListUI, which fills the shared mainList and rewrites the
 * cache.
 */
package com.syralio.ling.sweetcircle.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NetWorkUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class HotTTopFragment extends VolleyBaseFragment {

  private static final String ARG_PARAM1 = "type";
  private static final String ARG_PARAM2 = "id";
  /**
   * Handler message codes. PULL_UP is public so other classes can use the same value; the code 18
   * also sits between REFRESH_DATA and REFRESH_SYNC.
   */
  private static final int LOAD_CACHE = 16;
  private static final int REFRESH_DATA = 17;
  private static final int REFRESH_SYNC = 19;
  public static final int PULL_UP = 18;
  /**
   * Set from the fragment arguments in onCreate; mParam2 is sent as a request parameter with every
   * list page.
   */
  private String mParam1;
  private String mParam2;

  private View view;
  /** 显示当前页面 */
  private PullToRefreshListView ptrlv_list_activity;
  /** 当前展示列表的集合 */
  MainListAdapter2 mainAdapter;
  /** 主列表的数据集合 */
  List<SharedBean> mainList = new ArrayList<>();

  /**
   * Shared by every dialog this fragment shows. Each show method overwrites it, so the click
   * handlers dismiss whichever dialog was assigned most recently.
   */
  Dialog dialog;
  /**
   * True while loading page 1, so refreshListUI replaces mainList instead of appending; PULL_UP
   * sets it false before fetching the next page.
   */
  private boolean isFirst = true;
  /**
   * One-based page number of the last page requested. It is 0 until the first reload, and pages
   * hold 10 items, matching the "10" sent in initMainData.
   */
  public int page = 0;
  private FinalDb fd;
  private List<SweetCircleBean> cache_data;
  /**
   * Total note count reported by the server. Together with page, it decides whether pulling up can
   * load more.
   */
  private int totalnum = 0;

  /**
   * Puts both values in the arguments Bundle so Android can restore them when it recreates the
   * fragment; onCreate reads them back.
   */
  public static HotTTopFragment newInstance(String param1, String param2) {
    HotTTopFragment fragment = new HotTTopFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }

  public HotTTopFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.fragment_activity2, container, false);
    ptrlv_list_activity = (PullToRefreshListView) view.findViewById(R.id.ptrlv_list_activity);
    ptrlv_list_activity.onRefreshComplete();
    // Only pull-down is allowed until the first main-list response shows whether more pages exist.
    ptrlv_list_activity.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    final ListView listView = ptrlv_list_activity.getRefreshableView();
    listView.setDivider(null);
    listView.setDividerHeight(0);
    // The adapter keeps a reference to mainList, so later changes to that list only appear after
    // notifyDataSetChanged through REFRESH_SYNC.
    mainAdapter = new MainListAdapter2(HotTTopFragment.this, mainList, ptrlv_list_activity);
    ptrlv_list_activity.setAdapter(mainAdapter);
    fd = FinalDBHelper.createFinalDb(getActivity());
    // handler发消息，启动线程处理数据
    mHandler.sendEmptyMessage(LOAD_CACHE);
    // 17 is REFRESH_DATA. The 500 ms delay queues the network reload after the cache load; its
    // page-1 result clears mainList because refrashListData sets isFirst.
    mHandler.sendEmptyMessageDelayed(17, 500);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Runs all list work in a fixed order: database and network starts go to the thread pool, while
   * pulling up and notifying the adapter run on the handler's own thread.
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
          ThreadPoolUtil.getInstant().execute(new Runnable() {
            @Override
            public void run() {
              refrashListData();
            }
          });
          break;
        case PULL_UP:
          isFirst = false;
          initMainData(page);
          break;
        case REFRESH_SYNC:
          if (mainAdapter != null) {
            // 刷新首页
            mainAdapter.notifyDataSetChanged();
          }
          break;
      }
    }
  };

  /**
   * Runs on a pool thread. Only the first stored row is used, since refreshListUI keeps at most
   * one. Parsing and list changes are posted back to the handler, and any exception there is
   * caught and printed. An empty table leaves the list untouched.
   */
  public void initDataBase() {
    cache_data = fd.findAll(SweetCircleBean.class);
    if (cache_data != null && cache_data.size() > 0) {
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
   * 加载主页列表
   */
  public void refrashListData() {
    // This is called from a pool thread. Without a connection it only ends the refresh spinner,
    // and that call is posted to the view because it touches the UI.
    if (NetWorkUtils.isConnect(mContext)) {
      // Resets paging so the response replaces the list. For example, after three pages it goes
      // back to page 1, isFirst true and totalnum 0.
      page = 1;
      isFirst = true;
      totalnum = 0;
      initMainData(page);
    } else {
      ptrlv_list_activity.post(new Runnable() {
        @Override
        public void run() {
          ptrlv_list_activity.onRefreshComplete();
        }
      });
    }
  }

  /**
   * 初始化主数据列表
   *
   * @param pageNo 页数
   */
  protected void initMainData(int pageNo) {
    LogUtils.d("initMainData");
    // Requests page pageNo with 10 items per page. The result returns through requestSuccess, with
    // this fragment as the listener.
    WizardAPI.getSharedData(mContext, "" + pageNo, "10", mParam2, mSession
        .getSmallCommunityCode(), null, HotTTopFragment.this);
  }

  /**
   * 刷新主页列表
   */
  private void refreshListUI(String string) {
    // Handles both cached and fresh responses. The whole JSON string is parsed as a
    // SharedDataBean, and its noteList is either added to the cleared list or appended.
    SharedDataBean sharedDataBean = GsonUtil.getBean(string, SharedDataBean.class);
    if (isFirst) {
      mainList.clear();
    }
    List<SharedBean> noteList = sharedDataBean.getNoteList();
    if (noteList != null && noteList.size() > 0) {
      mainList.addAll(noteList);
    }
    // The cache is written only when the list is non-empty, so an empty response never overwrites
    // earlier cached content. It stores the string just parsed, whichever page that was.
    if (mainList.size() > 0) {
      SweetCircleBean ss = new SweetCircleBean();
      // Clearing the table first keeps at most one row; the check below only saves when the table
      // is then empty.
      fd.deleteAll(SweetCircleBean.class);
      ss.setData(string);
      if (fd.findAll(SweetCircleBean.class) == null
          || fd.findAll(SweetCircleBean.class).size() == 0) {
        fd.save(ss);
      }
    }
    // The adapter refresh is posted to the handler instead of being called directly.
    mHandler.sendEmptyMessage(REFRESH_SYNC);
  }

  public void reflash() {
    mHandler.sendEmptyMessage(REFRESH_SYNC);
  }

  /**
   * Creates the reply dialog with the note and reply data; its send button calls initReply with
   * the same values plus the typed text.
   */
  public void showReplyPopWindow(String forumNoteId, String replyUserType, String beReplyer,
      String noteSource, int position, int type) {
    dialog = new EditorTextDialog(mContext, R.style.Transparent, forumNoteId,
        replyUserType, beReplyer, noteSource, position, type);
    dialog.show();
  }

  /**
   * Inner (non-static) class, so its click handler can call the fragment's initReply and dismiss
   * the fragment's dialog field.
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

    public EditorTextDialog(Context context, int theme, String forumNoteId, String replyUserType,
        String beReplyer, String noteSource, int position, int type) {
      super(context, theme);
      this.forumNoteId = forumNoteId;
      this.replyUserType = replyUserType;
      this.beReplyer = beReplyer;
      this.noteSource = noteSource;
      this.position = position;
      this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // 设置对话框布局
      setContentView(R.layout.dialog_reply);
      // Resizes the window when the keyboard opens so the input row stays visible. The lines below
      // place the dialog at the bottom-left, full width, without dimming what lies behind it.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      // 控制对话框的位置和大小
      Window dialogWindow = getWindow();
      WindowManager.LayoutParams lp = dialogWindow.getAttributes();
      dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM); // 左下角显示
      lp.x = 0; // 新位置x坐标
      lp.y = 0; // 新位置y坐标
      lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
      dialogWindow.setAttributes(lp);
      final EditText edt = (EditText) findViewById(R.id.reply_edt);
      LinearLayout btn_send_reply = (LinearLayout) findViewById(R.id.btn_send_reply);
      btn_send_reply.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          initReply(forumNoteId, edt.getText().toString(), replyUserType, beReplyer, noteSource,
              position, type);
          // This dismisses the fragment's dialog field, which showReplyPopWindow set to this
          // dialog.
          dialog.dismiss();
        }
      });
    }

  }

  public void initZan(String forumNoteId, String noteSource, int position, int type) {
    WizardAPI.updatePraise(getActivity(), forumNoteId, mSession.getUserId(), HotTTopFragment.this);
  }

  /**
   * POSTs the reply to the server URL and port plus a fixed path, using the body from
   * getreplyData. On success, ReplyLisenler re-fetches the note so the list row can be updated.
   */
  public void initReply(String forumNoteId, String commentsReplyContent, String replyUserType,
      String beReplyer, String noteSource, int position, int type) {
    StringBuffer str = new StringBuffer();
    str.append(UrlConstants.getBcpServerUrl());
    str.append(":");
    str.append(UrlConstants.getBcpServerPort());
    str.append("/mobileInterface/donuts/commentsReply");

    JsonObjectRequest request =
        new JsonObjectRequest(Request.Method.POST, str.toString(), getreplyData(forumNoteId,
            commentsReplyContent, replyUserType, beReplyer), ReplyLisenler(forumNoteId, noteSource,
            position, type), errorListener());
    executeRequest(request);
    Log.i("111111111", str.toString());
  }

  /**
   * Only a result of "0" triggers initSweetCircleDetail. A missing "result" key or any other value
   * does nothing, and a JSONException is printed.
   */
  private Response.Listener<JSONObject> ReplyLisenler(final String forumNoteId,
      final String noteSource, final int position, final int type) {

    return new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject json) {
        String result = "";
        if (json.has("result")) {
          try {
            result = json.getString("result").toString();
            if (result.equals("0")) {
              @SuppressWarnings("unused")
              Message message = new Message();
              message.what = 2;
              initSweetCircleDetail(forumNoteId, noteSource, position, type);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }
    };
  }

  /**
   * The analytics event is recorded only when a user is being replied to, that is when beReplyer
   * is non-empty. A null beReplyer throws inside the try, so the method returns null.
   */
  private JSONObjectUtil getreplyData(String forumNoteId, String commentsReplyContent,
      String replyUserType, String beReplyer) {
    JSONObjectUtil json = new JSONObjectUtil();
    try {
      json.put("noteId", "" + forumNoteId);
      json.put("replyUserType", replyUserType);
      json.put("commentsReplyContent", commentsReplyContent);
      json.put("commentsReplyUser", beReplyer);
      json.put("userId", mSession.getUserId());
      if (!beReplyer.equals("")) {
        MobclickAgent.onEvent(mContext, "replySweetCircle");
      }
      Log.i("1111", json + "");
      return json;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Re-fetches one note; the response returns through requestSuccess, where it is patched into the
   * existing list row.
   */
  public void initSweetCircleDetail(String id, String noteSource, int position, int type) {
    WizardAPI.getTieDetail(getActivity(), id, noteSource, type, HotTTopFragment.this);
  }

  /**
   * Asks for confirmation, then deletes the whole note. The delete response comes back through
   * requestSuccess as this fragment's request.
   */
  public void showDeletDialog(final String id, final int position) {
    String message = getString(R.string.delet_disguss);
    dialog = new CommonDialogTip(mContext, message, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        initDelet(id);
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  /**
   * Deletes a comment with its own listener. On result "0" it re-fetches the note using the type
   * 1002, the value that requestSuccess matches in its branch for note details after a comment is
   * deleted.
   */
  public void showDeletDissguss(final String id, final int position, final String type,
      final String noteSource) {
    String message = getString(R.string.delet_pinglun);
    dialog = new CommonDialogTip(mContext, message, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        WizardAPI.deleteDiscuss(mContext, id, mSession.getUserId(),
            new RequestListener<JSONObject>() {
              @Override
              public void requestSuccess(JSONObject result, int tag) {
                try {
                  if (result.getString("result").equals("0")) {
                    initSweetCircleDetail(id, noteSource, position, 1002);
                  }
                } catch (JSONException e) {
                  e.printStackTrace();
                }
              }

              @Override
              public void requestError(VolleyError error, int tag) {
                errorListener2();
              }
            });
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  public void initDelet(String forumNoteId) {
    WizardAPI.deleteNote(getActivity(), forumNoteId, mSession.getUserId(), HotTTopFragment.this);
  }

  /**
   * Copies the given text to the system clipboard once the user confirms in the dialog.
   */
  public void showCopyDialog(final String text) {
    String message = getString(R.string.copy);
    dialog = new CommonDialogTip(mContext, message, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ClipboardManager clip =
            (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(text);
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  public void showShare(String nickName, String context, String forumNoteId) {
    SHARE_MEDIA[] displaylist =
        new SHARE_MEDIA[] {SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};
  }

  public void showShare2(String nickName, String context, String forumNoteId, String imgUrl) {
    SHARE_MEDIA[] displaylist =
        new SHARE_MEDIA[] {SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};
  }

  @Override
  public void requestSuccess(JSONObject result, int tag) {
    LogUtils.d("result is " + result);
    try {
      switch (tag) {
        // 主列表
        case 34:
          // Tag 34 is the main-list response. It always ends the refresh spinner; the list is
          // updated only when result is "0".
          dismissdialog();
          ptrlv_list_activity.onRefreshComplete();
          String mainStatus = result.optString("result");
          if ("0".equals(mainStatus)) {
            Object tnum = result.get("totalNum");
            // totalNum is read as an Object and converted with toString, so it is accepted whether
            // the JSON holds a number or a string. If the key is missing, a JSONException is
            // thrown and caught below.
            totalnum = Integer.parseInt(tnum.toString());
            // Example: with totalNum 25 and page 1, 25 > 10 gives BOTH; after page 3 loads, 25 <=
            // 30 allows only pull-down.
            if (totalnum <= page * 10) {
              ptrlv_list_activity.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
            } else {
              ptrlv_list_activity.setMode(PullToRefreshBase.Mode.BOTH);
            }
            result.optJSONArray("noteList");

            // 添加刷新监听器
            ptrlv_list_activity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
              @Override
              public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新;
                Message message = mHandler.obtainMessage();
                message.what = REFRESH_DATA;
                mHandler.sendMessage(message);
              }

              @Override
              public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // 上拉加载更多
                if (totalnum > page * 10) {
                  page++;
                  Message msg = new Message();
                  msg.what = PULL_UP;
                  mHandler.sendMessage(msg);
                }
              }
            });
            refreshListUI(result.toString());
          }
          break;
        // Tag 38 triggers a full reload from page 1 through REFRESH_DATA.
        case 38:
          mHandler.sendEmptyMessage(REFRESH_DATA);
          break;

        case 35:
        case 1001:
          // The response is unwrapped from a CommonResponseBean. Its row is found with indexOf, so
          // matching depends on how SharedBean defines equality, and the result is -1 when no
          // element matches.
          SharedBean s = GsonUtil.getBean(result.toString(), SharedBean.class,
              CommonResponseBean.class).getData();
          // 局部刷新
          mainAdapter.updateView2(mainList.indexOf(s), s, ptrlv_list_activity, mainList);
          break;
        // 删除评论后的帖子详情
        case 1002:
          SharedBean s1 = GsonUtil.getBean(result.toString(), SharedBean.class,
              CommonResponseBean.class).getData();
          // 局部刷新
          mainAdapter.updateView(mainList.indexOf(s1), s1, ptrlv_list_activity);
          break;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Delegates error handling to the base fragment and only adds a log line.
   */
  @Override
  public void requestError(VolleyError error, int tag) {
    super.requestError(error, tag);
    LogUtils.d("error message is " + error.getMessage());
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onDetach() {
    super.onDetach();
  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

}
