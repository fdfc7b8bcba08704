/*
 * Checks that the door tab shows the current community and room together with a QR code bitmap. It
 * does not use DoorTestBase; setUp resets BackendServer itself and writes its own session for user
 * 10002 in room C001010102002, without a room count. The test polls instead of using waitFor. It
 * idles the main looper and sleeps until iv_core2 holds a BitmapDrawable, then checks the texts.
 */
package com.syralio.ling.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abrefactor.RefactorMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.BackendServer;

/** The door tab shows the current room and its door QR code. */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorTabTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        BackendServer.reset();
        // Storage reports as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Session s = Session.get(RuntimeEnvironment.getApplication());
        s.setUserId("10002");
        s.setRegisterMobile("13800000001");
        s.setUserType("1");
        s.setBasic(new JSONObject().put("sipNumber", "80002"));
        s.setSmallCommunityCode("C001");
        s.setSmallCommunityName("阳光花园");
        s.setRoomCode("C001010102002");
        s.setRoomName("1栋1单元102");
    }

    @Test
    public void doorTabShowsRoomAndQrCode() throws InterruptedException {
        RefactorMainActivity main = Robolectric.buildActivity(RefactorMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.rb_open_door).performClick();
        ImageView qr = null;
        // The loop polls at most 100 times with 50 ms sleeps, about five seconds in all. Each
        // round runs the posted main-thread work and gives other threads time. The loop stops as
        // soon as iv_core2 holds a BitmapDrawable.
        for (int i = 0; i < 100 && (qr == null || !(qr.getDrawable() instanceof BitmapDrawable)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            qr = main.findViewById(R.id.iv_core2);
        }
        // If the loop ran out, qr may still be null and fails here. A drawable that is not a
        // bitmap makes the cast below throw.
        assertNotNull(qr);
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
        // community_name shows the prefix 当前房间: before the community name taken from Session.
        assertEquals("当前房间:阳光花园", ((TextView) main.findViewById(R.id.community_name)).getText().toString());
        assertEquals("1栋1单元102", ((TextView) main.findViewById(R.id.room_name)).getText().toString());
    }
}
