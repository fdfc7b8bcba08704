/*
 * Operates home devices from the home grid and checks both the point status the gateway records
 * and what the app then shows. Each device is tapped by its label: the light toggles directly,
 * while the curtain, the air conditioner and the lock open dialogs. Results are read back through
 * pointStatus on the gateway and, for the light, through the device that DeviceManage holds.
 */
package com.syralio.ling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.manage.DeviceManage;
import com.syralio.ling.smartappliances.R;

import org.junit.Test;

import standin.gateway.GatewayServer;

/** Control the home devices from the home screen (light, curtain, air conditioner, lock). */
public class DeviceControlTest extends SmartHomeTestBase {

    @Test
    public void switchesTheLightSetsTheCurtainAndTheAirConditioner() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();

        tapText(screen, "客厅灯");
        // Point 1 of the light changing to 1 shows that the command reached the gateway.
        waitFor(() -> "1".equals(pointStatus("客厅灯", "1")), "the light on at the gateway");
        // The gateway reports the new state back; the home grid draws the device as on.
        waitFor(() -> DeviceManage.getInstance().inquireIDgetDevice("1").isChecked(), "the light shown on");

        tapText(screen, "卧室窗帘");
        tap(dialog(), R.id.curtain_off);
        // The curtain's off button is recorded as status 2 at the gateway and stays selected in
        // the dialog.
        waitFor(() -> "2".equals(pointStatus("卧室窗帘", "1")), "the curtain closed at the gateway");
        assertTrue(dialog().findViewById(R.id.curtain_off).isSelected());
        dialog().findViewById(R.id.fill_dialog_back).performClick();

        tapText(screen, "客厅空调");
        tap(dialog(), R.id.wendu_add);
        // Raising the temperature updates the dialog label at once. The gateway receives the
        // command on the 空调转码器 device, not on the air conditioner itself.
        assertEquals("温度:27℃", ((TextView) dialog().findViewById(R.id.wd_text)).getText().toString());
        waitFor(() -> "06:27:8:8".equals(pointStatus("空调转码器", "1")), "the temperature sent through the transcoder");
        tap(dialog(), R.id.fill_dialog_back);
        long until = System.currentTimeMillis() + 1000; // a device takes no command within 800 ms
        // Waits one second of wall-clock time before tapping again. The reopened dialog must keep
        // the 27 set earlier, and its label uses a full-width colon, unlike the label updated in
        // place.
        waitFor(() -> System.currentTimeMillis() > until, "a second look");
        tapText(screen, "客厅空调");
        assertEquals("温度：27℃", ((TextView) dialog().findViewById(R.id.wd_text)).getText().toString());
    }

    @Test
    public void aWrongLockPasswordIsRefusedAndNothingIsSent() {
        MainActivity home = loginAndLook();
        tapText(home.getWindow().getDecorView(), "门锁");
        waitFor(() -> dialogWith(R.id.lock_number1), "the lock's keypad");
        // The code 4-3-2-1 is entered, which the lock refuses; dialog is looked up again for each
        // key.
        for (int n : new int[] {R.id.lock_number4, R.id.lock_number3, R.id.lock_number2, R.id.lock_number1}) {
            tap(dialog(), n);
        }

        waitForToast("门锁密码错误");
        // The refusal happens in the app: no control request is sent, and the lock's point stays
        // at 0.
        assertNull(GatewayServer.lastRequest("dev.universal.ctrl"));
        assertEquals("0", pointStatus("门锁", "1"));
    }
}
