/*
 * Shows a property bill screen. It first renders the bill JSON saved in the local database, then
 * on each resume with a network connection requests the bill for current_month. From the response
 * it builds one block per room, each holding a header row and one row per fee item. Payable fees
 * get checkboxes whose amounts add up in price_cache, which is shown as the total. Tapping the
 * month row fetches a list of months and shows it in a dialog; picking one stores current_month
 * and reloads. Replies arrive in requestSuccess, where code 8 goes to initData and code 9 opens
 * the month picker.
 */
package com.syralio.ling.custom.fragment.house;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.abcommon.VolleyBaseFragment;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.bill.adapter.BillMonthAdapter;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.entity.BillMainBean;
import com.syralio.ling.util.JSONObjectUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillFragment extends VolleyBaseFragment implements OnClickListener, RequestListener<JSONObject> {
    private LayoutInflater mInflate;
    private View rootView;
    PullToRefreshScrollView pull_bill;
    private RelativeLayout rl_billmonth;
    private ListView list_bill_month;
    TextView tv_billmonth;
    TextView tv_billprice;
    /**
     * Chooses how initData draws fee rows: 0 only marks prestored items, while 1 also sets
     * checkboxes, the running total and the row texts.
     */
    private int type = 0;
    private Button btn_bill_prestore;
    private Button btn_billpay;
    private TextView tv_totalbillprice;
    private Button btn_bill_pay;
    private LinearLayout ll_billparent;
    private TextView tv_message;
    /**
     * An empty string means no month has been picked; onResume and pull-down then pass true as the
     * first argument of the bill request.
     */
    private String current_month = "";
    private LinearLayout ll_billmain;
    private LinearLayout ll_billpay;
    /**
     * Reset to false at the start of each initData and set to true once any fee meets all the
     * payable conditions checked in the row loop.
     */
    private boolean hasCanPayment = false;
    private BigDecimal price_cache;
    /**
     * Every BillMainBean row read from the local database; only the first row's data is rendered.
     */
    private List<BillMainBean> cache_data;
    private List<String> list;
    /**
     * Filled in room order alongside cache_smallcommunity_name during initData, so index k in both
     * lists names the same room; both are rebuilt on each parse.
     */
    private List<String> cache_smallcommunity_name;
    private List<String> cache_house_name;
    /**
     * Set when the bill has exactly one room whose first fee is unpaid and has canPayment false.
     */
    private boolean onlyHasOne = false;
    /**
     * Always prints two decimal places, so "12.5" becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat myformat = new DecimalFormat("0.00");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflate = inflater;
        rootView = inflater.inflate(R.layout.fragment_bill, null);
        initView(rootView);
        return rootView;
    }

    public void initView(View rootView) {

        ll_billmain = (LinearLayout) rootView.findViewById(R.id.ll_billmain);
        ll_billpay = (LinearLayout) rootView.findViewById(R.id.ll_billpay);
        ll_billparent = (LinearLayout) rootView.findViewById(R.id.ll_billparent);
        btn_bill_prestore = (Button) rootView.findViewById(R.id.btn_bill_prestore);
        btn_bill_prestore.setOnClickListener(this);
        btn_billpay = (Button) rootView.findViewById(R.id.btn_billpay);
        tv_totalbillprice = (TextView) rootView.findViewById(R.id.tx_totalbillprice);
        btn_bill_pay = (Button) rootView.findViewById(R.id.btn_bill_pay);
        btn_bill_pay.setOnClickListener(this);
        rl_billmonth = (RelativeLayout) rootView.findViewById(R.id.rl_billmonth);
        rl_billmonth.setOnClickListener(this);
        pull_bill = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_bill);
        // Pull-down reloads the month currently shown; pull-up does nothing, since initData sets
        // the mode to PULL_FROM_START only.
        pull_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Same rule as onResume: the first argument is true only when no month has been
                // chosen yet.
                if (current_month.trim().length() == 0) {
                    initBillData(true, current_month);
                } else {
                    initBillData(false, current_month);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        tv_message = (TextView) rootView.findViewById(R.id.tx_message);
        tv_billmonth = (TextView) rootView.findViewById(R.id.tv_billmonth);
        tv_billprice = (TextView) rootView.findViewById(R.id.tv_billprice);
        // Runs during view creation, before onResume, so the cached bill is on screen before any
        // network reply arrives.
        initCacheData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, no request is made and whatever was rendered earlier, such as the cached
        // bill, stays visible.
        if (NetWorkUtils.isConnect(getActivity())) {

            ll_billmain.setVisibility(View.VISIBLE);
            ll_billpay.setVisibility(View.GONE);
            // Clears the running total so the next initData starts summing pre-checked fees from
            // zero instead of adding them onto the previous load's total.
            price_cache = null;
            if (current_month.trim().length() > 0) {
                initBillData(false, current_month);
            } else {
                initBillData(true, current_month);
            }
        }
    }

    private void initCacheData() {
        cache_data = FinalDBHelper.createFinalDb(getActivity()).findAll(BillMainBean.class);
        try {
            if (cache_data != null && cache_data.size() > 0) {

                // The stored string is parsed as a full response with result and data keys and
                // goes through the same initData path as a network reply.
                JSONObject json = new JSONObject(cache_data.get(0).getData());
                initData(json);

            }
        } catch (JSONException e) {
            // Malformed cached JSON is only printed; the layout keeps its inflated defaults.
            e.printStackTrace();
        }
    }

    private void initData(JSONObject result) {
        try {
            // Resets the flag, total, message and refresh state before parsing, so a reply that
            // fails below still leaves a zero total and a visible list.
            hasCanPayment = false;
            String res = "\uffe5" + "0.00";
            tv_totalbillprice.setText(res);
            tv_message.setVisibility(View.GONE);
            pull_bill.setVisibility(View.VISIBLE);
            pull_bill.onRefreshComplete();
            pull_bill.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            cache_smallcommunity_name = new ArrayList<>();
            cache_house_name = new ArrayList<>();
            // getString and getJSONObject throw JSONException when a key is missing; the catch at
            // the end then leaves the reset state on screen.
            String res_msg = result.getString("result");
            JSONObject data = result.getJSONObject("data");
            // The rows are rebuilt only when result is "0" and JSONObjectUtil.isEmpty accepts
            // data; otherwise the previous rows stay.
            if (result.length() > 0 && "0".equals(res_msg) && JSONObjectUtil.isEmpty(data)) {
                tv_billmonth.setText(data.getString("date") + "账单总额:");
                tv_billprice.setText("\uffe5" + twoDecimalPlaces(data.getString("totalCost")));
                // In mode 0 the whole main area is visible only when data.onlinePayment is true.
                if (type == 0) {
                    if (data.optBoolean("onlinePayment")) {
                        ll_billmain.setVisibility(View.VISIBLE);
                    } else {
                        ll_billmain.setVisibility(View.GONE);

                    }
                }
                // Without roomCostList, ll_billparent is not cleared and keeps the rows from the
                // previous load.
                if (data.has("roomCostList")) {
                    JSONArray mydata = data.getJSONArray("roomCostList");
                    // Clears earlier room blocks so refreshes and month changes do not stack
                    // duplicate rooms.
                    ll_billparent.removeAllViews();
                    if (mydata.length() > 0) {
                        for (int i = 0; i < mydata.length(); i++) {
                            JSONObject object = mydata.getJSONObject(i);
                            LinearLayout ll_bill_list = (LinearLayout) mInflate.inflate(R.layout.layout_bill_list, null).findViewById(R.id.ll_bill);
                            TextView tx_bill_room = (TextView) ll_bill_list.findViewById(R.id.tx_bill_room);
                            TextView tx_price = (TextView) ll_bill_list.findViewById(R.id.tx_price);
                            LinearLayout ll_bill_content = (LinearLayout) ll_bill_list.findViewById(R.id.ll_bill_content);
                            tx_bill_room.setText(object.getString("xiaoQuName") + object.getString("roomName"));
                            cache_smallcommunity_name.add(object.getString("xiaoQuName"));
                            cache_house_name.add(object.getString("roomName"));
                            tx_price.setText(String.valueOf("\uffe5" + twoDecimalPlaces(object.getString("unPayAmount"))));
                            final JSONArray arr_costVoList = object.getJSONArray("costVoList");
                            /**只有一条未支付的费用*/
                            if (mydata.length() == 1) {
                                // Only the first fee item of the single room is examined for this
                                // flag.
                                if (!Boolean.parseBoolean(arr_costVoList.getJSONObject(0).getString("paymentStatus")) && !arr_costVoList.getJSONObject(0).optBoolean("canPayment")) {
                                    onlyHasOne = true;
                                }
                            }
                            // 第0行为表头，其后每行对应一个费项
                            for (int j = 0; j <= arr_costVoList.length(); j++) {
                                // Final copy of j so the checkbox listener can locate its fee item
                                // after the loop has moved on.
                                final int m = j;
                                View myview = mInflate.inflate(R.layout.layout_bill_content, null);
                                ImageView img_bill_yu = (ImageView) myview.findViewById(R.id.img_bill_yu);
                                TextView tx_bill_yu = (TextView) myview.findViewById(R.id.tx_bill_yu);
                                TextView tx_bill_type = (TextView) myview.findViewById(R.id.tx_bill_type);
                                TextView tx_bill_price = (TextView) myview.findViewById(R.id.tx_bill_price);
                                TextView tx_bill_ispay = (TextView) myview.findViewById(R.id.tx_bill_ispay);
                                final CheckBox check_bill = (CheckBox) myview.findViewById(R.id.check_bill);
                                if (j == 0) {
                                    tx_bill_type.setText("收费项目");
                                    tx_bill_price.setText("金额(元)");
                                    tx_bill_ispay.setText("状态");
                                } else {
                                    int p = m - 1;
                                    /**统计可查缴的费项是否为空**/
                                    if (!Boolean.parseBoolean(arr_costVoList.getJSONObject(p).getString("storedState"))) {
                                        if ("1".equals(arr_costVoList.getJSONObject(p).getString("state"))) {
                                            if (mydata.getJSONObject(i).optBoolean("onlinePaymentStatus")) {
                                                if (arr_costVoList.getJSONObject(p).optBoolean("canPayment")) {
                                                    hasCanPayment = true;
                                                }
                                            }
                                        }
                                    }
                                    // In mode 0 only the prestored marker is toggled; the fee
                                    // name, amount and status texts are set only inside the mode 1
                                    // branch.
                                    if (type == 0) {
                                        if (Boolean.parseBoolean(arr_costVoList.getJSONObject(p).getString("storedState"))) {
                                            img_bill_yu.setVisibility(View.VISIBLE);
                                            tx_bill_yu.setVisibility(View.VISIBLE);
                                            check_bill.setVisibility(View.GONE);
                                        }
                                    } else if (type == 1) {
                                        if (Boolean.parseBoolean(arr_costVoList.getJSONObject(p).getString("storedState"))) {
                                            img_bill_yu.setVisibility(View.VISIBLE);
                                            tx_bill_yu.setVisibility(View.VISIBLE);
                                            check_bill.setVisibility(View.GONE);

                                        } else {
                                            if ("1".equals(arr_costVoList.getJSONObject(p).getString("state"))) {
                                                img_bill_yu.setVisibility(View.GONE);
                                                tx_bill_yu.setVisibility(View.GONE);
                                                /*** 可在线缴费且未缴费 **/
                                                if (mydata.getJSONObject(i).optBoolean("onlinePaymentStatus")
                                                        && !Boolean.parseBoolean(arr_costVoList.getJSONObject(p).getString("paymentStatus"))) {
                                                    // An unpaid fee in a room that allows online payment
                                                    // gets a checkbox; whether it starts checked depends
                                                    // on canPayment.
                                                    check_bill.setVisibility(View.VISIBLE);
                                                    /**支付是否过期**/
                                                    if (arr_costVoList.optJSONObject(p).optBoolean("canPayment")) {
                                                        // Payable fees start checked, and their costId is
                                                        // stored as the view tag for later lookup.
                                                        check_bill.setChecked(true);
                                                        check_bill.setTag(arr_costVoList.optJSONObject(p).optString("costId"));

                                                        String price = arr_costVoList.optJSONObject(p).optString("costAmount");
                                                        // BigDecimal built from the string keeps exact
                                                        // cents, so 30.00 plus 20.50 sums to exactly 50.50
                                                        // before it is formatted.
                                                        BigDecimal num = new BigDecimal(price);

                                                        if (price_cache == null) {
                                                            price_cache = num;
                                                        } else {
                                                            price_cache = price_cache.add(num);
                                                        }
                                                        tv_totalbillprice.setText("\uffe5" + twoDecimalPlaces(price_cache.doubleValue()));
                                                    }
                                                    tv_totalbillprice.setText("\uffe5" + twoDecimalPlaces(price_cache.doubleValue()));
                                                    check_bill.setOnClickListener(new OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {
                                                            // The index is m - 1 for the same reason p is j - 1:
                                                            // row 0 is the header.
                                                            if (!arr_costVoList.optJSONObject(m - 1).optBoolean("canPayment")) {
                                                                // A fee that can no longer be paid is shown as
                                                                // expired and forced back to unchecked, so it never
                                                                // enters the total.
                                                                ToastUtils.showToast(getActivity(), getString(R.string.str_property_bill_has_expired));
                                                                check_bill.setChecked(false);
                                                            } else {
                                                                try {
                                                                    String price = arr_costVoList.optJSONObject(m - 1).optString("costAmount");
                                                                    BigDecimal num = new BigDecimal(price);

                                                                    // CheckBox toggles before onClick runs, so isChecked
                                                                    // is already the new state: with a total of 50.50,
                                                                    // unchecking a 20.50 fee leaves 30.00 and checking
                                                                    // it again gives 50.50.
                                                                    if (check_bill.isChecked()) {
                                                                        if (price_cache == null) {
                                                                            price_cache = num;
                                                                        } else {
                                                                            price_cache = price_cache.add(num);
                                                                        }
                                                                    } else {
                                                                        price_cache = price_cache.subtract(num);
                                                                    }
                                                                    tv_totalbillprice.setText("\uffe5" + twoDecimalPlaces(price_cache.doubleValue()));
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });

                                                } else {
                                                    check_bill.setVisibility(View.GONE);
                                                }

                                            } else {
                                                img_bill_yu.setVisibility(View.GONE);
                                                tx_bill_yu.setVisibility(View.GONE);
                                                check_bill.setVisibility(View.GONE);
                                            }
                                        }

                                        tx_bill_type.setText(arr_costVoList.getJSONObject(p).getString("costName"));// 收费项目名称
                                        tx_bill_price.setText(twoDecimalPlaces(arr_costVoList.getJSONObject(p).getString("costAmount")));
                                        // Boolean.parseBoolean returns true only for the text
                                        // "true" in any case, so any other value or "1" counts as
                                        // unpaid.
                                        if (Boolean.parseBoolean(arr_costVoList.getJSONObject(p).getString("paymentStatus"))) {//判断缴费状态
                                            tx_bill_ispay.setText(getString(R.string.str_property_bill_have_to_pay));
                                        } else {
                                            /**未缴纳  是否可以交费**/
                                            if (arr_costVoList.getJSONObject(p).optBoolean("canPayment")) {
                                                tx_bill_ispay.setText(getString(R.string.str_property_bill_non_payment_of_fees));
                                            } else {
                                                tx_bill_ispay.setText(getString(R.string.str_property_bill_is_overdue));
                                            }


                                        }
                                    }

                                }


                                // Each row, the header included, goes into the room's own content
                                // layout before the room block itself is added.
                                ll_bill_content.addView(myview);
                            }


                            ll_billparent.addView(ll_bill_list);
                        }


                    } else {
                        // An empty roomCostList hides the pull view and shows the message text
                        // instead.
                        tv_message.setVisibility(View.VISIBLE);
                        pull_bill.setVisibility(View.GONE);
                    }

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initBillData(boolean isShow, String month) {
        // isShow is passed through unchanged; the reply comes back to this fragment through
        // requestSuccess or requestError.
        WizardAPI.getBillData(getActivity(), isShow, month, this);
    }

    private void initBillMonth() {
        // The month list comes back through requestSuccess, where code 9 reads it as monthsList.
        WizardAPI.getHistoryBillMonth(getActivity(), this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_billmonth:
                // Only the month row is handled here; the progress dialog stays up until a reply
                // or an error dismisses it.
                showprocessdialog();
                initBillMonth();
                break;
        }
    }

    private String twoDecimalPlaces(double num) {
        return myformat.format(num);
    }

    /**
     * Parses the text as a double first, so "8" and "8.0" both print as "8.00".
     */
    private String twoDecimalPlaces(String oldnum) {
        double num = Double.valueOf(oldnum);
        return myformat.format(num);
    }


    @Override
    public void requestSuccess(JSONObject result, int code) {
        LogUtils.e("result : " + result);
        // The dialog is dismissed and the pull refresh ended for every reply code, before the body
        // is parsed.
        dismissdialog();
        pull_bill.onRefreshComplete();
        try {
            String res_msg = result.getString("result");
            // A reply whose result is not "0" is ignored, so the screen keeps its current content.
            if ("0".equals(res_msg)) {
                switch (code) {
                    case 8:
                        // Bill replies skip the cache and go straight to rendering.
                        initData(result);

                        break;
                    case 9:
                        JSONObject data = result.getJSONObject("data");
                        if (data != null) {
                            final JSONArray array = data.getJSONArray("monthsList");
                            if (array != null && array.length() > 0) {
                                final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
                                // show() comes first because AlertDialog installs its own layout
                                // when it is first shown; setting the content afterwards makes the
                                // custom layout replace it.
                                dlg.show();
                                Window window = dlg.getWindow();
                                // 使用window.setContentView,替换整个对话框窗口的布局
                                window.setContentView(R.layout.layout_popup_billmonth);
                                list_bill_month = (ListView) window.findViewById(R.id.list_bill_month);
                                // Month strings are copied in reply order, so list position k
                                // matches monthsList entry k in the click handler.
                                list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    list.add(object.getString("month"));
                                }
                                BillMonthAdapter adapter = new BillMonthAdapter(getActivity(), list);
                                list_bill_month.setAdapter(adapter);
                                list_bill_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        dlg.dismiss();
                                        try {
                                            // Saving the month makes later resumes and pull-downs
                                            // reload this month rather than the default one.
                                            current_month = array.getJSONObject(position).getString("month");
                                            initBillData(false, array.getJSONObject(position).getString("month"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                // An empty or absent monthsList shows the generic error toast and
                                // no dialog.
                                showErrortoast();
                            }
                        }

                        break;

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure on the month reply shows a toast saying there is no bill data;
            // failures on other codes are only printed.
            if (code == 9) {
                Toast.makeText(getActivity(), "暂无账单数据", Toast.LENGTH_SHORT).show();
            }
        }


    }

    @Override
    public void requestError(VolleyError error, int code) {
        // Errors only log, dismiss the dialog and end the refresh, so the last rendered bill stays
        // visible.
        LogUtils.e("message : " + error.getMessage());
        dismissdialog();
        pull_bill.onRefreshComplete();
    }
}
