/*
 * Lets the user cancel the order given by the "formCode" intent extra. Picking one of six radio
 * buttons sets type and, for the first five, a preset reason text. The sixth shows a text box
 * whose contents a TextWatcher copies into cancelExplain. On commit, once a reason is chosen and
 * cancelExplain is not empty, chargeBack posts formCode and cancelExplain through Retrofit; on a
 * "0" result it passes ServiceRecordActivity to toGoThenKill.
 */
package com.syralio.ling.myservice;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralio.ling.R;
import com.syralio.ling.myservice.model.ChargeBackBean;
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

public class ChargeBackActivity extends ZqBaseActivity {


    @BindView(R.id.et_reason)
    EditText etReason;
    @BindView(R.id.l_reason)
    LinearLayout lReason;
    @BindView(R.id.r_group)
    RadioGroup rGroup;
    @BindView(R.id.commit)
    Button commit;
    private String TAG = "==ChargeBackActivity";
    /**
     * -1 means no reason chosen yet; 1 to 6 match rb1 to rb6.
     */
    private int type = -1;
    private String formCode = "";
    /**
     * The reason text that is sent: a preset string from the radio buttons or the typed text from
     * the watcher, whichever was set last.
     */
    private String cancelExplain = "";

    @Override
    protected void initDatas() {
        setTitle("退单");
        // Order code to cancel, read from the starting intent and sent as is.
        formCode = getIntent().getStringExtra("formCode");
        etReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit overwrites cancelExplain with the full text typed so far.
                cancelExplain = s.toString();
            }
        });
        initRb();
    }

    @OnClick(R.id.commit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit:
                // Both checks must pass before submitting; each failure shows the same prompt to
                // pick a reason.
                if (type == -1) {
                    Toast.makeText(mCurrentActivity, "请选择退单理由", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cancelExplain)) {
                    Toast.makeText(mCurrentActivity, "请选择退单理由", Toast.LENGTH_SHORT).show();
                } else {
                    chargeBack();
                }

                break;
        }
    }

    private void initRb() {
        rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        type = 1;
                        cancelExplain = "提交信息有误";
                        break;
                    case R.id.rb2:
                        type = 2;
                        cancelExplain = "故障已排除";
                        break;
                    case R.id.rb3:
                        type = 3;
                        cancelExplain = "有事，下次报修";
                        break;
                    case R.id.rb4:
                        type = 4;
                        cancelExplain="主人不在服务区";
                        break;
                    case R.id.rb5:
                        type = 5;
                        cancelExplain = "无理由退单";
                        break;
                    // rb6 sets only type; the reason comes from the text box made visible below.
                    case R.id.rb6:
                        type = 6;
                        break;
                }
                // 选择"其他"时显示理由输入框
                if (checkedId == R.id.rb6) {
                    lReason.setVisibility(View.VISIBLE);
                } else {
                    lReason.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getResId() {
        return R.layout.activity_charge_back;
    }

    private void chargeBack() {
        ApiInterfaces apiServices = null;
        try {
            // If building the service throws, only a log line records it.
            apiServices = ApiHelper.getInstance().buildRetrofit().createService(ApiInterfaces.class);
        } catch (Exception e) {
            Log.e(TAG, " 检查 BASEURL");
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("formCode", formCode);
        map.put("cancelExplain", cancelExplain);

        // enqueue runs the request in the background; Retrofit on Android delivers these callbacks
        // on the main thread, so the toasts are shown there.
        apiServices.chargeBack(ParamForNet.put(map)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    ResponseBody body = response.body();
                    // The body can be read only once, so it is turned into a string here; a
                    // missing body becomes an empty string and nothing further happens.
                    String result = body == null ? "" : body.string();
                    Log.e(TAG, "onResponse: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        ChargeBackBean chargeBackBean = GsonUtil.getBean(result, ChargeBackBean.class);
                        // "0" means success: the server message is shown and toGoThenKill is given
                        // ServiceRecordActivity. Any other result only shows the message.
                        if ("0".equals(chargeBackBean.getResult())) {
                            Toast.makeText(ChargeBackActivity.this, chargeBackBean.getMessage(), Toast.LENGTH_SHORT).show();
                                toGoThenKill(ServiceRecordActivity.class);
                        } else {
                            Toast.makeText(ChargeBackActivity.this, chargeBackBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure logs the cause and shows a generic network-error toast.
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(ChargeBackActivity.this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
