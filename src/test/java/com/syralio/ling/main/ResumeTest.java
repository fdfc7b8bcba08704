package com.syralio.ling.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.syralio.ling.Session;
import com.syralio.ling.abguide.SplashActivity;
import com.syralio.ling.abrefactor.RefactorMainActivity;
import com.syralio.ling.ablogin.UserLoginActivity;
import com.syralio.ling.abutil.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** Job 1: a returning user goes from the splash screen straight to the main screen. */
public class ResumeTest extends MainTestBase {

    private SplashActivity startAgain() {
        Session s = loggedIn();
        SpUtils.putBoolean(RuntimeEnvironment.getApplication(), "first_open", true);
        s.setEnterTimer("1");
        s.setRecordVersionCode(String.valueOf(s.getVersionCode()));
        return open(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    private static String next(SplashActivity splash) {
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, "next screen");
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void job1_aLoggedInUserResumesOnTheMainScreen() {
        SplashActivity splash = startAgain();
        assertEquals(RefactorMainActivity.class.getName(), next(splash));
        assertEquals("10001", BackendServer.lastRequest("/mobileInterface/user/login/checkLogin").get("userId").getAsString());
    }

    @Test
    public void aUserLoggedInElsewhereIsSentToLogIn() {
        BackendServer.state().find("users", "userId", "10001").addProperty("deviceId", "another-phone");
        SplashActivity splash = startAgain();
        assertEquals(UserLoginActivity.class.getName(), next(splash));
        assertEquals("该账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
