/*
 * Shows every group-buy order of the current user in a RecyclerView. Each onStart builds a fresh
 * adapter and sends a "list" request with type "0", passing this fragment as the callback.
 * requestSuccess parses the reply with Gson and hands the group list to the adapter. Tapping a row
 * opens PintuanStatusActivity with that row's bean.
 */
package com.syralio.ling.groupbuy.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.syralio.ling.R;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.groupbuy.PintuanStatusActivity;
import com.syralio.ling.groupbuy.adapter.PintaunAllAdapter;
import com.syralio.ling.groupbuy.model.PintuanBean;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团 全部订单
 */
public class GroupBuyAllFragment extends GroupBaseFragment {
    private static String TAG = " == 拼团 全部";


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound recyclerView is only valid
     * between those two calls.
     */
    Unbinder unbinder;
    private PintaunAllAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_group_buy_all, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Setup and fetch run in onStart, so each time the fragment becomes visible again it gets
        // a new adapter and a new request.
        initRecy();
        getAllGroupBuy();
    }

    private void initRecy() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new PintaunAllAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new PintaunAllAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {

                // The clicked position indexes the adapter's current data list, so the bean opened
                // is the one shown in that row.
                PintuanBean.GroupBean bean = adapter.getDatas().get(i);

                Intent intent = new Intent(getContext(), PintuanStatusActivity.class);
                // The whole bean goes to the next screen as an extra under the key "bean".
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });

    }


    /**
     * 获取全部订单
     */
    private void getAllGroupBuy() {

        JSONObjectUtil dataJson = new JSONObjectUtil();
        // The user name sent is the "registerMobile" value kept in the "nearbySetting" store.
        Tools t = new Tools(getActivity(), "nearbySetting");
        try {
            dataJson.put("stu", "list");
            dataJson.put("uname", t.getValue("registerMobile"));
            dataJson.put("type", "0");//all
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Because this fragment is the callback, the reply comes back through requestSuccess or
        // requestError below.
        WizardAPI.joinGroup(getContext(), dataJson, this);

    }

    @Override
    public void requestSuccess(JSONObject result, int actionId) {
        super.requestSuccess(result, actionId);
        // Only replies tagged 79 are handled here; any other action id is left to the base class.
        if (actionId == 79) {
            try {
                String s = result.getString("result");

                // Any result other than "0", or a reply without a "group" key, leaves the list as
                // it was.
                if ("0".equals(s)) {

                    if (result.has("group")) {
                        // The full reply is parsed again with Gson, not read field by field, so
                        // PintuanBean must match the JSON layout.
                        PintuanBean bean = GsonUtil.getBean(result.toString(), PintuanBean.class);
                        List<PintuanBean.GroupBean> group = bean.getGroup();

                        // A null group list keeps the previous rows instead of clearing them.
                        if (group != null) {
                            adapter.setDatas(group);
                        }
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestError(VolleyError e, int actionId) {
        // Errors are only passed on to the base class, and the list stays unchanged.
        super.requestError(e, actionId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
