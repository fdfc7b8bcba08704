package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.graphics.*;
import android.os.*;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.widget.*;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

/**
 * The start command's host (not a test): plays the phone for the app under Robolectric. Starts the backend
 * stand-in, launches the manifest's LAUNCHER activity (unless the first step is `start`: then just that one,
 * as the shell would), follows the activities the app starts and carries out the steps:
 * type ID TEXT | tap ID | tap-text TEXT | enter ID | back | shot FILE.png | start CLASS[?key=value&...] | wait SECONDS.
 * Only Android/Robolectric calls on views, activities and intents. -Dhost.log=1 prints the app's log.
 */
public class HostDriver {
    private static final String SEP = "\u001f";

    public static void main(String[] args) throws ReflectiveOperationException {
        try {
            Class.forName("standin.BackendServer").getMethod("ensureStarted").invoke(null);
        } catch (ClassNotFoundException e) {
            System.out.println("(no backend stand-in on the class path)");
        }
        System.setProperty("host.steps", String.join(SEP, args)); // the sandbox loads its own copy of this class
        Result r = new JUnitCore().run(Phone.class);
        r.getFailures().forEach(f -> System.out.println("FAILED: "
                + (f.getException() instanceof AssertionError ? f.getMessage() : f.getTrace())));
        System.out.flush();
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
    public static class Phone {
        private final Application app = RuntimeEnvironment.getApplication();
        private final List<Screen> stack = new ArrayList<>(); // the task's activities, top last
        private final List<String> notes = new ArrayList<>();
        private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        private Set<Thread> before;
        private Object lastToast;

        private record Screen(ActivityController<? extends Activity> c, Intent intent, int request) { }

        private static void check(boolean ok, String failure) {
            if (!ok) throw new AssertionError(failure);
        }

        @Test
        public void run() throws Exception {
            if (System.getProperty("host.log") != null) ShadowLog.stream = System.out;
            List<String[]> steps = parse(System.getProperty("host.steps", ""));
            before = Thread.getAllStackTraces().keySet();
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // a phone's clock shows today's date
            if (steps.isEmpty() || !steps.get(0)[0].equals("start")) {
                Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
                check(!found.isEmpty(), "no LAUNCHER activity in the manifest");
                main.setClassName(app.getPackageName(), found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                open(main, -1);
                settleAndFollow();
                report("launch " + found.get(0).activityInfo.name);
            }
            for (String[] s : steps) {
                step(s);
                settleAndFollow();
                report(String.join(" ", s));
            }
        }

        private static List<String[]> parse(String all) {
            List<String> a = all.isEmpty() ? List.of() : Arrays.asList(all.split(SEP, -1));
            List<String[]> out = new ArrayList<>();
            for (int i = 0; i < a.size(); i += out.get(out.size() - 1).length) {
                String cmd = a.get(i);
                int n = cmd.equals("type") ? 2 : cmd.equals("back") ? 0
                        : List.of("tap", "tap-text", "enter", "shot", "start", "wait").contains(cmd) ? 1 : -1;
                check(n >= 0 && i + n < a.size(), "bad step at '" + cmd + "'; steps: type ID TEXT | tap ID"
                        + " | tap-text TEXT | enter ID | back | shot FILE.png | start CLASS | wait SECONDS");
                out.add(a.subList(i, i + n + 1).toArray(new String[0]));
            }
            return out;
        }

        private void step(String[] s) throws Exception {
            if (s[0].equals("start")) {
                // CLASS?key=value&key=value: string extras, as the shell's `am start --es key value`
                String[] parts = s[1].split("\\?", 2);
                String cls = parts[0].startsWith(".") ? app.getPackageName() + parts[0] : parts[0];
                Intent i = new Intent().setClassName(app.getPackageName(), cls);
                for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
                    String[] kv = pair.split("=", 2);
                    i.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
                }
                check(app.getPackageManager().resolveActivity(i, 0) != null, "not a declared activity: " + cls);
                open(i, -1);
                return;
            }
            check(!stack.isEmpty(), "no activity on screen (the app closed)");
            List<View> wins = windows();
            View top = wins.get(wins.size() - 1);
            switch (s[0]) {
                case "type":
                    View v = find(wins, s[1], null);
                    check(v instanceof EditText, s[1] + " is no text field");
                    v.requestFocus();
                    ((EditText) v).setText(s[2]);
                    ((EditText) v).setSelection(s[2].length());
                    break;
                case "enter": // the keyboard's action key (search, send, done) in a text field
                    View field = find(wins, s[1], null);
                    check(field instanceof EditText, s[1] + " is no text field");
                    field.requestFocus();
                    shadowOf(stack.get(stack.size() - 1).c().get()).setCurrentFocus(field);
                    ((EditText) field).onEditorAction(((EditText) field).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    break;
                case "tap":
                case "tap-text":
                    click(s[0].equals("tap") ? find(wins, s[1], null) : find(wins, null, s[1]));
                    break;
                case "back": // the back key, to the top window (dialog, popup or the activity)
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "shot":
                    shot(wins, s[1]);
                    break;
                default: // wait: real time for the app's threads, looper time for its delayed messages
                    for (long ms = (long) (Double.parseDouble(s[1]) * 1000); ms > 0; ms -= 100) {
                        Thread.sleep(100);
                        looper.idleFor(Duration.ofMillis(100));
                    }
            }
        }

        /** Starts an activity of the app as the phone would (with the task flags); notes any other intent. */
        private void open(Intent intent, int request) throws Exception {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            String pkg = app.getPackageName();
            if (ri == null || !pkg.equals(ri.activityInfo.packageName)) {
                boolean ours = intent.getComponent() != null && pkg.equals(intent.getComponent().getPackageName());
                notes.add(ours ? "activity not in the manifest: " + intent.getComponent().getClassName()
                        : "external intent: " + intent.getAction() + " " + intent.getData() + " " + intent.getType()
                        + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
                return;
            }
            int flags = intent.getFlags();
            boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            int at = -1;
            for (int i = 0; i < stack.size(); i++) {
                Activity a = stack.get(i).c.get();
                at = a.getClass().getName().equals(ri.activityInfo.name) && !a.isFinishing() ? i : at;
            }
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                stack.forEach(s -> s.c.get().finish());
            } else if (at >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || singleTop && at == stack.size() - 1)) {
                stack.subList(at + 1, stack.size()).forEach(s -> s.c.get().finish());
                if (singleTop) {
                    dropFinished();
                    stack.get(at).c.newIntent(intent);
                    return;
                }
                stack.get(at).c.get().finish();
            }
            Screen prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (prev != null) prev.c.pause();
            Class<? extends Activity> cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
            if (c.get().isFinishing()) { // finished in onCreate: as on a phone, no onStart
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                for (ShadowActivity.IntentForResult r; (r = shadowOf(c.get()).getNextStartedActivityForResult()) != null; ) started.add(0, r);
                c.destroy();
                if (started.isEmpty() && prev != null) prev.c.resume();
                for (ShadowActivity.IntentForResult r : started) open(r.intent, r.requestCode);
                return;
            }
            stack.add(new Screen(c.start().postCreate(null).resume().visible(), intent, request));
            if (prev != null) prev.c.stop();
        }

        /** Drops finished activities; when the top one finishes, the one below comes back (with the result). */
        private boolean dropFinished() {
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (!s.c.get().isFinishing()) continue;
                changed = true;
                stack.remove(i);
                if (i < stack.size()) { // was not on top
                    s.c.destroy();
                    continue;
                }
                s.c.pause();
                if (!stack.isEmpty()) {
                    Screen below = stack.get(stack.size() - 1);
                    below.c.restart();
                    if (s.request >= 0) {
                        ShadowActivity done = shadowOf(s.c.get());
                        shadowOf(below.c.get()).receiveResult(s.intent, done.getResultCode(), done.getResultIntent());
                    }
                    below.c.resume();
                }
                s.c.stop().destroy();
                i = stack.size();
            }
            return changed;
        }

        private boolean follow() throws Exception {
            boolean changed = false;
            if (!stack.isEmpty()) {
                ShadowActivity sa = shadowOf(stack.get(stack.size() - 1).c.get());
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                for (ShadowActivity.IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) started.add(0, r);
                while (sa.getNextStartedActivity() != null) continue; // the same starts, in Robolectric's other list
                for (ShadowActivity.IntentForResult r : started) {
                    open(r.intent, r.requestCode);
                    changed = true;
                }
            }
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                notes.add("service started: " + s.getComponent() + " " + s.getAction());
            }
            return dropFinished() || changed;
        }

        private void settleAndFollow() throws Exception {
            for (int n = 0; n < 10 && (n == 0 || follow()); n++) settle();
        }

        /** Runs the main looper (delayed messages up to 3 s ahead) till it and the app's threads rest 0.5 s (10 s at most). */
        private void settle() throws InterruptedException {
            long t0 = System.currentTimeMillis();
            long quiet = t0;
            long advanced = 0;
            while (System.currentTimeMillis() - t0 < 10_000) {
                boolean did = !looper.isIdle();
                looper.idle();
                for (long next; advanced < 3000 && (next = looper.getNextScheduledTaskTime().toMillis()) > 0
                        && next - SystemClock.uptimeMillis() <= 3000; did = true) {
                    long d = Math.max(1, next - SystemClock.uptimeMillis());
                    looper.idleFor(Duration.ofMillis(d));
                    advanced += d;
                }
                long now = System.currentTimeMillis();
                if (did || busy(now - t0)) quiet = now;
                else if (now - quiet >= 500) return;
                Thread.sleep(50);
            }
        }

        /** A thread started since launch runs (network), or (first 4 s) sleeps or waits in a java.util.Timer. */
        private boolean busy(long elapsed) {
            for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
                Thread t = e.getKey();
                boolean ours = !before.contains(t) && t != Thread.currentThread() && e.getValue().length > 0; // (not RenderThread)
                if (ours && (t.getState() == Thread.State.RUNNABLE || elapsed < 4000 && t.getState() == Thread.State.TIMED_WAITING
                        && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals("java.util.TimerThread")
                        || f.getMethodName().startsWith("sleep")))) return true;
            }
            return false;
        }

        /** The top activity's windows, bottom first: its decor view, then dialogs and popups shown over it. */
        private List<View> windows() {
            Activity a = stack.get(stack.size() - 1).c.get();
            List<View> out = new ArrayList<>(List.of(a.getWindow().getDecorView()));
            WindowManagerGlobal g = WindowManagerGlobal.getInstance();
            for (String n : g.getViewRootNames()) {
                View v = g.getRootView(n);
                Context c = v == null ? null : v.getContext();
                while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
                if (c == a && !out.contains(v) && v.isShown()) out.add(v);
            }
            return out;
        }

        /** The view with that id name or text, in the top window (a dialog takes the taps); on screen before scrolled away. */
        private View find(List<View> wins, String id, String text) {
            int want = id == null ? 0 : app.getResources().getIdentifier(id.replaceFirst("^android:", ""), "id",
                    id.startsWith("android:") ? "android" : app.getPackageName());
            check(id == null || want != 0, "no id named " + id);
            for (boolean exact : new boolean[] {true, false}) {
                for (int w = wins.size() - 1; w >= 0; w--) {
                    View best = null;
                    for (View v : collect(wins.get(w), new ArrayList<>())) {
                        String t = v instanceof TextView ? ((TextView) v).getText().toString() : null;
                        boolean match = id != null ? v.getId() == want : t != null && (exact ? t.equals(text) : t.contains(text));
                        best = match && (best == null || onScreen(v) && !onScreen(best)) ? v : best;
                    }
                    check(best == null || w == wins.size() - 1, (id != null ? id : text) + " is behind the open dialog/popup");
                    if (best != null) return best;
                }
            }
            throw new AssertionError("nothing shown with " + (id != null ? "id " + id : "text \"" + text + "\""));
        }

        /** Shown views on screen, or in a scrolling container that is on screen. */
        private static List<View> collect(View v, List<View> out) {
            if (v.getVisibility() != View.VISIBLE) return out;
            boolean scrolled = false;
            for (ViewParent p = v.getParent(); !scrolled && p instanceof View; p = p.getParent()) {
                scrolled = (((View) p).canScrollVertically(1) || ((View) p).canScrollVertically(-1)) && onScreen((View) p);
            }
            if (onScreen(v) || scrolled && v.isShown()) out.add(v);
            for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
            return out;
        }

        private static boolean onScreen(View v) {
            return v.isShown() && v.getGlobalVisibleRect(new Rect());
        }

        /** A tap: on the view or its nearest clickable ancestor; a row of a list view is an item click. */
        private void click(View v) {
            for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
                if (!c.isEnabled()) {
                    notes.add("(disabled: the tap does nothing)");
                    return;
                } else if (c.isClickable() || c.hasOnClickListeners()) {
                    c.performClick();
                    return;
                } else if (c.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) c.getParent();
                    int pos = list.getPositionForView(c);
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            notes.add("(nothing clickable there)");
        }

        /** Draws the activity's window, then each dialog/popup at its place (dimming behind if it asks), to a PNG. */
        private void shot(List<View> wins, String file) throws Exception {
            View base = wins.get(0);
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Rect screen = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
            for (View w : wins) {
                Rect at = new Rect(screen);
                if (w != base && w.getLayoutParams() instanceof WindowManager.LayoutParams lp) {
                    if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                        canvas.drawColor((int) (lp.dimAmount * 255) << 24); // the dialog's dim
                    }
                    Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), screen, lp.x, lp.y, at);
                }
                canvas.save();
                canvas.translate(at.left, at.top);
                w.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
            notes.add("screenshot " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
        }

        private void report(String step) {
            System.out.println("== step: " + step);
            System.out.println("activity: " + (stack.isEmpty() ? "(none, the app closed)"
                    : stack.get(stack.size() - 1).c.get().getClass().getName()));
            List<View> wins = stack.isEmpty() ? List.of() : windows();
            for (int w = 0; w < wins.size(); w++) {
                if (w > 0) System.out.println(wins.get(w).getClass().getSimpleName().equals("DecorView") ? "  dialog:" : "  popup:");
                for (View v : collect(wins.get(w), new ArrayList<>())) {
                    String line = describe(v);
                    if (line != null) System.out.println((w > 0 ? "    " : "  ") + line + (onScreen(v) ? "" : "  (scroll)"));
                }
            }
            Object toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            }
            notes.forEach(System.out::println);
            notes.clear();
        }

        /** `id: "text" [Kind]` for text views, `id [Kind]` for images and clickable views with an id. */
        private static String describe(View v) {
            String id = null;
            try {
                id = v.getId() == View.NO_ID ? null : v.getResources().getResourceName(v.getId()).replaceFirst(".*:id/", "")
                        .replaceFirst("^", v.getResources().getResourcePackageName(v.getId()).equals("android") ? "android:" : "");
            } catch (RuntimeException e) {
                id = "#" + Integer.toHexString(v.getId());
            }
            String kind = v.getClass().getSimpleName();
            if (!(v instanceof TextView tv)) {
                return id != null && (v instanceof ImageView || v.isClickable()) ? id + " [" + kind + "]" : null;
            }
            String text = tv.getText().toString();
            String state = (v instanceof CompoundButton b ? b.isChecked() ? " [checked]" : " [unchecked]" : "")
                    + (v.isEnabled() ? "" : " [disabled]");
            if (text.isEmpty() && v instanceof EditText) return id + ": (hint \"" + tv.getHint() + "\") [EditText]" + state;
            return text.isEmpty() && id == null ? null : (id == null ? "" : id + ": ") + "\"" + text.replace("\n", "\\n") + "\""
                    + (kind.endsWith("TextView") ? "" : " [" + kind + "]") + state;
        }
    }
}
