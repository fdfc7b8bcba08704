/*
 * Shows the order confirmation screen. It builds a request from the launching intent (a single
 * product, a cart selection or a group purchase), posts it, and renders the returned address,
 * seller list and total. getBundle picks the source and calls requestOrder. The reply reaches
 * requestSuccess and then setOrderInfo, which fill the address panels, the adapter's list and
 * finllyPrice. The user can pick another address through ShdzActivity, whose id onActivityResult
 * stores in shopAddress, and can toggle a points deduction through the OrderAdapter callback
 * setIsDeduction. Pressing pay needs a non-empty shopAddress; requestOrderNum then asks for an
 * order number, and a successful reply opens PayDemoActivity with finllyPrice.
 */
package com.syralio.ling.find.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.VolleyBaseActivity;
import com.syralio.ling.abutil.NewStatusBarUtils;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.adapter.OrderAdapter;
import com.syralio.ling.find.model.AddressInfo;
import com.syralio.ling.find.model.OrderInfo;
import com.syralio.ling.find.model.ShdzInfo;
import com.syralio.ling.find.model.ShoppingCartInfo;
import com.syralio.ling.pay.PayDemoActivity;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用于展示订单详情
 */
public class OrderDetailActivity extends VolleyBaseActivity implements OrderAdapter.SetIntegralDeduction {
    private static String TAG = "== OrderDetailActivity";
    /**
     * Static, so the last source set by getBundle is shared by every instance of this activity;
     * the pay click and the PayDemoActivity launch read it to choose the product or cart branch.
     */
    private static String FROM = "";//标记订单来源
    private static final String FROM_CART = "cart";
    private static final String FROM_PRODUCT = "product";
    /**
     * Request code used to start ShdzActivity; onActivityResult checks the same value as the
     * literal 1000, together with the result code 3001 that ShdzActivity sets when a row is
     * tapped.
     */
    private static final int REQUEST_SHDZ = 1000;

    private RelativeLayout back;
    private LinearLayout shdz;
    private Button pay;
    private RelativeLayout noAddress;
    private LinearLayout choiceAddress;
    private TextView man;
    private TextView phone;
    private TextView address;
    private TextView money;
    private ListView listView;
    private OrderAdapter adapter;
    /**
     * Backing list of OrderAdapter, one entry per seller; setOrderInfo appends the parsed sellers
     * to it, and requestOrderNum reads the rows back through the adapter.
     */
    private List<OrderInfo.InfoBean.ListBean> list = new ArrayList<>();
    private String orderNum = "";
    /**
     * Id of the chosen delivery or pickup address, set from the reply's address_info or from
     * ShdzActivity; pay refuses to continue while it is empty.
     */
    private String shopAddress = null;//订单收货地址
    /**
     * Seller list from the last parsed reply; in the product case requestOrderNum flattens its
     * product lists into the order request.
     */
    private List<OrderInfo.InfoBean.ListBean> listBeans = null;
    private ArrayList<ShoppingCartInfo.ListBeanX.ListBean> shopList = null;
    /**
     * Cart item ids built in getBundle, sent again unchanged as cartid when the order number is
     * requested.
     */
    private JSONArray array2;
    private OrderInfo.InfoBean infoBean;
    private float currentPrice;
    private String groupNumForOpenGroup;
    /**
     * Sum captured by the last setIsDeduction(true) call; setIsDeduction(false) restores the total
     * from it.
     */
    private float price;
    /**
     * Two-decimal total shown in the money label and passed to PayDemoActivity as sumPrice.
     */
    private String finllyPrice;
    private TextView shopname;
    private TextView t_qhdz;
    private RelativeLayout qhdz;
    private PopupWindow exitPopWindow;
    /**
     * Points read from the order-info reply; setIsDeduction subtracts them one for one from the
     * sum when the deduction is on.
     */
    private int points;
    private AddressInfo addressInfo;
    /**
     * 1 when the points deduction is applied, otherwise 0; sent as pstatus in the order-number
     * request.
     */
    private int isUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail2);
        ButterKnife.bind(this);
        // initWidget runs first because the reply handling writes into these views, and getBundle
        // ends by calling initData, which creates the adapter that the reply fills.
        initWidget();
        getBundle();
    }

    private void initWidget() {
        NewStatusBarUtils.setStatusBarColor(this, R.color.app_color);
        back = (RelativeLayout) findViewById(R.id.back);
        noAddress = (RelativeLayout) findViewById(R.id.r_no_address);
        choiceAddress = (LinearLayout) findViewById(R.id.r_choice_address);
        shdz = (LinearLayout) findViewById(R.id.shdz);
        man = (TextView) findViewById(R.id.t_man);
        phone = (TextView) findViewById(R.id.t_phone);
        address = (TextView) findViewById(R.id.t_address);
        money = (TextView) findViewById(R.id.money);
        pay = (Button) findViewById(R.id.pay);
        listView = (ListView) findViewById(R.id.listView);

        back.setOnClickListener(this);
        noAddress.setOnClickListener(this);
        choiceAddress.setOnClickListener(this);
        shdz.setOnClickListener(this);
        pay.setOnClickListener(this);
        qhdz = (RelativeLayout) findViewById(R.id.quhuo);
        shopname = (TextView) findViewById(R.id.shopname);
        t_qhdz = (TextView) findViewById(R.id.t_qhdz);

    }

    private void getBundle() {
        Intent intent = getIntent();
        // tag selects the source: 0 is a direct purchase with a quantity, 1 is cart items, 2 is a
        // group purchase of one item. Any other value only shows a toast, and no order request is
        // sent.
        int tag = intent.getIntExtra("tag", -1);
        switch (tag) {
            case 0: {//包含商品详情页跳转的直接购买
                int num = intent.getIntExtra("num", 0);
                String pid = intent.getStringExtra("pid");
                // Both a non-zero quantity and a product id are needed; otherwise nothing is
                // requested and the list stays empty.
                if (num != 0 && !TextUtils.isEmpty(pid)) {
                    FROM = FROM_PRODUCT;
                    JSONArray array = new JSONArray();
                    JSONObjectUtil object = new JSONObjectUtil();
                    try {
                        object.put("pid", pid);
                        object.put("num", num);
                        object.put("spec_id", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(object);
                    requestOrder(FROM_PRODUCT, array);
                }
                break;
            }

            case 1://来自购物车
                // Only the ids of the selected cart items are collected, into array2, which is
                // kept for the later order-number request.
                shopList = (ArrayList<ShoppingCartInfo.ListBeanX.ListBean>) intent.getSerializableExtra("shopList");
                if (shopList != null && shopList.size() != 0) {
                    FROM = FROM_CART;
                    array2 = new JSONArray();
                    for (int i = 0; i < shopList.size(); i++) {
                        String id = shopList.get(i).getId();
                        array2.put(id);
                    }
                    requestOrder(FROM_CART, array2);
                }
                break;

            case 2: {
                String pId = intent.getStringExtra("pid");
                // Kept for requestOrderNum; it stays null for the other tags.
                groupNumForOpenGroup = intent.getStringExtra("group_num");
                if (!TextUtils.isEmpty(pId)) {
                    FROM = FROM_PRODUCT;
                    JSONArray array = new JSONArray();
                    JSONObjectUtil object = new JSONObjectUtil();
                    try {
                        object.put("pid", pId);
                        // Group purchases always order a quantity of one, sent as the string "1".
                        object.put("num", "1");
                        object.put("spec_id", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(object);
                    requestOrder(FROM_PRODUCT, array);
                }
                break;
            }

            default:
                Toast.makeText(mContext, "其他情况了", Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after the request is queued in every case, including the default one, so the
        // adapter exists before setOrderInfo fills it.
        initData();
    }

    /**
     * 动态请求订单信息
     *
     * @param from :cart(来自购物车), product(直接购买)
     * @param array :购物车商品ID或者商品信息
     */
    private void requestOrder(String from, JSONArray array) {
        JSONObjectUtil object = new JSONObjectUtil();
        Tools tools = new Tools(mContext, "nearbySetting");
        // The product branch reads user, community and room codes from a Tools instance named
        // nearbySetting and sends the items as productid. The cart branch reads them from
        // mSession, adds controll=nearby and sends the ids as cartid.
        if (FROM_PRODUCT.equals(from)) {
            try {
                object.put("action", "show");
                object.put("user", tools.getValue("registerMobile"));
                object.put("smallUnitCode", tools.getValue("smallCommunityCode"));
                object.put("from", from);
                object.put("houseNo", tools.getValue("newRoomCode"));
                object.put("productid", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (FROM_CART.equals(from)) {
            try {
                object.put("controll", "nearby");
                object.put("action", "show");
                object.put("user", mSession.getRegisterMobile());
                object.put("smallUnitCode", mSession.getSmallCommunityCode());
                object.put("from", from);
                object.put("houseNo", mSession.getRoomCode());
                object.put("cartid", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.e(TAG, "  请求订单信息参数 = " + object.toString());
        WizardAPI.postOrder(this, object, this);
        // The progress dialog shown here is dismissed at the top of requestSuccess.
        showprocessdialog(true);

    }

    private void initData() {
        adapter = new OrderAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Registers this activity so the adapter can report deduction changes through
        // setIsDeduction.
        adapter.setSetIntegralDeduction(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.pay:
                // A total that parses below zero, e.g. "-2.00", blocks payment; a total that fails
                // to parse is only logged, and payment continues.
                if (finllyPrice != null && !finllyPrice.equals("")) {
                    try {
                        if (Float.parseFloat(finllyPrice) < 0) {
                            Toast.makeText(mContext, "账单出现错误！请稍后再试！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both branches need an address id and differ only in the from value passed to
                // requestOrderNum.
                if (FROM_PRODUCT.equals(FROM)) {//直接购买
                    if (!TextUtils.isEmpty(shopAddress))
                        requestOrderNum(FROM_PRODUCT, shopAddress, listBeans);
                    else
                        Toast.makeText(mContext, "请检查收货地址", Toast.LENGTH_SHORT).show();

                } else {        //来自购物车
                    Log.e(TAG, " ");
                    if (!TextUtils.isEmpty(shopAddress)) {
                        requestOrderNum(FROM_CART, shopAddress, listBeans);
                    } else {
                        Toast.makeText(mContext, "请检查收货地址", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.r_choice_address:
                // Both address rows open ShdzActivity for a result, which onActivityResult
                // handles.
                startActivityForResult(new Intent(this, ShdzActivity.class), REQUEST_SHDZ);
                break;

            case R.id.r_no_address:
                Log.e(TAG, "onClick: 没有收货地址");
                startActivityForResult(new Intent(this, ShdzActivity.class), REQUEST_SHDZ);
                break;

        }
    }

    /**
     * 展示收货地址详情
     *
     * @param bean
     */
    private void setUI(AddressInfo bean) {
        man.setText(bean.getName());
        phone.setText(bean.getMobile());
        address.setText(bean.getAddress());
    }

    @Override
    public void requestSuccess(JSONObject response, int urlId) throws JSONException {
        super.requestSuccess(response, urlId);
        dismissdialog();
        switch (urlId) {
            // 54 is the order-info reply and 73 the order-number reply.
            case 54://请求订单信息
                Log.e(TAG, "购物车请求订单结果 = " + response.toString());
                setOrderInfo(response);
                break;
            case 73://请求订单号
                // Result "0" carries order_id, which is handed to PayDemoActivity with finllyPrice
                // and FROM; this activity then finishes, so it is gone from the back stack. Result
                // "1" shows the server message, and any other value does nothing.
                if ("0".equals(response.getString("result"))) {
                    orderNum = response.getString("order_id");
                    Intent intent = new Intent(this, PayDemoActivity.class);
                    intent.putExtra("orderNum", orderNum);
                    intent.putExtra("sumPrice", finllyPrice);
                    intent.putExtra("from", FROM);
                    startActivity(intent);
                    finish();

                } else if ("1".equals(response.getString("result"))) {
                    Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void requestError(VolleyError error, int urlId) {
        super.requestError(error, urlId);
        switch (urlId) {
            // Only the order-info request id is logged; every other id is ignored.
            case 54:
                Log.e(TAG, " 请求订单号失败");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 matches REQUEST_SHDZ, and 3001 is the code ShdzActivity sets when a row is tapped.
        // The picked address replaces the shown one, the no-address row is hidden, and the address
        // id becomes shopAddress for payment.
        if (requestCode == 1000 && resultCode == 3001) {
            ShdzInfo.ListBean listBean = data.getExtras().getParcelable("listBean");
            noAddress.setVisibility(View.GONE);
            shdz.setVisibility(View.VISIBLE);
            man.setText(listBean.getName());
            phone.setText(listBean.getMobile());
            address.setText(listBean.getAddress());
            shopAddress = listBean.getId();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false; every other key goes to the
        // superclass.
        boolean returnValue = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;

            default:
                returnValue = super.onKeyDown(keyCode, event);
                break;
        }
        return returnValue;
    }

    /**
     * 动态请求订单号
     *
     * @param from : product 或 cart
     */
    private void requestOrderNum(String from, String shopAddressId, List<OrderInfo.InfoBean.ListBean> listBeans) {
        JSONObjectUtil object = new JSONObjectUtil();
        try {
            object.put("action", "order");
            Tools tools = new Tools(mContext, "nearbySetting");
            object.put("user", tools.getValue("registerMobile"));
            object.put("from", from);
            object.put("houseNo", tools.getValue("newRoomCode"));
            object.put("smallUnitCode", tools.getValue("smallCommunityCode"));
            object.put("photo_path", "");
            object.put("address_id", shopAddressId);

            // array collects one buyer-message entry per adapter row (seller id, leave message and
            // invoice fields); jsonArray collects products only in the product case.
            JSONArray array = new JSONArray();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < adapter.getCount(); i++) {
                JSONObjectUtil jo = new JSONObjectUtil();
                OrderInfo.InfoBean.ListBean bean = (OrderInfo.InfoBean.ListBean) adapter.getItem(i);
                jo.put("seller", bean.getSeller_id());
                jo.put("msg_con", bean.getLeaveMsg());
                jo.put("invoice_title", bean.getInvoiceTitle());
                jo.put("invoice_con", bean.getInvoiceContent());
                array.put(jo);
            }
            // Cart orders resend the cart ids from getBundle and leave productid empty. Direct
            // orders flatten every seller's prolist; for example, two sellers with 1 and 2
            // products give three pid/num/spec_id entries.
            if (FROM_CART.equals(from)) {
                object.put("cartid", array2);
            } else {
                for (int i = 0; i < listBeans.size(); i++) {
                    OrderInfo.InfoBean.ListBean listBean = listBeans.get(i);
                    List<OrderInfo.InfoBean.ListBean.ProlistBean> prolist = listBean.getProlist();
                    for (int j = 0; j < prolist.size(); j++) {
                        JSONObjectUtil object3 = new JSONObjectUtil();
                        object3.put("pid", prolist.get(j).getProduct_id());
                        object3.put("num", prolist.get(j).getQuantity());
                        object3.put("spec_id", prolist.get(j).getSpec_id());
                        jsonArray.put(object3);
                    }
                }

            }

            // pstatus mirrors the deduction state set by setIsDeduction; group_num is the value
            // read from a tag 2 intent.
            object.put("pstatus", isUser);
            object.put("buyerMsg", array);
            object.put("productid", jsonArray);
            object.put("group_num",groupNumForOpenGroup);

        } catch (
                JSONException e)

        {
            e.printStackTrace();
        }

        Log.e(TAG, "请求订单号= " + object.toString());

        WizardAPI.getOrderNum(this, object, this);

    }

    /**
     * 设置支付方式与价格
     *
     * @param response
     */
    private void setOrderInfo(JSONObject response) {
        try {
            // getBean fills points, infoBean and addressInfo first. A failure there only shows a
            // toast, and the result check below still runs on whatever was parsed.
            getBean(response.toString());
        } catch (Exception e) {
            Toast.makeText(mContext, "数据请求错误！", Toast.LENGTH_SHORT).show();
        }
        try {
            if ("0".equals(response.getString("result"))) {
                //展示收货地址的详情
                if (response.has("stu")) {
                    String stu = response.getString("stu");

                    if (addressInfo != null) {
                        shopAddress = addressInfo.getId();
                        if ("1".equals(stu)) {
                            shdz.setVisibility(View.GONE);
                            qhdz.setVisibility(View.VISIBLE);
                            noAddress.setVisibility(View.GONE);
                            shopname.setText(addressInfo.getName());
                            t_qhdz.setText(addressInfo.getAddress());
                        } else {
                            shdz.setVisibility(View.VISIBLE);
                            qhdz.setVisibility(View.GONE);
                            noAddress.setVisibility(View.GONE);
                            setUI(addressInfo);
                        }
                        // list is cleared only when an address came back, before the sellers are
                        // appended below.
                        list.clear();
                    }
                } else {
                    shdz.setVisibility(View.VISIBLE);
                    qhdz.setVisibility(View.GONE);
                    noAddress.setVisibility(View.GONE);
                    //展示收货地址的详情
                    if (addressInfo != null) {
                        shopAddress = addressInfo.getId();
                        setUI(addressInfo);
                        list.clear();
                    } else {
                        shdz.setVisibility(View.GONE);
                        qhdz.setVisibility(View.GONE);
                        noAddress.setVisibility(View.VISIBLE);
                    }
                }
                //展示账单详情列表
                if (infoBean != null) {
                    // The sum is formatted to two decimals, e.g. "12.5" becomes "12.50"; an empty
                    // sum leaves finllyPrice as it was.
                    if (infoBean.getSumprice() != null && !infoBean.getSumprice().equals("")) {
                        float priceDoule = Float.parseFloat(infoBean.getSumprice());
                        DecimalFormat df = new DecimalFormat("0.00");

                        finllyPrice = df.format(priceDoule);
                    }
                    money.setText("¥ " + finllyPrice);
                    listBeans = infoBean.getList();
                    for (int i = 0; i < listBeans.size(); i++) {
                        list.add(listBeans.get(i));
                    }
                    // Passes the parsed points to the adapter as the deduction amount before the
                    // rows are redrawn.
                    adapter.setDeduction_price(points);
                    adapter.notifyDataSetChanged();
                }

            } else {
                // Any result other than "0" shows the server message and closes the screen.
                Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 放弃订单触发执行
     */
    private void forgetOrder() {
        // Builds a centered confirmation popup anchored on the address panel: yes finishes the
        // activity, and no only dismisses the popup.
        View view = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.exit_popupwindow, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
        tv_msg.setText("亲! 您确定要放弃订单吗？");
        TextView yes_exit = (TextView) view.findViewById(R.id.yes_exit);
        TextView not_exit = (TextView) view.findViewById(R.id.not_exit);
        yes_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                exitPopWindow.dismiss();
            }
        });
        not_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPopWindow.dismiss();

            }
        });
        // 800 is a fixed width in pixels; being focusable and outside-touchable with a background
        // set lets a tap outside close it.
        exitPopWindow = new PopupWindow(view, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitPopWindow.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.popwindowbg));
        exitPopWindow.setFocusable(true);

        exitPopWindow.setOutsideTouchable(true);
        exitPopWindow.setAnimationStyle(R.style.AnimationPopupCenter);
        exitPopWindow.showAtLocation(shdz, Gravity.CENTER, 0, 0);
    }

    public void getBean(String json) {

        // 将json字符串转换成jsonObject对象
        JSONObject jsonObject = null;
        // A JSONException stops parsing at the failing key, so the fields after it keep their
        // earlier values.
        try {
            jsonObject = new JSONObject(json);
            // points is optional; info is required and is parsed by Gson into OrderInfo.InfoBean.
            if (jsonObject.has("points")) {
                points = jsonObject.getInt("points");
            }
            Gson gson = new Gson();
            infoBean = gson.fromJson(jsonObject.getJSONObject("info").toString(), OrderInfo.InfoBean.class);
            // address_info is tokenized first because it may not be an object. Only an object
            // becomes addressInfo; any other value leaves the previous addressInfo in place.
            Object addressJson = new JSONTokener(jsonObject.getString("address_info")).nextValue();
            if (addressJson instanceof JSONObject) {
                //如果是对象
                addressInfo = gson.fromJson(((JSONObject) addressJson).toString(), AddressInfo.class);
            }
            jsonObject.getJSONArray("invoice_con").toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by OrderAdapter when the deduction option changes. On true, the price is taken from
     * the current sum and the points are subtracted one for one, e.g. a sum of "20.00" with 5
     * points gives "15.00". On false, the total falls back to the price stored by the last true
     * call.
     */
    @Override
    public void setIsDeduction(boolean state) {
        if (state) {
            isUser = 1;
        } else {
            isUser = 0;
        }

        if (state) {

            if (infoBean.getSumprice() != null && !infoBean.getSumprice().equals("")) {
                price = Float.parseFloat(infoBean.getSumprice());
            }
            currentPrice = price - points;
            // If points exceed the sum, for example 3.00 - 5 = -2, the method returns before
            // finllyPrice and the label change. isUser is reset to 0 at that point.
            if (currentPrice < 0) {
                isUser = 0;
                Toast.makeText(mContext, "积分出错了！", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            currentPrice = price;
        }
        // Both paths format to two decimals and update finllyPrice and the label, which the pay
        // click and PayDemoActivity use.
        DecimalFormat df = new DecimalFormat("0.00");

        finllyPrice = df.format(currentPrice);
        money.setText("¥ " + finllyPrice);
    }
}
