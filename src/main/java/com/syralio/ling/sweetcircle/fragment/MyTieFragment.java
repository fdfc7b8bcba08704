/*
 * Shows the current user's posts in a pull-to-refresh list, ten per page, and handles the delete,
 * like, copy and reply actions on them. Loads, deletes and likes go through WizardAPI with this
 * fragment as the callback. Their replies land in requestSuccess, keyed by request code; code 34
 * carries a page of posts, which refreshListUI appends to mainList before a REFRESH_SYNC message
 * redraws the adapter. The handler moves reload and next-page work onto ThreadPoolUtil's pool and
 * does redraws on its own looper. page, totalnum and isFirst are shared by the pull listener, the
 * handler and the response code: a reload resets them so the next page-1 reply replaces the list
 * instead of appending to it.
 */
package com.syralio.ling.sweetcircle.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.base.CircleVolleyBaseFragment;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.common.response.bean.CommonResponseBean;
import com.syralio.ling.common.response.bean.SharedBean;
import com.syralio.ling.common.response.bean.SharedDataBean;
import com.syralio.ling.sweetcircle.adapter.MainListAdapter2;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.ThreadPoolUtil;
import com.syralio.ling.util.UrlConstants;
import com.syralio.ling.view.CommonDialogTip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖
 */
public class MyTieFragment extends CircleVolleyBaseFragment{
    PullToRefreshListView mainListView;
    MainListAdapter2 mainAdapter;
    /**
     * Last requested page number, 1-based once loading starts. Pull-up compares totalnum with
     * page*10 to decide whether another page exists.
     */
    public int page = 0;
    /**
     * Total post count from the last successful code 34 reply. It stays 0 until one arrives, so
     * pull-up requests nothing before then because 0 > page*10 is false.
     */
    private int totalnum = 0;
    /**
     * When true, the next page reply clears mainList before adding rows. refrashListData sets it
     * and refreshListUI clears it.
     */
    private boolean isFirst = true;
    List<SharedBean> mainList = new ArrayList<>();
    /**
     * Message codes for the handler below: reload from page 1, fetch the next page, and redraw the
     * list.
     */
    public static final int REFRESH_DATA = 11;
    public static final int LISTVIEW_ADD_DATA = 12;
    public static final int REFRESH_SYNC = 13;
    /**
     * Holds whichever copy or reply dialog was shown last; the click handlers of both dismiss
     * through this field.
     */
    Dialog dialog;
    private PopupWindow delPopWindow;
    private FrameLayout not_data;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("my tie Fragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ab_my_tie_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        not_data = (FrameLayout) view.findViewById(R.id.not_data);
        mainListView = (PullToRefreshListView) view.findViewById(R.id.mlist);
        ListView listView = mainListView.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
        mainAdapter = new MainListAdapter2(this, mainList, mainListView);
        mainListView.setAdapter(mainAdapter);
        mainListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down only posts REFRESH_DATA; the reload itself runs on the pool, not on
                // the listener's thread.
                handler.obtainMessage(REFRESH_DATA).sendToTarget();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // With totalnum 25 and page 2, 25 > 20 so page becomes 3 and that page is fetched;
                // at page 3, 25 > 30 is false and nothing is requested.
                if (totalnum > page * 10) {
                    page++;
                    // 上拉刷新后获取下一页的网络请求的数据，并且存储到mainList里
                    handler.obtainMessage(LISTVIEW_ADD_DATA).sendToTarget();
                }
            }
        });
        // First load happens as soon as the view exists; offline it does nothing and the list
        // stays empty.
        refrashListData();
    }
    /**
     * 设置数据，获取列表数据
     */
    public void refrashListData() {
        LogUtils.d("my tie refrashListData");
        // When offline the method returns without touching any state or sending a request.
        if(NetWorkUtils.isConnect(getActivity())){
            // Resetting all three together makes the page-1 reply clear the old rows and recompute
            // paging from scratch.
            page = 1;
            isFirst = true;
            totalnum = 0;
            initMainData(1);
        }
    }

    /**
     * 刷新列表数据
     */
    public void reflash(){
        LogUtils.e("reflash-------------");
        // mainAdapter is null before onViewCreated, and a finishing activity is skipped so no
        // redraw reaches a dying screen.
        if(mainAdapter != null){
            if (getActivity() != null && !getActivity().isFinishing()) {
                mainListView.requestLayout();
                mainAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Created without a Looper argument, so messages run on the looper of the thread that
     * constructs the fragment.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_DATA:
                    // Reload and next-page requests are started from a pool thread rather than
                    // from the handler's thread.
                    ThreadPoolUtil.getInstant().execute(new Runnable() {
                        @Override
                        public void run() {
                            refrashListData();
                        }
                    });
                    break;
                case LISTVIEW_ADD_DATA:
                    ThreadPoolUtil.getInstant().execute(new Runnable() {
                        @Override
                        public void run() {
                            initMainData(page);
                        }
                    });
                    break;
                // View updates from refreshListUI are routed through this message instead of being
                // done inline.
                case REFRESH_SYNC:
                    reflash();
                    break;
            }
        };
    };

    /**
     * 初始化主界面数据
     */
    protected void initMainData(int pageC) {
        // Sends the page number and a page size of 10 as strings, plus the community code and user
        // id from Session. The page size matches the page*10 checks elsewhere, and the reply comes
        // back to requestSuccess through this.
        WizardAPI.getSharedData(mContext, pageC + "", "" + 10, "",Session.get(getActivity()).getSmallCommunityCode(), Session.get(getActivity()).getUserId(), this);
    }

    /**
     * Parses a code 34 reply into SharedDataBean and merges its notes into mainList. On a first
     * page the old rows are dropped and the list is shown in place of the empty view.
     */
    private void refreshListUI(String msg) {
        SharedDataBean bean = GsonUtil.getBean(msg, SharedDataBean.class);
        if(isFirst) {
            mainListView.setVisibility(View.VISIBLE);
            not_data.setVisibility(View.GONE);
            mainList.clear();
            isFirst = false;
        }
        // Rows are appended in server order; an empty or missing note list only logs, leaving the
        // current rows as they are.
        List list = bean.getNoteList();
        if(list != null && list.size() > 0) {
            LogUtils.d("size = " + list.size());
            mainList.addAll(list);
        } else {
            LogUtils.d("size = -----------------------------");
        }
        // Redraw is requested even when nothing was added, so a cleared first page still refreshes
        // the screen.
        handler.sendEmptyMessage(REFRESH_SYNC);
    }

    /**
     * 删除的操作
     * @param noteId
     */
    public void initDelet(String noteId){
        // The server reply goes to requestSuccess like every WizardAPI call made with this
        // fragment as the callback.
        WizardAPI.deleteNote(getActivity(), noteId,mSession.getUserId(), this);
    }
    /**
     * 列表点赞按钮的操作
     * @param  noteId  noteSource
     */
    @Override
    public void initZan(String noteId,String noteSource, int position, int type) {
        // Only the note id and the session user id are sent; the other arguments are not
        // forwarded.
        WizardAPI.updatePraise(getActivity(),noteId,mSession.getUserId(),this);
    }

    @Override
    public void showDeletDialog(final String id, final int position) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.exit_popupwindow, null);
        TextView msg = (TextView) view.findViewById(R.id.tv_msg);
        msg.setText("亲! 确定删除这条信息? ");
        TextView yes = (TextView) view.findViewById(R.id.yes_exit);
        TextView no = (TextView) view.findViewById(R.id.not_exit);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete request is sent before the popup closes.
                initDelet(id);
                delPopWindow.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delPopWindow.dismiss();
            }
        });
        // 创建PopupWindow实例,宽度800,高度自适应
        delPopWindow = new PopupWindow(view, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
        delPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwindowbg));
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup.
        delPopWindow.setFocusable(true);
        delPopWindow.setOutsideTouchable(true);
        delPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);
        // not_data only supplies the window to attach to; Gravity.CENTER with zero offsets centres
        // the popup in that window.
        delPopWindow.showAtLocation(not_data, Gravity.CENTER, 0, 0 );
    }
    @Override
    public void showCopyDialog(final String text) {

        // The confirm button copies the given text to the system clipboard and closes the dialog.
        dialog = new CommonDialogTip(mContext, getString(R.string.copy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void showReplyPopWindow(final String forumNoteId, final String replyUserType, final String beReplyer, final String noteSource, final int position, final int type, String contxt) {
        // The reply dialog keeps the target note data and sends it with the typed text when its
        // button is pressed; contxt is not passed on.
        dialog = new EditorTextDialog(mContext, R.style.Transparent, forumNoteId, replyUserType, beReplyer, noteSource, position, type);
        dialog.show();

    }


    @Override
    public void requestSuccess(JSONObject jArray, int requestCode) {
        // Every case runs inside one try, so any exception from parsing or a view update is logged
        // and the reply is dropped.
        try {
            switch (requestCode) {

                case 38:
                    // Code 38 triggers a full reload from page 1 through the handler.
                    handler.sendEmptyMessage(REFRESH_DATA);
                    break;
                case 35:
                case 1001:
                    String result = jArray.optString("result");
                    // Results "0" and "2" both count as success; anything else shows the server's
                    // message as a toast.
                    if (!TextUtils.isEmpty(result) && ("0".equals(result) || "2".equals(result))) {
                        SharedBean bean = GsonUtil.getBean(jArray.toString(), SharedBean.class, CommonResponseBean.class).getData();
                        // The row is located with indexOf, which relies on SharedBean's equals;
                        // with no match it yields -1.
                        mainAdapter.updateView2(mainList.indexOf(bean), bean, mainListView, mainList);
                    }else {
                        Toast.makeText(mContext, jArray.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1002:
                    // Unlike codes 35 and 1001, this path reads the bean without checking result.
                    SharedBean bean = GsonUtil.getBean(jArray.toString(), SharedBean.class, CommonResponseBean.class).getData();
                    mainAdapter.updateView(mainList.indexOf(bean), bean, mainListView);
                    break;
                case 34:
                    LogUtils.d("ACTION_GET_SHARED_DATA");
                    // The spinner is stopped and the base dialog dismissed before result is
                    // checked, so a failed page reply still ends the refresh.
                    mainListView.onRefreshComplete();
                    dismissdialog();
                    if ("0".equals(jArray.optString("result")) ){
                        // totalNum is read as text and parsed; a non-numeric value throws and is
                        // caught by the outer handler.
                        totalnum = Integer.parseInt(jArray.get("totalNum").toString());
                        // With no posts the empty view replaces the list and the method returns;
                        // mainList is left as it was and isFirst stays true.
                        if (totalnum == 0){
                            not_data.setVisibility(View.VISIBLE);
                            mainListView.setVisibility(View.GONE);
                            return;
                        }

                        // With totalnum 15, page 1 gives 15 > 10, so both pulls stay on; page 2
                        // gives 15 <= 20, so only pull-down remains.
                        if(totalnum <= page * 10) {
                            mainListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                        } else {
                            mainListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        refreshListUI(jArray.toString());
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.exception(e);
        }
    }

    @Override
    public void requestError(VolleyError volleyError, int requestCode) {
        super.requestError(volleyError, requestCode);
    }

    /**
     * 回复
     */
    public void initReply(final String forumNoteId, String content, final String replyUserType, final String beReplyer,
                          final String noteSource, final int position, final int type) {
        // Builds the endpoint as server URL, a colon, the port, then the commentsReply path.
        StringBuffer mSbHead = new StringBuffer();
        mSbHead.append(UrlConstants.getBcpServerUrl());
        mSbHead.append(":");
        mSbHead.append(UrlConstants.getBcpServerPort());
        mSbHead.append("/mobileInterface/donuts/commentsReply");

        // POSTs the reply as a JSON body. ReplyLisenler handles success and the base class
        // errorListener handles failures.
        JsonObjectRequest replyrequest = new JsonObjectRequest(Request.Method.POST,
                mSbHead.toString(), getreplyData(forumNoteId, content, replyUserType, beReplyer),
                ReplyLisenler(forumNoteId, noteSource, position, type),
                errorListener());
        executeRequest(replyrequest);
        Log.i("111111111", mSbHead.toString());
    }

    /**
     * 帖子回复
     * @param forumNoteId
     * @param content
     * @param replyUserType
     * @param beReplyer
     */
    private JSONObjectUtil getreplyData(String forumNoteId, String content, String replyUserType, String beReplyer) {
        // Fills the reply body with the note id, reply type, text, the user being replied to and
        // the current user. Any exception while doing so makes it return null.
        JSONObjectUtil mjsonObject = new JSONObjectUtil();
        try {
            mjsonObject.put("noteId", ""+forumNoteId);
            mjsonObject.put("replyUserType", replyUserType);
            mjsonObject.put("commentsReplyContent", content);
            mjsonObject.put("commentsReplyUser", beReplyer);
            mjsonObject.put("userId", mSession.getUserId());
            // The analytics event fires only when beReplyer is non-empty; a null beReplyer throws
            // here and ends in the catch.
            if (!beReplyer.equals("")){
                MobclickAgent.onEvent(mContext, "replySweetCircle");
            }
            Log.i("1111",""+mjsonObject);
            return mjsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 回复成功后加载帖子详情
     * @param forumNoteId
     * @param noteSource
     * @param position
     * @param type
     * @return
     */
    private Response.Listener<JSONObject> ReplyLisenler(final String forumNoteId, final String noteSource,
                                                        final int position, final int type) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                // Only a result of "0" reloads the note detail; other or missing results are
                // ignored, and a JSONException is only printed.
                if (arg0.has("result")) {
                    try {
                        String result = arg0.getString("result").toString();
                        if (result.equals("0")) {
                            initSweetCircleDetail(forumNoteId, noteSource, position, type);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    public void initSweetCircleDetail(String forumNoteId, String noteSource, int postion1, int postion2) {
        // Only the second int is passed to WizardAPI; the detail reply arrives in requestSuccess.
        WizardAPI.getTieDetail(getActivity(), forumNoteId,noteSource,postion2,this);
    }

    /**
     * Non-static inner class, so its send button can call the fragment's initReply and reach its
     * dialog field.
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

        /**
         * Keeps the reply target so the send button can pass it to initReply unchanged.
         */
        public EditorTextDialog(Context context, int theme, String forumNoteId, String replyUserType, String beReplyer, String noteSource, int position, int type) {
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
            this.setContentView(R.layout.dialog_reply);
            Window window = this.getWindow();
            // ADJUST_RESIZE lets the soft keyboard shrink the window so the input row stays
            // visible above it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            WindowManager.LayoutParams wl = window.getAttributes();
            // The screen behind the input row is not dimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Gravity and these attributes pin the dialog to the bottom-left corner, full width
            // and as tall as its content.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            wl.x = 0;
            wl.y = 0;
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(wl);
            final EditText edt = (EditText) this.findViewById(R.id.reply_edt);
            LinearLayout comment = (LinearLayout) this.findViewById(R.id.btn_send_reply);
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is sent as typed, with no empty check.
                    initReply(forumNoteId, edt.getText().toString(), replyUserType, beReplyer, noteSource, position, type);
                    // Dismisses through the fragment's dialog field, which showReplyPopWindow set
                    // to this instance.
                    dialog.dismiss();
                }
            });
        }
    }
}
