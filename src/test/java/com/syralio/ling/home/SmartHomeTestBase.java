/*
 * Gives the smart-home screen tests a phone-like loop against GatewayServer: before each test the
 * gateway is started and reset, the app's static state is cleared and re-initialised, and after
 * each test the XTService connection is shut down. Typing and tapping go through idle(), which
 * runs the main looper and then creates or re-starts every service the app asked for. Because the
 * gateway answers arrive on another thread, waitFor repeats idle() and a short sleep until a
 * condition holds. Lookup helpers read the gateway's JSON state by device, point or user, and
 * search the view tree by exact text.
 */
package com.syralio.ling.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syralio.ling.home.activity.MainActivity;
import com.syralio.ling.home.activity.NewLoginActivity;
import com.syralio.ling.home.util.SharedPreferencesUtil;
import com.syralio.ling.smartappliances.R;

import io.xlink.net.PacketWriter;
import io.xlink.net.XTService;
import io.xlink.net.XlinkAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.gateway.GatewayServer;

/**
 * Helpers for the smart-home screens against the gateway stand-in: the phone's part (starting the
 * services the app asks for), typing, tapping and waiting for the gateway's answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class SmartHomeTestBase {

    /**
     * Shared by idle(), which reads its started-service queue, and by freshProcess(), which
     * re-initialises the app's singletons against it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by service class name, so a second start of the same service reuses the created
     * instance and only delivers a new start command, the way a running service is re-started on a
     * phone.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /**
     * Order matters: the gateway must be running and reset before freshProcess() re-initialises
     * the module, so the app never connects to the previous test's data.
     */
    @Before
    public void gateway() throws Exception {
        GatewayServer.ensureStarted();
        GatewayServer.reset();
        freshProcess();
    }

    @After
    public void disconnect() {
        // Only shuts down an instance that exists; freshProcess() calls this too, before clearing
        // XTService's instance field.
        if (XTService.getInstance() != null) {
            XTService.getInstance().shutdown(false);
        }
    }

    /** Logs in through the login screen (the seed's admin) and returns the home screen. */
    MainActivity login() {
        // setup() takes the login screen through create, start and resume, so the form is laid out
        // and its click handlers are bound before typing.
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // The home screen is built from the very intent the login screen started, so any extras
        // the login passes reach MainActivity; waitForStart fails if another screen starts
        // instead.
        return open(MainActivity.class, waitForStart(typeAccount(login, "admin", "admin"), MainActivity.class));
    }

    /** Types the account into the login form and taps 登录. */
    NewLoginActivity typeAccount(NewLoginActivity login, String user, String pwd) {
        // The decor view is the root of the whole window, so findViewById reaches the form fields
        // wherever they sit in the layout.
        View form = login.getWindow().getDecorView();
        type(form, R.id.login_ednm, user);
        type(form, R.id.login_edpw, pwd);
        tap(form, R.id.login_but);
        return login;
    }

    /** Logs in and waits as a user looks at the home screen (a device takes no command in its first 800 ms). */
    MainActivity loginAndLook() {
        MainActivity home = login();
        // One second is past the 800 ms stated above; waitFor keeps idling meanwhile (about 20
        // rounds of 50 ms), so gateway answers that arrive during the wait are still handled.
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until, "a look at the screen");
        return home;
    }

    /** The dialog shown last has a view with this id. */
    static boolean dialogWith(int id) {
        // Checks for a dialog first because dialog() asserts that one exists and would fail
        // instead of returning false.
        return ShadowDialog.getLatestDialog() != null && dialog().findViewById(id) != null;
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The idle after setting the text lets anything the change posted to the main looper run
     * before the next step.
     */
    void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        idle();
    }

    void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Taps the shown view with this text: a list or grid item is an item click, as a finger does. */
    void tapText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("nothing shown with text " + text, v);
        // Walks from the matching view up through its parents; if no view on the way is clickable
        // or sits directly in an AdapterView, nothing is clicked, but the main looper is still
        // idled.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            // This check comes before the clickable one, so even a clickable row inside a list
            // gets an item click. Example: text in a TextView inside a grid cell: the TextView's
            // parent is the cell, not the grid, and the TextView is not clickable, so the walk
            // moves to the cell, whose parent is the grid, and it performs an item click at the
            // cell's position.
            if (c.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (c.isClickable() || c.hasOnClickListeners()) {
                c.performClick();
                break;
            }
        }
        idle();
    }

    /** Whether a view with this text is shown under root. */
    static boolean shown(View root, String text) {
        return withText(root, text) != null;
    }

    private static View withText(View v, String text) {
        // An INVISIBLE or GONE view hides its whole subtree, so text in a hidden panel is never
        // found.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the full text exactly; a view whose text only contains the wanted text does not
        // match.
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            // Depth-first in child order, returning the first match, so with duplicate texts the
            // earliest one in the tree wins.
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A device of the gateway stand-in by name. */
    static JsonObject gatewayDevice(String name) {
        // Returns null when no device has this name; pointStatus would then fail with a
        // NullPointerException.
        for (JsonElement d : GatewayServer.state().getAsJsonArray("devices")) {
            if (d.getAsJsonObject().get("name").getAsString().equals(name)) {
                return d.getAsJsonObject();
            }
        }
        return null;
    }

    /** The status of a gateway device's point. */
    static String pointStatus(String device, String point) {
        // Returns null when the device has no endpoint with this point.
        for (JsonElement e : gatewayDevice(device).getAsJsonArray("endpoint")) {
            if (e.getAsJsonObject().get("point").getAsString().equals(point)) {
                return e.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails the test at once instead of returning null, so callers can read the dialog's views
        // directly.
        assertNotNull("no dialog shown", d);
        return d.getWindow().getDecorView();
    }

    /** Runs the main looper and starts the services the app asked for, as the phone does. */
    void idle() {
        // Runs every task queued on the main looper before the service queue is drained; work that
        // a service posts while starting waits for the next idle() call.
        shadowOf(Looper.getMainLooper()).idle();
        // The queue is read until it is empty, so services started by another service's start
        // command are handled in the same call.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            // An intent without a component did not resolve to any class, so there is no service
            // to build.
            if (s.getComponent() == null) {
                continue; // a service of another app that is not installed: the phone starts nothing
            }
            String name = s.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    // create() runs only the first time a class is seen; later starts skip it and
                    // go straight to startCommand.
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), s).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, c);
            }
            // Each start uses flags 0 and start id 1, and the controller gets the newest intent so
            // the service sees this start's extras.
            c.withIntent(s).startCommand(0, 1);
        }
    }

    /** Idles until done holds (the gateway answers on the app's reader thread), at most 20 s. */
    void waitFor(BooleanSupplier done, String what) {
        // 400 rounds of 50 ms come to about 20 s of sleep, plus the time idle() takes.
        for (int i = 0; i < 400; i++) {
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
        // The last toast goes into the failure message because the app usually reports a refused
        // request with one.
        throw new AssertionError("waited in vain for " + what + "; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    void waitForToast(String text) {
        // showedToast matches any toast shown so far, not only the latest, so a later toast does
        // not hide the one being waited for.
        waitFor(() -> ShadowToast.showedToast(text), "toast " + text);
    }

    Intent waitForStart(Activity a, Class<?> screen) {
        // peek leaves the intent in place so the condition can be tested again on each round;
        // getNextStartedActivity below then takes it off.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, "start of " + screen.getSimpleName());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static JsonObject gatewayUser(String uid) {
        // Returns null when no user has this uid.
        for (JsonElement u : GatewayServer.state().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The module keeps its state in static fields for the life of the process; each test starts
     * as a fresh process would (a test's own setup, not the app's code path).
     */
    private void freshProcess() throws Exception {
        // The old service is shut down while its instance field still refers to it; after the
        // clearing below it could no longer be reached.
        disconnect();
        // Class.forName and the field lookup fail with an exception if a class or its instance
        // field does not exist, which fails the test in setup.
        for (String c : new String[] {"io.xlink.net.XTService", "io.xlink.net.XlinkService", "io.xlink.net.cache.CacheStore",
                "io.xlink.net.dispatch.TaskDispatcher", "com.syralio.ling.home.model.ServiceManage",
                "com.syralio.ling.home.manage.HostManage", "com.syralio.ling.home.control.ScanSetting",
                "com.syralio.ling.home.manage.DeviceSortManage", "com.syralio.ling.home.model.ReaderServicePacket"}) {
            set(Class.forName(c), "instance", null);
        }
        for (String c : new String[] {"DeviceManage", "RoomManage", "HomeListManage", "ScenesManage", "UserManage",
                "PermissionManage", "SecurityManage", "TimingManage", "CameraDevManage", "AlertManage"}) {
            // Only the simple names are listed above; the package is added here.
            c = "com.syralio.ling.home.manage." + c;
            set(Class.forName(c), "instance", null);
        }
        set(com.syralio.ling.home.fragment.SecurityFragment.class, "instance", null);
        set(Session.class, "mInstance", null);
        set(SharedPreferencesUtil.class, "sp", null);
        set(io.xlink.net.cache.KeyValueCache.class, "store", null);
        set(io.xlink.net.XlinkService.class, "propertyStore", null);
        set(io.xlink.net.XlinkService.class, "deviceId", null);
        PacketWriter.setSsid(0);
        XTService.connecting = false;
        com.syralio.ling.home.model.ServiceManage.user = "";
        com.syralio.ling.home.model.ServiceManage.pw = "";
        NewLoginActivity.isAutomaticLogin = true;
        NewLoginActivity.activity_type = -1;
        NewLoginActivity.instance = null;
        MainActivity.isInit = false;
        set(MainActivity.class, "Current_Framgent", -1);
        MainActivity.homeFramgent = null;
        MainActivity.moreFramgent = null;
        MainActivity.This = null;
        MainActivity.activity_type = -1;
        MainActivity.isCurrentActivity = false;
        // Each of these static fields of MoreFramgment is set to null by reflection.
        for (String f : new String[] {"pm", "em", "af", "ps", "as", "lm", "ss"}) {
            set(com.syralio.ling.home.fragment.MoreFramgment.class, f, null);
        }
        com.syralio.ling.home.fragment.MoreFramgment.Current_moreFramgent = -1;
        com.syralio.ling.home.fragment.MoreFramgment.isMoreChildFg = false;
        com.syralio.ling.home.fragment.MoreFramgment.ismenu = true;
        // The re-initialisation comes last because the clearing above sets the static sp, store
        // and propertyStore fields to null, which would wipe what these calls set up if they ran
        // first.
        Session.getSession(app);
        SharedPreferencesUtil.init(app);
        XlinkAgent.init(app, null);
    }

    /**
     * Works on static fields only, as the target object is null; setAccessible lets it reach
     * private fields, and a missing name throws NoSuchFieldException.
     */
    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }
}
