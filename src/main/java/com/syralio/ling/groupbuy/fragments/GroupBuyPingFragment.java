/*
 * Shows the user's group-buy orders that are still gathering members (type "2") in a RecyclerView.
 * Each onStart builds a new adapter and asks the server for the list, with this fragment as the
 * callback. A reply with action id 79, result "0" and a "group" key is parsed with Gson and its
 * list is given to the adapter. Tapping a row opens PintuanStatusActivity with the bean for that
 * row.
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
 * 拼团中
 */
public class GroupBuyPingFragment extends GroupBaseFragment {

    private static String TAG = "== 拼团中";


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Filled by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    private PintaunAllAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_buy_ping, container, false);
        unbinder = ButterKnife.bind(this, view);


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Because this runs in onStart, not onCreateView, the list is rebuilt and fetched again
        // each time the fragment comes back into view.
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

                // The index refers to the adapter's current list, which requestSuccess sets.
                PintuanBean.GroupBean bean = adapter.getDatas().get(i);

                Intent intent = new Intent(getContext(), PintuanStatusActivity.class);
                // The row's bean is passed whole under the key "bean".
                intent.putExtra("bean", bean);
                startActivity(intent);
            }
        });

    }


    /**
     * 获取拼团订单列表
     */
    private void getAllGroupBuy() {

        JSONObjectUtil dataJson = new JSONObjectUtil();
        // The stored "registerMobile" value, read from "nearbySetting", identifies the user to the
        // server.
        Tools t = new Tools(getActivity(), "nearbySetting");
        try {
            dataJson.put("stu", "list");
            dataJson.put("uname", t.getValue("registerMobile"));
            dataJson.put("type", "2");//拼团中
        } catch (JSONException e) {
            // Only printed; the request is still sent.
            e.printStackTrace();
        }
        WizardAPI.joinGroup(getContext(), dataJson, this);

    }

    @Override
    public void requestSuccess(JSONObject result, int actionId) {
        super.requestSuccess(result, actionId);
        if (actionId == 79) {
            try {
                String s = result.getString("result");
                // Other result values, or a reply without "group", leave the list as it is.
                if ("0".equals(s)) {

                    if (result.has("group")) {
                        PintuanBean bean = GsonUtil.getBean(result.toString(), PintuanBean.class);
                        List<PintuanBean.GroupBean> list = bean.getGroup();

                        // The parsed group list is handed to the adapter as it comes from Gson.
                        adapter.setDatas(list);


                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestError(VolleyError e, int actionId) {
        // Only the base class handles errors; the list is not touched.
        super.requestError(e, actionId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
