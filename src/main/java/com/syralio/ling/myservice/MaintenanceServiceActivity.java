/*
 * Shows the details of one repair order, identified by the formCode Intent extra, and offers a
 * follow-up action chosen by the type extra. initDatas sets which sections and which button are
 * visible for type 1, 2 or 3, starts getDetail and sets up the horizontal photo list. The
 * asynchronous response fills the views in setUI and stores the handler's phone and the serviceId
 * and serviceCode that the buttons later pass on. The chargeback button opens ChargeBackActivity
 * for type 1 or FinishDetailActivity for type 2, the call icon opens CallFragment with the phone,
 * and a photo tap opens a viewer of all photos.
 */
package com.syralio.ling.myservice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralio.ling.R;
import com.syralio.ling.image.ShowNetWorkImageActivity;
import com.syralio.ling.myservice.adapter.PhotoAdapter;
import com.syralio.ling.myservice.model.ServiceDetailsBean;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.zq.ApiHelper;
import com.syralio.ling.zq.ApiInterfaces;
import com.syralio.ling.zq.ParamForNet;
import com.syralio.ling.zq.ZqBaseActivity;
import com.syralio.ling.zq.listener.ZOnItemClickListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：维修服务
 */

public class MaintenanceServiceActivity extends ZqBaseActivity {
    private static String TAG = "= MaintenanceServiceActivity";
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.pd)
    LinearLayout pd;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.department)
    TextView department;
    @BindView(R.id.people)
    TextView people;
    @BindView(R.id.phone)
    TextView phone;
    @BindView(R.id.p_time)
    TextView pTime;
    @BindView(R.id.review_time)
    TextView reViewTime;
    @BindView(R.id.chargeback)
    Button chargeback;
    @BindView(R.id.call)
    ImageView call;
    @BindView(R.id.reason)
    TextView reason;
    @BindView(R.id.l_reason)
    LinearLayout lReason;
    @BindView(R.id.project)
    TextView project;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.l_money)
    LinearLayout lMoney;

    /**
     * Empty until setUI stores the handler's phone; setUI may store null, which TextUtils.isEmpty
     * treats like empty, so the call icon does nothing in either case.
     */
    private String serviceManPhone = "";
    /**
     * The order code from the Intent; getDetail sends it, and for type 1 the chargeback button
     * passes it on. If it is empty or missing, no request is made.
     */
    private String formCode = "";
    /**
     * Filled from the detail response in setUI, so a type 2 tap before the response arrives passes
     * empty strings.
     */
    private String serviceId = "";
    private String serviceCode = "";
    /**
     * Screen mode from the Intent, default 1: type 1 offers 退单 and shows the cost row, type 2
     * offers the completion view and hides the cost, and type 3 hides the button and shows the
     * cancel reason and cost. Any other value keeps the layout's own visibility.
     */
    int type = 1;

    /**
     * Created in initRecyclerView, after getDetail has already started; setUI can still use it
     * because the response callback runs later on the main thread.
     */
    private PhotoAdapter adapter;

    @Override
    protected void initDatas() {
        setTitle("维修服务");
        Intent intent = getIntent();
        formCode = intent.getStringExtra("formCode");
        type = intent.getIntExtra("type", 1);
        switch (type) {
            case 1:
                chargeback.setVisibility(View.VISIBLE);
                lReason.setVisibility(View.GONE);
                chargeback.setText("退  单");
                lMoney.setVisibility(View.VISIBLE);
                break;
            case 2:
                chargeback.setVisibility(View.VISIBLE);
                lReason.setVisibility(View.GONE);
                lMoney.setVisibility(View.GONE);
                chargeback.setText("查看完成情况");
                break;
            case 3:
                chargeback.setVisibility(View.GONE);
                lReason.setVisibility(View.VISIBLE);
                lMoney.setVisibility(View.VISIBLE);
                break;
        }
        getDetail();
        initRecyclerView();
    }

    @OnClick({R.id.call, R.id.chargeback})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call:
                // Without a phone number (no response yet, or none on the order) the tap is
                // ignored.
                if (!TextUtils.isEmpty(serviceManPhone)) {
                    CallFragment callFragment = new CallFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNumber", serviceManPhone);
                    callFragment.setArguments(bundle);
                    // The number goes to CallFragment as its phoneNumber argument, and the
                    // fragment is shown through the support fragment manager with an empty tag.
                    callFragment.show(getSupportFragmentManager(), "");
                }
                break;
            case R.id.chargeback:
                Bundle bundle = new Bundle();
                // Type 3 hides this button, so the default branch covers only types that have no
                // action.
                switch (type) {
                    case 1:
                        bundle.putString("formCode", formCode);
                        toGo(ChargeBackActivity.class, bundle);
                        break;
                    case 2:
                        bundle.putString("serviceId", serviceId);
                        bundle.putString("serviceCode", serviceCode);
                        toGo(FinishDetailActivity.class, bundle);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void initRecyclerView() {
        adapter = new PhotoAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    private void getDetail() {
        ApiInterfaces apiInterfaces = null;
        // A failure while building the service is only logged, with a hint to check the base URL.
        try {
            apiInterfaces = ApiHelper.getInstance().buildRetrofit().createService(ApiInterfaces.class);
        } catch (Exception e) {
            Log.e(TAG, " 检查 BASEURL");
        }

        // An empty formCode skips the request and shows a parameter-error toast instead.
        if (!TextUtils.isEmpty(formCode)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("formCode", formCode);
            Call<ResponseBody> call = apiInterfaces.serviceDetail(ParamForNet.put(map));

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // A null body (a non-2xx reply) ends the callback silently, leaving the
                        // layout's default text in place.
                        if (response.body() == null) {
                            return;
                        }
                        String result = response.body().string();
                        Log.e(TAG, " 维修服务详情  = " + result);
                        ServiceDetailsBean bean = GsonUtil.getBean(result, ServiceDetailsBean.class);

                        // Only result "0" is shown; any other result code is dropped without a
                        // message.
                        if ("0".equals(bean.getResult())) {
                            setUI(bean);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A network failure shows a retry-later toast and leaves the screen as it was.
                    Toast.makeText(MaintenanceServiceActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(this, "参数异常", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fills every detail view from the data block. When data is null nothing changes, including
     * the stored phone and service identifiers.
     */
    private void setUI(ServiceDetailsBean bean) {

        ServiceDetailsBean.DataBean data = bean.getData();
        if (data != null) {
            String statusStr = "";
            int serviceStatus = data.getServiceStatus();
            //接单状态(已派单:0 已接单:1)
            int isOrders = data.getIsOrders();

            // serviceStatus picks the label and whether the dispatch section pd is shown. 0 (not
            // dispatched) and 6 (returned) hide it; 1 splits on isOrders into dispatched or
            // accepted; 2 and 3 mean completed, 3 after a follow-up visit. Any other value, or
            // status 1 with another isOrders, leaves the label empty after "处理状态:".
            switch (serviceStatus) {
                case 0:
                    statusStr = "未派单";
                    pd.setVisibility(View.GONE);
                    break;
                case 1:
                    switch (isOrders) {
                        case 0:
                            statusStr = "已派单";
                            break;
                        case 1:
                            statusStr = "已接单";
                            break;
                    }
                    pd.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    statusStr = "已完成";
                    pd.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    statusStr = "已完成(已回访)";
                    pd.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    statusStr = "已退单";
                    pd.setVisibility(View.GONE);
                    break;
            }
            status.setText("处理状态:  " + statusStr);
            number.setText("订  单  号: " + data.getFormCode());
            time.setText("下单时间:  " + data.getReceiveTime());

            reViewTime.setText("预约时间:  " + data.getNeedFinishedTime());
            project.setText(data.getCostName());
            content.setText(data.getServiceContent());
            department.setText("处理部门:  " + data.getOrganizationName());
            people.setText("处理人员:  " + data.getServiceManName());
            // Stored for the call icon, which opens the phone dialog only when this is non-empty.
            serviceManPhone = data.getServiceManPhone();
            phone.setText("电        话:  " + serviceManPhone);
            pTime.setText("派单时间:  " + data.getSendTime());

            money.setText("维修费用: " + data.getOrderMoney());

            // The same list feeds the adapter and the click listener, so the position passed to
            // showImage indexes the list that is shown.
            final List<String> pictures = data.getPictures();
            adapter.setDatas(pictures);

            // The cancel reason is filled only for type 3, the only mode that shows its row.
            if (type == 3) {
                reason.setText(data.getCancelExplain());
            }

            //处理工单兼查看完成情况
            serviceId = data.getServiceId();
            serviceCode = data.getServiceCode();

            adapter.setzOnItemClickListener(new ZOnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    showImage(position, pictures);
                }
            });
        }
    }

    /**
     * Copies the list into an array for the urls extra and passes the tapped entry as nowImage.
     * For example, position 1 of [a, b, c] sends all three with b as the current image. position
     * must lie within the list.
     */
    public void showImage(int position, List<String> list) {
        Intent intent = new Intent(this, ShowNetWorkImageActivity.class);
        String[] strings = new String[list.size()];
        for (int i = 0, len = list.size(); i < len; i++) {
            strings[i] = list.get(i);
        }
        intent.putExtra("urls", strings);
        intent.putExtra("nowImage", list.get(position));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected int getResId() {
        return R.layout.activity_maintenance_service;
    }
}
