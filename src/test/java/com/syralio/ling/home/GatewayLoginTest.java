/*
 * Robolectric tests of the smart-home login against GatewayServer. A good account logs in through
 * XlinkAgent and opens MainActivity, a refused password keeps the form, and a server setting given
 * as a host name is refused. From the 高级设置 host dialog, a scan finds the gateway, and a typed
 * address that gives no answer still leads to a login. Requests the gateway received are read back
 * with GatewayServer.lastRequest.
 */
package com.syralio.ling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.activity.NewLoginActivity;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.XlinkAgent;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.gateway.GatewayServer;

/** Connect to the home gateway and log in. */
public class GatewayLoginTest extends SmartHomeTestBase {

    @Test
    public void logsInToTheGatewayAndOpensTheHome() {
        MainActivity home = login();

        JsonObject sent = GatewayServer.lastRequest("user.login");
        assertEquals("admin", sent.get("uid").getAsString());
        assertEquals("admin", sent.get("pwd").getAsString());
        assertTrue(XlinkAgent.isLogin());
        // The user name is checked on the more tab, which is opened first.
        tap(home.getWindow().getDecorView(), R.id.more_ll);
        assertEquals("admin", ((TextView) home.findViewById(R.id.text_user)).getText().toString());
    }

    @Test
    public void aRefusedPasswordIsToldAndTheFormStays() {
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // The gateway refuses changed1 as admin's password, so the login fails with a toast and
        // login_re stays visible.
        typeAccount(login, "admin", "changed1");

        waitForToast("用户名或密码错误");
        assertTrue(!XlinkAgent.isLogin());
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.login_re).getVisibility());
    }

    @Test
    public void aServerSettingWithAHostNameIsToldOnTheFirstLaunch() {
        // setProperty returns the old value, and the finally block puts it back so that later
        // tests see the usual server setting.
        String server = System.setProperty("ling.server", "http://localhost");
        try {
            Robolectric.buildActivity(NewLoginActivity.class).setup();
        } finally {
            System.setProperty("ling.server", server);
        }
        // The toast is checked after the property is restored, because the host name was checked
        // during the activity's setup.
        waitForToast("IP 格式不正确");
    }

    @Test
    public void aScanFindsTheGateway() {
        NewLoginActivity login = typeAccount(Robolectric.buildActivity(NewLoginActivity.class).setup().get(), "admin", "admin");
        waitFor(XlinkAgent::isLogin, "login");

        // The login screen's 高级设置 (hidden while it connects) opens the host dialog; a scan lists
        // the gateway found on the LAN.
        login.findViewById(R.id.setting_ip).performClick();
        tap(dialog(), R.id.scan_worknet);

        waitFor(() -> dialog().findViewById(R.id.sele_host_listview) != null
                && ((ListView) dialog().findViewById(R.id.sele_host_listview)).getCount() > 0, "a host in the list");
        ListView hosts = (ListView) dialog().findViewById(R.id.sele_host_listview);
        String id = GatewayServer.state().get("id").getAsString();
        // The scan lists hosts as maps, and the first entry's hostname must equal the id in the
        // gateway's state.
        assertEquals(id, ((java.util.Map<?, ?>) hosts.getAdapter().getItem(0)).get("hostname"));
    }

    @Test
    public void aGatewayAddressThatDoesNotAnswerFallsBackToItsChannelId() {
        NewLoginActivity login = typeAccount(Robolectric.buildActivity(NewLoginActivity.class).setup().get(), "admin", "admin");
        waitFor(XlinkAgent::isLogin, "login");

        login.findViewById(R.id.setting_ip).performClick();
        tap(dialog(), R.id.shuru);
        type(dialog(), R.id.ip_edit, "127.0.0.2");
        tap(dialog(), R.id.setting_qd);

        waitFor(XlinkAgent::isLogin, "login through the relay");
        assertEquals("外网", com.syralio.ling.home.model.ServiceManage.w1);
    }
}
