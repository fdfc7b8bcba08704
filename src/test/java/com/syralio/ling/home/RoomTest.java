/*
 * Creates rooms from the room tab and moves a device into one, checking the groups and device
 * records in GatewayServer's state. A room name already in use, 客厅, is refused with a toast.
 */
package com.syralio.ling.home;

import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.JsonObject;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.smartappliances.R;

import org.junit.Test;

import standin.gateway.GatewayServer;

/** Make a room and move a device into it. */
public class RoomTest extends SmartHomeTestBase {

    @Test
    public void makesARoomAndMovesADeviceIntoIt() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.room_ll);
        tap(screen, R.id.room_add_but);
        type(dialog(), R.id.add_newdev_name_edit, "书房");
        tap(dialog(), R.id.aaadd_newRoom_qd);
        // The new room is confirmed at the gateway, not only on screen.
        waitFor(() -> room("书房") != null, "the room at the gateway");

        tapText(screen, "书房");
        tap(screen, R.id.room_addDevice);
        View add = dialog();
        tapText(add, "插座");
        tap(add, R.id.dialog_add_device_qd);

        // The room's gateway id is read once; the socket's groupid must become that id when the
        // device is moved.
        String id = room("书房").get("id").getAsString();
        waitFor(() -> id.equals(gatewayDevice("插座").get("groupid").getAsString()), "the socket in the room");
        // The socket must also appear on the open room's screen.
        waitFor(() -> shown(screen, "插座"), "the socket shown in the room");
    }

    @Test
    public void aRoomNameInUseIsRefused() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.room_ll);
        tap(screen, R.id.room_add_but);
        type(dialog(), R.id.add_newdev_name_edit, "客厅");
        tap(dialog(), R.id.aaadd_newRoom_qd);

        waitForToast("房间已存在");
        assertNull(room("书房"));
    }

    /**
     * Returns the first gateway group whose name matches, or null when there is none.
     */
    private static JsonObject room(String name) {
        for (com.google.gson.JsonElement r : GatewayServer.state().getAsJsonArray("groups")) {
            if (r.getAsJsonObject().get("name").getAsString().equals(name)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }
}
