package com.syralio.ling.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.syralio.ling.Session;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Helpers for the main screen: a logged-in seed user, waiting for answers, running started services. */
@RunWith(RobolectricTestRunner.class)
public abstract class MainTestBase {

    @Before
    public void standIn() {
        BackendServer.ensureStarted();
        BackendServer.reset();
    }

    /** A phone has its shared storage mounted. */
    @Before
    public void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The seed user 13800000000 as the log-in leaves him, in his first house. */
    static Session loggedIn() {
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

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done holds, at most 5 s. */
    static void waitFor(BooleanSupplier done, String what) {
        for (int i = 0; i < 100; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("waited in vain for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Runs the services the app started, as the phone would. */
    static void runStartedServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> cls = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, s).create().startCommand(0, 1);
        }
    }
}
