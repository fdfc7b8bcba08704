/*
 * Shows the completion details of one service work order and lets the user start payment while it
 * is unpaid. initDatas reads serviceId and serviceCode from the launching Intent and fetches the
 * details, and onResume fetches them again, so coming back from the payment screen refreshes the
 * shown pay status. The asynchronous callback stores the parsed reply in bean and fills the bound
 * views through setUI. The pay button's onClick later reads the order number and cost from that
 * same bean.
 */
package com.syralio.ling.myservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralio.ling.R;
import com.syralio.ling.myservice.model.FinishDetailBean;
import com.syralio.ling.pay.PayDemoActivity;
import com.syralio.ling.util.GsonUtil;
import com.syralio.ling.zq.ApiHelper;
import com.syralio.ling.zq.ApiInterfaces;
import com.syralio.ling.zq.ParamForNet;
import com.syralio.ling.zq.ZqBaseActivity;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：处理工单
 */

public class FinishDetailActivity extends ZqBaseActivity {
    private static String TAG = "== FinishDetailActivity";
    @BindView(R.id.start_time)
    TextView startTime;
    @BindView(R.id.end_time)
    TextView endTime;
    @BindView(R.id.supplies)
    TextView supplies;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.paystatus)
    TextView payStatus;
    @BindView(R.id.pay)
    Button pay;


    /**
     * Both start empty and are replaced by the Intent extras in initDatas, becoming null if an
     * extra is absent; getWorkOrder sends them as the request parameters.
     */
    String serviceId = "";
    String serviceCode = "";
    /**
     * The last parsed reply, null until one arrives; every response overwrites it, even one whose
     * result is not "0", and onClick reads the payment data from it.
     */
    private FinishDetailBean bean = null;

    @Override
    protected void initDatas() {
        setTitle("处理工单");

        Intent intent = getIntent();
        serviceId = intent.getStringExtra("serviceId");
        serviceCode = intent.getStringExtra("serviceCode");

        getWorkOrder();
    }

    @Override
    protected int getResId() {
        return R.layout.activity_finish_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume so a payment made on another screen shows up here when this
        // one returns to the front.
        getWorkOrder();
    }

    //获取工单详情
    private void getWorkOrder() {
        ApiInterfaces apiInterfaces = null;
        // A failure while building the Retrofit service is only logged, with a hint to check the
        // base URL.
        try {
            apiInterfaces = ApiHelper.getInstance().buildRetrofit().createService(ApiInterfaces.class);
        } catch (Exception e) {
            Log.e(TAG, " 检查 BASEURL");
        }

        // The request carries the two identifiers from the Intent; ParamForNet.put turns the map
        // into the argument finishDetail takes.
        HashMap<String, Object> map = new HashMap<>();
        map.put("serviceId", serviceId);
        map.put("serviceCode", serviceCode);
        Call<ResponseBody> call = apiInterfaces.finishDetail(ParamForNet.put(map));

        // enqueue runs the call in the background, and Retrofit on Android delivers both callbacks
        // on the main thread, which is why setUI can touch views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Retrofit leaves body() null for a non-2xx reply, so only the status code is
                    // logged and the screen keeps its previous contents.
                    if (response.body() == null) {
                        Log.e(TAG, "onResponse: empty body, code " + response.code());
                        return;
                    }
                    // string() consumes the body and can be read only once; an IOException here is
                    // printed and dropped.
                    String result = response.body().string();
                    Log.e(TAG, " 查看完成情况: " + result);

                    bean = GsonUtil.getBean(result, FinishDetailBean.class);

                    // Only result "0" with a data block updates the views; any other reply leaves
                    // them as they were.
                    if (bean != null && "0".equals(bean.getResult())) {
                        FinishDetailBean.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            setUI(dataBean);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, so the user gets no message and the old values
                // stay on screen.
                Log.e(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Writes the labelled values into the views and sets the pay controls from payStatus: "1"
     * shows the button with the cost in its label (a cost of "50" gives "确认支付50元"), while "0"
     * (paid) and "2" (free) hide it. Any other status leaves the status text and button unchanged.
     */
    private void setUI(FinishDetailBean.DataBean dataBean) {
        startTime.setText("开工时间:  " + dataBean.getStartTime());
        endTime.setText("完工时间:  " + dataBean.getFinishedTime());
        supplies.setText("耗        材:  " + dataBean.getCostMaterial());
        price.setText("费        用:  " + dataBean.getCostMoney());

        switch (dataBean.getPayStatus()) {
            case "1":
                payStatus.setText("支付状态:   待支付");
                pay.setVisibility(View.VISIBLE);
                pay.setText("确认支付" + dataBean.getCostMoney() + "元");
                pay.setBackground(getResources().getDrawable(R.drawable.zq_shape_service));

                break;
            case "0":
                payStatus.setText("支付状态:  已支付");
                pay.setVisibility(View.GONE);
                break;
            case "2":
                payStatus.setText("支付状态:  免费");
                pay.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Only the pay button is routed here by the binding class.
     */
    @OnClick(R.id.pay)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay:

                // Guards against no response yet or a response without data; the order number and cost go to
                // PayDemoActivity as they are, under service_orderNo and service_price.
                if (bean != null && bean.getData() != null) {
                    String order = bean.getData().getOrderNo();
                    String price = bean.getData().getCostMoney();

                    Bundle bundle = new Bundle();
                    bundle.putString("service_orderNo", order);
                    bundle.putString("service_price", price);

                    toGo(PayDemoActivity.class, bundle);
                }else {
                    // Reached, for example, on a tap made before the first response has been
                    // parsed.
                    Toast.makeText(this, "获取订单信息失败", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
}
