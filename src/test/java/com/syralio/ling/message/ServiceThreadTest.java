/*
 * Opens a service thread for customer CS1 with consulting type 0, waits for the header title
 * loaded from BackendServer, then types and sends a reply. It checks that the list grows to three
 * rows with the new text last, that the input box is cleared, and that the server saved the reply
 * as the second entry with userType 0.
 */
package com.syralio.ling.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.R;
import com.syralio.ling.newmessage.activity.ServiceMessageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** A typed reply to the property office shows up in the thread. */
@RunWith(RobolectricTestRunner.class)
public class ServiceThreadTest extends MessageTestBase {

    @Test
    public void typedReplyAppearsInThread() {
        ServiceMessageDetailActivity a = open(ServiceMessageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ServiceMessageDetailActivity.class)
                        .putExtra("consultingType", "0").putExtra("customerId", "CS1"));
        // The header title only appears once the thread has loaded, so it marks the screen as
        // ready for typing.
        waitFor(() -> "楼道照明".equals(((TextView) a.findViewById(R.id.tx_message_detail_title)).getText().toString()),
                "thread header");
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_message_advive)).getRefreshableView();
        type(a, R.id.et_message, "今晚还没修好");
        tap(a, R.id.btn_message_commit);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, "two rows after the header");
        // Row 2 is the last of the three rows, so the sent text must close the thread.
        TextView last = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tx_message);
        assertEquals("今晚还没修好", last.getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.et_message)).getText().toString());
        // replies.get(1) is the second saved reply, the one just sent.
        JsonArray replies = BackendServer.state().find("customerThreads", "customerId", "CS1").getAsJsonArray("replies");
        assertEquals("0", replies.get(1).getAsJsonObject().get("userType").getAsString());
    }
}
