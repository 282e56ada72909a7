/*
 * Plays a script on the app under Robolectric as if it ran on a phone. session() sets up fake
 * system packages, app-op modes, storage sizes and display settings, then passes each script line
 * to step(), which runs command(), then settle(), then report(). settle() turns what the app
 * recorded (activity starts, service starts, new receivers, finishing activities) into controller
 * transitions on the Screen back stack, and repeats until a pass changes nothing. Taps and Back go
 * to target(): the newest overlay, or the front activity's top window, or nothing while a system
 * screen or the permission dialog is on top.
 */
package wusi.battery.manager;

import static android.app.AppOpsManager.*;
import static android.content.pm.PackageManager.*;
import static android.os.BatteryManager.*;
import static android.view.WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.*;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.os.*;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.*;
import android.widget.*;
import java.io.*;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.annotation.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phone and the person holding it, for {@link LaunchMain}: launches the app's LAUNCHER activity,
 * runs the script's commands and after each one prints what the app asked of the system.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LaunchSession {
    /** A back-stack entry: one of the app's activities, or a system screen it opened. */
    static class Screen {
        /**
         * Set only for the app's own activities. System screens and the permission dialog leave it
         * null and keep their intent in sys.
         */
        ActivityController<? extends Activity> ctl; // resumed if in front, else stopped
        /**
         * The intent of a system screen or a permission request. close() and answer() hand it back
         * to the asker as the result's intent.
         */
        Intent sys;
        /**
         * The request code it was started with. Plain starts and launch use -1, so close()
         * delivers no result for them.
         */
        int request;
        /**
         * The app activity that was on top when this screen opened, or null. Results go to it.
         */
        Activity asker;

        /**
         * Null for system screens, which have no controller.
         */
        Activity act() {
            return ctl == null ? null : ctl.get();
        }
    }

    /**
     * Lets step() wrap a command that throws, so a failure prints a crash line instead of ending
     * the session.
     */
    interface Step {
        void run() throws Exception;
    }

    /**
     * Captured before session() redirects System.out, so the script's report still goes to stdout.
     */
    private final PrintStream out = System.out;
    /**
     * The back stack: the last entry is in front, and an empty stack means the home screen.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * One controller per service class, so a repeated start reuses the created service and only
     * calls startCommand again.
     */
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    /**
     * Identity sets: each Notification object or receiver counts once, even if it equals another.
     */
    private final Set<Notification> seen = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<BroadcastReceiver> heard = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    private String pkg;
    private File apks;
    private Bitmap display;
    private Screen permissionDialog; // over the app until answered
    /**
     * toasts counts toasts already printed, shots numbers the screenshots, starts is the next
     * service startId, and plugged is the last plug type sent, used to detect connect and
     * disconnect.
     */
    private int toasts, shots, starts, plugged;

    @Test
    public void session() throws Exception {
        System.setOut(System.err); // the app's own println lines go with its log
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        // Holds the sized files that stand for installed apps' APKs.
        apks = Files.createTempDirectory("apks").toFile();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // frame() draws the front window into this display-sized bitmap, so that work done during
        // drawing runs.
        display = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        // Clears screenshots from earlier runs. listFiles returns null when the folder does not
        // exist yet.
        for (File f : Objects.requireNonNullElse(new File("target/screens").listFiles(), new File[0])) f.delete();
        // The system screens the app opens resolve to Settings and the package installer.
        addPackage("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM, null,
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Settings.ACTION_USAGE_ACCESS_SETTINGS,
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Settings.ACTION_AIRPLANE_MODE_SETTINGS, Intent.ACTION_POWER_USAGE_SUMMARY, Intent.ACTION_CHOOSER);
        // Each action gets an activity named Main0, Main1 and so on, and confirm() removes them by
        // those names.
        addPackage("com.android.packageinstaller", "Installer", ApplicationInfo.FLAG_SYSTEM, null, Intent.ACTION_DELETE);
        // Off until the person allows them
        appOp(OPSTR_GET_USAGE_STATS, MODE_DEFAULT);
        appOp(OPSTR_WRITE_SETTINGS, MODE_DEFAULT);
        // The storage sizes come from the real disk under the external storage directory.
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        // StatFs is given block counts, so each byte size is divided by the shadow's block size.
        int block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats(sd, (int) (sd.getTotalSpace() / block), (int) (sd.getFreeSpace() / block),
                (int) (sd.getUsableSpace() / block));
        // A stock phone's display settings: manual brightness 102 of 255, sleep after a minute
        ContentResolver cr = app.getContentResolver();
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS, 102);
        Settings.System.putInt(cr, Settings.System.SCREEN_OFF_TIMEOUT, 60000);

        String script = System.getProperty("script", "").trim();
        // Without -Dscript the script is just "screen", which the next line turns into ["launch",
        // "screen"].
        List<String> lines = new ArrayList<>(script.isEmpty() ? List.of("screen") : Files.readAllLines(Paths.get(script)));
        if (lines.stream().noneMatch(l -> l.trim().equals("launch"))) lines.add(0, "launch"); // else the phone is set up first
        for (String line : lines) {
            String cmd = line.trim();
            // Blank lines and lines starting with # are neither echoed nor run.
            if (cmd.isEmpty() || cmd.startsWith("#")) continue;
            out.println("> " + cmd);
            // Words are split on runs of whitespace, so "tap row  2" becomes ["tap", "row", "2"].
            step(() -> command(cmd.split("\\s+")));
        }
        System.setOut(out);
    }

    /**
     * Any throwable, from the command or from app code run while settling, prints its stack to
     * stderr and a one-line crash with the root cause's first frame. report() runs in both cases,
     * so toasts shown before a crash still appear.
     */
    private void step(Step s) {
        try {
            s.run();
            settle();
        } catch (Throwable t) {
            t.printStackTrace();
            while (t.getCause() != null) t = t.getCause();
            out.println("crash: " + t + " at " + t.getStackTrace()[0]);
        }
        report();
    }

    /**
     * A missing argument throws an index error, which step() reports as a crash.
     */
    private void command(String[] a) throws Exception {
        switch (a[0]) {
            // The optional third word picks the N-th match, counting from 1.
            case "tap": tap(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1); break;
            case "back": back(); break;
            // Request -1 makes it a plain start, so closing it later returns no result.
            case "launch": open(app.getPackageManager().getLaunchIntentForPackage(pkg), -1); break;
            case "confirm": confirm(); break;
            case "wait":
                // Waits in slices of up to 50 ms. For example, "wait 120" idles 50, 50 and 20 ms
                // and draws a frame after each slice.
                for (long left = Long.parseLong(a[1]); left > 0; left -= 50) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
                    frame();
                    Thread.sleep(10); // the app's worker threads run too
                }
                break;
            case "battery": battery(a); break;
            case "install":
                // install NAME LABEL BYTES: the package gets a file of that size as its source dir
                // and one MAIN activity that also carries the LAUNCHER category.
                addPackage(a[1], a[2], 0, sized(new File(apks, a[1] + ".apk"), Long.parseLong(a[3])), Intent.ACTION_MAIN);
                break;
            // file PATH BYTES creates that file under external storage.
            case "file": sized(new File(Environment.getExternalStorageDirectory(), a[1]), Long.parseLong(a[2])); break;
            case "usage": usage(a[1], Long.parseLong(a[2])); break;
            case "allow": allow(a[1]); break;
            case "screen": screen(); break;
            default: out.println("unknown command " + a[0]);
        }
    }

    // ---- what the phone does with the app's requests ----

    /** Lets the app's threads finish, then opens, starts and closes what the app asked for. */
    private void settle() throws Exception {
        // Eight frames with short sleeps give the app's worker threads time, and let posted work
        // and draw-time animations run before the requests are handled.
        for (int i = 0; i < 8; i++) {
            frame();
            Thread.sleep(25);
        }
        // Handling one request can cause another, such as a new activity starting a service. So
        // passes repeat until one finds nothing to do.
        for (boolean busy = true; busy; ) {
            idle();
            busy = false;
            // Opens each recorded activity start with its request code.
            for (ShadowActivity.IntentForResult f; (f = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                open(f.intent, f.requestCode);
                busy = true;
            }
            // startService ignores intents for other packages.
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; busy = true) startService(s);
            // Android hands a sticky broadcast (the battery state) to a new receiver from the main
            // looper, once the code that registered it has finished; Robolectric does it inside
            // registerReceiver, before the battery page listens.
            for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
                // add() is true only the first time, so each receiver gets the sticky intent at
                // most once. registerReceiver with a null receiver just returns the current sticky
                // intent for the filter.
                Intent sticky = heard.add(w.broadcastReceiver) ? app.registerReceiver(null, w.intentFilter) : null;
                if (sticky != null) {
                    w.broadcastReceiver.onReceive(w.context, sticky);
                    busy = true;
                }
            }
            // Walks from the top down, so removing entry k leaves the indexes still to visit
            // unchanged.
            for (int k = stack.size() - 1; k >= 0; k--) {
                Activity act = stack.get(k).act();
                if (act != null && act.isFinishing()) {
                    busy = true;
                    close(k);
                }
            }
        }
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper and draws the front window as the display does: scroll animations run in draw. */
    private void frame() {
        // Idles before drawing so pending layout is done, and again after so callbacks posted
        // during draw run.
        idle();
        if (front() != null) front().draw(new Canvas(display));
        idle();
    }

    /**
     * The new activity is set up between pausing and stopping the one below, which is the order
     * Android uses.
     */
    private void open(Intent i, int request) throws Exception {
        ComponentName c = i.getComponent();
        Screen top = top(), s = new Screen();
        s.request = request;
        s.asker = top == null ? null : top.act();
        if (ACTION_REQUEST_PERMISSIONS.equals(i.getAction())) { // a dialog over the app
            s.sys = i;
            permissionDialog = s;
            out.println("permission request: " + permissions());
            return;
        }
        // asker is non-null only when the top entry is an app activity, so top.ctl is set here.
        if (s.asker != null) top.ctl.pause();
        stack.add(s);
        if (c != null && c.getPackageName().equals(pkg)) {
            // Throws ClassCastException if the component is not an Activity.
            Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
            out.println("activity: " + cls.getSimpleName());
            s.ctl = Robolectric.buildActivity(cls, i);
            // setup() takes the activity through create, start, post-create, resume and visible.
            s.ctl.setup();
        } else {
            // Other packages' screens are only recorded, by their intent.
            out.println("system screen: " + i.getAction() + (i.getData() == null ? "" : " " + i.getData()));
            s.sys = i;
        }
        if (s.asker != null) top.ctl.stop();
    }

    /** Removes a screen; if it was in front, the one below comes back (with a result if it asked). */
    private void close(int k) {
        // Computed before the removal. Only the front entry is resumed, so only it needs pausing
        // and stopping.
        boolean front = k == stack.size() - 1;
        Screen s = stack.remove(k), t = top();
        if (s.ctl != null && front) s.ctl.pause().stop();
        if (s.ctl != null) s.ctl.destroy();
        // The stack is empty: Back has left the last screen.
        if (t == null) out.println("app closed");
        // Nothing comes back to the front when a lower entry is removed or when a system screen is
        // revealed.
        if (t == null || !front || t.ctl == null) return;
        t.ctl.restart();
        // A system screen opened for a result always returns RESULT_CANCELED to the asker, for
        // example the overlay settings left with Back. The result arrives after restart and before
        // resume, as onActivityResult does on Android.
        if (s.sys != null && s.request >= 0) shadowOf(s.asker).receiveResult(s.sys, Activity.RESULT_CANCELED, null);
        t.ctl.resume();
    }

    private void startService(Intent i) throws Exception {
        ComponentName c = i.getComponent();
        // Only the app's own services are built. Other intents are dropped.
        if (c == null || !c.getPackageName().equals(pkg)) return;
        Class<? extends Service> cls = Class.forName(c.getClassName()).asSubclass(Service.class);
        out.println("service: " + cls.getSimpleName());
        ServiceController<?> sc = services.get(cls);
        if (sc == null) services.put(cls, sc = Robolectric.buildService(cls, i).create());
        // startIds keep counting across all services, starting at 1.
        sc.withIntent(i).startCommand(0, ++starts);
    }

    /** Prints the toasts and notifications since the last command. */
    private void report() {
        // Toasts the app showed are read from the shadow's private "text" field. Only those after
        // the counter are printed.
        List<Toast> shown = shadowOf(app).getShownToasts();
        while (toasts < shown.size()) {
            out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts++)), "text"));
        }
        // A notification prints once per object, so posting a new Notification object under the
        // same id prints again.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (seen.add(n)) {
                out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    // ---- windows ----

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private static int type(View root) {
        // Views without window params rank 0, below every window type.
        return root.getLayoutParams() instanceof WindowManager.LayoutParams lp ? lp.type : 0;
    }

    /** The front activity's top window (highest type, then latest): a dialog or popup, else its decor. */
    private View front() {
        Activity a = top() == null ? null : top().act();
        if (a == null) return null;
        View decor = a.getWindow().getDecorView(), best = decor;
        // Windows are visited in the order they were added, and >= lets a later window of equal
        // type win. A popup (panel type 1000) beats a dialog (type 2), which beats the decor (type
        // 1).
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v.isShown() && (v == decor || owner(v.getContext()) == a)
                    && type(v) < FIRST_SYSTEM_WINDOW && type(v) >= type(best)) best = v;
        }
        return best;
    }

    /** Windows the app added over everything (the charging overlay). */
    private List<View> overlays() {
        List<View> list = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Overlays are counted whichever activity, if any, added them.
            if (v.isShown() && type(v) >= FIRST_SYSTEM_WINDOW) list.add(v);
        }
        return list;
    }

    /** The window that gets taps and keys; null under a system screen or the permission dialog. */
    private View target() {
        List<View> over = overlays();
        // While the permission dialog is up, nothing gets taps or keys. Otherwise the newest
        // overlay beats the app's windows.
        return permissionDialog != null ? null : over.isEmpty() ? front() : over.get(over.size() - 1);
    }

    private static Activity owner(Context c) {
        while (c instanceof ContextWrapper w && !(c instanceof Activity)) c = w.getBaseContext();
        return c instanceof Activity a ? a : null;
    }

    private String name(View root) {
        if (type(root) >= FIRST_SYSTEM_WINDOW) return "overlay";
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow().peekDecorView() == root) return d.getClass().getSimpleName();
        }
        // A window that is neither an overlay, a shown dialog nor the front activity's decor is
        // named PopupWindow.
        Activity a = top().act();
        return root == a.getWindow().peekDecorView() ? a.getClass().getSimpleName() : "PopupWindow";
    }

    private static String text(View v) {
        // The caller must pass a TextView.
        return ((TextView) v).getText().toString().trim();
    }

    private static boolean visible(View v) {
        // False for views scrolled out of their window, not only for hidden ones.
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The window's views in drawing order, skipping hidden branches. */
    private static List<View> views(View v, List<View> list) {
        // Visits in pre-order. An INVISIBLE or GONE view skips its whole branch, such as a hidden
        // tab page.
        if (v.getVisibility() != View.VISIBLE) return list;
        list.add(v);
        for (int i = 0; v instanceof ViewGroup g && i < g.getChildCount(); i++) views(g.getChildAt(i), list);
        return list;
    }

    // ---- the person ----

    /** Taps the N-th view with that id name, or else showing that text (a tab). */
    private void tap(String idName, int n) {
        // getIdentifier gives 0 when no id has that name, and then views are matched by their
        // trimmed text instead.
        int id = app.getResources().getIdentifier(idName, "id", pkg);
        List<View> hits = new ArrayList<>();
        for (View v : target() == null ? List.<View>of() : views(target(), new ArrayList<>())) {
            if (id != 0 ? v.getId() != id : !(v instanceof TextView && idName.equals(text(v)))) continue;
            // A match that is off screen is first scrolled into view, immediately. Matches still
            // not visible are dropped.
            if (!visible(v)) v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            if (visible(v)) hits.add(v);
        }
        // n counts visible matches from 1, so "tap row 3" needs at least three.
        if (hits.size() < n) {
            out.println("no view " + idName);
            return;
        }
        // The tap lands on the nearest clickable view, or on the list row holding it.
        for (View v = hits.get(n - 1); ; v = (View) v.getParent()) {
            ViewParent p = v.getParent();
            // The root takes the click even if it is not clickable.
            if (v.isClickable() || !(p instanceof View)) {
                v.performClick();
                return;
            }
            // Rows of an AdapterView are usually not clickable themselves, so the list's item
            // click fires with the row's position and id.
            if (p instanceof AdapterView<?> list) {
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
    }

    private void back() {
        View w = target();
        if (permissionDialog != null) answer(); // Back closes the permission dialog: denied
        else if (w == null && top() != null) close(stack.size() - 1); // leaves a system screen
        else if (w != null) {
            // Sends a down and an up, as one key press.
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** Confirms the package installer's uninstall screen: the package goes and the app is told. */
    private void confirm() {
        Screen t = top();
        if (t == null || t.sys == null || !Intent.ACTION_DELETE.equals(t.sys.getAction())) {
            out.println("nothing to confirm");
            return;
        }
        // The package name from the "package:" URI, for example package:com.example.game gives
        // com.example.game.
        String p = t.sys.getData().getSchemeSpecificPart();
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        int i = 0; // its activities go with it, named as addPackage names them
        while (spm.removeActivity(new ComponentName(p, p + ".Main" + i)) != null) i++;
        spm.removePackage(p);
        out.println("uninstalled: " + p);
        // Sent after the removal, with the same package URI.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, t.sys.getData()));
        // The installer screen closes, and an app that started it for a result gets
        // RESULT_CANCELED.
        close(stack.size() - 1);
    }

    private void screen() throws Exception {
        Screen t = top();
        if (t == null) out.println("== home screen");
        else if (t.sys != null) out.println("== system screen: " + t.sys.getAction());
        else print(front());
        if (permissionDialog != null) out.println("== permission dialog: " + permissions());
        for (View o : overlays()) print(o);
    }

    /** Prints a window's visible texts and saves it as target/screens/NN-name.png. */
    private void print(View root) throws Exception {
        // Reads the texts of visible views only, skipping empty ones.
        String name = name(root);
        out.println("== " + name);
        for (View v : views(root, new ArrayList<>())) {
            // Newlines are flattened so each text prints on one line.
            if (v instanceof TextView && visible(v) && !text(v).isEmpty()) out.println(text(v).replace('\n', ' '));
        }
        // A window not yet laid out is listed but not saved.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // For example, the third screenshot, taken of MainActivity, becomes 03-MainActivity.png.
        File f = new File("target/screens", String.format("%02d-%s.png", ++shots, name));
        f.getParentFile().mkdirs();
        try (FileOutputStream fo = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
    }

    // ---- the phone's state ----

    /** battery LEVEL STATUS PLUGGED TEMP VOLTAGE, in BatteryManager's names and units. */
    private void battery(String[] a) {
        int level = Integer.parseInt(a[1]);
        // An index plus one gives BatteryManager's BATTERY_STATUS values (UNKNOWN 1 to FULL 5), so
        // "charging" gives 2. An unknown word gives 0.
        int status = List.of("unknown", "charging", "discharging", "not_charging", "full").indexOf(a[2]) + 1;
        // The index is the BATTERY_PLUGGED value: none 0, ac 1, usb 2, wireless 4. The empty word
        // fills slot 3.
        int plug = List.of("none", "ac", "usb", "", "wireless").indexOf(a[3]);
        BatteryManager bm = app.getSystemService(BatteryManager.class);
        // The manager's capacity and charging state are set too, for code that asks BatteryManager
        // instead of reading the broadcast.
        shadowOf(bm).setIntProperty(BATTERY_PROPERTY_CAPACITY, level);
        shadowOf(bm).setIsCharging(status == BATTERY_STATUS_CHARGING);
        // Sticky, so receivers registered later get the latest state. "battery 80 charging usb 310
        // 4200" gives level 80 of 100, status 2, plugged 2, 31.0 °C (tenths of a degree) and 4200
        // mV.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level)
                .putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_STATUS, status).putExtra(EXTRA_PLUGGED, plug)
                .putExtra(EXTRA_TEMPERATURE, Integer.parseInt(a[4])).putExtra(EXTRA_VOLTAGE, Integer.parseInt(a[5]))
                .putExtra(EXTRA_HEALTH, BATTERY_HEALTH_GOOD).putExtra(EXTRA_TECHNOLOGY, "Li-ion"));
        // Sends connect or disconnect only when going between unplugged and plugged. Switching
        // from ac to usb sends neither.
        if ((plug != 0) != (plugged != 0)) {
            app.sendBroadcast(new Intent(plug != 0 ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        }
        plugged = plug;
    }

    /** A package with an activity for each action, with or without a "package:" URI. */
    private void addPackage(String p, String label, int flags, File apk, String... actions) throws Exception {
        ShadowPackageManager spm = shadowOf(app.getPackageManager());
        PackageInfo pi = new PackageInfo();
        pi.packageName = p;
        pi.firstInstallTime = pi.lastUpdateTime = System.currentTimeMillis();
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = p;
        ai.nonLocalizedLabel = label;
        // FLAG_INSTALLED is always added to the given flags.
        ai.flags = flags | ApplicationInfo.FLAG_INSTALLED;
        // The app reads the package's APK at this path, so its size is the size given to install.
        if (apk != null) ai.sourceDir = ai.publicSourceDir = apk.getPath();
        pi.applicationInfo = ai;
        spm.installPackage(pi);
        for (int i = 0; i < actions.length; i++) {
            ActivityInfo act = new ActivityInfo();
            act.name = p + ".Main" + i;
            act.packageName = p;
            act.applicationInfo = ai;
            spm.addOrUpdateActivity(act);
            // Two filters per action: one without data and one for "package:" URIs. Intents with
            // or without a package URI both resolve.
            for (String scheme : new String[] {null, "package"}) {
                IntentFilter f = new IntentFilter(actions[i]);
                f.addCategory(Intent.CATEGORY_DEFAULT);
                // Only MAIN actions get the LAUNCHER category.
                if (Intent.ACTION_MAIN.equals(actions[i])) f.addCategory(Intent.CATEGORY_LAUNCHER);
                if (scheme != null) f.addDataScheme(scheme);
                spm.addIntentFilterForActivity(new ComponentName(p, act.name), f);
            }
        }
    }

    private static File sized(File f, long bytes) throws Exception {
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength creates the file, or grows or shrinks it to exactly that many bytes.
            r.setLength(bytes);
        }
        return f;
    }

    /** Foreground time up to now, in the intervals the app queries. */
    private void usage(String p, long minutes) {
        long now = System.currentTimeMillis();
        // "usage P 90" gives a first timestamp 5,400,000 ms before now and 5,400,000 ms in the
        // foreground.
        UsageStats s = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(p)
                .setFirstTimeStamp(now - minutes * 60_000L).setLastTimeStamp(now).setLastTimeUsed(now)
                .setTotalTimeInForeground(minutes * 60_000L).build();
        // Added under the daily and best intervals only.
        for (int interval : new int[] {UsageStatsManager.INTERVAL_DAILY, UsageStatsManager.INTERVAL_BEST}) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(interval, s);
        }
    }

    private void allow(String what) throws Exception {
        switch (what) {
            case "storage":
                // Grants the runtime permissions, then answers an open dialog. The other cases
                // only change state that the app sees when it next checks.
                shadowOf(app).grantPermissions(permission.WRITE_EXTERNAL_STORAGE,
                        permission.READ_EXTERNAL_STORAGE, permission.READ_PHONE_STATE);
                if (permissionDialog != null) answer(); // the person taps Allow
                break;
            case "usage": appOp(OPSTR_GET_USAGE_STATS, MODE_ALLOWED); break;
            case "overlay": ShadowSettings.setCanDrawOverlays(true); break;
            case "settings": appOp(OPSTR_WRITE_SETTINGS, MODE_ALLOWED); break;
            default: out.println("allow storage|usage|overlay|settings");
        }
    }

    /** Closes the permission dialog: it returns the current grants. */
    private void answer() {
        String[] names = permissionDialog.sys.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] grants = new int[names.length];
        // Each result is checkSelfPermission's value, so Back before "allow storage" returns
        // denials for every name.
        for (int i = 0; i < names.length; i++) grants[i] = app.checkSelfPermission(names[i]);
        shadowOf(permissionDialog.asker).receiveResult(permissionDialog.sys, Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
        // Clearing it lets target() return a window again.
        permissionDialog = null;
    }

    private String permissions() {
        String[] names = permissionDialog.sys.getStringArrayExtra(EXTRA_REQUEST_PERMISSIONS_NAMES);
        // For example, android.permission.READ_PHONE_STATE prints as READ_PHONE_STATE.
        return String.join(" ", names).replace("android.permission.", "");
    }

    private void appOp(String op, int mode) throws Exception {
        // App ops are set per uid and package, and the uid comes from the installed application's
        // info.
        int uid = app.getPackageManager().getApplicationInfo(pkg, 0).uid;
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, uid, pkg, mode);
    }
}
