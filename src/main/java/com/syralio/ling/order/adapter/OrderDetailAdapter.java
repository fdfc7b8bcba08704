/*
 * Shows a whole order as one list row: shop name, a contact-seller button, total goods count,
 * amount paid and a nested product list. getView fills the row from the single OrderDetailVo. On
 * every call it also builds a fresh ProductDetailAdapter for the nested list, passing it the order
 * and its status. The contact button first checks for a SIM card, then calls the order's phone
 * number, falling back to the dialer when the direct call is refused.
 */
package com.syralio.ling.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.abutil.ToastUtils;
import com.syralio.ling.order.Vo.OrderDetailVo;
import com.syralio.ling.order.Vo.ProductVo;
import com.syralio.ling.util.AbStrUtil;
import com.syralio.ling.view.ScrollViewIncludeListView2;

import java.util.ArrayList;

/**
 * 订单详情页面整个适配器
 */
public class OrderDetailAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    /**
     * Taken from the order once, in the constructor.
     */
    private ArrayList<ProductVo> productList;
    private OrderDetailVo orderDetailVo;

    private ScrollViewIncludeListView2 orderGoodLv;
    private TextView shopNameTv;
    private TextView orderStatusTv;
    private TextView goodsNumTv;
    private TextView actualPayTv;
    /**
     * Replaced with a new instance each time getView runs.
     */
    private ProductDetailAdapter rpdadapter;
    private Context mContext;
    private View view1;

    /**
     * Calls orderDetailVo.getProductVo() at once, so a null order fails here.
     */
    public OrderDetailAdapter(Context context, OrderDetailVo orderDetailVo) {
        layoutInflater = LayoutInflater.from(context);
        this.orderDetailVo = orderDetailVo;
        this.mContext = context;
        this.productList = orderDetailVo.getProductVo();
    }

    @Override
    public int getCount() {
        // One row when an order is set, none otherwise.
        return orderDetailVo == null ? 0 : 1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Views are looked up only on first inflate; reused rows restore their text views from the
        // holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(
                    R.layout.aftersaledata, null);

            orderGoodLv = (ScrollViewIncludeListView2) convertView
                    .findViewById(R.id.lv_order_good);
            shopNameTv = (TextView) convertView
                    .findViewById(R.id.tv_shop_name);
            orderStatusTv = (TextView) convertView
                    .findViewById(R.id.order_status);
            goodsNumTv = (TextView) convertView
                    .findViewById(R.id.tv_goods_num);
            actualPayTv = (TextView) convertView
                    .findViewById(R.id.tv_actual_pay);
            view1 = convertView
                    .findViewById(R.id.view1);

            final ViewHolder viewHolder = new ViewHolder(orderGoodLv,
                    shopNameTv, orderStatusTv, goodsNumTv, actualPayTv);
            convertView.setTag(viewHolder);
        } else {
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            shopNameTv = viewHolder.shopNameTv;
            orderStatusTv = viewHolder.orderStatusTv;
            goodsNumTv = viewHolder.goodsNumTv;
            actualPayTv = viewHolder.actualPayTv;
        }

        // Rebuilt on every bind so the nested rows follow the current order and its status.
        rpdadapter = new ProductDetailAdapter(
                mContext, orderDetailVo, orderDetailVo.getStatus());
        orderGoodLv.setAdapter(rpdadapter);
        // view1 is hidden on every bind.
        view1.setVisibility(View.GONE);

        if (!AbStrUtil.isEmpty(orderDetailVo.getShopName())) {
            shopNameTv.setText(orderDetailVo.getShopName());
        }

        // The order status view is reused as the contact-seller button, with its label replaced by
        // a resource string.
        orderStatusTv.setText(mContext.getResources().getString(R.string.contact_seller));
        orderStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 判断手机是否安装了电话卡
                TelephonyManager telMgr = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // Only an absent SIM blocks the call with a toast; every other SIM state goes on
                // to dial.
                int simState = telMgr.getSimState();

                if (TelephonyManager.SIM_STATE_ABSENT == simState) {
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.make_sure_the_sim_card_is_inserted));
                } else {
                    // ACTION_CALL dials directly and needs the CALL_PHONE permission. Without it,
                    // the dialer is opened with the number instead.
                    Intent intent = new Intent("android.intent.action.CALL",
                            Uri.parse("tel:" + orderDetailVo.getTel()));
                    try {
                        mContext.startActivity(intent);
                    } catch (SecurityException e) {
                        mContext.startActivity(new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + orderDetailVo.getTel())));
                    }
                }
            }
        });

        if (!AbStrUtil.isEmpty(orderDetailVo.getGoodsNum())) {
            // Example: a goods count of "3" shows the "all" string, then 3, then the
            // "jian_shang_ping" string, joined with no spaces.
            goodsNumTv.setText(mContext.getResources().getString(R.string.all)
                    + orderDetailVo.getGoodsNum()
                    + mContext.getResources().getString(R.string.jian_shang_ping));
        }
        if (!AbStrUtil.isEmpty(orderDetailVo.getActualPay())) {
            // Example: an actual payment of "25.00" shows as "￥25.00"; an empty value leaves the
            // text unchanged.
            actualPayTv.setText("￥" + orderDetailVo.getActualPay());
        }
        return convertView;
    }

    /**
     * Holds the five views found at inflate time; reused rows read back all of them except the
     * nested list.
     */
    final class ViewHolder {
        private ScrollViewIncludeListView2 orderGoodLv;
        private TextView shopNameTv;
        private TextView orderStatusTv;
        private TextView goodsNumTv;
        private TextView actualPayTv;

        public ViewHolder(ScrollViewIncludeListView2 orderGoodLv,
                          TextView shopNameTv, TextView orderStatusTv,
                          TextView goodsNumTv, TextView actualPayTv) {
            this.orderGoodLv = orderGoodLv;
            this.shopNameTv = shopNameTv;
            this.orderStatusTv = orderStatusTv;
            this.goodsNumTv = goodsNumTv;
            this.actualPayTv = actualPayTv;
        }
    }
}
