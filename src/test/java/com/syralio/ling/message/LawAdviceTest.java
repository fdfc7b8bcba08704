/*
 * Drives the law office screens: an empty question is refused, a typed question appears in the
 * advice thread once the backend answers, and a legal-aid request from the preview form is stored
 * under its category name.
 */
package com.syralio.ling.message;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.law.activity.LawAdviceActivity;
import com.syralio.ling.law.activity.LawAdvicePreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A question to the community's law office joins the thread; a legal-aid request is accepted. */
@RunWith(RobolectricTestRunner.class)
public class LawAdviceTest extends MessageTestBase {

    @Test
    public void questionJoinsThreadAndAidRequestIsAccepted() throws Exception {
        LawAdviceActivity a = open(LawAdviceActivity.class);
        tap(a, R.id.btn_law_commit);
        // The empty submit is refused with a toast before any request is sent.
        waitForToast("请输入内容后提交");
        type(a, R.id.et_law, "邻居装修噪音扰民怎么办");
        tap(a, R.id.btn_law_commit);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_law_advive)).getRefreshableView();
        // A count of 2 means one row more than before the question, and the question itself is at
        // position 1, checked below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, "the question in the thread");
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tx_message);
        assertEquals("邻居装修噪音扰民怎么办", row.getText().toString());

        LawAdvicePreviewActivity form = open(LawAdvicePreviewActivity.class);
        // Picking type 1 makes the stored case carry the legal-aid category name asserted at the
        // end.
        pickType(form, 1);
        type(form, R.id.et_tsjy, "工资被拖欠三个月");
        tap(form, R.id.btn_submit);
        waitForToast("提交成功");
        assertEquals("法律援助", kept("legalCases").get(0).getAsJsonObject().get("costName").getAsString());
    }
}
