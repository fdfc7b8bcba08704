/*
 * Opens 云对讲 from the Mine tab and brings the intercom online, then sends a remote unlock through
 * it. The click's started service and activity are recorded but never run, so the test builds
 * ProxyService and MainActivity from the recorded intents. A CountDownLatch registered as the
 * unlock callback tells when the answer has arrived. The unlock recorded by DoorPhoneServer is
 * then checked against the session's community code and SIP number from DoorTestBase.
 */
package com.syralio.ling.door;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.jh.doorphonecm.MainActivity;
import cn.jh.doorphonecm.ProxyService;
import cn.jh.doorphonecm.datatransfer.DataProxyManager;

import com.syralio.ling.R;
import com.syralio.ling.abrefactor.RefactorMainActivity;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.doorphone.DoorPhoneServer;

/** Mine → 云对讲 shows the room's SIP number and connects to the intercom server; a remote unlock reaches it and is acknowledged. */
public class IntercomTest extends DoorTestBase {

    @Test
    public void intercomGoesOnlineAndRemoteUnlockSucceeds() {
        Application app = RuntimeEnvironment.getApplication();
        // Both contacts permissions are granted before the main screen starts, so the app's checks
        // for them pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The reset clears the unlocks recorded earlier, so get(0) below is this test's unlock.
        DoorPhoneServer.reset();
        RefactorMainActivity main = Robolectric.buildActivity(RefactorMainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        waitFor(() -> withText(main.getWindow().getDecorView(), "云对讲") != null, "the Mine grid");
        View item = withText(main.getWindow().getDecorView(), "云对讲");
        // The 云对讲 label has no click listener itself. Walking up the parents reaches the grid item
        // that handles the click.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();

        // the phone runs the proxy service and opens the intercom screen the app asked for
        Intent service = shadowOf(app).getNextStartedService();
        // The started service is only recorded, so ProxyService is created from its intent and
        // given one start command with flags 0 and start id 1.
        Robolectric.buildService(ProxyService.class, service).create().startCommand(0, 1);
        // The intercom screen is built from the intent the main screen started, so it gets
        // whatever extras the app put in.
        MainActivity intercom = Robolectric.buildActivity(MainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView state = intercom.findViewById(cn.jh.doorphonecm.R.id.state);
        // 在线 appears once the proxy has connected to the intercom server, which happens
        // asynchronously, hence the wait.
        waitFor(() -> "在线".equals(state.getText().toString()), "the online state");
        assertEquals("01010201", ((TextView) intercom.findViewById(cn.jh.doorphonecm.R.id.tv_sip_number)).getText().toString());

        // the phone's SIP app sends the unlock key of door 0101; the test waits for the answer as its listener
        CountDownLatch unlocked = new CountDownLatch(1);
        // The latch starts at 1, and the unlock callback brings it to 0 when the answer arrives.
        DataProxyManager.getInstance().setUnlockCallback(unlocked::countDown);
        app.sendBroadcast(new Intent("remote_unlock").putExtra("doornumber", "0101"));
        waitFor(() -> unlocked.getCount() == 0, "the unlock answer");
        Map<String, String> unlock = DoorPhoneServer.unlocks().get(0);
        assertEquals("0101", unlock.get("TargetSipNum"));
        assertEquals("C001", unlock.get("TargetRegionCode"));
        // From is the community code C001 followed by the SIP number 01010201, which gives
        // C00101010201.
        assertEquals("C00101010201", unlock.get("From"));
    }
}
