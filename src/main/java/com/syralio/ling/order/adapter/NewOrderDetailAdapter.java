/*
 * Shows an order's detail as a single list row: the shop name, the product list, the item count
 * and the amount paid. It also offers a button that phones the seller. Each bind builds a
 * `NewProductDetailAdapter` for the order and sets it on the embedded product list. Tapping the
 * contact button first checks for a SIM card, then either places the call or asks for the call
 * permission. When it asks, it reports the request through the registered listener.
 */
package com.syralio.ling.order.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.order.Vo.OrderDetailVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.util.RequestPermissionUtils;
import com.syralio.ling.view.ScrollViewIncludeListView2;

public class NewOrderDetailAdapter extends BaseAdapter {
    /**
     * The product list adapter is rebuilt on every bind from the current order and its status.
     */
    private NewProductDetailAdapter rpdadapter;

    private ScrollViewIncludeListView2 orderGoodLv;

    private TextView shopNameTv;
    private TextView orderStatusTv;
    private TextView goodsNumTv;
    private TextView actualPayTv;
    private OrderDetailVo orderDetailVo;

    private LayoutInflater layoutInflater;

    private Activity mContext;

    /**
     * A listener must be registered before the contact button is tapped without the call
     * permission, because that path calls it without a null check.
     */
    public void setSetIsOnClickLintener(SetIsOnClickLintener setIsOnClickLintener) {
        this.setIsOnClickLintener = setIsOnClickLintener;
    }

    /**
     * Callback that tells the host the contact button triggered a permission request.
     */
    public interface SetIsOnClickLintener{
        void isClick(boolean isClick);
    }
    private SetIsOnClickLintener setIsOnClickLintener;

    /**
     * Request code passed with the call permission request, so the Activity can match the
     * permission result.
     */
    public static final int CALL_PHONE_CODE=11115;
    private View view1;

    public NewOrderDetailAdapter( Activity mContext,OrderDetailVo orderDetailVo) {
        layoutInflater = LayoutInflater.from(mContext);
        this.orderDetailVo = orderDetailVo;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The whole order forms one row, or no row when there is no order.
        return orderDetailVo == null ? 0 :1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            //获得listview的必要组件
            convertView = layoutInflater.inflate(R.layout.new_order_detail_item,null);

            //订单商品条目
            orderGoodLv = (ScrollViewIncludeListView2) convertView.findViewById(R.id.lv_order_good);
            //店铺名
            shopNameTv = (TextView) convertView.findViewById(R.id.tv_shop_name);
            //联系卖家
            orderStatusTv = (TextView) convertView.findViewById(R.id.order_status);
            //共几件商品
            goodsNumTv = (TextView) convertView.findViewById(R.id.tv_goods_num);
            //实付款
            actualPayTv = (TextView) convertView.findViewById(R.id.tv_actual_pay);
            // The divider `view1` is not kept in the holder, and on reuse it relies on the field
            // value from when this adapter inflated the row.
            view1 = convertView.findViewById(R.id.view1);

            convertView.setTag(new ObjectClass(orderGoodLv,shopNameTv,orderStatusTv,goodsNumTv,actualPayTv));
        }else {
            // The reuse branch does not restore `orderGoodLv` or `view1` from the holder, so both
            // keep the values this adapter last assigned.
            ObjectClass objectClass =(ObjectClass)convertView.getTag();
            shopNameTv = objectClass.shopNameTv;
            orderStatusTv = objectClass.orderStatusTv;
            goodsNumTv = objectClass.goodsNumTv;
            actualPayTv = objectClass.actualPayTv;
        }

        rpdadapter = new NewProductDetailAdapter(mContext,orderDetailVo,orderDetailVo.getStatus());
        orderGoodLv.setAdapter(rpdadapter);
        view1.setVisibility(View.GONE);
        if (!AbStrUtil.isEmpty(orderDetailVo.getShopName())){
            shopNameTv.setText(orderDetailVo.getShopName());
        }
        // The button is always labelled "contact seller" here, even though its field is named for
        // the order status.
        orderStatusTv.setText(mContext.getResources().getString(R.string.contact_seller));
        orderStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelephonyManager telManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // A value of 1 is `SIM_STATE_ABSENT`, so the user gets a toast and no call is
                // attempted.
                if (1 == telManager.getSimState()) {
                    ToastUtils.showToast(mContext,mContext.getResources().getString(R.string.make_sure_the_sim_card_is_inserted));
                    return;
                }
                // With the permission granted, `ACTION_CALL` dials the order's phone number
                // directly. Without it, the permission is requested under `CALL_PHONE_CODE` and
                // the host is notified.
                if (RequestPermissionUtils.checkPermission(mContext,new String[]{Manifest.permission.CALL_PHONE})) {
                    Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+orderDetailVo.getTel()));
                    mContext.startActivity(intent);
                }else {
                    RequestPermissionUtils.requestPermission(mContext,new String[]{Manifest.permission.CALL_PHONE},CALL_PHONE_CODE);
                    setIsOnClickLintener.isClick(true);
                }

            }
        });
        if (!AbStrUtil.isEmpty(orderDetailVo.getGoodsNum())){
            // Builds HTML with the item count in red between grey words, so a count of "3" reads
            // as 共 3 followed by the localised item suffix.
            goodsNumTv.setText(Html.fromHtml("<font color=\"#333333\">共</font>"+"<font color=\"#FF0000\">"+orderDetailVo.getGoodsNum()+"</font>"
                    +"<font color=\"#333333\">"+mContext.getResources().getString(R.string.jian_shang_ping)+"</font>"));
        }
        if (!AbStrUtil.isEmpty(orderDetailVo.getActualPay())){
            // Shows the amount paid with a "￥" prefix, for example "￥58.00".
            actualPayTv.setText("￥"+orderDetailVo.getActualPay());
        }



        return convertView;
    }
    /**
     * View holder stored as the row tag.
     */
    class ObjectClass {
        private ScrollViewIncludeListView2 orderGoodLv;
        private TextView shopNameTv;
        private TextView orderStatusTv;
        private TextView goodsNumTv;
        private TextView actualPayTv;
        public ObjectClass(ScrollViewIncludeListView2 orderGoodLv, TextView shopNameTv, TextView orderStatusTv, TextView goodsNumTv, TextView actualPayTv) {
            this.orderGoodLv = orderGoodLv;
            this.shopNameTv = shopNameTv;
            this.orderStatusTv = orderStatusTv;
            this.goodsNumTv = goodsNumTv;
            this.actualPayTv = actualPayTv;
        }
    }
}
