/*
 * Shows one month of property charges and lets the user pick unpaid items to pay. It fetches the
 * charges from a server with Volley POST requests and draws one block per room, each holding a
 * header row and one row per cost item. onCreate binds the views and first draws the last saved
 * server response from a FinalDb table. onResume, pull-down refresh and the mode switches call
 * initBillData, whose listener redraws the rows, stores the month in current_month and replaces
 * the saved response. The fields type, price_cache, hasCanPayment, onlyHasOne and current_month
 * are written while rows are drawn and read by the click handlers, so a draw must finish before
 * the pay button acts on them. Other buttons request the month list, the automatic-payment status,
 * or an order for the checked items, and open the matching follow-up screens.
 */
package com.syralio.ling.bill.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.LogUtils;
import com.syralio.ling.abutil.NetWorkUtils;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.bill.adapter.BillMonthAdapter;
import com.syralio.ling.db.FinalDBHelper;
import com.syralio.ling.entity.BillMainBean;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.NewHeaderBar;
import com.syralio.ling.util.Tools;
import com.syralio.ling.util.UrlConstants;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillMainActivity extends VolleyBaseActivity {
    /**
     * Inflater used to build each room block from layout_bill_list and each row from
     * layout_bill_content during a draw.
     */
    private LayoutInflater inflate;
    /**
     * ll_billmain is the bar for normal mode and is shown only when the response's onlinePayment
     * is true. ll_billpay is the bar for selection mode. ll_billparent holds one child per room,
     * and getpayData and the pay button walk that child structure.
     */
    private LinearLayout ll_billmain, ll_billparent, ll_billpay;
    /**
     * Right-hand header text. Its visibility works as the selection-mode flag: onResume, the
     * header back button and the hardware back key check isShown() to decide whether to leave
     * selection mode.
     */
    private TextView tv_bill_cancle;
    private Button btn_bill_prestore, btn_bill_pay, btn_billpay;
    /**
     * Shows the running sum in price_cache. Every draw resets it to ￥0.00 first.
     */
    private TextView tx_totalbillprice;
    /**
     * Draw mode. 0 shows rows without checkboxes, and 1 shows checkboxes on payable items. Only
     * the pay button sets it to 1. Cancel, back and onResume set it back to 0, and each switch is
     * followed by a redraw.
     */
    private int type = 0;
    private RelativeLayout re_billmonth;
    private ListView list_bill_month;
    /**
     * Month strings for the month-picker dialog, in the server's order, so a picked position also
     * indexes the JSON array.
     */
    private List<String> list;
    /**
     * Month of the bill on screen. An empty or blank value makes requests send
     * isCurrentMonth=true, so the server picks the month. It is filled from data.date of each
     * successful response or from the month picker.
     */
    private String current_month = "";
    private PullToRefreshScrollView pull_bill;
    /**
     * Becomes true during a draw once some item is not prestored, has state "1", is payable
     * (canPayment) and its room allows online payment (onlinePaymentStatus). Each draw clears it
     * first. The pay button enters selection mode only when it is true.
     */
    private boolean hasCanPayment = false;
    /**
     * Cleared for every room, then set true only when there is exactly one room and that room's
     * first cost item is both unpaid and not payable. The pay button then shows the expired toast
     * instead of entering selection mode.
     */
    private boolean onlyHasOne = false;

    /**
     * Formats amounts with exactly two decimals, e.g. 7 gives "7.00" and 0.5 gives "0.50".
     */
    DecimalFormat myformat = new DecimalFormat("0.00");
    private FinalDb fd;
    /**
     * Rows read from the local bill table at startup. Only the first row's saved JSON is drawn.
     */
    private List<BillMainBean> cache_data;
    /**
     * Room names gathered in room order during each draw. The list is rebuilt from scratch every
     * time.
     */
    private List<String> cache_smallcommunity_name;
    private List<String> cache_house_name;
    /**
     * Sum of the amounts of the checked items, kept as BigDecimal so adding and removing cents
     * does not drift. Null means nothing has been added yet. It is reset to null on every server
     * response and when leaving selection mode, and getpayData sends it as orderMoney.
     */
    private BigDecimal price_cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is set up before the layout and the header are applied.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_main);
        NewStatusBarUtils.setStatusBarColor(this,R.color.app_color);
        // Builds the header with a back control whose clicks come back to this activity's onClick
        // as R.id.ll_head_left.
        NewHeaderBar.createCommomBack(this,"缴费详情",this);
        inflate = LayoutInflater.from(mContext);
        ll_billmain = (LinearLayout) findViewById(R.id.ll_billmain);
        ll_billpay = (LinearLayout) findViewById(R.id.ll_billpay);
        ll_billparent = (LinearLayout) findViewById(R.id.ll_billparent);
        tv_bill_cancle = (TextView) findViewById(R.id.tv_right);
        btn_bill_prestore = (Button) findViewById(R.id.btn_bill_prestore);
        btn_billpay = (Button) findViewById(R.id.btn_billpay);
        tx_totalbillprice = (TextView) findViewById(R.id.tx_totalbillprice);
        // The prestore button, pay button and month row all route to onClick below, which switches
        // on the view id.
        btn_bill_prestore.setOnClickListener(this);
        btn_bill_pay = (Button) findViewById(R.id.btn_bill_pay);
        btn_bill_pay.setOnClickListener(this);
        re_billmonth = (RelativeLayout) findViewById(R.id.re_billmonth);
        re_billmonth.setOnClickListener(this);
        pull_bill = (PullToRefreshScrollView) findViewById(R.id.pull_bill);
        // Draws the last saved response right away, so the screen has content before any network
        // reply arrives.
        initCacheData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection nothing is fetched, and the cached drawing from onCreate stays on
        // screen.
        if (NetWorkUtils.isConnect(mContext)) {
            // If the screen was left while in selection mode, this returns to normal mode and
            // drops the selected sum, so the redraw below starts from zero.
            if (tv_bill_cancle.isShown()) {
                ll_billmain.setVisibility(View.VISIBLE);
                ll_billpay.setVisibility(View.GONE);
                tv_bill_cancle.setVisibility(View.GONE);
                type = 0;
                price_cache = null;
            }
            // A blank month asks the server for the current month. Otherwise the month already on
            // screen is reloaded.
            if (current_month.trim().length() == 0) {
                initBillData(true, current_month);
            } else {
                initBillData(false, current_month);
            }
        }
    }

    /**
     * Draws the first saved response with the same rules as billResponseListener. Unlike that
     * listener, it leaves current_month and price_cache untouched, saves nothing, and records each
     * row's status text in listState for the pay button. Any JSON or number error jumps to the
     * catch and leaves the screen partly drawn.
     */
    private void initCacheData() {
        // listState is created fresh here, and in the shown code this method is the only place
        // that fills it. The pay button's overdue check therefore reads the status texts of the
        // cached drawing.
        listState = new ArrayList<String>();
        // An empty table, as on first launch, skips the whole cached draw.
        cache_data = getFinalDbInstance().findAll(BillMainBean.class);
        if (cache_data != null && cache_data.size() > 0) {
            try {
                hasCanPayment = false;
                // The saved string is the full server response. A string that is not valid JSON
                // throws here and ends the cached draw.
                JSONObject result = new JSONObject(cache_data.get(0).getData());
                TextView tx_message = (TextView) this.findViewById(R.id.tx_message);
                tx_totalbillprice.setText("￥0.00");
                tx_message.setVisibility(View.GONE);
                pull_bill.setVisibility(View.VISIBLE);
                // Ends any refresh indicator still running and allows only pull-down refresh.
                pull_bill.onRefreshComplete();
                pull_bill.setMode(Mode.PULL_FROM_START);
                cache_smallcommunity_name = new ArrayList<String>();
                cache_house_name = new ArrayList<String>();
                // A result of "0" marks success. Only then is the month title filled from
                // data.date and the month total from data.totalCost.
                if (result != null && result.length() > 0 && result.has("result") && "0".equals(result.getString("result"))) {
                    if (result.has("data") && result.getJSONObject("data").length() > 0) {
                        TextView tx_billmonth = (TextView) this.findViewById(R.id.tx_billmonth);
                        TextView tx_billprice = (TextView) this.findViewById(R.id.tx_billprice);
                        tx_billmonth.setText(result.getJSONObject("data").getString("date") + "账单总额:");
                        // totalCost comes as a string and is parsed to two decimals, e.g. "1234.5"
                        // is shown as "￥1234.50".
                        tx_billprice.setText("￥" + twoDecimalPlaces(result.getJSONObject("data").getString("totalCost")));
                    }
                }
                if (result != null && result.length() > 0 && result.has("result") && "0".equals(result.getString("result"))) {
                    if (result.has("data") && result.getJSONObject("data").length() > 0) {
                        // In selection mode (type 1) the bar visibility set by the mode switch is
                        // kept. Only normal mode follows onlinePayment.
                        if (type == 0) {
                            if (result.getJSONObject("data").optBoolean("onlinePayment")) {
                                ll_billmain.setVisibility(View.VISIBLE);
                            } else {
                                ll_billmain.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                if (result != null && result.length() > 0 && result.has("result") && "0".equals(result.getString("result"))) {
                    if (result.has("data") && result.getJSONObject("data").length() > 0) {
                        // A response without roomCostList shows the no-data message instead of the
                        // scroll view, through the else branch below.
                        if (result.getJSONObject("data").has("roomCostList")) {
                            JSONArray roomCostList = result.getJSONObject("data").getJSONArray("roomCostList");
                            // Clears the old room blocks so a redraw replaces them rather than
                            // appending duplicates.
                            ll_billparent.removeAllViews();
                            if (roomCostList.length() > 0) {
                                for (int i = 0; i < roomCostList.length(); i++) {
                                    // Only the inner ll_bill view of the inflated layout is kept
                                    // and added to ll_billparent. The pay code later finds
                                    // ll_bill_content inside each of these children.
                                    LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.layout_bill_list,
                                            null).findViewById(R.id.ll_bill);
                                    TextView tx_billaddress = (TextView) layout.findViewById(R.id.tx_bill_room);
                                    tx_billaddress.setText(roomCostList.getJSONObject(i).getString("xiaoQuName")
                                            + roomCostList.getJSONObject(i).getString("roomName"));
                                    cache_smallcommunity_name.add(roomCostList.getJSONObject(i).getString("xiaoQuName"));
                                    cache_house_name.add(roomCostList.getJSONObject(i).getString("roomName"));
                                    TextView tx_price = (TextView) layout.findViewById(R.id.tx_price);
                                    // unPayAmount is the room's unpaid total, formatted to two
                                    // decimals.
                                    tx_price.setText(String.valueOf("￥" + twoDecimalPlaces(roomCostList.getJSONObject(i).getString("unPayAmount"))));
                                    final JSONArray arr_costVoList = roomCostList.getJSONObject(i).getJSONArray("costVoList");
                                    LinearLayout ll_bill_content = (LinearLayout) layout.findViewById(R.id.ll_bill_content);
                                    onlyHasOne = false;
                                    // Reads costVoList index 0, so an empty costVoList throws
                                    // JSONException and stops the draw in the catch below.
                                    // paymentStatus is a string, and Boolean.parseBoolean treats
                                    // only "true" (any case) as true.
                                    if (roomCostList.length() == 1 && !Boolean.parseBoolean(arr_costVoList.getJSONObject(0).getString("paymentStatus")) && !arr_costVoList.getJSONObject(0).optBoolean("canPayment")) {
                                        onlyHasOne = true;
                                    }
                                    // row 0 is the header, cost item j is at index j - 1
                                    for (int j = 0; j <= arr_costVoList.length(); j++) {
                                        // Runs costVoList.length() + 1 times: row 0 is the header
                                        // and item j - 1 fills row j, so 3 items give 4 rows. Each
                                        // row is a fresh layout_bill_content view with its own
                                        // checkbox.
                                        View content = inflate.inflate(R.layout.layout_bill_content, null);
                                        final ImageView img_bill_yu = (ImageView) content.findViewById(R.id.img_bill_yu);
                                        final TextView tx_bill_yu = (TextView) content.findViewById(R.id.tx_bill_yu);
                                        TextView tx_bill_type = (TextView) content.findViewById(R.id.tx_bill_type);
                                        TextView tx_bill_price = (TextView) content.findViewById(R.id.tx_bill_price);
                                        TextView tx_bill_ispay = (TextView) content.findViewById(R.id.tx_bill_ispay);
                                        final CheckBox check_bill = (CheckBox) content.findViewById(R.id.check_bill);
                                        // The header row reuses the item layout with bold column
                                        // titles, so it also carries a check_bill view that later
                                        // walks visit.
                                        if (j == 0) {
                                            tx_bill_type.setText("收费项目");
                                            tx_bill_price.setText("金额(元)");
                                            tx_bill_ispay.setText("状态");
                                            tx_bill_type.getPaint().setFakeBoldText(true);
                                            tx_bill_price.getPaint().setFakeBoldText(true);
                                            tx_bill_ispay.getPaint().setFakeBoldText(true);
                                        } else {
                                            // This is the same four-part test that hasCanPayment
                                            // documents. It is checked on every item in both
                                            // modes, so a normal-mode draw already decides whether
                                            // selection mode can open.
                                            if (!Boolean.parseBoolean(arr_costVoList.getJSONObject(j - 1).getString("storedState")) && "1".equals(arr_costVoList.getJSONObject(j - 1).getString("state")) && roomCostList.getJSONObject(i).optBoolean("onlinePaymentStatus") && arr_costVoList.getJSONObject(j - 1).optBoolean("canPayment")) {
                                                hasCanPayment = true;
                                            }
                                            // In normal mode only prestored items change: they
                                            // show the prestore badge and hide the checkbox. All
                                            // other rows keep the layout's default visibility.
                                            if (type == 0) {
                                                if (Boolean.parseBoolean(arr_costVoList.getJSONObject(j - 1).getString("storedState"))) {
                                                    img_bill_yu.setVisibility(View.VISIBLE);
                                                    tx_bill_yu.setVisibility(View.VISIBLE);
                                                    check_bill.setVisibility(View.GONE);
                                                }

                                            } else if (type == 1) {
                                                // In selection mode a prestored item still shows
                                                // only its badge. Only non-prestored items go on to
                                                // the state check.
                                                if (Boolean.parseBoolean(arr_costVoList.getJSONObject(j - 1).getString("storedState"))) {
                                                    img_bill_yu.setVisibility(View.VISIBLE);
                                                    tx_bill_yu.setVisibility(View.VISIBLE);
                                                    check_bill.setVisibility(View.GONE);
                                                } else {
                                                    // Only state "1" can get a checkbox. Any other state
                                                    // hides the badge and the checkbox in the else
                                                    // branch below.
                                                    if ("1".equals(arr_costVoList.getJSONObject(j - 1).getString("state"))) {
                                                        img_bill_yu.setVisibility(View.GONE);
                                                        tx_bill_yu.setVisibility(View.GONE);
                                                        // The checkbox appears only if the room allows
                                                        // online payment and the item is not yet paid. Paid
                                                        // items or rooms without online payment hide it.
                                                        if (roomCostList.getJSONObject(i).optBoolean("onlinePaymentStatus") && !Boolean.parseBoolean(arr_costVoList.getJSONObject(j - 1).getString("paymentStatus"))) {
                                                            check_bill.setVisibility(View.VISIBLE);
                                                            // Payable items start checked. Their costId goes in
                                                            // the tag, which getpayData sends, and their amount
                                                            // goes into price_cache. For example, two such items
                                                            // of 100.00 and 25.50 leave price_cache at 125.50
                                                            // and the label at "￥125.50".
                                                            if (arr_costVoList.optJSONObject(j - 1).optBoolean("canPayment")) {
                                                                check_bill.setChecked(true);
                                                                check_bill.setTag(arr_costVoList.optJSONObject(j - 1).optString("costId"));
                                                                BigDecimal price = new BigDecimal(arr_costVoList.optJSONObject(j - 1).optString("costAmount"));
                                                                if (price_cache == null) {
                                                                    price_cache = price;
                                                                } else {
                                                                    price_cache = price_cache.add(price);
                                                                }
                                                                tx_totalbillprice
                                                                        .setText("￥"
                                                                                + twoDecimalPlaces(price_cache
                                                                                .doubleValue()));
                                                            }
                                                            tx_totalbillprice
                                                                    .setText("￥"
                                                                            + twoDecimalPlaces(price_cache
                                                                            .doubleValue()));
                                                            // Copies the loop index into a final local so the
                                                            // click listener can still reach its own item as pos
                                                            // - 1 after the loop moves on.
                                                            final int pos = j;

                                                            // By the time onClick runs, the CheckBox has already
                                                            // toggled itself. A no longer payable item is
                                                            // unchecked again with the expired toast. Otherwise
                                                            // the item amount is added when checked or
                                                            // subtracted when unchecked, e.g. 125.50 minus an
                                                            // unchecked 25.50 shows "￥100.00".
                                                            check_bill.setOnClickListener(new OnClickListener() {

                                                                @Override
                                                                public void onClick(View v) {
                                                                    if (!arr_costVoList.optJSONObject(pos - 1).optBoolean("canPayment")) {
                                                                        ToastUtils.showToast(mContext, getString(R.string.str_property_bill_has_expired));
                                                                        check_bill.setChecked(false);
                                                                    } else {
                                                                        // A costAmount that BigDecimal cannot parse throws
                                                                        // NumberFormatException. It is only printed here,
                                                                        // and the total stays as it was.
                                                                        try {
                                                                            BigDecimal price = new BigDecimal(arr_costVoList
                                                                                    .optJSONObject(
                                                                                            pos - 1).optString("costAmount"));
                                                                            if (check_bill.isChecked()) {
                                                                                if (price_cache == null) {
                                                                                    price_cache = price;
                                                                                } else {
                                                                                    price_cache = price_cache.add(price);
                                                                                }
                                                                            } else {
                                                                                price_cache = price_cache
                                                                                        .subtract(price);
                                                                            }

                                                                            tx_totalbillprice
                                                                                    .setText("￥"
                                                                                            + twoDecimalPlaces(price_cache
                                                                                            .doubleValue()));
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } else {
                                                            // The item is unpaid but not payable online, so it
                                                            // gets no checkbox.
                                                            check_bill.setVisibility(View.GONE);
                                                        }

                                                    } else {
                                                        // State other than "1": no badge and no checkbox in
                                                        // selection mode.
                                                        img_bill_yu.setVisibility(View.GONE);
                                                        tx_bill_yu.setVisibility(View.GONE);
                                                        check_bill.setVisibility(View.GONE);
                                                    }
                                                }
                                            }
                                            // Name and amount are filled for every item row in
                                            // both modes, after the visibility choices above.
                                            tx_bill_type.setText(""
                                                    + arr_costVoList.getJSONObject(j - 1).getString("costName"));
                                            tx_bill_price.setText(""
                                                    + twoDecimalPlaces(arr_costVoList.getJSONObject(j - 1).getString(
                                                            "costAmount")));
                                            // The status column shows paid when paymentStatus is
                                            // "true". Otherwise it shows unpaid if canPayment is
                                            // set, else overdue.
                                            if (Boolean.parseBoolean(arr_costVoList.getJSONObject(j - 1).getString(
                                                    "paymentStatus"))) {
                                                tx_bill_ispay.setText(getString(R.string.str_property_bill_have_to_pay));
                                            } else {
                                                if (arr_costVoList.getJSONObject(j - 1).optBoolean("canPayment")) {
                                                    tx_bill_ispay.setText(getString(R.string.str_property_bill_non_payment_of_fees));
                                                } else {
                                                    tx_bill_ispay.setText(getString(R.string.str_property_bill_is_overdue));
                                                }
                                            }
                                        }

                                        // Records the status text of every row, header included,
                                        // in listState. The pay button scans these texts when
                                        // nothing is payable.
                                        listState.add(tx_bill_ispay.getText().toString());
                                        ll_bill_content.addView(content);
                                    }
                                    ll_billparent.addView(layout);
                                }
                            } else {

                                // Success with an empty room list shows the no-data message in
                                // place of the scroll view.
                                tx_message.setVisibility(View.VISIBLE);
                                pull_bill.setVisibility(View.GONE);
                            }

                        } else {
                            tx_message.setVisibility(View.VISIBLE);
                            pull_bill.setVisibility(View.GONE);
                        }
                    } else {
                        tx_message.setVisibility(View.VISIBLE);
                        pull_bill.setVisibility(View.GONE);
                    }
                } else {
                    tx_message.setVisibility(View.VISIBLE);
                    pull_bill.setVisibility(View.GONE);
                }
                // The listener is set again on each draw. Pull-down reloads the month on screen.
                // Pull-up does nothing, since the mode set above only allows pulling from the
                // start.
                pull_bill.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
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
            } catch (Exception e) {
                // Errors are only printed, and views added so far stay on screen.
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the bill request for one month. Success goes to billResponseListener, which draws the
     * screen. A network error shows the error toast and closes the progress dialog. Callers pass
     * isCurrentMonth=true exactly when the month string is blank.
     */
    private void initBillData(boolean isCurrentMonth, String month) {
        showprocessdialog(false);
        StringBuffer sb = new StringBuffer();
        // The server address comes from UrlConstants, and the path selects the cost-list endpoint.
        sb.append(UrlConstants.getPropertyPrefixAndPortUrl()).append("/psms/phone/costInfo/getCostInfoList");
        String url = sb.toString();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, getBillData(isCurrentMonth, month),
                billResponseListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showErrortoast();
                dismissdialog();
            }
        });
        executeRequest(request);
    }

    /**
     * Builds the request body from the userId stored under "nearbySetting", isCurrentMonth as the
     * text "true" or "false", and the month string, which may be empty. Any exception while
     * building it returns null instead of a body.
     */
    private JSONObject getBillData(boolean isCurrentMonth, String month) {
        JSONObjectUtil json = new JSONObjectUtil();
        try {
            Tools tools = new Tools(mContext, "nearbySetting");
            json.put("userId", tools.getValue("userId"));
            json.put("isCurrentMonth", String.valueOf(isCurrentMonth));
            json.put("date", month);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Status texts of the drawn rows, filled by initCacheData and read by the pay button when no
     * item is payable.
     */
    private List<String> listState;
    /**
     * Set once the pay button's scan finds an overdue status text. It then triggers the expired
     * toast.
     */
    private boolean isShow;

    /**
     * Builds the listener that draws a bill response and saves it. The drawing matches
     * initCacheData. In addition, it clears price_cache, stores data.date into current_month,
     * makes ll_billparent visible, and on success replaces the saved response in FinalDb.
     */
    private Listener<JSONObject> billResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // Closes the progress dialog opened by initBillData before any parsing, so a parse
                // error cannot leave it showing.
                dismissdialog();
                LogUtils.d("result is " + result);
                try {
                    // price_cache must go back to null before drawing, because a selection-mode
                    // draw adds every preselected amount again. Without this reset each refresh
                    // would double the total.
                    hasCanPayment = false;
                    price_cache = null;
                    TextView tx_message = (TextView) BillMainActivity.this.findViewById(R.id.tx_message);
                    tx_totalbillprice.setText("￥0.00");
                    tx_message.setVisibility(View.GONE);
                    ll_billparent.setVisibility(View.VISIBLE);
                    pull_bill.setVisibility(View.VISIBLE);
                    pull_bill.onRefreshComplete();
                    pull_bill.setMode(Mode.PULL_FROM_START);
                    cache_smallcommunity_name = new ArrayList<String>();
                    cache_house_name = new ArrayList<String>();
                    // A result of "0" marks success, and only then is the month title and total
                    // filled.
                    if (result != null && result.length() > 0 && result.has("result")
                            && "0".equals(result.getString("result"))) {
                        if (result.has("data") && result.getJSONObject("data").length() > 0) {
                            TextView tx_billmonth = (TextView) BillMainActivity.this.findViewById(R.id.tx_billmonth);
                            TextView tx_billprice = (TextView) BillMainActivity.this.findViewById(R.id.tx_billprice);
                            tx_billmonth.setText(result.getJSONObject("data").getString("date") + "账单总额:");
                            // Later refreshes and the pay order use this month, and because it is
                            // now non-blank they send isCurrentMonth=false.
                            current_month = result.getJSONObject("data").getString("date");
                            tx_billprice.setText("￥"
                                    + twoDecimalPlaces(result.getJSONObject("data").getString("totalCost")));
                        }
                    }
                    if (result != null && result.length() > 0 && result.has("result")
                            && "0".equals(result.getString("result"))) {
                        if (result.has("data") && result.getJSONObject("data").length() > 0) {
                            // In normal mode the bar follows onlinePayment. Selection mode keeps
                            // the bars set by the mode switch.
                            if (type == 0) {
                                if (result.getJSONObject("data").optBoolean("onlinePayment")) {
                                    ll_billmain.setVisibility(View.VISIBLE);
                                } else {
                                    ll_billmain.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    if (result != null && result.length() > 0 && result.has("result")
                            && "0".equals(result.getString("result"))) {
                        if (result.has("data") && result.getJSONObject("data").length() > 0) {
                            if (result.getJSONObject("data").has("roomCostList")) {
                                JSONArray roomCostList = result.getJSONObject("data").getJSONArray("roomCostList");
                                // Clears the previous room blocks before drawing the new response.
                                ll_billparent.removeAllViews();
                                if (roomCostList.length() > 0) {
                                    for (int i = 0; i < roomCostList.length(); i++) {
                                        LinearLayout layout = (LinearLayout) inflate.inflate(R.layout.layout_bill_list,
                                                null).findViewById(R.id.ll_bill);
                                        TextView tx_billaddress = (TextView) layout.findViewById(R.id.tx_bill_room);
                                        tx_billaddress.setText(roomCostList.getJSONObject(i).getString("xiaoQuName")
                                                + roomCostList.getJSONObject(i).getString("roomName"));
                                        // Room names are gathered in the same order the room
                                        // blocks are added.
                                        cache_smallcommunity_name.add(roomCostList.getJSONObject(i).getString(
                                                "xiaoQuName"));
                                        cache_house_name.add(roomCostList.getJSONObject(i).getString("roomName"));
                                        TextView tx_price = (TextView) layout.findViewById(R.id.tx_price);
                                        tx_price.setText("￥"
                                                + twoDecimalPlaces(roomCostList.getJSONObject(i).getString(
                                                "unPayAmount")));
                                        final JSONArray arr_costVoList = roomCostList.getJSONObject(i).getJSONArray(
                                                "costVoList");
                                        LinearLayout ll_bill_content = (LinearLayout) layout
                                                .findViewById(R.id.ll_bill_content);
                                        // Same single-room rule as in initCacheData. An empty
                                        // costVoList throws here and skips both the rest of the
                                        // draw and the save below.
                                        onlyHasOne = false;
                                        if (roomCostList.length() == 1 && !Boolean.parseBoolean(
                                                arr_costVoList.getJSONObject(0).getString("paymentStatus"))
                                                && !arr_costVoList.getJSONObject(0).optBoolean("canPayment")) {
                                            onlyHasOne = true;
                                        }
                                        // row 0 is the header, cost item j is at index j - 1
                                        for (int j = 0; j <= arr_costVoList.length(); j++) {
                                            // One row per pass, with row 0 as the header. Item
                                            // rows read costVoList at j - 1.
                                            View content = inflate.inflate(R.layout.layout_bill_content, null);
                                            final ImageView img_bill_yu = (ImageView) content.findViewById(R.id.img_bill_yu);
                                            final TextView tx_bill_yu = (TextView) content.findViewById(R.id.tx_bill_yu);
                                            TextView tx_bill_type = (TextView) content.findViewById(R.id.tx_bill_type);
                                            TextView tx_bill_price = (TextView) content.findViewById(R.id.tx_bill_price);
                                            TextView tx_bill_ispay = (TextView) content.findViewById(R.id.tx_bill_ispay);
                                            final CheckBox check_bill = (CheckBox) content.findViewById(R.id.check_bill);
                                            if (j == 0) {
                                                tx_bill_type.setText("收费项目");
                                                tx_bill_price.setText("金额(元)");
                                                tx_bill_ispay.setText("状态");
                                                tx_bill_type.getPaint().setFakeBoldText(true);
                                                tx_bill_price.getPaint().setFakeBoldText(true);
                                                tx_bill_ispay.getPaint().setFakeBoldText(true);
                                            } else {
                                                // Sets hasCanPayment when at least one item could be
                                                // checked in selection mode: not prestored, state
                                                // "1", room online payment on, and canPayment.
                                                if (!Boolean.parseBoolean(arr_costVoList.getJSONObject(j - 1).getString(
                                                        "storedState"))
                                                        && "1".equals(arr_costVoList.getJSONObject(j - 1).getString(
                                                        "state"))
                                                        && roomCostList.getJSONObject(i).optBoolean("onlinePaymentStatus")
                                                        && arr_costVoList.getJSONObject(j - 1).optBoolean("canPayment")) {
                                                    hasCanPayment = true;
                                                }
                                                // Normal mode shows only the prestore badge on
                                                // prestored items.
                                                if (type == 0) {
                                                    if (Boolean.parseBoolean(arr_costVoList.getJSONObject(j - 1)
                                                            .getString("storedState"))) {
                                                        img_bill_yu.setVisibility(View.VISIBLE);
                                                        tx_bill_yu.setVisibility(View.VISIBLE);
                                                        check_bill.setVisibility(View.GONE);
                                                    }
                                                } else if (type == 1) {
                                                    // Selection mode: prestored items get the badge, and
                                                    // others go on to the state and payment checks that
                                                    // decide the checkbox.
                                                    if (Boolean.parseBoolean(arr_costVoList.getJSONObject(j - 1).getString(
                                                            "storedState"))) {
                                                        img_bill_yu.setVisibility(View.VISIBLE);
                                                        tx_bill_yu.setVisibility(View.VISIBLE);
                                                        check_bill.setVisibility(View.GONE);
                                                    } else {
                                                        if ("1".equals(arr_costVoList.getJSONObject(j - 1).getString(
                                                                "state"))) {
                                                            img_bill_yu.setVisibility(View.GONE);
                                                            tx_bill_yu.setVisibility(View.GONE);
                                                            // A checkbox is shown only for unpaid items in rooms
                                                            // that allow online payment.
                                                            if (roomCostList.getJSONObject(i).optBoolean("onlinePaymentStatus")
                                                                    && !Boolean.parseBoolean(arr_costVoList.getJSONObject(
                                                                    j - 1).getString("paymentStatus"))) {
                                                                check_bill.setVisibility(View.VISIBLE);
                                                                // Payable items start checked, are tagged with
                                                                // costId for getpayData, and are added to
                                                                // price_cache, which was reset above, so the label
                                                                // shows exactly the preselected sum.
                                                                if (arr_costVoList.optJSONObject(j - 1).optBoolean(
                                                                        "canPayment")) {
                                                                    check_bill.setChecked(true);
                                                                    check_bill.setTag(arr_costVoList.optJSONObject(j - 1)
                                                                            .optString("costId"));
                                                                    BigDecimal price = new BigDecimal(arr_costVoList
                                                                            .optJSONObject(j - 1).optString("costAmount"));
                                                                    if (price_cache == null) {
                                                                        price_cache = price;
                                                                    } else {
                                                                        price_cache = price_cache.add(price);
                                                                    }
                                                                    tx_totalbillprice.setText("￥"
                                                                            + twoDecimalPlaces(price_cache.doubleValue()));
                                                                }
                                                                // Final copy of the row index for the listener. The
                                                                // item it reaches is pos - 1.
                                                                final int pos = j;

                                                                // Runs after the CheckBox has toggled. An item that
                                                                // is not payable is unchecked again with a toast.
                                                                // Otherwise its amount is added or subtracted to
                                                                // match the new checked state and the label is
                                                                // refreshed.
                                                                check_bill.setOnClickListener(new OnClickListener() {

                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        if (!arr_costVoList.optJSONObject(pos - 1).optBoolean(
                                                                                "canPayment")) {
                                                                            ToastUtils.showToast(mContext,getString(R.string.str_property_bill_has_expired));
                                                                            check_bill.setChecked(false);
                                                                        } else {
                                                                            try {
                                                                                BigDecimal price = new BigDecimal(
                                                                                        arr_costVoList.optJSONObject(
                                                                                                pos - 1).optString("costAmount"));
                                                                                if (check_bill.isChecked()) {
                                                                                    if (price_cache == null) {
                                                                                        price_cache = price;
                                                                                    } else {
                                                                                        price_cache = price_cache.add(price);
                                                                                    }
                                                                                } else {
                                                                                    price_cache = price_cache
                                                                                            .subtract(price);
                                                                                }

                                                                                tx_totalbillprice.setText("￥"
                                                                                        + twoDecimalPlaces(price_cache
                                                                                        .doubleValue()));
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
                                                }
                                                // Item name and two-decimal amount are filled for
                                                // every item row.
                                                tx_bill_type.setText(""
                                                        + arr_costVoList.getJSONObject(j - 1).getString("costName"));
                                                tx_bill_price.setText(""
                                                        + twoDecimalPlaces(arr_costVoList.getJSONObject(j - 1)
                                                        .getString("costAmount")));
                                                // Status text: paid if paymentStatus is "true",
                                                // otherwise unpaid when canPayment is set, else
                                                // overdue.
                                                if (Boolean.parseBoolean(arr_costVoList.getJSONObject(j - 1).getString(
                                                        "paymentStatus"))) {
                                                    tx_bill_ispay.setText(getString(R.string.str_property_bill_have_to_pay));
                                                } else {
                                                    if (arr_costVoList.getJSONObject(j - 1).optBoolean("canPayment")) {
                                                        tx_bill_ispay.setText(getString(R.string.str_property_bill_non_payment_of_fees));
                                                    } else {
                                                        tx_bill_ispay.setText(getString(R.string.str_property_bill_is_overdue));
                                                    }
                                                }
                                            }
                                            // This path does not add to listState, so the pay
                                            // button's overdue check keeps the texts from the
                                            // cached draw.
                                            ll_bill_content.addView(content);
                                        }
                                        ll_billparent.addView(layout);
                                    }
                                } else {

                                    tx_message.setVisibility(View.VISIBLE);
                                    pull_bill.setVisibility(View.GONE);
                                }
                            } else {
                                tx_message.setVisibility(View.VISIBLE);
                                pull_bill.setVisibility(View.GONE);
                            }
                        } else {
                            tx_message.setVisibility(View.VISIBLE);
                            pull_bill.setVisibility(View.GONE);
                        }
                        // The old saved response is removed before the new one is stored. Because
                        // the save happens only when the table is empty, the table holds this
                        // single response, and initCacheData's get(0) reads it on the next launch.
                        // Non-success replies and replies that failed to draw are not saved.
                        getFinalDbInstance().deleteAll(BillMainBean.class);
                        BillMainBean billMainBean = new BillMainBean();
                        billMainBean.setData(result.toString());

                        if (getFinalDbInstance().findAll(BillMainBean.class) == null
                                || getFinalDbInstance().findAll(BillMainBean.class).size() == 0) {
                            getFinalDbInstance().save(billMainBean);
                        }
                    } else {
                        // A non-success result shows the no-data message and hides the list.
                        tx_message.setVisibility(View.VISIBLE);
                        pull_bill.setVisibility(View.GONE);
                    }
                    // Re-registers pull-down refresh for the current month, as in initCacheData.
                    pull_bill.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

                        @Override
                        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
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
                } catch (Exception e) {
                    // Parse errors are printed, and the progress dialog has already been closed
                    // above.
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posts the history-month request. The caller shows the progress dialog first, and both the
     * success and error paths close it.
     */
    private void initBillMonth() {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getPropertyPrefixAndPortUrl()).append("/psms/phone/costInfo/getHistoryMonthList");
        String url = sb.toString();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, getBillMonthData(),
                billMonthResponseListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showErrortoast();
                dismissdialog();
            }
        });
        executeRequest(request);
    }

    /**
     * Request body holding only the stored userId. An exception while building it returns null.
     */
    private JSONObject getBillMonthData() {
        JSONObjectUtil json = new JSONObjectUtil();
        try {
            Tools tools = new Tools(mContext, "nearbySetting");
            json.put("userId", tools.getValue("userId"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Builds the listener that turns the month list into a picker dialog. Picking a month reloads
     * the bill for it with isCurrentMonth=false.
     */
    private Listener<JSONObject> billMonthResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                dismissdialog();
                try {
                    // A missing data object or monthsList makes getJSONObject or getJSONArray
                    // throw, which ends in the no-bill-data toast. An empty list shows the generic
                    // error toast instead.
                    if (result.has("data") && result.getJSONObject("data").getJSONArray("monthsList").length() > 0) {
                        final JSONArray arr = result.getJSONObject("data").getJSONArray("monthsList");
                        // The dialog is shown first and its window content is set after show(), so
                        // the custom month-list layout replaces the dialog's default content.
                        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
                        dlg.show();
                        Window window = dlg.getWindow();
                        window.setContentView(R.layout.layout_popup_billmonth);
                        list_bill_month = (ListView) window.findViewById(R.id.list_bill_month);
                        list = new ArrayList<String>();
                        // Builds the adapter list from each entry's month field, in server order.
                        for (int i = 0; i < arr.length(); i++) {
                            list.add(arr.getJSONObject(i).getString("month"));
                        }
                        BillMonthAdapter bmadapter = new BillMonthAdapter(mContext, list);
                        list_bill_month.setAdapter(bmadapter);
                        list_bill_month.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                dlg.dismiss();
                                try {
                                    // The position indexes arr directly, since the adapter list
                                    // was built from it in the same order. The month is stored
                                    // before the request so later refreshes reuse it.
                                    current_month = arr.getJSONObject(position).getString("month");
                                    initBillData(false, arr.getJSONObject(position).getString("month"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        showErrortoast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "暂无账单数据", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * Formats a number with exactly two decimals, e.g. 125.5 gives "125.50".
     */
    private String twoDecimalPlaces(double price) {
        return myformat.format(price);
    }

    /**
     * Parses the server's amount text before formatting, e.g. "25.5" gives "25.50". Text that is
     * not a number throws NumberFormatException, which ends the current draw in its catch.
     */
    private String twoDecimalPlaces(String price) {
        double pr = Double.valueOf(price);
        return myformat.format(pr);
    }

    /**
     * Posts the automatic-payment status request for the prestore button, using the base class
     * error listener.
     */
    private void initAutomaticPayment() {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getPropertyPrefixAndPortUrl()).append("/psms/phone/costInfo/getAutoPaymentStatus");
        String url = sb.toString();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, getAutomaticPaymentData(),
                automaticPaymentResponseListener(), errorListener());
        executeRequest(request);
    }

    /**
     * Request body holding only the stored userId. An exception while building it returns null.
     */
    private JSONObject getAutomaticPaymentData() {
        JSONObjectUtil json = new JSONObjectUtil();
        try {
            Tools tools = new Tools(mContext, "nearbySetting");
            json.put("userId", tools.getValue("userId"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Builds the listener that picks the next screen from the auto-payment status. status=false
     * opens BillAutomaticPaymentActivity with the server's url. status=true opens
     * BillPrestoreActivity. A missing status or a non-"0" result shows the error toast.
     */
    private Listener<JSONObject> automaticPaymentResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    // Logs the raw response before it is checked.
                    LogUtils.d("yucun result is " + result);
                    if (result.has("result") && "0".equals(result.getString("result"))) {
                        if (result.has("status") && !result.getBoolean("status")) {
                            Intent automatic = new Intent(BillMainActivity.this, BillAutomaticPaymentActivity.class);
                            automatic.putExtra("url", result.optString("url"));
                            startActivity(automatic);
                        } else if (result.has("status") && result.getBoolean("status")) {
                            Intent prestore = new Intent(BillMainActivity.this, BillPrestoreActivity.class);
                            startActivity(prestore);
                        } else {
                            showErrortoast();
                        }
                    } else {
                        showErrortoast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Posts the order for the checked items. Success or failure is handled by payResponseListener,
     * and network errors by the base class error listener.
     */
    private void initpay() {
        StringBuffer sb = new StringBuffer();
        sb.append(UrlConstants.getPropertyPrefixAndPortUrl()).append("/psms/phone/costInfo/savePropertyCostOrder");
        String url = sb.toString();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, getpayData(), payResponseListener(),
                errorListener());
        executeRequest(request);
    }

    /**
     * Builds the order body from the userId, the selected sum, the month on screen and the costIds
     * of the checked items. It returns null when no item is checked or when anything throws.
     */
    private JSONObject getpayData() {
        JSONObjectUtil json = new JSONObjectUtil();
        try {
            Tools tools = new Tools(mContext, "nearbySetting");
            json.put("userId", tools.getValue("userId"));
            // The BigDecimal sum is sent as a float string, e.g. 125.50 becomes "125.5".
            json.put("orderMoney", String.valueOf(price_cache.floatValue()));
            json.put("paymentMonth", current_month);
            JSONArray costList = new JSONArray();
            // Walks every room block and every row, header included, because each inflated row
            // carries a check_bill view.
            for (int i = 0; i < ll_billparent.getChildCount(); i++) {
                LinearLayout ll_layout = (LinearLayout) ll_billparent.getChildAt(i);
                LinearLayout ll_content = (LinearLayout) ll_layout.findViewById(R.id.ll_bill_content);
                for (int j = 0; j < ll_content.getChildCount(); j++) {
                    View ll_c = ll_content.getChildAt(j);
                    CheckBox check_bill = (CheckBox) ll_c.findViewById(R.id.check_bill);
                    // Only visible and checked boxes count, so rows whose checkbox was hidden
                    // during the draw are never ordered.
                    if (check_bill.getVisibility() == View.VISIBLE && check_bill.isChecked()) {
                        // The tag holds the costId set when the row was preselected during the
                        // draw.
                        costList.put(check_bill.getTag());
                    }
                }
            }
            // An empty costList makes the body null rather than sending an order with no items.
            if (costList.length() > 0) {
                json.put("costList", costList);
            } else {
                return null;
            }
            System.out.println(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Builds the listener that handles the order reply. On result "0" it passes the whole reply as
     * a JSON string to BillConfirmPayActivity. Otherwise it shows the server's message when there
     * is one, else the generic error toast.
     */
    private Listener<JSONObject> payResponseListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    if (result.has("result") && "0".equals(result.getString("result"))) {
                        Intent pay = new Intent(BillMainActivity.this, BillConfirmPayActivity.class);
                        pay.putExtra("json", result.toString());
                        startActivity(pay);
                    } else if (result.has("message")) {
                        ToastUtils.showToast(mContext, result.getString("message"));

                    } else {
                        showErrortoast();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Dispatches clicks from the pay button, the header back control, the prestore button and the
     * month row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bill_pay:
                LogUtils.d("onlyHasOne is " + onlyHasOne);
                // With a single room whose first item is unpaid and no longer payable, the expired
                // toast is shown and selection mode is not entered.
                if (onlyHasOne) {
                    ToastUtils.showToast(mContext, getString(R.string.str_property_bill_has_expired));
                } else {
                    LogUtils.d("hasCanPayment is " + hasCanPayment);
                    // Selection mode opens only if the last draw found a payable item and the
                    // normal bar is on screen.
                    if (hasCanPayment) {
                        if (ll_billmain.isShown()) {
                            // Sets type to 1 before the redraw below, because checkboxes and
                            // preselected sums are created only while drawing in that mode.
                            type = 1;
                            ll_billmain.setVisibility(View.GONE);
                            ll_billpay.setVisibility(View.VISIBLE);
                            tv_bill_cancle.setVisibility(View.VISIBLE);
                            // Listeners for the pay and cancel controls are set each time
                            // selection mode opens.
                            btn_billpay.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Counts visible, checked boxes across all rooms, and an order
                                    // is requested only when at least one is checked.
                                    int count = 0;
                                    for (int i = 0; i < ll_billparent.getChildCount(); i++) {
                                        LinearLayout ll_layout = (LinearLayout) ll_billparent.getChildAt(i);
                                        LinearLayout ll_content = (LinearLayout) ll_layout
                                                .findViewById(R.id.ll_bill_content);
                                        for (int j = 0; j < ll_content.getChildCount(); j++) {
                                            View ll_c = ll_content.getChildAt(j);
                                            CheckBox check_bill = (CheckBox) ll_c.findViewById(R.id.check_bill);
                                            if (check_bill.getVisibility() == View.VISIBLE && check_bill.isChecked()) {
                                                count = count + 1;
                                            }
                                        }
                                    }
                                    if (count > 0) {
                                        initpay();
                                    }
                                }
                            });

                            // Cancel returns to normal mode and redraws. The response listener
                            // then clears price_cache.
                            tv_bill_cancle.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ll_billmain.setVisibility(View.VISIBLE);
                                    ll_billpay.setVisibility(View.GONE);
                                    tv_bill_cancle.setVisibility(View.GONE);
                                    type = 0;
                                    if (current_month.trim().length() == 0) {
                                        initBillData(true, current_month);
                                    } else {
                                        initBillData(false, current_month);
                                    }
                                }
                            });
                            // Redraws the current month so the rows appear with checkboxes and
                            // price_cache is rebuilt from the preselected items.
                            if (current_month.trim().length() == 0) {
                                initBillData(true, current_month);
                            } else {
                                initBillData(false, current_month);
                            }
                        } else {
                            // The normal bar is not shown, so the screen is reset to normal mode
                            // and redrawn instead of opening selection mode.
                            ll_billmain.setVisibility(View.VISIBLE);
                            ll_billpay.setVisibility(View.GONE);
                            tv_bill_cancle.setVisibility(View.GONE);
                            type = 0;
                            if (current_month.trim().length() == 0) {
                                initBillData(true, current_month);
                            } else {
                                initBillData(false, current_month);
                            }
                        }
                    } else {
                        // Nothing is payable. With no recorded statuses it shows the no-bill
                        // toast. Otherwise it looks for the overdue status text and, if found,
                        // shows the expired toast.
                        if (listState.size() == 0) {
                            ToastUtils.showToast(mContext, getString(R.string.str_this_month_no_property_bill));
                        } else {
                            for (int i = 0; i < listState.size(); i++) {
                                if (listState.get(i).equals("未缴费")) {

                                } else if (listState.get(i).equals("已欠费")) {
                                    isShow = true;
                                }
                            }
                            if (isShow) {
                                ToastUtils.showToast(mContext, getString(R.string.str_property_bill_has_expired));
                            }
                        }
                    }
                }
                break;
            // The header back control first leaves selection mode and redraws. Only in normal mode
            // does it close the activity.
            case R.id.ll_head_left:
                if (tv_bill_cancle.isShown()) {
                    ll_billmain.setVisibility(View.VISIBLE);
                    ll_billpay.setVisibility(View.GONE);
                    tv_bill_cancle.setVisibility(View.GONE);
                    type = 0;
                    if (current_month.trim().length() == 0) {
                        initBillData(true, current_month);
                    } else {
                        initBillData(false, current_month);
                    }
                    price_cache = null;
                } else {
                    this.exitActivity();
                }
                break;
            // Prestore first asks the server for the auto-payment status, and the reply picks the
            // next screen.
            case R.id.btn_bill_prestore:
                initAutomaticPayment();
                break;
            case R.id.re_billmonth:
                // The progress dialog opens here, and the month-list listeners close it.
                showprocessdialog();
                initBillMonth();
                break;
            default:
                break;
        }
    }

    /**
     * In selection mode the back key leaves that mode, redraws and clears the sum. The press is
     * not passed on to super.onKeyDown, so the activity stays open. In normal mode back goes to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tv_bill_cancle.isShown()) {
                ll_billmain.setVisibility(View.VISIBLE);
                ll_billpay.setVisibility(View.GONE);
                tv_bill_cancle.setVisibility(View.GONE);
                type = 0;
                if (current_month.trim().length() == 0) {
                    initBillData(true, current_month);
                } else {
                    initBillData(false, current_month);
                }
                price_cache = null;
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Creates a FinalDb through FinalDBHelper on each call and keeps the latest one in fd. The
     * response listener calls it several times while replacing the saved bill.
     */
    public FinalDb getFinalDbInstance() {
        fd = FinalDBHelper.createFinalDb(this);
        return fd;
    }
}
