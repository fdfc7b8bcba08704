/*
 * Checks two older order screens with the OrderTestBase helpers. The tracking page, reached from
 * 查看物流 on My Orders, must show a delivery step, the waybill and the goods. The return form must
 * refuse to post without a company, then post a chosen company and number, which BackendServer
 * stores on refund RF9001.
 */
package com.syralio.ling.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.ListView;

import com.syralio.ling.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** The old order screens: track delivery, send back returned goods. */
public class LogisticsTest extends OrderTestBase {

    @Test
    public void theShippedOrderShowsItsTrackingTimeline() {
        MyOrderActivity orders = open(MyOrderActivity.class);
        waitForText(orders, "查看物流");
        // text throws when the label is not shown, so the bare calls below also act as assertions.
        tap(text(orders, "查看物流"));
        CheckLogisticsActivity tracking = open(CheckLogisticsActivity.class, waitForStart(orders, CheckLogisticsActivity.class));
        waitForText(tracking, "快件已到达北京朝阳区阳光花园营业点，正在派送");
        text(tracking, "运单编号：YT1234567890");
        text(tracking, "红富士苹果 5斤装");
    }

    @Test
    public void returnedGoodsAreSentBackWithCompanyAndNumber() {
        FillLogisticsInfoActivity fill = open(FillLogisticsInfoActivity.class, "refund_id", "RF9001");
        tap(fill.findViewById(R.id.btn_ok));
        waitForToast("请选择物流公司");
        // Nothing may be posted while no company is chosen.
        assertNull(sent("/appInterface.php?m=order&s=all_apply"));

        tap(fill.findViewById(R.id.tv_fill_logistics));
        // Row 1 of the company dialog must be 顺丰速运, as the stored refund check below shows.
        tapRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist), 1);
        type(fill, R.id.edt_write, "SF100200300");
        tap(fill.findViewById(R.id.btn_ok));
        waitForToast("退货物流已提交");
        assertEquals("顺丰速运", BackendServer.state().find("refunds", "refund_id", "RF9001").get("re_logistics_name").getAsString());
        assertEquals("SF100200300", BackendServer.state().find("refunds", "refund_id", "RF9001").get("re_logistics_no").getAsString());
    }
}
