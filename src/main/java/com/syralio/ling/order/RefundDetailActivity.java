package com.syralio.ling.order;

/**
 * 退款详情（旧售后列表 AfterSaleFragment 打开的页面）：与 NewRefundDetailActivity 同一页面，
 * 取同样的 extra：order_id、refund_id、logistics_price。
 */
public class RefundDetailActivity extends NewRefundDetailActivity {
}
