/*
 * Lets the user enter return shipping details for a refund: a courier chosen from a dialog and a
 * typed waybill number. Each time the screen resumes, the courier list is fetched, parsed with
 * Gson into LogisticsData and shown through MyAdapter. Picking a row fills the label and stores
 * that row's name, id and pinyin. OK checks both fields, then posts action edit_logistics with the
 * stored mobile number, the refund_id extra, the company name and the number. A result of "0"
 * shows the message and closes the screen; any other result only shows the message.
 */
package com.syralio.ling.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.order.Vo.LogisticsData;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 填写物流信息
 */
public class FillLogisticsInfoActivity extends VolleyBaseActivity implements View.OnClickListener {
    /**
     * Holds the picker dialog that is currently open, so the item-click handler can dismiss it;
     * each time the picker opens, a new dialog replaces it.
     */
    Dialog dialog;
    // 选择物流公司
    private TextView fillLogisticsTv;
    // 物流单号
    private EditText edtWrite;
    private ImageView imgBack;
    private TextView okBtn;
    private Tools tools;
    /**
     * Stays null until the first courier reply arrives; MyAdapter treats null as an empty list.
     */
    List<LogisticsData> list;
    Gson gson = new Gson();
    private MyAdapter mAdapter;
    /**
     * Set together with the next two fields when a dialog row is picked; of the three, only
     * logisticsName goes into the submit body.
     */
    private String logisticsName = "";
    private String logisticsId = "";
    private String pinyinNme = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_logistics);
        initView();
    }

    /**
     * @method 初始化控件
     */
    private void initView() {
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);
        edtWrite = (EditText) findViewById(R.id.edt_write);
        fillLogisticsTv = (TextView) findViewById(R.id.tv_fill_logistics);
        fillLogisticsTv.setOnClickListener(this);
        mAdapter = new MyAdapter();

        okBtn = (TextView) findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);

        // Tools bound to the name "nearbySetting"; getlogisticslInfo reads "registerMobile" from
        // it when submitting.
        tools = new Tools(getApplicationContext(), "nearbySetting");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refetches the courier list every time the screen comes back to the
        // front, and each reply replaces the list.
        initLogisticsdata();
    }

    /**
     * @method 点击事件
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:

                // The checks run in order and stop at the first empty field: first the company
                // label, then the trimmed waybill number. The request is sent only when both have
                // text.
                if(AbStrUtil.isEmpty(fillLogisticsTv.getText().toString().trim())){
                    ToastUtils.showToast(this,getResources().getString(R.string.Please_select_a_logistics_company));
                }else if(AbStrUtil.isEmpty(edtWrite.getText().toString().trim())){
                    ToastUtils.showToast(this,getResources().getString(R.string.please_fill_out_the_logistics_single_number));
                }else {
                    SubmitlogisticsInfo();
                }

                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_fill_logistics:
                showlogisticstypeDialog();
                break;
        }
    }

    /**
     * 提交物流信息
     */
    private void SubmitlogisticsInfo() {
        StringBuffer URL = new StringBuffer();
        URL.append(UrlConstants.getShopServerUrl());
        URL.append(":");
        URL.append(UrlConstants.getShopServerPort());
        URL.append("/appInterface.php?m=order&s=all_apply&version=3.0");
        // The body is built when the request is sent, so it carries the company and number as they
        // are when OK is pressed.
        executeRequest(new JsonObjectRequest(Request.Method.POST, URL.toString(), getlogisticslInfo(), responselogisticsListener(), errorListener()));
    }

    private JSONObject getlogisticslInfo() {
        JSONObjectUtil object = new JSONObjectUtil();
        try {
            object.put("action","edit_logistics");
            // The user is identified by the mobile number stored under "registerMobile", not by a
            // field on this screen.
            object.put("user",tools.getValue("registerMobile"));

            object.put("refund_id",getIntent().getStringExtra("refund_id"));
            object.put("logistics_company",logisticsName);
            // The number is trimmed here exactly as it was for validation, so the value that
            // passed the empty check is the value sent.
            object.put("logisticsNo",edtWrite.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private Response.Listener<JSONObject> responselogisticsListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println("-------提交物流信息------" + response);
                try {
                    // Success is the string "0" under "result"; a missing key or any other value
                    // leaves the screen open. getString can throw, and the catch below handles it.
                    if (response.has("result") && "0".equals(response.getString("result"))) {
                        ToastUtils.showToast(FillLogisticsInfoActivity.this, response.optString("message"));
                        finish();
                    } else {
                        ToastUtils.showToast(FillLogisticsInfoActivity.this, response.optString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }



    /**
     * A new dialog is built on each tap but shares mAdapter. If the courier reply has not arrived
     * yet, the list opens empty.
     */
    protected void showlogisticstypeDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(getResources().getString(R.string.Please_select_a_logistics_company));
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        ListView listView = (ListView) view.findViewById(R.id.dialoglist);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index the same list that MyAdapter renders, so the clicked row and the
                // stored name, id and pinyin belong to the same courier.
                fillLogisticsTv.setText(list.get(position).getCompany());
                logisticsId = list.get(position).getId();
                logisticsName = list.get(position).getCompany();
                pinyinNme = list.get(position).getPinyin();
                // Dismisses the dialog stored by the most recent call to showlogisticstypeDialog.
                dialog.dismiss();
            }

        });
        build.setView(view);
        dialog = build.create();
        dialog.show();
    }

    private void initLogisticsdata() {
        //返回物流企业
        StringBuffer URL = new StringBuffer();
        // The host comes from getBcpServerUrl, while the port comes from getShopServerPort.
        URL.append(UrlConstants.getBcpServerUrl());
        URL.append(":");
        URL.append(UrlConstants.getShopServerPort());
        URL.append("/apkInterface.php?m=workbench&s=logistics_name");
        URL.toString();

        executeRequest(new JsonObjectRequest(Request.Method.POST, URL.toString(), getShopCatParams(), ShopCatResponseListener(), errorListener()));
    }

    /**
     * The courier-list request sends an empty JSON object as its body.
     */
    private JSONObject getShopCatParams() {
        JSONObjectUtil jsonObjectUtil = new JSONObjectUtil();
        return jsonObjectUtil;
    }

    private Response.Listener<JSONObject> ShopCatResponseListener() {
        return new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                Log.i("111111", "" + response);
                try {
                    // Without the "logisticsName" key the previous list is kept, but the adapter
                    // is still notified.
                    if (response.has("logisticsName")) {
                        JSONArray jsonArray = response.getJSONArray("logisticsName");

                        // The TypeToken keeps the List<LogisticsData> element type for Gson, which
                        // a plain List.class would lose.
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<LogisticsData>>() {
                        }.getType());
                    }
                    // Refreshes the rows of a picker dialog that is already open, because the
                    // dialog and the screen share the same adapter.
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Renders the outer list field directly, so swapping that field and calling
     * notifyDataSetChanged is enough to update the picker.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Before the first reply the list is null, which gives zero rows instead of an
            // exception.
            if (list == null) {
                return 0;

            } else {
                return list.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                // convertView is ignored; each row is inflated anew and shows only the company
                // name.
                View dialoglistitem = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
                TextView txt = (TextView) dialoglistitem.findViewById(R.id.listtext);
                txt.setText(list.get(position).getCompany());

                return dialoglistitem;

        }
    }

}
