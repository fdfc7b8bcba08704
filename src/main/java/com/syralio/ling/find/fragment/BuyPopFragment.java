/*
 * Shows a purchase dialog anchored to the bottom of the screen for one product. The user picks a
 * quantity from 1 up to the listed stock, then either buys at once or adds the product to the
 * cart. The caller passes the product details and the id of the view that opened the dialog, then
 * sets the product id, shop code and context before showing it. Views are bound in onCreateView
 * and filled by setData. The plus and minus handlers keep shopCartNumber, the count label, the
 * total price and the icons in step. Confirming either starts the order screen or sends a cart
 * request, whose result returns through the RequestListener callbacks.
 */
package com.syralio.ling.find.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.syralio.ling.R;
import com.syralio.ling.abcommon.RequestListener;
import com.syralio.ling.common.WizardAPI;
import com.syralio.ling.find.activitys.OrderDetailActivity;
import com.syralio.ling.find.activitys.SpxqlActivity;
import com.syralio.ling.find.model.SpxqInfo;
import com.syralio.ling.util.JSONObjectUtil;
import com.syralio.ling.util.Tools;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class BuyPopFragment extends DialogFragment implements RequestListener<JSONObject> {


    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.guige)
    TextView guige;
    @BindView(R.id.stock)
    TextView stock;
    @BindView(R.id.out)
    View out;
    @BindView(R.id.i_delete)
    ImageView iDelete;
    @BindView(R.id.delete)
    LinearLayout delete;
    @BindView(R.id.t_shopcart_num)
    TextView tShopcartNum;
    @BindView(R.id.i_add)
    ImageView iAdd;
    @BindView(R.id.add)
    LinearLayout add;
    @BindView(R.id.sure)
    Button sure;

    /**
     * Quantity chosen in the dialog. It starts at 1; delete never takes it below 1 and add never
     * above the stock count.
     */
    private int shopCartNumber = 1;
    /**
     * Id of the view that opened the dialog. sure compares it with R.id.t_buy and
     * R.id.t_in_shopcart to pick the confirm action.
     */
    private int tag;

    /**
     * These stay empty unless the setters are called, and are then sent as they are in the order
     * intent and the cart request.
     */
    private String productId = "";
    private String shopCode = "";

    /**
     * Supplied through setContext rather than taken from the fragment. It must be set before the
     * view is created, because Glide, the toasts, the order intent and the cart request all use
     * it, and requestSuccess casts it to SpxqlActivity.
     */
    private Context context;
    private SpxqInfo spxqInfo;

    public BuyPopFragment(SpxqInfo spxqInfo, int tag) {
        this.spxqInfo = spxqInfo;
        this.tag = tag;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zq_pop_spxq, container, false);
        // The title bar is removed before the dialog's content is shown, since window features
        // cannot be requested after that.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        unbinder = ButterKnife.bind(this, view);

        // setData runs only after binding, because it writes into the bound views.
        setData();

        return view;
    }

    /**
     * Fills the dialog from spxqInfo: the first picture in pic_more, the unit price as received
     * and the stock text. pic_more must hold at least one entry or get(0) throws. The price label
     * shows the raw string here; add and delete later replace it with the computed total.
     */
    private void setData() {
        SpxqInfo.ListBean listBean = spxqInfo.getList();
        String path = listBean.getPic_more().get(0);
        String Kc = listBean.getStock();
        String Sj = listBean.getMarket_price();
        String Spxqyj = listBean.getPrice();

        Glide
                .with(context)
                .load(path)
                .error(R.drawable.zwt)
                .placeholder(R.drawable.zwt)
                .into(icon);

        price.setText("\u00a5 " + Spxqyj);
        stock.setText("剩余库存量:  " + Kc);

        tShopcartNum.setText(String.valueOf(shopCartNumber));

    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));// 这里让系统的背景透明

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 再次设置布局的时候，就没有白边了

        Window window = getDialog().getWindow();
        // 获取对话框当前的参数值
        WindowManager.LayoutParams p = window.getAttributes();
        // Bottom gravity plus full width makes the dialog sit as a sheet along the lower edge.
        p.gravity = Gravity.BOTTOM;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
    }

    @OnClick({R.id.i_add, R.id.i_delete, R.id.out, R.id.sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.i_add:
                add();
                break;
            case R.id.i_delete:
                delete();
                break;
            case R.id.out:
                dismiss();
                break;
            case R.id.sure:
                // sure runs before dismiss, so the order screen or the cart request starts while
                // the dialog is still attached.
                sure(tag);
                dismiss();
                break;
        }
    }

    /**
     * Set in onCreateView and released in onDestroyView, so the bound views are nulled once the
     * dialog's view is gone.
     */
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Only the two listed ids trigger an action; for any other tag the confirm button just closes
     * the dialog.
     */
    private void sure(int id) {
        switch (id) {
            case R.id.t_buy:
                buyNow();
                break;
            case R.id.t_in_shopcart:
                addInShopCart();
                break;
        }
    }

    /**
     * Lowers the quantity by one but not below 1, then recomputes the total as unit price times
     * quantity. With a price of 10, going from 3 to 2 shows "¥ 20.0". At 1 the minus icon turns
     * grey; at the stock limit the plus icon changes. Otherwise the add container is made
     * clickable again and both icons turn black.
     */
    private void delete() {
        if (shopCartNumber > 1) {
            --shopCartNumber;
        }
        tShopcartNum.setText(String.valueOf(shopCartNumber));
        double totalPrice = mul(Double.parseDouble(spxqInfo.getList().getPrice()), shopCartNumber);
        price.setText("¥ " + totalPrice);

        if (shopCartNumber == 1) {
            iDelete.setImageResource(R.drawable.jian_hui);
        } else if (shopCartNumber == Integer.parseInt((spxqInfo.getList().getStock()))) {
            iAdd.setImageResource(R.drawable.gwc_jhwxz);
        } else {
            add.setClickable(true);
            iAdd.setImageResource(R.drawable.jia_hei);
            iDelete.setImageResource(R.drawable.jian_hei);
        }
    }

    /**
     * Raises the quantity while it is below the stock parsed as an integer. At the limit it shows
     * a toast, keeps the count and makes the add container unclickable. With stock 3, going from 2
     * to 3 switches the plus icon to gwc_jhwxz, and a further tap only shows the toast. Stock and
     * price must parse as numbers, or a NumberFormatException is thrown.
     */
    private void add() {
        if (shopCartNumber < Integer.parseInt((spxqInfo.getList().getStock()))) {
            ++shopCartNumber;
            add.setClickable(true);
        } else {
            Toast.makeText(context, "已达到最大数量", Toast.LENGTH_SHORT).show();
            add.setClickable(false);
        }
        tShopcartNum.setText(String.valueOf(shopCartNumber));

        double totalPrice = mul(Double.parseDouble(spxqInfo.getList().getPrice()), shopCartNumber);
        price.setText("¥ " + totalPrice);

        if (shopCartNumber == 1) {
            iDelete.setImageResource(R.drawable.jian_hui);
        } else if (shopCartNumber == Integer.parseInt((spxqInfo.getList().getStock()))) {
            iAdd.setImageResource(R.drawable.gwc_jhwxz);
        } else {
            iAdd.setImageResource(R.drawable.jia_hei);
            iDelete.setImageResource(R.drawable.jian_hei);
        }
    }

    /**
     * 立刻购买
     */
    private void buyNow() {
        // The order screen receives tag 0, the chosen quantity as num and the product id as pid.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("tag", 0);
        intent.putExtra("num", shopCartNumber);
        intent.putExtra("pid", productId);
        startActivity(intent);
    }

    /**
     * 加入购物车
     */
    private void addInShopCart() {
        // Combines the phone number and user id stored under "nearbySetting" with this dialog's
        // shop, product, price and quantity. If a put throws, the trace is printed and the request
        // is still sent with the fields added so far.
        JSONObjectUtil json = new JSONObjectUtil();
        Tools tool = new Tools(context, "nearbySetting");
        try {
            json.put("action", "addCart");
            json.put("phone", tool.getValue("registerMobile"));
            json.put("buyer_id", tool.getValue("shopUserId"));
            json.put("seller_id", shopCode); //商家id
            json.put("pid", productId); //商品id
            json.put("price", spxqInfo.getList().getPrice()); //商品价格
            json.put("spec_id", "0"); //商品规格ID(加入购物车时传0)
            json.put("quantity", shopCartNumber); //商品数量
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WizardAPI.addShopCart(context, json, this);
    }

    /**
     * Multiplies the unit price by the quantity in BigDecimal and rounds the product half-up to
     * two decimals; 9.99 × 3 gives 29.97. The result stays a double, so whole totals print with
     * one decimal, such as 20.0.
     */
    private double mul(double d1, int val1) {
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(val1);
        double ss = b1.multiply(b2).doubleValue();
        BigDecimal b3 = new BigDecimal(ss);
        double s = b3.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue(); //保留2位小数
        return s;
    }


    @Override
    public void requestSuccess(JSONObject result, int tag) throws JSONException {
        // Only responses tagged 70 are handled. On success the host activity refreshes its cart
        // count through requestShopNum, which needs context to be an SpxqlActivity.
        if (tag == 70) {
            Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
            ((SpxqlActivity) context).requestShopNum();
        }
    }

    @Override
    public void requestError(VolleyError error, int tag) {
        // Shows the Volley error message for a failed request tagged 70; other tags are ignored.
        if (tag == 70) {
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
