package com.syralio.ling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.JsonObject;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.smartappliances.R;

import org.junit.Test;

import standin.gateway.GatewayServer;

/** Job 77: add an IP camera by its ID, user and password; it is kept by the gateway and listed. */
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
        type(dialog(), R.id.camerapwd_et, "888888");
        tap(dialog(), R.id.addcamera_sure_txt);

        waitForToast("ID 不能为空");
        assertNull(GatewayServer.lastRequest("device.add"));
    }
}
