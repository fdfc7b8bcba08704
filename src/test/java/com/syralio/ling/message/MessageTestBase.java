/*
 * Sets up each message test: the session gets the basic record that user(...) returns for a seed
 * user, and the main looper runs two seconds ahead so screens that skip loads near uptime zero do
 * load. Subclasses then call pause before taps on forms that drop quick repeats, pickType to
 * choose a row in the service-type dialog, and kept to read or change a named list that
 * BackendServer holds.
 */
package com.syralio.ling.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.syralio.ling.R;
import com.syralio.ling.account.AccountTestBase;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;

/** Signed in as the seed user 13800000001 (阳光花园, room C001010102002); the phone has been up a while. */
public abstract class MessageTestBase extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        // The record is turned to text and parsed again because setBasic takes an org.json
        // JSONObject, while user returns a Gson object.
        session().setBasic(new JSONObject(user("13800000001").toString()));
        // the screens skip loads within 600 ms of uptime 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Lets 0.6 s pass on the wall clock (the forms ignore a second tap within 0.5 s of it). */
    static void pause() throws InterruptedException {
        Thread.sleep(600);
    }

    /** Picks row position of the open type dialog (list dialoglist). */
    static void pickType(Activity a, int position) throws InterruptedException {
        // Waiting first keeps the spinner tap from being dropped as a repeat of an earlier tap.
        pause();
        tap(a, R.id.suggest_spinner);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = (ListView) d.findViewById(R.id.dialoglist);
        // The dialog's rows can arrive after it opens, so this waits until a row exists at
        // position; position 0 needs a count of at least 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position, "type rows");
        // The position is passed as both the position and the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    static JsonArray kept(String name) {
        // Changes made to this list are seen by later requests, which the empty-tab test relies on
        // when it removes a message and adds it back.
        return BackendServer.state().list(name);
    }
}
