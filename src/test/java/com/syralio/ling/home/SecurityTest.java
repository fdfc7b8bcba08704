/*
 * Tests the security tab and the boot-time alarm service against GatewayServer and
 * GatewaySecurity. The cases are arming, an alarm from a triggered sensor and its log, the
 * empty-name check for a new sensor, and a notification raised by SecurityBootService without any
 * login. GatewaySecurity.trigger fires a sensor's alarm and returns a boolean the tests require to
 * be true. The tests then look for the toast, the sensor's alarm list or a notification.
 */
package com.syralio.ling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.model.SecurityBoot;
import com.syralio.ling.home.model.SecurityBootService;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.smartappliances.R;

import org.junit.Test;

import standin.gateway.GatewaySecurity;
import standin.gateway.GatewayServer;

/** Arm the security mode, receive a sensor's alarm and read it; the alarm service after boot. */
public class SecurityTest extends SmartHomeTestBase {

    @Test
    public void armsAndListsTheAlarmOfATriggeredSensor() {
        gatewayDevice("前门门磁").remove("trip");
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.security_ll);
        waitFor(() -> screen.findViewById(R.id.security_signal) != null, "the security tab");
        tap(screen, R.id.security_signal);
        waitForToast("布防成功");

        // Fires sensor 16's alarm after arming; the toast carries the sensor's message.
        assertTrue(GatewaySecurity.trigger("16"));
        waitForToast("收到报警信息:前门被打开");
        tapText(screen, "门磁");
        tapText(screen, "前门门磁");

        // The alarm list sits in a dialog opened from the sensor. It must hold exactly one entry,
        // whose text ends with the alarm message.
        waitFor(() -> dialogWith(R.id.sec_log) && ((ListView) dialog().findViewById(R.id.sec_log)).getCount() == 1, "the alarm list");
        ListView alarms = (ListView) dialog().findViewById(R.id.sec_log);
        String alarm = ((TextView) alarms.getAdapter().getView(0, null, alarms)).getText().toString();
        assertTrue(alarm, alarm.endsWith("前门被打开"));
    }

    @Test
    public void aSensorNeedsAName() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.security_ll);
        waitFor(() -> screen.findViewById(R.id.security_add) != null, "the security tab");
        tap(screen, R.id.security_add);
        tapText(dialog(), "门磁");

        // A sensor without a name is refused in the app, and no device.add request is sent.
        waitForToast("设备名称不能为空");
        assertNull(GatewayServer.lastRequest("device.add"));
    }

    @Test
    public void afterBootTheAlarmServiceNotifiesAnAlarm() throws Exception {
        // As left by an earlier run of the app: the gateway's address and keep-alive switched on.
        SharedPreferencesUtil.keepShared("ip", java.net.URI.create(System.getProperty("ling.server", "http://127.0.0.1")).getHost());
        SharedPreferencesUtil.keepShared("channelId", GatewayServer.state().get("id").getAsString());
        // Keep-alive is switched on for the boot receiver, and alert.status 1 is set on props 0 at
        // the gateway before the service connects.
        SecurityBoot.setBackstage(true);
        GatewayServer.state().getAsJsonObject("props").getAsJsonObject("0").addProperty("alert.status", "1");
        // The phone has just started: the module's code has not run in this process yet.
        java.lang.reflect.Field init = io.xlink.net.XlinkAgent.class.getDeclaredField("initialized");
        init.setAccessible(true);
        init.set(null, false);

        // Delivering BOOT_COMPLETED to the receiver must start SecurityBootService, and idle then
        // lets that service run.
        new SecurityBoot().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).peekNextStartedService();
        assertEquals(SecurityBootService.class.getName(), started.getComponent().getClassName());
        idle();

        // The service connects without logging in; the sensor's alarm still reaches it.
        waitFor(() -> GatewaySecurity.trigger("16") && notified(), "the alarm notification");
    }

    /**
     * Polls up to ten times, running idle and then sleeping 50 ms each time. It returns true only
     * if the first notification's ticker text is exactly 收到报警信息, and false if no notification
     * appears. An interrupt is turned into an AssertionError.
     */
    private boolean notified() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 10; i++) {
            idle();
            if (!shadowOf(nm).getAllNotifications().isEmpty()) {
                return "收到报警信息".contentEquals(shadowOf(nm).getAllNotifications().get(0).tickerText);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }
}
