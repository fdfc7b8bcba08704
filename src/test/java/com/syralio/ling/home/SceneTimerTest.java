/*
 * Robolectric tests of scenes and timers on the home screen, checked against GatewayServer's
 * scenes, scenedevices and timers arrays. Scene tests go from the name dialog to the scene editor,
 * add devices with addDevice and save. Timer tests use addTimer, which walks the timer list, the
 * new-timer dialog and the day picker. Because dialog() is read again at each step, the helpers
 * keep earlier dialogs such as the editor or the timer list in variables so they can tap them
 * after nested dialogs close.
 */
package com.syralio.ling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.manage.TimingManage;
import com.syralio.ling.smartappliances.R;

import org.junit.Test;

import standin.gateway.GatewayServer;

/** Make a scene of two devices and run it; add a timer that repeats on chosen days. */
public class SceneTimerTest extends SmartHomeTestBase {

    @Test
    public void makesASceneOfTwoDevicesAndRunsIt() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.add_but);
        type(dialog(), R.id.edit_scene_name, "睡眠");
        tap(dialog(), R.id.dialog_add_scene_next);
        // The editor is a further dialog opened after the name dialog; waiting for scene_lv makes
        // dialog() return the editor.
        waitFor(() -> dialogWith(R.id.scene_lv), "the scene editor");
        View editor = dialog();

        addDevice(editor, "客厅灯", R.id.switch_light);
        addDevice(editor, "卧室窗帘", R.id.curtain_off);
        tap(editor, R.id.edit_scana_qd);
        // Index 1 is read as the new scene, after the scene already held at index 0 of the gateway
        // state.
        JsonObject scene = GatewayServer.state().getAsJsonArray("scenes").get(1).getAsJsonObject();
        assertEquals("睡眠", scene.get("name").getAsString());

        tapText(screen, "睡眠");
        waitForToast("情景执行成功");
        // Running the scene sets 客厅灯 point 1 to 1 and 卧室窗帘 point 1 to 2, the states chosen with
        // switch_light and curtain_off.
        waitFor(() -> "1".equals(pointStatus("客厅灯", "1")) && "2".equals(pointStatus("卧室窗帘", "1")), "the scene's states");
    }

    @Test
    public void aNewSceneIsRenamedInItsEditor() {
        MainActivity home = loginAndLook();
        tap(home.getWindow().getDecorView(), R.id.add_but);
        type(dialog(), R.id.edit_scene_name, "睡眠");
        tap(dialog(), R.id.dialog_add_scene_next);
        waitFor(() -> dialogWith(R.id.scene_lv), "the scene editor");
        // The scene already exists once the editor opens, so a name typed here must rename that
        // same entry at index 1.
        type(dialog(), R.id.edit_scene_name, "午睡");
        tap(dialog(), R.id.edit_scana_qd);

        JsonObject scene = GatewayServer.state().getAsJsonArray("scenes").get(1).getAsJsonObject();
        waitFor(() -> "午睡".equals(scene.get("name").getAsString()), "the new scene renamed");
    }

    @Test
    public void aSceneWithoutANameIsRefused() {
        MainActivity home = loginAndLook();
        tap(home.getWindow().getDecorView(), R.id.add_but);
        // With no name typed, the next step is refused and no scene.add request reaches the
        // gateway.
        tap(dialog(), R.id.dialog_add_scene_next);

        waitForToast("情景名称不能为空");
        assertNull(GatewayServer.lastRequest("scene.add"));
    }

    @Test
    public void addsATimerThatRepeatsOnChosenDays() {
        addTimer(loginAndLook());
        JsonArray saved = GatewayServer.state().getAsJsonArray("timers");
        assertEquals(1, saved.size());
        // 周一, 周三 and 周五 are stored as timecycle 1,3,5.
        assertEquals("1,3,5", saved.get(0).getAsJsonObject().get("timecycle").getAsString());
        assertEquals("90", saved.get(0).getAsJsonObject().get("trigger").getAsString());
    }

    @Test
    public void aTimerDeletedOnAnotherPhoneLeavesTheList() {
        MainActivity home = loginAndLook();
        addTimer(home);
        JsonObject delete = new JsonObject();
        delete.addProperty("type", "timer.del");
        delete.addProperty("id", GatewayServer.state().getAsJsonArray("timers").get(0).getAsJsonObject().get("id").getAsInt());
        GatewayServer.fromAnotherPhone(delete);

        // The deletion counts as heard once TimingManage's map of timers is empty; the list is
        // then opened again to check the row is gone.
        waitFor(() -> TimingManage.getInstance().getHashMap().size() == 0, "the deletion heard");
        tap(home.getWindow().getDecorView(), R.id.port_smattime_rl);
        assertFalse(shown(dialog(), "周一、周三、周五"));
    }

    /** 定时 → add: the scene 回家 on 周一, 周三 and 周五; waits until the list shows it. */
    private void addTimer(MainActivity home) {
        tap(home.getWindow().getDecorView(), R.id.port_smattime_rl);
        waitFor(() -> dialogWith(R.id.smarttime_lv), "the timer list");
        // timers keeps the list dialog, because dialog() moves on to each newer dialog; the new
        // row is checked in it at the end.
        View timers = dialog();
        tap(timers, R.id.fill_dialog_add);
        View timer = dialog();
        tap(timer, R.id.scene_rl);
        tapText(dialog(), "回家");
        tap(timer, R.id.re_rl);
        View days = dialog();
        // Days are ticked by their labels, and the list later shows them joined by 、.
        for (String day : new String[] {"周一", "周三", "周五"}) {
            tapText(days, day);
        }
        tap(days, R.id.sureadd);
        tap(timer, R.id.smarttime_sure);

        waitForToast("添加定时成功");
        waitFor(() -> shown(timers, "周一、周三、周五"), "the timer in the list");
    }

    /** In the scene editor: 添加设备, the device, its state, 确定, then back to the editor. */
    private void addDevice(View editor, String device, int state) {
        // Counting scenedevices first lets the wait detect exactly one new entry.
        int before = GatewayServer.state().getAsJsonArray("scenedevices").size();
        tap(editor, R.id.scene_add);
        View list = dialog();
        tapText(list, device);
        tap(dialog(), state);
        tap(dialog(), R.id.add_scene_dev_qd);
        waitFor(() -> GatewayServer.state().getAsJsonArray("scenedevices").size() == before + 1, device + " in the scene");
        // fill_dialog_back closes the device list and returns to the editor for the next device.
        tap(list, R.id.fill_dialog_back);
    }
}
