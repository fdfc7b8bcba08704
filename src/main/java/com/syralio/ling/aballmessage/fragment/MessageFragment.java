/*
 * Shows a pageable list of messages for the current user, filtered by the isRead and serviceCode
 * arguments, and opens the matching screen when a message is tapped. Pull-down and resume both go
 * through refrashListData, which resets paging and calls WizardAPI.getPersonInfo with the fragment
 * itself as the callback. requestSuccess stores totalNumber and hands the JSON list to addlist,
 * and every path ends in a REFRESH_SYNC message that redraws the list on the handler's thread. The
 * shared fields page, totalnum and isFirst tie a fresh load to later pull-up pages, and paging
 * assumes ten items per page. A tapped message either starts an activity directly or first posts
 * to the message's link through checkAccountBalance and then opens the link the server returns.
 */
package com.syralio.ling.aballmessage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.aballmessage.ApplyAuthorizationActivity;
import com.syralio.ling.aballmessage.HasTitleWebViewActivity;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.entity.InfoBean;
import com.syralio.ling.newmessage.activity.ServiceMessageDetailActivity;
import com.syralio.ling.newmessage.adapter.MessageListAdapter;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.ThreadPoolUtil;
import com.syralio.ling.volley.VolleyRequestManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends VolleyBaseFragment {
    private String mParam1;
    private String mParam2;
    private String mParam3;
    private View view;
    /**
     * Uptime in milliseconds of the last resume-triggered refresh; because it starts at 0, the
     * first resume refreshes.
     */
    private long firstMillis = 0;
    /**
     * Compared with differences of SystemClock.uptimeMillis, so this is 600 milliseconds: two
     * resumes closer together than that skip the reload.
     */
    private long timeLong = 10 * 60;
    /**
     * Backing list shared with MessageListAdapter; addlist changes it, and the change is only
     * redrawn through REFRESH_SYNC.
     */
    private ArrayList<InfoBean> messagelist = new ArrayList<>();
    private FrameLayout not_data;
    private PullToRefreshListView listView;
    private MessageListAdapter myadapter;
    /**
     * These are the what codes for mHandler. Network work for REFRESH_DATA and PULL_UP is moved to
     * the thread pool, while REFRESH_SYNC and PULL_COMPLETE touch views directly in handleMessage.
     */
    private static final int REFRESH_DATA = 0x11;
    public static final int PULL_UP = 0x12;
    private static final int REFRESH_SYNC = 0x13;
    private static final int PULL_COMPLETE = 0x14;

    /**
     * True only between onResume and onPause; reflash skips redrawing while this is false.
     */
    private boolean isResume = false;
    /**
     * True after a reset, so the next successful response replaces messagelist instead of
     * appending to it.
     */
    private boolean isFirst = true;
    /**
     * 1-based page number sent to the server; each page is assumed to hold ten messages.
     */
    int page = 1;
    /**
     * totalNumber from the last successful response; it stays 0 until then, so a pull-up before
     * any data reports the end of the list.
     */
    private int totalnum = 0;

    /**
     * Created with the no-argument constructor, so it dispatches on the looper of the thread that
     * builds the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA:
                    ThreadPoolUtil.getInstant().execute(new Runnable() {
                        @Override
                        public void run() {
                            refrashListData();
                        }
                    });

                    break;

                case PULL_UP:
                    ThreadPoolUtil.getInstant().execute(new Runnable() {
                        @Override
                        public void run() {
                            initMainData(page);
                        }
                    });

                    break;
                case REFRESH_SYNC:
                    reflash();
                    break;
                case PULL_COMPLETE:
                    listView.onRefreshComplete();
                    // Pull-up with no more pages: the spinner stops and the toast tells the user
                    // the end of the list was reached.
                    Toast.makeText(mContext, "已经到底了", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * The fragment itself is passed as the callback, so results come back through requestSuccess
     * or requestError; mParam1 and mParam2 hold the isRead and serviceCode arguments.
     */
    protected void initMainData(int page) {
        WizardAPI.getPersonInfo(getActivity(), mSession.getUserId(), mParam1, mParam2, page + "", this);
    }

    /**
     * Without a connection no request is made; only a REFRESH_SYNC is sent, so the pull-down
     * spinner still stops.
     */
    private void refrashListData() {
        if (NetWorkUtils.isConnect(mContext)) {
            // These are reset before the request so that requestSuccess compares totalnum against
            // page 1 and addlist clears the old items.
            page = 1;
            isFirst = true;
            totalnum = 0;
            initMainData(page);
        } else {
            mHandler.sendEmptyMessage(REFRESH_SYNC);
        }
    }

    /**
     * The redraw is skipped when the adapter is not built yet, when the activity is gone or
     * finishing, or when the fragment is paused; in those cases the refresh spinner is also left
     * as it is.
     */
    private void reflash() {

        if (myadapter != null && null != getActivity() && !getActivity().isFinishing() && isResume) {

            myadapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            listView.requestLayout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // Example: last refresh at 5,000 ms and resume at 5,400 ms gives 400, which is not above
        // 600, so there is no reload; a resume at 5,700 ms reloads and becomes the new mark.
        long nowLong = SystemClock.uptimeMillis();
        if (nowLong - firstMillis > timeLong) {
            firstMillis = nowLong;
            refrashListData();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        // Cancels outstanding requests tied to this fragment, alongside isResume going false so
        // that reflash draws nothing while paused.
        VolleyRequestManager.cancelAll(this);

    }

    /**
     * The three values are stored under isRead, serviceCode and pageIndex, the same keys onCreate
     * reads back into mParam1, mParam2 and mParam3.
     */
    public static MessageFragment newInstance(String param1, String param2, String param3) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("isRead", param1);
        args.putString("serviceCode", param2);
        args.putString("pageIndex", param3);
        fragment.setArguments(args);
        return fragment;
    }

    public MessageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("isRead");
            mParam2 = getArguments().getString("serviceCode");
            mParam3 = getArguments().getString("pageIndex");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ab_fragment_message, container, false);
        initView(v);
        return v;
    }

    /**
     * The adapter is built once over messagelist, so later changes to that list appear after
     * notifyDataSetChanged.
     */
    private void initView(View v) {
        not_data = (FrameLayout) v.findViewById(R.id.not_data);
        listView = (PullToRefreshListView) v.findViewById(R.id.lv_message);
        myadapter = new MessageListAdapter(mContext, messagelist);
        listView.setAdapter(myadapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Message m = mHandler.obtainMessage();
                m.what = REFRESH_DATA;
                mHandler.sendMessage(m);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ten per page: with totalnum 25, pages 1 and 2 advance (25 > 10, 25 > 20), while
                // page 3 gives 25 > 30, which is false, and the end toast is shown.
                if (totalnum > page * 10) {
                    // page is raised before the request, so requestSuccess and later pull-ups see
                    // the new page.
                    page++;
                    Message m = mHandler.obtainMessage();
                    m.what = PULL_UP;
                    mHandler.sendMessage(m);
                } else {
                    Message m = mHandler.obtainMessage();
                    m.what = PULL_COMPLETE;
                    mHandler.sendMessage(m);
                }
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // List positions are one ahead of messagelist indices, so position 1 is the
                    // first message; a position out of range throws and lands in the catch below,
                    // which shows the error toast.
                    InfoBean messagebean = messagelist.get(position - 1);
                    String subServiceType = messagebean.getSubServiceType();
                    String serviceType = messagebean.getServiceType();
                    String content = messagebean.getLink();
                    String serviceIdFk = messagebean.getServiceIdFk();
                    // 申请授权
                    if ("5".equals(subServiceType)) {
                        // subServiceType 5 is checked before serviceType, and the message link
                        // goes straight to the authorization screen.
                        Intent intent = new Intent(getActivity(), ApplyAuthorizationActivity.class);
                        intent.putExtra("url", content);
                        startActivity(intent);
                    } else {
                        // 客服消息
                        if ("6".equals(serviceType)) {
                            Intent intent = new Intent(mContext, ServiceMessageDetailActivity.class);
                            // consultingType is 1 only for subServiceType 11; customerId carries
                            // serviceIdFk.
                            if ("11".equals(subServiceType))
                                intent.putExtra("consultingType", "1");
                            else
                                intent.putExtra("consultingType", "0");
                            intent.putExtra("customerId", serviceIdFk);
                            startActivity(intent);
                        } else if ("2".equals(serviceType)) {// 客调
                            // Only the pair 2/16 keeps its subtype; any other subtype of 2 is sent
                            // as 0, and every other serviceType is sent as 0/0, which decides how
                            // checkAccountBalanceListener treats a missing link.
                            if ("16".equals(subServiceType))
                                checkAccountBalance(content, "2", "16");
                            else
                                checkAccountBalance(content, "2", "0");
                        } else {
                            checkAccountBalance(content, "0", "0");

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showErrortoast();
                }
            }
        });
    }

    /**
     * POSTs the body from postcheckAccountBalance to the message's own link; the serviceType and
     * subServiceType pair only changes how the response is handled.
     */
    public void checkAccountBalance(final String url, final String serviceType, final String subServiceType) {
        JsonObjectRequest checkAccount = new JsonObjectRequest(Request.Method.POST, url, postcheckAccountBalance(), checkAccountBalanceListener(serviceType, subServiceType), errorListener());
        executeRequest(checkAccount);
    }

    public JSONObject postcheckAccountBalance() {

        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        return jsonObjectUtil;
    }


    private Response.Listener<JSONObject> checkAccountBalanceListener(final String serviceType, final String subServiceType) {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (response.has("result") && "0".equals(response.getString("result"))) {
                        // For the 2/16 pair a link is required: getString throws when it is
                        // missing, and the catch shows the error toast.
                        if ("2".equals(serviceType) && "16".equals(subServiceType)) {
                            String checkUrl = response.getString("link");
                            Intent remindIntent = new Intent(mContext, HasTitleWebViewActivity.class);
                            remindIntent.putExtra("url", checkUrl);
                            remindIntent.putExtra("type", "消息详情");
                            startActivity(remindIntent);
                        } else {
                            // For other types, the server message is shown when no link is
                            // returned.
                            if (response.has("link")) {
                                String checkUrl = response.getString("link");
                                Intent remindIntent = new Intent(mContext, HasTitleWebViewActivity.class);
                                remindIntent.putExtra("url", checkUrl);
                                remindIntent.putExtra("type", "消息详情");
                                startActivity(remindIntent);
                            } else {
                                Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        // A failed result that carries no message shows nothing.
                        if (response.has("message")) {
                            Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    showErrortoast();
                }
            }
        };
    }


    @Override
    public void requestSuccess(JSONObject response, int flag) {
        try {
            if (response.getString("result").equals("0")) {
                totalnum = Integer.parseInt(response.getString("totalNumber"));
                // When totalNumber is 0, the empty view replaces the list; addlist is not called,
                // so messagelist keeps whatever it held.
                if (totalnum == 0) {
                    listView.setVisibility(View.GONE);
                    not_data.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    not_data.setVisibility(View.GONE);
                    // Pull-up is turned on only when more pages exist, for example totalnum 15 on
                    // page 1 (15 > 10).
                    if (totalnum > page * 10) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    addlist(response.getJSONArray("list").toString());

                }
            } else {
                mHandler.sendEmptyMessage(REFRESH_SYNC);
            }
        } catch (JSONException e) {
            // A missing result, totalNumber or list field shows the empty view.
            e.printStackTrace();
            listView.setVisibility(View.GONE);
            not_data.setVisibility(View.VISIBLE);
        }
    }

    private void addlist(String json) {
        // The first page after a reset replaces the old items; later pages append to them.
        if (isFirst) {
            messagelist.clear();
            isFirst = false;
        }
        // GsonUtil turns the JSON array back into InfoBean objects, and the redraw is left to
        // REFRESH_SYNC.
        messagelist.addAll(GsonUtil.getArrayList(json, InfoBean.class));
        mHandler.sendEmptyMessage(REFRESH_SYNC);
    }

    @Override
    public void requestError(VolleyError volleyError, int flag) {
        showErrortoast();
        dismissdialog();
        mHandler.sendEmptyMessage(REFRESH_SYNC);
    }
}
