/*
 * Shows one tab of the user's repair records. It reads the tab type from the arguments, fetches
 * that type's records from the server into a RecyclerView, and opens MaintenanceServiceActivity
 * for a tapped record. onCreateView builds the adapter and empty label before starting the
 * request, because the callback fills that adapter and toggles that label.
 */
package com.syralio.ling.myservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.myservice.adapter.MineServiceAdapter;
import com.syralio.ling.myservice.model.ServiceListBean;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.zq.ApiHelper;
import com.syralio.ling.zq.ApiInterfaces;
import com.syralio.ling.zq.ParamForNet;
import com.syralio.ling.zq.listener.ZOnItemClickListener;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 维修记录的一页：1 进行中，2 已结束，3 已退单；点条目打开 MaintenanceServiceActivity（type 同页）
 */
public class MineServiceFragment extends Fragment {

    private int type;
    private MineServiceAdapter adapter;
    private TextView tvEmpty;

    /**
     * Keeps type in the argument bundle rather than only in a field, so it survives when the
     * system recreates the fragment through the no-argument constructor.
     */
    public static Fragment newInstance(int type) {
        MineServiceFragment fragment = new MineServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.zq_fragment_mine_service, container, false);
        // getArguments() is null for an instance made without newInstance, and this line would
        // then throw.
        type = getArguments().getInt("type");
        tvEmpty = (TextView) v.findViewById(R.id.tv_empty);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MineServiceAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        adapter.setzOnItemClickListener(new ZOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), MaintenanceServiceActivity.class);
                // The form code is read from the adapter's current data at click time, so position
                // indexes whatever list setDatas last received.
                intent.putExtra("formCode", adapter.getDatas().get(position).getFormCode());
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // Runs once per view creation; a recreated view fetches the list again.
        getList();
        return v;
    }

    private void getList() {
        ApiInterfaces apiInterfaces = ApiHelper.getInstance().buildRetrofit().createService(ApiInterfaces.class);
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", Session.get(getActivity()).getUserId());
        map.put("type", type);
        apiInterfaces.serviceList(ParamForNet.put(map)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has left its activity; returning here
                // avoids touching the views of a screen that is gone.
                if (getActivity() == null) {
                    return;
                }
                try {
                    ResponseBody body = response.body();
                    // body.string() consumes the body once; its IOException is caught below,
                    // leaving the current rows untouched.
                    ServiceListBean bean = body == null ? null : GsonUtil.getBean(body.string(), ServiceListBean.class);
                    // Only result "0" with a non-null list replaces the rows; any other reply
                    // keeps the rows already shown.
                    if (bean != null && "0".equals(bean.getResult()) && bean.getList() != null) {
                        adapter.setDatas(bean.getList());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after success and after a parse failure alike. With 0 rows the empty label
                // shows; with 3 rows it hides.
                tvEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only toasts and leaves the empty label as it was.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
