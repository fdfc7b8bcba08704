/*
 * Shared Robolectric base for the account-screen tests. Before each test, BackendServer is started
 * and reset, and after it no Volley request is left pending. The static helpers open a screen,
 * type and tap and then run the main looper. They also poll the looper until a condition, a toast
 * or a screen start appears, and on failure they report the latest toast.
 */
package com.syralio.ling.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.syralio.ling.Session;
import com.syralio.ling.volley.VolleyRequestManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Helpers for the account screens: start a screen, type, tap, and wait for the stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {

    @Before
    public void standIn() {
        BackendServer.ensureStarted();
        // reset runs before every test, so each test starts from the same BackendServer state.
        BackendServer.reset();
    }

    /** A reply still on its way when a test ends is dropped, not delivered into the next test. */
    @After
    public void dropPendingReplies() throws Exception {
        // The request queue is a private static field read by reflection; it is still null if no
        // request was ever made, hence the check.
        java.lang.reflect.Field queue = VolleyRequestManager.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        if (queue.get(null) != null) {
            ((RequestQueue) queue.get(null)).cancelAll(request -> true);
        }
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup drives the activity through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Taps row position of the list id, once the list has that many rows. */
    public static void tapRow(Activity a, int id, int position) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
        // The adapter may fill only when an answer arrives, so the loop polls until the row
        // exists; position 1 needs at least two rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, "row " + position);
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // A fresh row view is built because performItemClick takes a view; listeners get the same
        // position and id a real tap would give.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper (where Volley answers arrive) until done holds, at most 5 s. */
    public static void waitFor(BooleanSupplier done, String what) {
        // 100 rounds of idle plus a 50 ms sleep make about 5 s; the sleep gives the network
        // threads time to post their answers to the looper.
        for (int i = 0; i < 100; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The latest toast is added so that an error shown to the user appears in the failure
        // message.
        throw new AssertionError("waited in vain for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
    }

    /** Waits until a starts the next screen; checks it is screen and returns its intent. */
    public static Intent waitForStart(Activity a, Class<?> screen) {
        // peek leaves the intent in place and getNextStartedActivity then removes it, so a second
        // call waits for a newer start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, "start of " + screen.getSimpleName());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next.getComponent());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    public static JsonObject sent(String route) {
        // Returns the body the app last sent to route, or null when nothing was sent there.
        return BackendServer.lastRequest(route);
    }

    public static JsonObject user(String mobile) {
        // Returns the server's user record; tests change it in place to set up data.
        return BackendServer.state().find("users", "mobile", mobile);
    }

    public static Session session() {
        return Session.get(RuntimeEnvironment.getApplication());
    }
}
