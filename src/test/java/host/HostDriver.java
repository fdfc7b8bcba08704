/*
 * Drives an Android app headlessly as a scripted phone session. main starts whichever helper
 * servers are on the class path by reflection, hands its arguments to the Phone test through a
 * system property, runs it with JUnit and turns the result into the process exit code. Inside
 * Robolectric, run parses the arguments into steps and launches the app. After each step it calls
 * settleAndFollow, which alternates draining the main looper and app threads with following
 * started activities and services; report then prints what is shown. A list of Screen records
 * mirrors the back stack and is the state every step reads and changes.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.nfc.NfcAdapter;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command's host (not a test): plays the phone for the app under Robolectric. Starts the
 * backend stand-in (and the gateway stand-in), launches the manifest's LAUNCHER activity (or, when
 * the first step is `start`, only that activity, as the shell would), follows the activities the
 * app starts, starts the services it asks for and carries out the steps: type ID TEXT | tap ID |
 * tap-text TEXT | enter ID (the keyboard's action key in that field) | back | shot FILE.png |
 * start CLASS | wait SECONDS | nfc-tag (holds the stand-in NFC wristband to the phone) | pick FILE
 * (the phone's gallery answers the app's last request for a picture/file with FILE) | allow (the user
 * allows the permissions the screen last asked for) | ble-lock (the stand-in Bluetooth door lock comes
 * in range of the app's scan) | broadcast ACTION[?key=value&...] (another app on the phone sends it).
 * The phone has NFC and Bluetooth switched on, and its display draws the windows (off screen) as the clock moves, so
 * animations that step while drawn (drawers) run.
 */
public class HostDriver {
    /**
     * Joins the arguments into one property value and splits them back in parse, so an argument
     * containing spaces stays a single element.
     */
    private static final String SEP = "\u001f";

    /**
     * Exits with 0 only when the Phone test passed; any failure gives exit code 1.
     */
    public static void main(String[] args) {
        // Each class is optional: a missing one is only reported, but any other reflective
        // failure, such as a missing ensureStarted method or an exception it throws, stops the run
        // before the phone starts.
        for (String standIn : new String[] {"standin.BackendServer", "standin.gateway.GatewayServer"}) {
            try {
                Class.forName(standIn).getMethod("ensureStarted").invoke(null);
            } catch (ClassNotFoundException e) {
                System.out.println("(no " + standIn + " on the class path)");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // With no arguments the property is empty, which parse turns into an empty step list, so
        // only the launcher activity is opened and reported.
        System.setProperty("host.steps", String.join(SEP, args));
        Result r = new JUnitCore().run(Phone.class);
        for (Failure f : r.getFailures()) {
            // Assertion failures are the host's own messages about bad steps, so only the message
            // is printed; anything else gets its full stack trace.
            System.out.println("FAILED: " + (f.getException() instanceof AssertionError ? f.getMessage() : f.getTrace()));
        }
        System.out.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Runs inside Robolectric's sandbox (its own class copy: the steps come as a system property). */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
    public static class Phone {
        /**
         * Number of arguments after "type": the field id and the text.
         */
        private static final int ARGS_TYPE = 2;
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * Bottom-first record of the activities on screen; the last entry is the one every step
         * acts on.
         */
        private final List<Screen> stack = new ArrayList<>();
        /**
         * Messages gathered during a step or while settling, printed and cleared by report after
         * the step.
         */
        private final List<String> notes = new ArrayList<>();
        private Activity askedBy; // the activity waiting for an outside answer (a picked file), and its request
        private ShadowActivity.IntentForResult asked;
        private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        /**
         * Threads alive before the app launched; busy ignores them so only threads the app started
         * can keep settle waiting.
         */
        private Set<Thread> before;
        /**
         * Live service controllers keyed by service class name, so a second start reuses the
         * created service and a stop can destroy it.
         */
        private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        /**
         * Increasing start id passed to every startCommand, as the phone numbers start requests.
         */
        private int serviceStarts;
        /**
         * When each thread was first seen blocked in a network call, used by busy to stop counting
         * long-held connections as work.
         */
        private final Map<Thread, Long> waitingOnNetwork = new HashMap<>();
        /**
         * The toast already printed, so report shows each toast once even though the latest one
         * stays available.
         */
        private Object lastToast;
        /**
         * How many of the app's sent broadcasts report has printed so far; later reports print
         * only newer ones.
         */
        private int broadcasts;

        /**
         * One back-stack entry: the controller driving the activity's lifecycle, the intent it was
         * opened with, and the request code its result goes back under (-1 for none). stopped
         * marks an entry that was stopped when another opened over it, so it must be restarted
         * before resuming.
         */
        private static final class Screen {
            final ActivityController<? extends Activity> c;
            final Intent intent;
            final int request;
            boolean stopped;

            Screen(ActivityController<? extends Activity> c, Intent intent, int request) {
                this.c = c;
                this.intent = intent;
                this.request = request;
            }
        }

        @Test
        public void run() throws Exception {
            if (System.getProperty("host.log") != null) {
                ShadowLog.stream = System.out;
            }
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone has its shared storage mounted
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 131072, 131072); // 1 GB, half free
            // Parsing happens before anything starts, so a malformed step list fails at once
            // without launching the app.
            List<String[]> steps = parse(System.getProperty("host.steps", ""));
            // Taken before the app launches, so every thread created from here on counts as the
            // app's in busy.
            before = Thread.getAllStackTraces().keySet();
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // a phone's clock shows today's date
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            // A leading start step replaces the launcher: the first matching LAUNCHER activity is
            // opened only when there is no such step.
            if (steps.isEmpty() || !steps.get(0)[0].equals("start")) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
                if (found.isEmpty()) {
                    throw new AssertionError("no LAUNCHER activity in the manifest");
                }
                main.setClassName(app.getPackageName(), found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                open(main, -1);
                settleAndFollow();
                report("launch " + found.get(0).activityInfo.name);
            }
            // Every step is followed by settling and a report, so the output shows the screen
            // after each step in order.
            for (String[] s : steps) {
                step(s);
                settleAndFollow();
                report(String.join(" ", s));
            }
        }

        /**
         * Consumes a command and its fixed argument count at a time. Example: type, email, a@b,
         * back becomes [type email a@b] and then [back]. An unknown command, or one whose
         * arguments run past the end (such as a final tap with no id), throws with the usage text.
         */
        private static List<String[]> parse(String all) {
            // The -1 limit keeps empty trailing arguments, so "type f" followed by an empty string
            // clears field f instead of failing as too short.
            List<String> a = all.isEmpty() ? List.of() : Arrays.asList(all.split(SEP, -1));
            List<String[]> out = new ArrayList<>();
            for (int i = 0; i < a.size(); ) {
                String cmd = a.get(i);
                int n = cmd.equals("type") ? ARGS_TYPE : List.of("back", "nfc-tag", "allow", "ble-lock").contains(cmd) ? 0
                        : List.of("tap", "tap-text", "enter", "shot", "start", "wait", "pick", "broadcast").contains(cmd) ? 1 : -1;
                if (n < 0 || i + n >= a.size()) {
                    throw new AssertionError("bad step at '" + cmd + "'; steps: type ID TEXT | tap ID | tap-text TEXT | enter ID"
                            + " | back | shot FILE.png | start CLASS[?key=value&...] | wait SECONDS | nfc-tag | pick FILE | allow"
                            + " | ble-lock | broadcast ACTION[?key=value&...]");
                }
                out.add(a.subList(i, i + n + 1).toArray(new String[0]));
                i += n + 1;
            }
            return out;
        }

        /**
         * start and broadcast need no activity on screen; every other step acts on the top
         * activity's windows and fails when the stack is empty.
         */
        private void step(String[] s) throws Exception {
            if (s[0].equals("start") || s[0].equals("broadcast")) {
                // CLASS?key=value&key=value: string extras, as the shell's `am start --es key value`
                String[] parts = s[1].split("\\?", 2);
                // A leading dot is expanded with the app's package: start .ui.Login?user=x opens
                // the app package's .ui.Login class with the string extra user=x. A key with no
                // '=' gets an empty value.
                String cls = parts[0].startsWith(".") ? app.getPackageName() + parts[0] : parts[0];
                // For a broadcast the part before '?' is the action, used as written without
                // expanding a dot.
                Intent i = s[0].equals("start") ? new Intent().setClassName(app.getPackageName(), cls) : new Intent(parts[0]);
                for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
                    String[] kv = pair.split("=", 2);
                    i.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                if (s[0].equals("broadcast")) {
                    app.sendBroadcast(i);
                    return;
                }
                // Checked before open, which would otherwise only note an unresolved intent and go
                // on.
                if (app.getPackageManager().resolveActivity(i, 0) == null) {
                    throw new AssertionError("not a declared activity: " + cls);
                }
                open(i, -1);
                return;
            }
            if (stack.isEmpty()) {
                throw new AssertionError("no activity on screen (the app closed)");
            }
            List<View> wins = windows();
            switch (s[0]) {
                case "type": {
                    View v = find(wins, s[1], null);
                    if (!(v instanceof EditText)) {
                        throw new AssertionError(s[1] + " is no text field");
                    }
                    // Focus first, then text and cursor at its end, so focus and text-change
                    // listeners both run as they do for typing.
                    v.requestFocus();
                    ((EditText) v).setText(s[2]);
                    ((EditText) v).setSelection(s[2].length());
                    break;
                }
                case "enter": { // the keyboard's action key (search, send, done) in a text field
                    View v = find(wins, s[1], null);
                    if (!(v instanceof EditText)) {
                        throw new AssertionError(s[1] + " is no text field");
                    }
                    v.requestFocus();
                    // Robolectric's activity does not follow requestFocus by itself, so the
                    // current focus is set explicitly for code that asks the activity which view
                    // is focused.
                    shadowOf(stack.get(stack.size() - 1).c.get()).setCurrentFocus(v);
                    ((EditText) v).onEditorAction(((EditText) v).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    break;
                }
                case "tap":
                    click(find(wins, s[1], null));
                    break;
                case "tap-text":
                    click(find(wins, null, s[1]));
                    break;
                case "back": {
                    // Back goes to the topmost window, so an open dialog or popup gets it before
                    // the activity.
                    View root = wins.get(wins.size() - 1);
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                }
                case "shot":
                    shot(wins, s[1]);
                    break;
                case "nfc-tag": { // the NFC service hands the tag to the screen that asked for it (foreground dispatch)
                    ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
                    // Only the top activity can have foreground dispatch enabled here; otherwise
                    // the tag is dropped, as on a phone with no screen listening.
                    if (nfc.getEnabledActivity() != stack.get(stack.size() - 1).c.get()) {
                        notes.add("(no screen waits for an NFC tag: nothing happens)");
                        break;
                    }
                    // The class's touch method receives the pending intent the screen registered
                    // and returns the intent delivered to the activity; open routes it like any
                    // other start.
                    open((Intent) Class.forName("standin.nfc.WristbandTag").getMethod("touch", Intent.class)
                            .invoke(null, shadowOf(nfc.getIntent()).getSavedIntent()), -1);
                    break;
                }
                case "allow": { // the system's permission dialog: the user allows
                    Activity a = stack.get(stack.size() - 1).c.get();
                    ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
                    check(req != null, "the screen asked for no permission");
                    shadowOf(app).grantPermissions(req.requestedPermissions);
                    // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so
                    // every requested permission is reported as granted.
                    int[] granted = new int[req.requestedPermissions.length];
                    a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, granted);
                    break;
                }
                case "ble-lock": { // the stand-in door lock answers the app's Bluetooth scan
                    BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
                    if (shadowOf(bt).getLeScanCallbacks().isEmpty()) {
                        notes.add("(the app scans for no Bluetooth device: nothing happens)");
                        break;
                    }
                    BluetoothDevice lock = (BluetoothDevice) Class.forName("standin.doorlock.DoorLock").getMethod("device").invoke(null);
                    // Iterates over a copy because a callback may stop its scan when it sees the
                    // lock, which would change the shadow's list during the loop.
                    for (BluetoothAdapter.LeScanCallback c : new ArrayList<>(shadowOf(bt).getLeScanCallbacks())) {
                        c.onLeScan(lock, -60, new byte[0]);
                    }
                    break;
                }
                case "pick":
                    // Needs a request recorded by open for an intent that left the app, from an
                    // activity that is still alive.
                    check(asked != null && !askedBy.isFinishing(), "the app asked the phone for no file");
                    java.io.File file = new java.io.File(s[1]);
                    check(file.isFile(), "no file " + s[1]);
                    shadowOf(askedBy).receiveResult(asked.intent, Activity.RESULT_OK,
                            new Intent().setData(android.net.Uri.fromFile(file)));
                    // Cleared so the same request cannot be answered twice.
                    asked = null;
                    break;
                // parse admits only wait here. Both clocks move in 100 ms slices: wait 0.25 gives
                // 250 ms, so it runs at 250, 150 and 50, three slices or 300 ms.
                default: // wait: real time for the app's threads, looper time for its delayed messages
                    for (long ms = (long) (Double.parseDouble(s[1]) * 1000); ms > 0; ms -= 100) {
                        Thread.sleep(100);
                        looper.idleFor(Duration.ofMillis(100));
                    }
            }
        }

        private static void check(boolean ok, String why) {
            if (!ok) {
                throw new AssertionError(why);
            }
        }

        /** Starts an activity as the phone would, or prints the intent when it leaves the app. */
        private void open(Intent intent, int request) throws Exception {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            String pkg = app.getPackageName();
            if (ri == null || !pkg.equals(ri.activityInfo.packageName)) {
                boolean ours = intent.getComponent() != null && pkg.equals(intent.getComponent().getPackageName());
                notes.add(ours ? "activity not in the manifest: " + intent.getComponent().getClassName()
                        : "external intent: " + intent.getAction() + " " + intent.getData() + " " + intent.getType()
                        + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
                if (request >= 0 && !stack.isEmpty()) {
                    askedBy = stack.get(stack.size() - 1).c.get();
                    asked = new ShadowActivity.IntentForResult(intent, request, null);
                }
                return;
            }
            String name = ri.activityInfo.name;
            int flags = intent.getFlags();
            int mode = ri.activityInfo.launchMode;
            boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TOP;
            // Ends as the highest unfinished entry of the same class, since the loop keeps the
            // last match.
            int at = -1;
            for (int i = 0; i < stack.size(); i++) {
                if (stack.get(i).c.get().getClass().getName().equals(name) && !stack.get(i).c.get().isFinishing()) {
                    at = i;
                }
            }
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // All entries finish and the new activity is built on top; the next dropFinished
                // destroys the finished ones, leaving it alone.
                stack.forEach(s -> s.c.get().finish());
            } else if (at >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
                // Clear-top or singleTask finishes everything above the match. singleTop or
                // singleTask then keeps the match and gives it the intent; otherwise the match
                // finishes too and a fresh instance opens.
                stack.subList(at + 1, stack.size()).forEach(s -> s.c.get().finish());
                if (singleTop || mode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                    dropFinished();
                    stack.get(at).c.newIntent(intent);
                    return;
                }
                stack.get(at).c.get().finish();
            } else if (at >= 0 && at == stack.size() - 1 && singleTop) {
                stack.get(at).c.newIntent(intent);
                return;
            }
            Screen prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (prev != null) {
                // Paused before the new activity is created, matching the phone's order: old
                // onPause, new onCreate/onStart/onResume, then old onStop.
                prev.c.pause();
            }
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
            if (c.get().isFinishing()) { // finished in onCreate: as on a phone, no onStart
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                // Each start taken from the shadow is put at the front, so the list ends in
                // reverse of the order the shadow hands them back.
                for (ShadowActivity.IntentForResult r; (r = shadowOf(c.get()).getNextStartedActivityForResult()) != null; ) started.add(0, r);
                c.destroy();
                // Resumes the paused activity only when nothing replaces it; otherwise the opened
                // activities sit over it.
                if (started.isEmpty() && prev != null) prev.c.resume();
                for (ShadowActivity.IntentForResult r : started) open(r.intent, r.requestCode);
                return;
            }
            // Drives the whole lifecycle to a visible window, since later steps search and draw
            // its views.
            stack.add(new Screen(c.start().postCreate(null).resume().visible(), intent, request));
            if (prev != null) {
                prev.c.stop();
                prev.stopped = true;
            }
        }

        /** Drops finished activities; when the top one finishes, the one below comes back (with its result). */
        private boolean dropFinished() {
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (!s.c.get().isFinishing()) {
                    continue;
                }
                changed = true;
                boolean top = i == stack.size() - 1;
                stack.remove(i);
                if (!top) {
                    s.c.destroy();
                    continue;
                }
                s.c.pause();
                Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                if (below != null) {
                    if (below.stopped) {
                        below.c.restart();
                        below.stopped = false;
                    }
                    if (s.request >= 0) {
                        ShadowActivity done = shadowOf(s.c.get());
                        shadowOf(below.c.get()).receiveResult(s.intent, done.getResultCode(), done.getResultIntent());
                    }
                    below.c.resume();
                }
                s.c.stop().destroy();
                // Restarts the scan at the new top, since the activity that just resumed may
                // itself be finishing and removing changed the positions.
                i = stack.size();
            }
            return changed;
        }

        /**
         * Acts on what the app asked for during settling: activities the top one started, services
         * started or stopped, then finished activities. Returns true when any of these changed the
         * state, so settleAndFollow settles again.
         */
        private boolean follow() throws Exception {
            boolean changed = false;
            if (!stack.isEmpty()) {
                ShadowActivity sa = shadowOf(stack.get(stack.size() - 1).c.get());
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) {
                    started.add(0, r);
                }
                // Without draining this list as well, the same starts would stay queued there.
                while (sa.getNextStartedActivity() != null) {
                    continue; // the same starts, in the other list
                }
                for (ShadowActivity.IntentForResult r : started) {
                    open(r.intent, r.requestCode);
                    changed = true;
                }
            }
            // Every started service is also noted, even one outside the app that startService
            // ignores.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                notes.add("service started: " + s.getComponent() + " " + s.getAction());
                changed |= startService(s);
            }
            for (Intent s; (s = shadowOf(app).getNextStoppedService()) != null; ) {
                // A stop without a component, or for a service never created here, is ignored.
                ServiceController<? extends Service> c = s.getComponent() == null ? null : services.remove(s.getComponent().getClassName());
                if (c != null) {
                    c.destroy();
                }
            }
            return dropFinished() || changed;
        }

        /** Creates (once) and starts a service of the app's manifest, as the phone does. */
        private boolean startService(Intent intent) {
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            if (ri == null || !app.getPackageName().equals(ri.serviceInfo.packageName)) {
                return false;
            }
            String name = ri.serviceInfo.name;
            try {
                ServiceController<? extends Service> c = services.get(name);
                if (c == null) {
                    c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, c);
                }
                c.withIntent(intent).startCommand(0, ++serviceStarts);
            } catch (Exception | LinkageError e) {
                notes.add("service failed: " + name + " " + e);
            }
            return true;
        }

        /**
         * Ten rounds bound a chain where each activity or service started leads to another; after
         * that it returns even if follow still changes things.
         */
        private void settleAndFollow() throws Exception {
            for (int n = 0; n < 10; n++) {
                settle();
                if (!follow()) {
                    return;
                }
            }
        }

        /** Runs the main looper (and its delayed messages, up to 3 s ahead) until it and the app's threads are quiet. */
        private void settle() throws InterruptedException {
            // Ends after 500 ms of wall time with no looper work and no busy thread, or after 10 s
            // at most.
            long t0 = System.currentTimeMillis();
            long quiet = t0;
            long advanced = 0;
            while (System.currentTimeMillis() - t0 < 10_000) {
                boolean did = false;
                if (!looper.isIdle()) {
                    looper.idle();
                    did = true;
                    frame();
                }
                long next;
                // Moves looper time forward to each message due within 3 s, up to 3000 ms in total
                // per call. Example: a message posted 1000 ms ahead runs after idleFor(1000) and
                // sets advanced to 1000; one 5 s ahead is left for a wait step. A result of 0
                // means nothing is scheduled.
                while (advanced < 3000 && (next = looper.getNextScheduledTaskTime().toMillis()) > 0
                        && next - SystemClock.uptimeMillis() <= 3000) {
                    // At least 1 ms, so a message whose time is already due still moves the clock
                    // and the loop makes progress.
                    long d = Math.max(1, next - SystemClock.uptimeMillis());
                    looper.idleFor(Duration.ofMillis(d));
                    advanced += d;
                    did = true;
                    frame();
                }
                long now = System.currentTimeMillis();
                // Work done or an app thread still busy restarts the quiet period.
                if (did || busy(now - t0)) {
                    quiet = now;
                } else if (now - quiet >= 500) {
                    return;
                }
                Thread.sleep(50);
            }
        }

        /** The display: draws the top activity's windows off screen, which steps what moves while drawn. */
        private void frame() {
            if (stack.isEmpty()) {
                return;
            }
            for (View w : windows()) {
                // Drawing into a Picture runs every view's draw code, which steps animations,
                // without the cost of filling pixels.
                Picture frame = new Picture(); // recorded, not rasterised
                // A window not laid out yet has zero size; 1 keeps the recording size valid.
                w.draw(frame.beginRecording(Math.max(1, w.getWidth()), Math.max(1, w.getHeight())));
                frame.endRecording();
            }
        }

        /** A thread started since launch is running (network), or sleeps or waits in a java.util.Timer (first 4 s). */
        private boolean busy(long elapsed) {
            for (var e : Thread.getAllStackTraces().entrySet()) {
                Thread t = e.getKey();
                // The host's own thread and threads from before launch never count.
                if (before.contains(t) || t == Thread.currentThread() || e.getValue().length == 0) {
                    continue; // (no Java frames: the graphics' RenderThread)
                }
                if (t.getState() == Thread.State.RUNNABLE) {
                    // A thread waiting on the network for over 1.5 s holds an open connection (a
                    // device's session): it is idle, not working.
                    StackTraceElement top = e.getValue()[0];
                    // A native top frame in sun.nio.ch is taken as a thread blocked in network
                    // I/O; the time it was first seen starts its 1.5 s grace.
                    if (top.isNativeMethod() && top.getClassName().startsWith("sun.nio.ch.")) {
                        long since = waitingOnNetwork.computeIfAbsent(t, k -> System.currentTimeMillis());
                        if (System.currentTimeMillis() - since > 1500) {
                            continue;
                        }
                    } else {
                        // Leaving the network call clears its timestamp, so a later wait starts a
                        // fresh 1.5 s.
                        waitingOnNetwork.remove(t);
                    }
                    return true;
                }
                waitingOnNetwork.remove(t);
                // Sleeping and timer threads count as busy only in the first 4 s of a settle, so a
                // periodic timer cannot hold it until the 10 s limit.
                if (elapsed < 4000 && t.getState() == Thread.State.TIMED_WAITING && Arrays.stream(e.getValue())
                        .anyMatch(f -> f.getClassName().equals("java.util.TimerThread") || f.getMethodName().startsWith("sleep"))) {
                    return true;
                }
            }
            return false;
        }

        /** The current activity's windows, bottom first: its decor view, then dialogs and popups shown over it. */
        private List<View> windows() {
            Activity a = stack.get(stack.size() - 1).c.get();
            // The decor view comes first, so index 0 is always the activity's own window that shot
            // uses as the screen size.
            List<View> out = new ArrayList<>(List.of(a.getWindow().getDecorView()));
            WindowManagerGlobal g = WindowManagerGlobal.getInstance();
            for (String n : g.getViewRootNames()) {
                View v = g.getRootView(n);
                // Only windows showing and created from the top activity's context count, so a
                // dialog left behind by an activity lower in the stack is not searched.
                if (v != null && !out.contains(v) && v.isShown() && owner(v.getContext()) == a) {
                    out.add(v);
                }
            }
            return out;
        }

        private static Activity owner(Context c) {
            // Unwraps wrappers (such as a themed context a dialog uses) until the activity or a
            // plain context is found; returns null when no activity is underneath.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            return c instanceof Activity ? (Activity) c : null;
        }

        /** The view with that id name or text, in the top window first; one on screen before one scrolled away. */
        private View find(List<View> wins, String id, String text) {
            int want = 0;
            if (id != null) {
                String pkg = id.startsWith("android:") ? "android" : app.getPackageName();
                // An "android:" prefix looks the name up among the platform's ids: android:button1
                // becomes name button1 in package android. getIdentifier gives 0 for an unknown
                // name.
                want = app.getResources().getIdentifier(id.replaceFirst("^android:", ""), "id", pkg);
                if (want == 0) {
                    throw new AssertionError("no id named " + id);
                }
            }
            // Text is matched exactly in every window first, then as a substring; tap-text Save
            // finds a view showing "Save changes" only if none shows exactly "Save". For ids both
            // passes test the same thing.
            for (boolean exact : new boolean[] {true, false}) {
                for (int w = wins.size() - 1; w >= 0; w--) {
                    List<View> all = new ArrayList<>();
                    collect(wins.get(w), all);
                    View best = null;
                    for (View v : all) {
                        boolean match = id != null ? v.getId() == want
                                : v instanceof TextView && (exact ? ((TextView) v).getText().toString().equals(text)
                                : ((TextView) v).getText().toString().contains(text));
                        // The first match wins unless a later one is on screen while the kept one
                        // is not.
                        if (match && (best == null || onScreen(v) && !onScreen(best))) {
                            best = v;
                        }
                    }
                    if (best != null) {
                        return best;
                    }
                }
            }
            throw new AssertionError("nothing shown with " + (id != null ? "id " + id : "text \"" + text + "\""));
        }

        /** Shown views that are on screen or in a scrolling container on screen. */
        private static void collect(View v, List<View> out) {
            // A view that is INVISIBLE or GONE is skipped with all its children.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            // Views scrolled out of sight inside a visible scrolling parent are kept, so steps can
            // reach them and report marks them as scrolled.
            if (onScreen(v) || scrollable(v)) {
                out.add(v);
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), out);
                }
            }
        }

        private static boolean onScreen(View v) {
            return v.isShown() && v.getGlobalVisibleRect(new Rect());
        }

        private static boolean scrollable(View v) {
            // The first ancestor that can scroll either way and is on screen decides; the view
            // counts only if it and its ancestors are shown.
            for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
                View pv = (View) p;
                if ((pv.canScrollVertically(1) || pv.canScrollVertically(-1)) && onScreen(pv)) {
                    return v.isShown();
                }
            }
            return false;
        }

        /** A tap: the view or its nearest clickable ancestor; a row of a list is an item click. */
        private void click(View v) {
            // A disabled view or ancestor ends the tap before anything clickable above it is
            // tried, so taps on a disabled button never reach its parent.
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (!c.isEnabled()) {
                    notes.add("(disabled: the tap does nothing)");
                    return;
                }
                if (c.isClickable() || c.hasOnClickListeners()) {
                    c.performClick();
                    return;
                }
                // Rows of list-like views are usually not clickable themselves; the list's
                // item-click listener receives the row with its position and item id.
                if (c.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) c.getParent();
                    int pos = list.getPositionForView(c);
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            notes.add("(nothing clickable there)");
        }

        private void shot(List<View> wins, String file) throws Exception {
            View base = wins.get(0);
            // The image has the decor window's size; a zero size becomes 1 so the bitmap can be
            // created.
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Rect screen = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            for (View w : wins) {
                Rect at = new Rect(screen);
                if (w != base && w.getLayoutParams() instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
                    if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                        // Dimming darkens everything drawn so far with black whose alpha is
                        // dimAmount scaled to 255: a dimAmount of 0.6 gives alpha 153.
                        canvas.drawColor(((int) (lp.dimAmount * 255) << 24));
                    }
                    // Places the window within the screen by its gravity, size and x/y offsets, as
                    // the window manager lays out a dialog; a window without WindowManager layout
                    // params is drawn at the top left.
                    Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, at);
                }
                // Save and restore undo each window's translation before the next one is drawn.
                canvas.save();
                canvas.translate(at.left, at.top);
                w.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            notes.add("screenshot " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        }

        private void report(String step) {
            System.out.println("== step: " + step);
            if (stack.isEmpty()) {
                System.out.println("activity: (none, the app closed)");
            } else {
                System.out.println("activity: " + stack.get(stack.size() - 1).c.get().getClass().getName());
                List<View> wins = windows();
                for (int w = 0; w < wins.size(); w++) {
                    if (w > 0) {
                        // A DecorView over the activity is a dialog's window; other window roots
                        // are popups.
                        System.out.println("  " + (wins.get(w).getClass().getSimpleName().equals("DecorView") ? "dialog:" : "popup:"));
                    }
                    List<View> all = new ArrayList<>();
                    collect(wins.get(w), all);
                    for (View v : all) {
                        String line = describe(v);
                        if (line != null) {
                            System.out.println((w > 0 ? "    " : "  ") + line + (onScreen(v) ? "" : "  (scroll)"));
                        }
                    }
                }
            }
            Object toast = ShadowToast.getLatestToast();
            // Compared by identity, so a new toast with the same text is still printed.
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // Continues from the last printed index, so every broadcast appears once, in the
            // report of the step that sent it.
            for (; broadcasts < sent.size(); broadcasts++) {
                Intent b = sent.get(broadcasts);
                StringBuilder line = new StringBuilder("broadcast: " + b.getAction());
                if (b.getExtras() != null) {
                    for (String k : b.getExtras().keySet()) {
                        Object v = b.getExtras().get(k);
                        // An Intent extra is printed in its URI form, other values through
                        // toString.
                        line.append(' ').append(k).append('=').append(v instanceof Intent ? ((Intent) v).toUri(0) : v);
                    }
                }
                System.out.println(line);
            }
            notes.forEach(n -> System.out.println(n));
            notes.clear();
        }

        private String describe(View v) {
            // Views without an id get null here and are shown by text only, or left out.
            String id = v.getId() == View.NO_ID ? null : name(v);
            String kind = v.getClass().getSimpleName();
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String text = t.getText().toString();
                String extra = (v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]") : "")
                        + (v.isEnabled() ? "" : " [disabled]");
                // An empty field shows its hint instead, so empty inputs still appear; it prints
                // "null" as its id when the field has none.
                if (text.isEmpty() && v instanceof EditText) {
                    return id + ": (hint \"" + t.getHint() + "\") [EditText]" + extra;
                }
                // Empty text views with no id are left out as layout filler.
                if (text.isEmpty() && id == null) {
                    return null;
                }
                // Plain text views get no kind tag; buttons, checkboxes and other subclasses are
                // tagged with their class name.
                String tag = kind.endsWith("TextView") ? "" : " [" + kind + "]";
                return (id == null ? "" : id + ": ") + "\"" + text.replace("\n", "\\n") + "\"" + tag + extra;
            }
            // Other views are listed only when they have an id and are images or clickable.
            if (id != null && (v instanceof ImageView || v.isClickable())) {
                return id + " [" + kind + "]";
            }
            return null;
        }

        private static String name(View v) {
            try {
                // Platform ids get the same "android:" prefix that find accepts, so a printed name
                // can be used in a later step.
                String pkg = v.getResources().getResourcePackageName(v.getId());
                return (pkg.equals("android") ? "android:" : "") + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                // An id with no resource entry, such as one set in code, is printed in hex.
                return "#" + Integer.toHexString(v.getId());
            }
        }
    }
}
