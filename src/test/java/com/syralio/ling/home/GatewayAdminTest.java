/*
 * Covers the 更多 administration pages against GatewayServer's state: adding gateway users, changing
 * passwords, pairing and clearing devices, and logging out and back in. Most tests log in, open 更多
 * and then a sub-page, and check the gateway's stored users or devices after the matching toast.
 * The first test builds its own login and home activities, so it can destroy the first home screen
 * after logout and show that a second login with the changed password still fills the home.
 */
package com.syralio.ling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonElement;
import com.syralio.ling.home.manage.UserManage;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.activity.NewLoginActivity;
import com.syralio.ling.smartappliances.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.gateway.GatewayServer;

/** Administer the gateway from 更多 (users, password, devices, log out). */
public class GatewayAdminTest extends SmartHomeTestBase {

    @Test
    public void addsAUserChangesThePasswordAndLogsOut() {
        // The login screen is built by hand, and the home screen is built from the intent it
        // launches, so the test holds the controller it needs to destroy that home later.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
                waitForStart(typeAccount(login, "admin", "admin"), MainActivity.class)).setup();
        MainActivity home = first.get();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.more_ll);
        tap(screen, R.id.more$PurviewSetting_ll);
        tap(screen, R.id.fill_dialog_add);
        type(dialog(), R.id.username_et, "wangwu");
        type(dialog(), R.id.password_et, "654321");
        type(dialog(), R.id.password_again, "654321");
        tap(dialog(), R.id.sure_adduser);
        // The new user's password is stored at the gateway exactly as typed.
        waitForToast("添加用户成功");
        assertEquals("654321", gatewayUser("wangwu").get("pwd").getAsString());

        tap(screen, R.id.fill_dialog_back);
        tap(screen, R.id.more$PersonMsg_ll);
        tap(screen, R.id.reworkpsw_rl);
        type(dialog(), R.id.oldpsw_et, "admin");
        type(dialog(), R.id.newpsw_et, "admin888");
        type(dialog(), R.id.qd_newpsw_et, "admin888");
        tap(dialog(), R.id.sure_btn);
        waitForToast("密码修改成功");
        // The change needs the current password admin; afterwards the gateway's admin entry holds
        // admin888.
        assertEquals("admin888", gatewayUser("admin").get("pwd").getAsString());

        // Logging out starts the login screen again and shows a toast.
        tap(screen, R.id.popupwindow_btn);
        NewLoginActivity again = open(NewLoginActivity.class, waitForStart(home, NewLoginActivity.class));
        waitForToast("已退出登录");
        first.pause().stop().destroy(); // as the phone does with the finished screen

        // Logging in again (the new password) fills the module's screen again.
        MainActivity next = open(MainActivity.class, waitForStart(typeAccount(again, "admin", "admin888"), MainActivity.class));
        // After idle, frame_content must have child views, which shows the re-created home fills
        // its content after the first home was destroyed.
        idle();
        assertTrue(((android.view.ViewGroup) next.findViewById(R.id.frame_content)).getChildCount() > 0);
    }

    @Test
    public void pairingAddsTheWaitingDeviceAndClearingDropsTheOfflineOne() {
        MainActivity home = login();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.more_ll);
        tap(screen, R.id.more$EquipmentManage_ll);

        // check_newdevice pairs 新开关, the device waiting at the gateway, and update_device clears
        // the offline 旧开关. Both results are checked in GatewayServer's device list.
        tap(screen, R.id.check_newdevice);
        waitForToast("有新设备加入：新开关");
        tap(screen, R.id.update_device);
        waitForToast("设备已清除");

        assertNotNull(device("新开关"));
        assertNull(device("旧开关"));
    }

    @Test
    public void aNewUserNeedsSixCharactersOfPassword() {
        MainActivity home = login();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.more_ll);
        tap(screen, R.id.more$PurviewSetting_ll);
        tap(screen, R.id.fill_dialog_add);
        type(dialog(), R.id.username_et, "zhaoliu");
        type(dialog(), R.id.password_et, "123");
        type(dialog(), R.id.password_again, "123");
        tap(dialog(), R.id.sure_adduser);

        // A three-character password is refused with the six-character toast, and no user is
        // created at the gateway.
        waitForToast("密码至少 6 位");
        assertNull(gatewayUser("zhaoliu"));
    }

    @Test
    public void aUsersPasswordIsChangedTwice() {
        MainActivity home = login();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.more_ll);
        // Waits until UserManage holds the gateway's users before the permission page is opened.
        waitFor(() -> !UserManage.getInstance().getArrayUser().isEmpty(), "the gateway's users");
        tap(screen, R.id.more$PurviewSetting_ll);
        // Changing the password twice checks that the edit dialog works again after the first
        // change. Each round waits until lisi's stored password matches the new one.
        for (String pwd : new String[] {"lisi456", "lisi789"}) {
            tap(screen, R.id.pv_edit);
            type(dialog(), R.id.password, pwd);
            tap(dialog(), R.id.sure_chpwduser);
            waitFor(() -> pwd.equals(gatewayUser("lisi").get("pwd").getAsString()), "lisi's password " + pwd);
        }
    }

    /**
     * Searches the gateway's devices by name and returns the first match, or null when there is
     * none; the clearing test relies on that null.
     */
    private static JsonElement device(String name) {
        for (JsonElement d : GatewayServer.state().getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("name").getAsString().equals(name)) {
                return d;
            }
        }
        return null;
    }
}
