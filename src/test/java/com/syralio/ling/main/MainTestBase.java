/*
 * Base for the main-screen tests: before each one the shared storage reads as mounted, and helpers
 * fill the session as for a logged-in seed user and run the services the app asked for. Tests call
 * loggedIn() before opening a screen so it reads the session, and runStartedServices() after
 * opening one, since Robolectric only records service starts.
 */
package com.syralio.ling.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import com.syralio.ling.Session;
import com.syralio.ling.account.AccountTestBase;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Helpers for the main screen: a logged-in seed user, waiting for answers, running started services. */
public abstract class MainTestBase extends AccountTestBase {

    /** A phone has its shared storage mounted. */
    @Before
    public void storage() {
        // Runs before each test's own body, so a test can still set another storage state
        // afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The seed user 13800000000 as the log-in leaves him, in his first house. */
    static Session loggedIn() {
        // Fills the session's user, community and room fields that the screens read; the session
        // is returned so a test can change it further.
        Session s = Session.get(RuntimeEnvironment.getApplication());
        s.setUserId("10001");
        s.setRegisterMobile("13800000000");
        s.setUserType("1");
        s.setSmallCommunityCode("C001");
        s.setSmallCommunityName("阳光花园");
        s.setRoomCode("C001010102001");
        s.setRoomName("1栋1单元101");
        return s;
    }

    /** Runs the services the app started, as the phone would. */
    static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the queue until it is empty, and each recorded start gets a newly created service
        // that takes one start command with flags 0 and start id 1.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, s).create().startCommand(0, 1);
        }
    }
}
