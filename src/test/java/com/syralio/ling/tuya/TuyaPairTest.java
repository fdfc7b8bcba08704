/*
 * Walks the pairing flow from the device-type chooser through the WiFi password screen to the
 * pairing progress dialog, then switches the found device. next() builds whatever screen the
 * previous one started, so each call must follow a tap that starts a screen. After the last screen
 * opens, main-looper time is advanced so that the pairing can show its result in the latest
 * dialog. The device's switch state is checked in the dialog's texts and through
 * TuyaPairing.getDevices().
 */
package com.syralio.ling.tuya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.syralio.ling.R;
import com.tuya.smart.sdk.TuyaPairing;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Choose the device type, enter the WiFi password, pairing progress, switch the device. */
@RunWith(RobolectricTestRunner.class)
public class TuyaPairTest {

    /**
     * BackendServer is started and reset before every test.
     */
    @Before
    public void standIn() {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    /** Opens the screen that from started. */
    private static Activity next(Activity from) throws ReflectiveOperationException {
        // Takes the started intent off the queue, so a second call needs a new start.
        Intent in = shadowOf(from).getNextStartedActivity();
        // The class named in the intent's component is loaded and must be an Activity.
        Class<? extends Activity> screen = Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, in).setup().get();
    }

    /** From the chooser to the WiFi password screen; returns the progress dialog after "连接设备". */
    private static Dialog pair(String password) throws ReflectiveOperationException {
        // Chooser, add screen and password screen follow each other: each click starts the next
        // screen, and next() builds it.
        Activity choise = Robolectric.buildActivity(ChoiseTuyaActivity.class).setup().get();
        choise.findViewById(R.id.add).performClick();
        Activity add = next(choise);
        add.findViewById(R.id.b).performClick();
        Activity ec = next(add);
        ((EditText) ec.findViewById(R.id.password)).setText(password);
        ec.findViewById(R.id.next).performClick();
        // The screen after the password is built only so that it starts pairing; it is not kept.
        next(ec);
        // The pairing progress is carried by delayed main-looper work, which three seconds of
        // looper time lets run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void pairsADeviceAndSwitchesIt() throws ReflectiveOperationException {
        Dialog d = pair("abc12345");
        // A found device is shown in the dialog with its name and an off status.
        assertEquals("已找到设备", text(d, R.id.tuya_progress_text));
        assertTrue(text(d, R.id.name).startsWith("智能开关"));
        assertEquals("已关闭", text(d, R.id.status));
        // Each tap of the switch flips the status, so two taps return it to off.
        d.findViewById(R.id.switchs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已开启", text(d, R.id.status));
        d.findViewById(R.id.switchs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已关闭", text(d, R.id.status));

        // The device's own screen: its big switch turns the device on.
        ((android.support.v7.widget.RecyclerView) d.findViewById(R.id.tuya_device_list)).getChildAt(0).performClick();
        // The device row starts a screen from the dialog's owner activity; its big switch is
        // tapped there.
        next(d.getOwnerActivity()).findViewById(R.id.tuyaSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<DeviceBean> paired = TuyaPairing.getDevices();
        // The device's point "1" holds the on/off state, TRUE after the big switch from off.
        assertEquals(Boolean.TRUE, paired.get(paired.size() - 1).getDps().get("1"));
    }

    @Test
    public void theDevicesScreenStartsFromTheSwitchedOnState() throws ReflectiveOperationException {
        Dialog d = pair("abc12345");
        // Switching on in the dialog first makes the device screen start from on, so its switch
        // turns it off.
        d.findViewById(R.id.switchs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.support.v7.widget.RecyclerView) d.findViewById(R.id.tuya_device_list)).getChildAt(0).performClick();
        next(d.getOwnerActivity()).findViewById(R.id.tuyaSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<DeviceBean> paired = TuyaPairing.getDevices();
        assertEquals(Boolean.FALSE, paired.get(paired.size() - 1).getDps().get("1"));
    }

    @Test
    public void emptyPasswordFailsPairing() throws ReflectiveOperationException {
        Dialog d = pair("");
        // An empty password ends the pairing with the failure text in the progress dialog.
        assertEquals("连接设备失败，请检查WiFi密码后重试", text(d, R.id.tuya_progress_text));
    }

    @Test
    public void noNetworkAsksForWifi() {
        Context app = RuntimeEnvironment.getApplication();
        // No active network is reported, so the password screen stops before pairing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity ec = Robolectric.buildActivity(ECActivity.class).setup().get();
        ((EditText) ec.findViewById(R.id.password)).setText("abc12345");
        ec.findViewById(R.id.next).performClick();
        assertEquals("请线连接wifi", ShadowToast.getTextOfLatestToast());
        // Nothing is started when there is no network.
        assertNull(shadowOf(ec).getNextStartedActivity());
    }
}
