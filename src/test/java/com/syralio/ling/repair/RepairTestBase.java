/*
 * Gives every repair test a signed-in session and a few static helpers. Before each test the
 * device clock is set to the host's current time, and the seed user's record, with a community
 * name and a room name added, is stored as the session. The helpers read a TextView's text, return
 * the latest popup window, find the first view of a type by depth-first search, and read the
 * repairs list from the BackendServer state.
 */
package com.syralio.ling.repair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.ling.account.AccountTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

/** Signed in as the seed user 13800000001 (house 1栋1单元102 of 阳光花园), with the phone's clock at today. */
public abstract class RepairTestBase extends AccountTestBase {

    @Before
    public void signedIn() throws Exception {
        // Puts the device clock at the host's current time, so appointment dates checked against
        // today use the real date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Parsing the record's string form builds a new JSONObject, so the two added fields never
        // alter the user record itself.
        JSONObject fields = new JSONObject(user("13800000001").toString());
        fields.put("smallCommunityName", "阳光花园").put("roomName", "1栋1单元102");
        session().setBasic(fields);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The first view of this type under root (depth first). */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The loop condition also guards the cast: a leaf view that doesn't match ends the search
        // with null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static JsonArray repairs() {
        return BackendServer.state().list("repairs");
    }

    static JsonObject lastRepair() {
        // This needs at least one repair in the state, because an empty list makes the index -1.
        return repairs().get(repairs().size() - 1).getAsJsonObject();
    }
}
