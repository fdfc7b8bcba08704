/*
 * Lists messages related to the user, paged by a page*10 check, by POSTing status, page index and
 * user id to the selectMessages endpoint with Volley. Each response is flattened into maps of
 * string values, appended to list, and shown through a newly built MyReplyListAdapter; pull-up
 * fetches the next page while totalNumber exceeds page*10. isNew starts true. An empty response
 * while it is true triggers one automatic reload from page 1 and turns it false, and the footer
 * more button also turns it false. After that, an empty response shows the not-data view. Tapping
 * a row opens ReplyListDetailActivity with that row's noteId and noteSource.
 */
package com.syralio.ling.sweetcircle.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.sweetcircle.activity.MyReplyListAdapter;
import com.syralio.ling.sweetcircle.activity.ReplyListDetailActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelatedToMeFragment extends VolleyBaseFragment {

    Dialog dialog;
    PullToRefreshListView myreply_list;
    TextView tv_more;
    /**
     * Sent as the status field; every assignment here sets it to 1.
     */
    int status = 1;
    /**
     * Current page, compared with totalnum as page*10 to decide whether pull-up may load more.
     */
    int page = 0;
    int totalnum = 0;
    MyReplyListAdapter mRLAdapter;
    boolean isFirst = true;
    /**
     * True until the first empty response or a more-button press; it decides whether an empty
     * reply retries or shows the not-data view.
     */
    boolean isNew = true;
    private FrameLayout not_data;
    /**
     * Rows as maps from JSON keys to string values; responses append to it and only the more
     * button clears it.
     */
    private List<Map<String, Object>> list ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ab_related_to_me_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    public void initView(View view){
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // Footer holding the more button; this fragment's onClick handles its taps.
        View footerView = mInflater.inflate(R.layout.bootom_view,null);
        tv_more = (TextView) footerView.findViewById(R.id.tv_more);
        tv_more.setVisibility(View.VISIBLE);
        tv_more.setOnClickListener(this);
        list = new ArrayList<Map<String, Object>>();
        not_data = (FrameLayout) view.findViewById(R.id.not_data);
        mRLAdapter = new MyReplyListAdapter(mContext, list);
        myreply_list = (PullToRefreshListView) view.findViewById(R.id.myreply_list);
        // The footer is added before setAdapter, which older ListView versions require.
        myreply_list.getRefreshableView().addFooterView(footerView);
        myreply_list.setAdapter(mRLAdapter);
        // Both pulls are allowed at first, but no refresh listener exists until the first response
        // that has a list.
        myreply_list.setMode(PullToRefreshBase.Mode.BOTH);
        myreply_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the pull-to-refresh header row, hence the position-1 lookups.
                Intent intent=new Intent(mContext,ReplyListDetailActivity.class);
                // With an empty list the activity is still started, just without extras.
                if (list.size() > 0){
                    intent.putExtra("forumNoteId",list.get(position-1).get("noteId").toString());
                    intent.putExtra("noteSource",list.get(position-1).get("noteSource").toString());
                }
                startActivity(intent);
            }
        });
    }
    /**
     * Requests page 1 and sets the page field to 1.
     */
    public void loadData(){
        page = 1;
        initListData(page);
    }

    public void initListData(int page) {
        // Builds the endpoint as server URL, a colon, the port, then the selectMessages path.
        StringBuffer mSbHead = new StringBuffer();
        mSbHead.append(UrlConstants.getBcpServerUrl());
        mSbHead.append(":");
        mSbHead.append(UrlConstants.getBcpServerPort());
        mSbHead.append("/mobileInterface/donuts/selectMessages");

        // Each call sends a new POST; the reply goes to requestLisenler, and errors go to the base
        // class errorListener.
        JsonObjectRequest tierequest = new JsonObjectRequest(Request.Method.POST,
                mSbHead.toString(), getListData(page),
                requestLisenler(),
                errorListener());
        executeRequest(tierequest);
        LogUtils.d(mSbHead.toString());

    }

    /**
     * All three values go out as strings; any exception returns null instead of a body.
     */
    private JSONObjectUtil getListData(int page) {
        JSONObjectUtil mjsonObject = new JSONObjectUtil();
        try {
            mjsonObject.put("status", "" + status);
            mjsonObject.put("pageIndex", "" + page);
            mjsonObject.put("userId", mSession.getUserId());
            LogUtils.d(""+mjsonObject);
            return mjsonObject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 加载数据
     * @return
     */
    private Response.Listener<JSONObject> requestLisenler() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                LogUtils.d("消息："+arg0);
                try {
                    // The spinner is stopped first so every reply ends a pull in progress.
                    myreply_list.onRefreshComplete();
                    // The mode set in this block is overwritten straight after by DISABLED; only
                    // the visibility change in the else branch lasts.
                    if (isNew) {
                        myreply_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else if (!arg0.has("data")) {
                        myreply_list.setMode(PullToRefreshBase.Mode.BOTH);
                        myreply_list.setVisibility(View.GONE);
                        not_data.setVisibility(View.VISIBLE);
                    }
                    myreply_list.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (arg0.has("data")){
                        JSONObject jsonObject = arg0.getJSONObject("data");
                        isFirst = true;
                        if (jsonObject.has("list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {

                            // 遍历 jsonarray 数组，把每一个对象转成 json 对象
                            JSONObject job = jsonArray.getJSONObject(i);
                            // getString coerces each value to text, so numbers and nested objects
                            // end up as strings in the map.
                            Iterator<String> it = job.keys();  //获取所有key的iterator
                            Map<String, Object> map=new HashMap<String,Object>();
                            while(it.hasNext()) { // 遍历所有key
                                String key = it.next();
                                String value = job.getString(key);
                                map.put(key,value);
                            }
                                // Items are appended, so each page adds to what is already
                                // there. Only the more button clears list.
                                list.add(map);


                            }
                            // An empty list re-enables both pulls, but the checks below can still
                            // change the mode.
                            if (list == null || list.size() == 0){
                                myreply_list.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // A new adapter over the same list replaces the old one, rebinding all
                            // rows.
                            mRLAdapter = new MyReplyListAdapter(mContext, list);
                            myreply_list.setAdapter(mRLAdapter);
                            totalnum = Integer.parseInt(jsonObject.get("totalNumber").toString());

                            // With totalnum 25 and page 2, 25 > 20 turns pull-up on; at page 3, 25
                            // > 30 is false and the list stays DISABLED.
                            if (totalnum > page * 10) {
                                myreply_list.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
                            }
                            // The listener is replaced on every such response; pull-down does
                            // nothing, so only pull-up loads more.
                            myreply_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                                @Override
                                public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                                }

                                @Override
                                public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                                    if (totalnum > page * 10) {
                                        page++;
                                        initListData(page);
                                    }
                                }
                            });
                        }
                        LogUtils.d("is First");
                        isFirst = false;
                    } else {
                        // No data: pulls are turned off, and while isNew is true a single retry
                        // from page 1 is made with the more button hidden.
                        myreply_list.setMode(PullToRefreshBase.Mode.DISABLED);
                        if (isNew) {
                            status = 1;
                            page = 1;
                            totalnum = 0;
                            isNew = false;
                            tv_more.setVisibility(View.GONE);
                            initListData(page);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
    @Override
    public void onClick(View arg0) {
        // The base class gets the click first; only the more button is handled here.
        super.onClick(arg0);
        switch (arg0.getId()) {
            // Same reset as the no-data branch, with the list emptied: back to page 1, the footer
            // button hidden, and the first page requested.
            case R.id.tv_more:
                status = 1;
                page = 1;
                totalnum = 0;
                // With isNew false, an empty reply to this request shows the not-data view instead
                // of retrying.
                isNew = false;
                list.clear();
                mRLAdapter = new MyReplyListAdapter(mContext, list);
                myreply_list.setAdapter(mRLAdapter);
                tv_more.setVisibility(View.GONE);
                initListData(page);
                break;

            default:
                break;
        }
    }


}
