/*
 * Exercises the camera section of the security tab: adding a camera through the add dialog, the
 * empty-ID check, the LAN search, and connecting to a camera kept by the gateway. Cameras are
 * either typed in through the dialog or written straight into GatewayServer's devices array by
 * cameraList and camera before login, so the list shows them on first load. The connection tests
 * judge the outcome by a toast, by the next dialog, or by the next activity started on the
 * application. The search test advances the main looper's clock through inLooperTime.
 */
package com.syralio.ling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.camera.CallActivity;
import com.syralio.ling.smartappliances.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import object.p2pcamcommon.client.PlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.gateway.GatewayServer;

/**
 * Add an IP camera by its ID, user and password; it is kept by the gateway and listed. Search
 * the LAN for cameras; connect to one (the camera SDK stand-ins know VSTC123456ABCDE admin/888888).
 */
public class CameraTest extends SmartHomeTestBase {

    @Test
    public void addsACameraByIdAndListsIt() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.security_ll);
        tap(screen, R.id.add_but);
        View add = dialog();
        type(add, R.id.cameraID_et, "VSTC123456ABCDE");
        type(add, R.id.camerauser_et, "admin");
        type(add, R.id.camerapwd_et, "888888");
        type(add, R.id.cameraName_et, "门口");
        tap(add, R.id.addcamera_sure_txt);

        // The gateway stores the dialog's fields this way: the ID as mac, the user as f1 and the
        // password as f2, with ptype 66.
        waitFor(() -> shown(screen, "门口"), "the camera in the list");
        JsonObject camera = gatewayDevice("门口");
        assertEquals("66", camera.get("ptype").getAsString());
        assertEquals("VSTC123456ABCDE", camera.get("mac").getAsString());
        assertEquals("admin", camera.get("f1").getAsString());
        assertEquals("888888", camera.get("f2").getAsString());
    }

    @Test
    public void aCameraNeedsItsId() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.security_ll);
        tap(screen, R.id.add_but);
        // Only the password is filled in, which leaves the ID empty.
        type(dialog(), R.id.camerapwd_et, "888888");
        tap(dialog(), R.id.addcamera_sure_txt);

        waitForToast("ID 不能为空");
        // When the ID check fails, no device.add request reaches the gateway.
        assertNull(GatewayServer.lastRequest("device.add"));
    }

    @Test
    public void searchFindsTheCamerasOnTheNetwork() {
        MainActivity home = loginAndLook();
        View screen = home.getWindow().getDecorView();
        tap(screen, R.id.security_ll);
        tap(screen, R.id.add_but);
        tap(dialog(), R.id.camera_search);

        // The search completes through delayed main-looper messages, so the wait advances the
        // looper clock instead of real time. Both the IPCAM entry and the named camera must be
        // listed.
        inLooperTime(() -> shown(dialog(), "IPCAM  VSTC123456ABCDE"), "the searched cameras");
        assertTrue(shown(dialog(), "客厅摄像头  3012345"));
    }

    @Test
    public void aWrongCameraPasswordIsTold() {
        // The stored password 000000 is not the 888888 the camera accepts, so connecting shows the
        // password toast.
        View screen = cameraList("000000");
        tapText(screen, "门口");

        waitForToast("密码错误");
    }

    @Test
    public void theRightPasswordConnectsAndOffersTheVideo() {
        View screen = cameraList("888888");
        tapText(screen, "门口");

        // A successful connection shows a dialog with 确定. That dialog is kept so a later one can
        // be told apart from it by identity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shown(dialog(), "确定"), "the offer to watch");
        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        tapText(dialog(), "确定");
        // Confirming starts PlayActivity, which is read from the activities started on the
        // application.
        assertEquals(PlayActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Back from the video, the next tap connects again.
        tapText(screen, "门口");
        // A different latest dialog shows that the second tap connected again instead of reusing
        // the old offer.
        waitFor(() -> ShadowDialog.getLatestDialog() != offer, "the offer to watch again");
    }

    @Test
    public void theSecondKindOfCameraIsCalledUnderItsOwnName() {
        // A ctype 2 camera is added before login; tapping it starts CallActivity, with the device
        // name passed as contactName.
        GatewayServer.state().getAsJsonArray("devices").add(camera("91", "阳台摄像头", "3012345", "2", "5566"));
        View screen = cameraList("888888");
        tapText(screen, "阳台摄像头");

        android.content.Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("阳台摄像头", call.getStringExtra("contactName"));
    }

    /** The camera tab with one camera 门口 (VSTC123456ABCDE, admin) kept by the gateway with this password. */
    private View cameraList(String pwd) {
        // The device is written before loginAndLook so the gateway lists it on the first load.
        // ctype 1 is the kind that goes through the password check and the watch offer in these
        // tests.
        GatewayServer.state().getAsJsonArray("devices").add(camera("90", "门口", "VSTC123456ABCDE", "1", pwd));
        View screen = loginAndLook().getWindow().getDecorView();
        tap(screen, R.id.security_ll);
        waitFor(() -> shown(screen, "门口"), "the camera in the list");
        return screen;
    }

    /** A camera as the gateway keeps it (user admin). */
    private static JsonObject camera(String id, String name, String mac, String ctype, String pwd) {
        JsonObject cam = new JsonObject();
        // Every field in the pairs is added as a string; groupid is then added as a number and
        // endpoint as an empty array.
        for (String[] f : new String[][] {{"id", id}, {"name", name}, {"icon", ""}, {"mac", mac},
                {"ptype", "66"}, {"ctype", ctype}, {"status", "1"}, {"f1", "admin"}, {"f2", pwd}, {"f3", ""}}) {
            cam.addProperty(f[0], f[1]);
        }
        cam.addProperty("groupid", 0);
        cam.add("endpoint", new JsonArray());
        return cam;
    }

    /** Waits while the app's delayed messages come due (the search runs for seconds). */
    private void inLooperTime(BooleanSupplier done, String what) {
        // Each poll advances the main looper by 100 ms of virtual time before checking, so delayed
        // messages come due without real sleeping. How many polls are allowed is up to waitFor.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        }, what);
    }
}
