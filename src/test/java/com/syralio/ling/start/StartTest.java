/*
 * Follows the app start from SplashActivity. On a first launch the splash finishes and opens the
 * welcome guide; entering leads to login, and a successful login opens the main screen. A later
 * launch with a stored session calls checkLogin on the server and opens the main screen, or, when
 * the server record names another device, clears the user id and shows login with a toast.
 * launchWithSession prepares that stored state before building the splash.
 */
package com.syralio.ling.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syralio.ling.R;
import com.syralio.ling.Session;
import com.syralio.ling.abguide.SplashActivity;
import com.syralio.ling.abguide.WelcomeGuideActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.abutil.SpUtils;
import com.syralio.ling.account.AccountTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackendServer;

/** The start: welcome guide on the first launch, then login; a stored session is checked with the server. */
public class StartTest extends AccountTestBase {

    @Test
    public void firstLaunchShowsGuideThenLoginAndTheNextLaunchResumes() {
        // Only create is run: on a first launch the splash finishes already in onCreate.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        assertTrue(splash.get().isFinishing());
        Intent guide = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(WelcomeGuideActivity.class.getName(), guide.getComponent().getClassName());

        Activity welcome = open(WelcomeGuideActivity.class);
        tap(welcome, R.id.btn_enter);
        Activity login = open(UserLoginActivity.class, waitForStart(welcome, UserLoginActivity.class));
        type(login, R.id.my_phone_edt, "13800000001");
        type(login, R.id.my_pass_edt, "abc123");
        tap(login, R.id.my_load_btn);
        waitForStart(login, RefactorMainActivity.class);

        // The session saved by the login makes this second launch go straight to the main screen.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitForStart(again, RefactorMainActivity.class);
    }

    @Test
    public void storedSessionStillValidOpensMainScreen() {
        Activity splash = launchWithSession();
        waitForStart(splash, RefactorMainActivity.class);
        // The checkLogin request must carry the stored user id.
        assertEquals(session().getUserId(), BackendServer.lastRequest("/mobileInterface/user/login/checkLogin")
                .get("userId").getAsString());
    }

    @Test
    public void sessionTakenByAnotherDeviceIsClearedAndLoginShows() {
        // Changing the device id in the server's user record makes checkLogin report the account
        // as used elsewhere.
        BackendServer.state().find("users", "userId", "10001").addProperty("deviceId", "another-phone");
        Activity splash = launchWithSession();
        waitForStart(splash, UserLoginActivity.class);
        waitForToast("该账号已在其他设备登录，请重新登录");
        // Rejecting the session also empties the stored user id.
        assertEquals("", session().getUserId());
    }

    private Activity launchWithSession() {
        // Setting first_open true skips the welcome guide, as on any launch after the first.
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "first_open", true);
        Session s = session();
        s.setUserId("10001");
        s.setSmallCommunityCode("C001");
        s.setEnterTimer("1");
        // The recorded version code is set to the running one.
        s.setRecordVersionCode(String.valueOf(s.getVersionCode()));
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }
}
