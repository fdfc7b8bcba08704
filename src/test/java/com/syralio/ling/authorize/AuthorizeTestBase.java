/*
 * Base for the authorization and pass tests. Before each test it signs in the seed user with
 * community and room names added. Its helpers read kept BackendServer lists, find intents the app
 * hands to other apps, and draw list rows once their data has arrived.
 */
package com.syralio.ling.authorize;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syralio.ling.account.AccountTestBase;

import org.json.JSONObject;
import org.junit.Before;

import standin.BackendServer;

/** Signed in as the seed user 13800000001, owner of 阳光花园 1栋1单元102 (room C001010102002). */
public abstract class AuthorizeTestBase extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        // The seed user is copied into an org.json object so the community and room names can be
        // added before it becomes the session's basic data.
        JSONObject fields = new JSONObject(user("13800000001").toString());
        fields.put("smallCommunityName", "阳光花园").put("roomName", "1栋1单元102");
        session().setBasic(fields);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static JsonArray kept(String store) {
        return BackendServer.state().list(store);
    }

    /** The intent with this action that a hands to the phone (e.g. the SMS composer). */
    static Intent started(Activity a, String action) {
        // A one-element array lets the lambda store its result, because locals captured by a
        // lambda must be effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each getNextStartedActivity call consumes one intent. Intents with other actions are
            // dropped, and the loop stops at the first match or when no intents are left.
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null && found[0] == null;
                    i = shadowOf(a).getNextStartedActivity()) {
                found[0] = action.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        }, action);
        return found[0];
    }

    /** Row position of the list id as its adapter draws it, once there is such a row. */
    static View row(Activity a, int id, int position) {
        View found = a.findViewById(id);
        // PullToRefreshListView wraps the real AdapterView, so its refreshable view is unwrapped.
        // Any other view is cast directly.
        AdapterView<?> list = found instanceof PullToRefreshListView
                ? ((PullToRefreshListView) found).getRefreshableView() : (AdapterView<?>) found;
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, "row " + position);
        // The row is built fresh by the adapter with no view to reuse, so it shows the adapter's
        // current data rather than what is laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }
}
