/*
 * Shared helpers for the Robolectric tests in this package. reset clears static state between
 * tests, and until polls a condition while moving the main looper forward. threads and poolsEnd
 * let a test wait for worker threads it started. The rest read view text, list children, create
 * files of exact sizes under external storage, and register a fake installed app with a launcher
 * entry.
 */
package wusi.battery.manager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.grabagedata.OpenCloseDo;
import wusi.battery.manager.myinterfaces.BatteryMessageBack;

final class CleanKit {
    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {BratterSharedPreferences.class, OpenCloseDo.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                // Nulls every field whose declared type is its own class, so an instance cached by
                // an earlier test is not reused. Passing null as the target only works for static
                // fields; a self-typed instance field would make this throw.
                if (f.getType() == c) { f.setAccessible(true); f.set(null, null); }
            }
        }
        // adapterSelectType is static and sortOrders changes it, so it is put back to 2 before
        // each test that calls reset.
        BratterTools.adapterSelectType = 2;
        BatteryMessageBack.getInstance().cleanCallBackListener();
    }

    /**
     * Polls for at most 10 s. Each round advances the main looper clock by 20 ms, so posted and
     * delayed tasks run, then sleeps 20 ms of real time so background threads can progress. The
     * final assertTrue checks the condition once more and fails the test if it still does not hold
     * at the deadline.
     */
    static void until(BooleanSupplier c) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!c.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    static Set<Thread> threads() {
        // Copies the keys into a new set, so a snapshot taken before an action stays fixed while
        // threads start and stop later.
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** Waits until every thread-pool worker started since {@code before} has ended. */
    static void poolsEnd(Set<Thread> before) throws InterruptedException {
        // Only threads named "pool-…" count, the names given by the default executor thread
        // factory. Threads already alive in the snapshot are ignored, so long-lived pools from
        // earlier tests cannot block the wait.
        until(() -> threads().stream().noneMatch(t -> t.getName().startsWith("pool-") && !before.contains(t)));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static List<View> kids(ViewGroup g) {
        List<View> l = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) l.add(g.getChildAt(i));
        return l;
    }

    static File file(String path, long size) throws Exception {
        // The path is relative to the external storage directory, for example "d1/a.cache".
        return file(new File(Environment.getExternalStorageDirectory(), path), size);
    }

    static File file(File f, long size) throws Exception {
        // Missing parent directories are created first. setLength then makes the file exactly size
        // bytes without writing content, and truncates or extends a file that already exists.
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) { r.setLength(size); }
        return f;
    }

    /**
     * The APK file in the cache dir gets size bytes, so code that measures sourceDir sees that
     * size. Install and update times are both set to updated. The ResolveInfo makes a
     * MAIN/LAUNCHER intent query return this package.
     */
    static void install(String pkg, String label, long size, long updated) throws Exception {
        ApplicationInfo a = new ApplicationInfo();
        a.packageName = pkg;
        a.nonLocalizedLabel = label;
        a.sourceDir = a.publicSourceDir = file(new File(RuntimeEnvironment.getApplication().getCacheDir(), pkg + ".apk"), size).getPath();
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = a;
        p.firstInstallTime = p.lastUpdateTime = updated;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new android.content.pm.ActivityInfo();
        r.activityInfo.packageName = pkg;
        r.activityInfo.name = pkg + ".Main";
        r.activityInfo.applicationInfo = a;
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(i, r);
    }
}
