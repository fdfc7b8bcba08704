/*
 * Robolectric tests of rooms on the home screen against GatewayServer, whose groups array holds
 * the rooms and whose devices carry a groupid. Tests act through the screen and its dialogs, then
 * wait until the gateway state or the screen shows the change; room looks a group up by name.
 * Changes made on the gateway side are pushed with GatewayServer.fromAnotherPhone to check that
 * the screen follows them.
 */
package com.syralio.ling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        // The room is created by a request, so the test waits for the group to show up in the
        // gateway state.
        waitFor(() -> room("书房") != null, "the room at the gateway");

        tapText(screen, "书房");
        tap(screen, R.id.room_addDevice);
        View add = dialog();
        tapText(add, "插座");
        tap(add, R.id.dialog_add_device_qd);

        // The socket's groupid must become the new room's id before the socket appears in that
        // room's view.
        String id = room("书房").get("id").getAsString();
        waitFor(() -> id.equals(gatewayDevice("插座").get("groupid").getAsString()), "the socket in the room");
        waitFor(() -> shown(screen, "插座"), "the socket shown in the room");
    }

    @Test
    public void aRoomNameInUseIsRefused() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.room_ll);
        tap(screen, R.id.room_add_but);
        // 客厅 is already a room, so adding it again is refused, and no other room such as 书房 is
        // created.
        type(dialog(), R.id.add_newdev_name_edit, "客厅");
        tap(dialog(), R.id.aaadd_newRoom_qd);

        waitForToast("房间已存在");
        assertNull(room("书房"));
    }

    @Test
    public void whenTheShownRoomIsDeletedOnAnotherPhoneTheFirstRoomTakesItsPlace() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.room_ll);
        tapText(screen, "卧室");
        JsonObject delete = new JsonObject();
        delete.addProperty("type", "group.del");
        delete.addProperty("id", room("卧室").get("id").getAsInt());
        // The deletion comes from the gateway side, not from this screen, so the screen must
        // notice it and drop 卧室.
        GatewayServer.fromAnotherPhone(delete);
        waitFor(() -> !shown(screen, "卧室"), "卧室 gone");

        tap(screen, R.id.room_addDevice);
        View add = dialog();
        tapText(add, "插座");
        tap(add, R.id.dialog_add_device_qd);
        // With 卧室 gone, the first room, 客厅 with group id 1, is shown, so the added socket lands
        // there.
        waitFor(() -> "1".equals(gatewayDevice("插座").get("groupid").getAsString()), "the socket in 客厅");
    }

    @Test
    public void allOnSwitchesTheShortcutDevicesWithoutHoldingTheScreen() {
        // f2 set to 1 marks both lights as shortcut devices before login, so the home screen loads
        // them that way.
        gatewayDevice("客厅灯").addProperty("f2", "1");
        gatewayDevice("彩灯").addProperty("f2", "1");
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.room_ll);

        long tapped = System.currentTimeMillis();
        screen.findViewById(R.id.on_ico).performClick();
        // The click must return within 500 ms, so switching all the devices cannot hold the main
        // thread; the toast and the new point states come afterwards.
        assertTrue(System.currentTimeMillis() - tapped < 500);
        waitForToast("执行成功");
        assertEquals("1", pointStatus("客厅灯", "1"));
        assertEquals("1", pointStatus("彩灯", "1"));
    }

    private static JsonObject room(String name) {
        // Returns the first group whose name is exactly equal, or null when none is.
        for (com.google.gson.JsonElement r : GatewayServer.state().getAsJsonArray("groups")) {
            if (r.getAsJsonObject().get("name").getAsString().equals(name)) {
                return r.getAsJsonObject();
            }
        }
        return null;
    }
}
