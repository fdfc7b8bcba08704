/*
 * Shared setup and view helpers for the shop tests. Before each test a fixed seed user with a
 * community, room code and shop user id is stored in the Session. The helpers start a screen from
 * any Intent and run pending main-thread work after each action, so checks that follow see its
 * effects. They also read and click list rows through the adapters, find dialog fragments by tag,
 * and add cart lines and addresses straight into the BackendServer state under PHONE.
 */
package com.syralio.ling.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syralio.ling.Session;
import com.syralio.ling.account.AccountTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import standin.State;

/** Helpers for the shop screens: the seed user logged in, start a screen, tap, wait for the stand-in. */
public abstract class ShopTestBase extends AccountTestBase {

    /**
     * PHONE owns the cart lines and addresses that the helpers below add.
     */
    static final String PHONE = "13800000000";

    @Before
    public void loggedIn() throws Exception {
        Session.get(RuntimeEnvironment.getApplication()).setBasic(new JSONObject().put("userId", "10001")
                .put("mobile", PHONE).put("smallCommunityCode", "C001").put("smallCommunityName", "阳光花园")
                .put("newRoomCode", "C001010102001").put("shopUserId", "20001"));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass lets an Intent captured from startActivity, or a plain one, start the given
        // screen. Idling afterwards runs the work queued while it started.
        T a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        idle();
        return a;
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // Idling lets any listener on the field run before the next action.
        idle();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        // Idling runs any request or UI update queued by the click.
        idle();
    }

    public static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    /** The list view id (inside its pull-to-refresh wrapper, if any). */
    static AdapterView<?> list(View root, int id) {
        View v = root.findViewById(id);
        // A pull-to-refresh wrapper is unwrapped to the list inside it; any other view must itself
        // be an AdapterView.
        return (AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
    }

    static AdapterView<?> list(Activity a, int id) {
        return list(a.getWindow().getDecorView(), id);
    }

    /** The rows of list id as shown (header rows included). */
    static int rows(Activity a, int id) {
        // A screen whose adapter is not set yet counts as 0 rows, so waits can poll before the
        // data arrives.
        return list(a, id).getAdapter() == null ? 0 : list(a, id).getAdapter().getCount();
    }

    /** The text textId in row position of list id (header rows included). */
    static String rowText(Activity a, int id, int position, int textId) {
        AdapterView<?> list = list(a, id);
        // Each call builds a fresh row view from the adapter, without a convertView, and reads one
        // text from it.
        return text(((ListAdapter) list.getAdapter()).getView(position, null, list), textId);
    }

    /** Clicks row position of list id (header rows included). */
    public static void tapRow(Activity a, int id, int position) {
        AdapterView<?> list = list(a, id);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // The adapter's own item id is passed, so the item listener gets the same position and id
        // as a real click.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The root view of the dialog fragment shown under tag by a. */
    static View dialog(FragmentActivity a, String tag) {
        // The fragment appears only after its transaction runs, so it is polled for by tag first.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null, "dialog " + tag);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    static void waitForText(Activity a, int id, String text) {
        // The view's existence is checked first, so polling a screen that is still inflating does
        // not throw.
        waitFor(() -> a.findViewById(id) != null && text.equals(text(a, id)), text);
    }

    static State state() {
        return BackendServer.state();
    }

    /** Puts quantity of product pid in the seed user's cart; returns the cart line id. */
    static String inCart(String pid, int quantity) {
        JsonObject line = new JsonObject();
        // Ids come from the state's counter, so they don't collide with seeded records.
        line.addProperty("id", state().nextId());
        line.addProperty("phone", PHONE);
        line.addProperty("pid", pid);
        line.addProperty("spec_id", "0");
        // The quantity is stored as a string, matching how the tests read it back.
        line.addProperty("quantity", String.valueOf(quantity));
        state().list("carts").add(line);
        return line.get("id").getAsString();
    }

    /** The seed user's cart line of product pid, or null. */
    static JsonObject cartLine(String pid) {
        for (JsonElement e : state().list("carts")) {
            // Returns the first line in the carts list whose pid matches.
            if (State.str(e.getAsJsonObject(), "pid").equals(pid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray addresses() {
        return state().list("addresses");
    }

    /** Gives the seed user an address; returns its id. */
    static String address(String name) {
        JsonObject a = new JsonObject();
        a.addProperty("id", state().nextId());
        a.addProperty("uname", PHONE);
        a.addProperty("name", name);
        a.addProperty("mobile", "13912345678");
        a.addProperty("area", "北京市朝阳区");
        a.addProperty("address", "阳光花园1栋1单元101");
        a.addProperty("flag", "Y");
        addresses().add(a);
        // The returned id is the one stored on the address.
        return a.get("id").getAsString();
    }
}
