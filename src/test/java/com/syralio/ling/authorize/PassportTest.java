/*
 * Covers issuing visitor and goods passes and deleting a visitor pass on the pass screen. Each
 * test fills in the form, picks a valid-until time through the popup picker with pickTime, and
 * confirms. It then checks both the drawn list row and the record BackendServer keeps under
 * visitorPasses or goodsPasses.
 */
package com.syralio.ling.authorize;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.passport.PassportActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PassportTest extends AuthorizeTestBase {

    /** Picks the valid-until time in the picker (now) through the view id that opens it. */
    static void pickTime(PassportActivity a, int id) {
        tap(a, id);
        // The picker is a popup window, so it is found as the application's latest popup. Its OK
        // button accepts the time the picker opened on.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_ok).performClick();
        // Idling the main looper lets the picked time reach the form before the next step runs.
        idle();
    }

    /** A visitor pass for my room is issued and listed; a long press deletes it. */
    @Test
    public void issueAndDeleteVisitorPass() {
        PassportActivity a = open(PassportActivity.class);
        // Waiting for the room label means the signed-in room has loaded, so the pass is issued
        // for room C001010102002, as checked below.
        waitFor(() -> "阳光花园1栋1单元102".equals(text(a, R.id.tv_visitor_tenement)), "my room");
        type(a, R.id.et_visitor_name, "赵六");
        // One tap on the add button takes the visitor count from 1 to 2, which is why the row
        // reads 人数: 2.
        tap(a, R.id.iv_add);
        pickTime(a, R.id.rl_valid_time);
        tap(a, R.id.btn_confirm);
        assertEquals("人数: 2", text(row(a, R.id.pullToRefreshListView, 1), R.id.tv_visitor_number));
        assertEquals("C001010102002", kept("visitorPasses").get(0).getAsJsonObject().get("roomCode").getAsString());

        ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        // The long-click listener is called directly with position 1, the same position whose row
        // was checked above. It raises a confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_msg_confirm).performClick();
        // Confirming deletes the kept pass, so the test waits until the visitorPasses list is
        // empty.
        waitFor(() -> kept("visitorPasses").size() == 0, "pass deleted");
    }

    /** A goods release pass is issued and listed. */
    @Test
    public void issueGoodsPass() {
        PassportActivity a = open(PassportActivity.class);
        // Choosing the goods radio button switches the form to goods fields. In this mode the time
        // picker is opened from tv_valid_time instead of rl_valid_time.
        tap(a, R.id.rb_goods);
        type(a, R.id.et_delivery_goods, "冰箱");
        type(a, R.id.et_delivery_reason, "搬家");
        pickTime(a, R.id.tv_valid_time);
        tap(a, R.id.btn_confirm);
        assertEquals("冰箱", text(row(a, R.id.pullToRefreshListView, 1), R.id.tv_delivery_goods));
        // The typed delivery reason is kept under the field name cause.
        assertEquals("搬家", kept("goodsPasses").get(0).getAsJsonObject().get("cause").getAsString());
    }

    static String text(android.view.View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
