/*
 * Drives the after-sales flow of a finished order against BackendServer: a refund request is
 * filled in from the order's detail, then its stored record and its after-sales row are checked,
 * and a refund is withdrawn or escalated from its own detail screen. Each test opens screens with
 * the inherited helpers and acts through taps and typing. It then reads either the records
 * BackendServer keeps or the request posted to APPLY. requestFromDetail is the shared entry, so
 * the first two tests start from the same order, SO9003.
 */
package com.syralio.ling.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.syralio.ling.R;

import org.junit.Test;

import standin.BackendServer;

/** Apply for a refund or return and follow it. */
public class RefundTest extends OrderTestBase {

    /**
     * Endpoint used for applying, withdrawing and asking for service; sent(APPLY) gives the
     * request body posted there as a JsonObject, and the tests treat null as nothing having been
     * sent.
     */
    private static final String APPLY = "/appInterface.php?m=order&s=all_apply";

    /** The request screen as the finished order's detail opens it for its product. */
    private RequestReturnActivity requestFromDetail() {
        NewOrderDetailActivity detail = open(NewOrderDetailActivity.class, "order_id", "SO9003");
        waitForText(detail, "申请售后");
        tap(text(detail, "申请售后"));
        // The detail only starts the request screen; opening the very intent it sent is what hands
        // the order's extras to RequestReturnActivity.
        return open(RequestReturnActivity.class, waitForStart(detail, RequestReturnActivity.class));
    }

    @Test
    public void aRefundAppliedFromTheOrderShowsInAfterSalesAndOpensItsDetail() {
        RequestReturnActivity request = requestFromDetail();
        // Confirming the cause popup is what sets the reason checked below; the second test skips
        // it and the form is refused.
        tap(request.findViewById(R.id.et_return_cause));
        tap(popupView(R.id.tv_cause_sure));
        type(request, R.id.et_return_info, "面包过期了");
        tap(request.findViewById(R.id.tv_submit_pic));
        waitForToast("退款申请已提交，等待商家处理");
        JsonObject refund = BackendServer.state().find("refunds", "order_id", "SO9003");
        assertEquals("P002", refund.get("pro_id").getAsString());
        assertEquals("16.00", refund.get("refund_price").getAsString());
        assertEquals("七天无理由退货", refund.get("refund_reason").getAsString());

        NewOrderServiceActivity afterSales = open(NewOrderServiceActivity.class, "orderType", "售后", "orderStatus", "all");
        waitForText(afterSales, "退款申请中，等待商家处理");
        tapRow(afterSales.findViewById(R.id.order_good_list), 0);
        Intent detail = waitForStart(afterSales, NewRefundDetailActivity.class);
        // The row click must pass the refund_id BackendServer assigned, so the detail loads this
        // refund and not another.
        assertEquals(refund.get("refund_id").getAsString(), detail.getStringExtra("refund_id"));
    }

    @Test
    public void aRefundWithoutACauseIsRefusedBeforeAnythingIsSent() {
        RequestReturnActivity request = requestFromDetail();
        tap(request.findViewById(R.id.tv_submit_pic));
        waitForToast("请选择退款原因");
        // Null here means no request reached the apply endpoint, so the missing cause is caught in
        // the app before anything is sent.
        assertNull(sent(APPLY));
    }

    @Test
    public void aPendingRefundCanBeWithdrawnFromItsDetail() {
        // Marks RF9001 as pending (return_status 1) so the withdraw action is offered; the last
        // assertion expects withdrawing to store 0.
        BackendServer.state().find("refunds", "refund_id", "RF9001").addProperty("return_status", "1");
        NewRefundDetailActivity detail = open(NewRefundDetailActivity.class, "order_id", "SO9004", "refund_id", "RF9001");
        waitForText(detail, "撤销申请");
        tap(text(detail, "撤销申请"));
        // Withdrawing asks for confirmation in a popup, and yes_exit confirms it.
        tap(popupView(R.id.yes_exit));
        waitForText(detail, "买家主动撤销了本次申请");
        assertEquals("0", BackendServer.state().find("refunds", "refund_id", "RF9001").get("return_status").getAsString());
    }

    @Test
    public void aFinishedRefundCanAskCustomerServiceToStepIn() {
        // No status is set here, so the detail shows RF9001 as BackendServer holds it at the start
        // of the test, where the service button is offered.
        NewRefundDetailActivity detail = open(NewRefundDetailActivity.class, "order_id", "SO9004", "refund_id", "RF9001");
        waitForText(detail, "申请客服介入");
        tap(text(detail, "申请客服介入"));
        waitForText(detail, "您已申请客服介入，请等待客服联系！");
        // Escalation goes through the same APPLY endpoint and is told apart only by its action
        // field.
        assertEquals("service", sent(APPLY).get("action").getAsString());
    }
}
