/*
 * Helpers shared by the order tests on top of AccountTestBase. Before each test the session gets a
 * basic record with a user id, mobile and shop user id. open builds a screen from name-value
 * extras, text and shows search the visible view tree for exact text, and popupView reaches the
 * latest popup. tapRow waits for a list row and clicks it, and order looks an order up in
 * BackendServer, first in orders and then in orderSeed.
 */
package com.syralio.ling.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syralio.ling.Session;
import com.syralio.ling.account.AccountTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Helpers for the order screens: the seed user logged in, start a screen, tap, wait for the stand-in. */
public abstract class OrderTestBase extends AccountTestBase {

    /**
     * Mobile written into the session and used as the order owner in the tests.
     */
    static final String USER = "13800000000";

    @Before
    public void standInAndLogin() throws Exception {
        // Builds the basic record inline instead of reading it from a stored user.
        Session.get(RuntimeEnvironment.getApplication()).setBasic(new JSONObject()
                .put("userId", "10001").put("mobile", USER).put("shopUserId", "20001"));
    }

    /**
     * Extras are read in pairs, key then value: open(X.class, "order_id", "SO9001") adds one
     * extra, and an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs create, start, resume and visible, so the screen's views exist when it is
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Runs the looper after the click so handlers and posted work finish before the test reads the
     * screen.
     */
    static void tap(View v) {
        v.performClick();
        idle();
    }

    /** The shown view of a (or of its list rows) whose text is text. */
    static TextView text(Activity a, String text) {
        TextView found = find(a.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        return found;
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    private static TextView find(View v, String text) {
        // A view that is not VISIBLE is skipped along with all its children, so text inside a
        // hidden or gone parent counts as not shown.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly; a partial match never counts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The shown popup's view with this id (the confirm popups). */
    static View popupView(int id) {
        // Takes the popup the application opened most recently.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /** Taps row position of the list, once it has that many rows. */
    static void tapRow(AdapterView<?> list, int position) {
        // Position 1, for example, needs at least two rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, "row " + position);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Passes the adapter's item id, whereas the message helpers pass the position as the id.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        idle();
    }

    static void waitForText(Activity a, String text) {
        waitFor(() -> shows(a, text), "\"" + text + "\" on screen");
    }

    /** An order as the stand-in keeps it (made by the shop or seeded). */
    static JsonObject order(String orderId) {
        JsonObject o = BackendServer.state().find("orders", "order_id", orderId);
        // Orders added during a test are searched first, then orderSeed; the result is null when
        // neither holds the id.
        return o != null ? o : BackendServer.state().find("orderSeed", "order_id", orderId);
    }
}
