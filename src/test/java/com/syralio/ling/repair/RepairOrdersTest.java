/*
 * Follows repair orders that BackendServer keeps under formCode. The in-progress page of
 * ServiceRecordActivity opens BX0002, which is cancelled with a chosen reason and an explanation.
 * The finished BX0001 leads to its completion record and payment. Cancelling without a reason is
 * refused. detail opens MaintenanceServiceActivity directly with a formCode and type, and repair
 * reads the stored order for the assertions.
 */
package com.syralio.ling.repair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.syralio.ling.R;
import com.syralio.ling.myservice.ChargeBackActivity;
import com.syralio.ling.myservice.FinishDetailActivity;
import com.syralio.ling.myservice.MaintenanceServiceActivity;
import com.syralio.ling.myservice.ServiceRecordActivity;
import com.syralio.ling.pay.PayDemoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Follow my repair orders (list by state, detail, cancel with a reason, completion and payment). */
public class RepairOrdersTest extends RepairTestBase {

    private static JsonObject repair(String formCode) {
        return BackendServer.state().find("repairs", "formCode", formCode);
    }

    /**
     * The tests pass type 2 for the finished BX0001 and type 1 for BX0002, along with the
     * formCode.
     */
    private static MaintenanceServiceActivity detail(String formCode, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MaintenanceServiceActivity.class)
                .putExtra("formCode", formCode).putExtra("type", type);
        return open(MaintenanceServiceActivity.class, intent);
    }

    @Test
    public void anOrderInProgressIsOpenedFromMyOrdersAndCancelledWithAReason() {
        ServiceRecordActivity orders = open(ServiceRecordActivity.class);
        ViewPager pages = orders.findViewById(R.id.viewpager);
        // The first RecyclerView inside the first page is the in-progress list.
        RecyclerView inProgress = first(pages.getChildAt(0), RecyclerView.class);
        // One child once the answer arrives: the only order in progress.
        waitFor(() -> inProgress.getChildCount() == 1, "the order in progress");
        inProgress.getChildAt(0).performClick();
        Intent open = waitForStart(orders, MaintenanceServiceActivity.class);
        assertEquals("BX0002", open.getStringExtra("formCode"));

        MaintenanceServiceActivity detail = open(MaintenanceServiceActivity.class, open);
        // The status text fills in from an asynchronous answer, so it is waited for before other
        // fields are read.
        waitFor(() -> text(detail, R.id.status).equals("处理状态:  已接单"), "the order's detail");
        assertEquals("处理人员:  赵师傅", text(detail, R.id.people));
        tap(detail, R.id.chargeback);
        ChargeBackActivity cancel = open(ChargeBackActivity.class, waitForStart(detail, ChargeBackActivity.class));
        // Chooses reason rb6 and types the explanation that is expected back as cancelExplain.
        tap(cancel, R.id.rb6);
        type(cancel, R.id.et_reason, "已自行修好");
        tap(cancel, R.id.commit);
        waitForToast("退单成功");
        // After success the cancel screen returns to the order list.
        waitForStart(cancel, ServiceRecordActivity.class);
        assertEquals("6", repair("BX0002").get("serviceStatus").getAsString());
        assertEquals("已自行修好", repair("BX0002").get("cancelExplain").getAsString());
    }

    @Test
    public void aFinishedOrderShowsItsCompletionAndOpensPaymentWhileUnpaid() {
        MaintenanceServiceActivity detail = detail("BX0001", 2);
        waitFor(() -> text(detail, R.id.status).equals("处理状态:  已完成"), "the order's detail");
        // On a finished order the same chargeback button opens the completion record instead of
        // the cancel screen.
        tap(detail, R.id.chargeback);
        FinishDetailActivity finish = open(FinishDetailActivity.class, waitForStart(detail, FinishDetailActivity.class));
        waitFor(() -> text(finish, R.id.paystatus).equals("支付状态:   待支付"), "the completion record");
        assertEquals("耗        材:  合页2个", text(finish, R.id.supplies));
        // The pay button is visible because the record is unpaid.
        assertEquals(View.VISIBLE, finish.findViewById(R.id.pay).getVisibility());
        tap(finish, R.id.pay);
        Intent pay = waitForStart(finish, PayDemoActivity.class);
        // Payment receives the order number and price shown by the completion record.
        assertEquals("WX20260506001", pay.getStringExtra("service_orderNo"));
        assertEquals("50", pay.getStringExtra("service_price"));
    }

    @Test
    public void anOrderIsNotCancelledWithoutAReason() {
        MaintenanceServiceActivity detail = detail("BX0002", 1);
        tap(detail, R.id.chargeback);
        ChargeBackActivity cancel = open(ChargeBackActivity.class, waitForStart(detail, ChargeBackActivity.class));
        tap(cancel, R.id.commit);
        waitForToast("请选择退单理由");
        // Refused in the app: the screen stays open and the stored status is still 1.
        assertTrue(!cancel.isFinishing());
        assertEquals("1", repair("BX0002").get("serviceStatus").getAsString());
    }
}
