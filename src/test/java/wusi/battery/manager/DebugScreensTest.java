/*
 * Exercises two screens through their visible effects. The battery info screen must compute its
 * percentage from a sticky ACTION_BATTERY_CHANGED broadcast and load its icon. The usage-time
 * screen must prompt for usage access, open the settings screen for a result, and either run its
 * query or close. Usage access is simulated through AppOpsManager modes, and a fake settings
 * activity makes the intent resolvable. Results are seen through log lines, toasts and dialogs.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import wusi.battery.manager.alldialogview.UseHistoryPermissDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void until(BooleanSupplier c) throws InterruptedException {
        // Gives up after 250 rounds of 20 ms, about 5 s. idle() runs only tasks already due and
        // does not advance the looper clock.
        for (int t = 0; !c.getAsBoolean(); t++) {
            assertTrue(t < 250);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean logged(String msg) {
        // Matches the whole message logged under the tag "lwwqiao"; a partial match does not
        // count.
        return ShadowLog.getLogsForTag("lwwqiao").stream().anyMatch(l -> l.msg.equals(msg));
    }

    private void usageAccess(int mode) {
        // Sets the usage-stats app-op for this app's own uid and package. That is the check the
        // screen depends on.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    private static ResolveInfo settingsScreen() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "Usage";
        // isDefault lets the usage-access settings intent resolve to this single entry when the
        // activity starts it for a result.
        ri.isDefault = true;
        return ri;
    }

    /** The battery info screen reads the sticky battery broadcast and shows its icon. */
    @Test
    public void batteryInfoReadsStickyBroadcast() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_ICON_SMALL, R.mipmap.ic_launcher));
        BatteryMessageActivity a = Robolectric.buildActivity(BatteryMessageActivity.class).setup().get();
        // Level 45 on a scale of 50 gives 45 / 50 = 90%.
        assertTrue(logged("percent当前电量== 90%"));
        ImageView img = a.findViewById(R.id.images);
        until(() -> img.getDrawable() != null);
    }

    /** Without usage access the log screen asks for it, and once granted it runs the usage query. */
    @Test
    public void appUseTimeAsksForAccessThenQueries() throws Exception {
        usageAccess(AppOpsManager.MODE_DEFAULT);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settingsScreen());
        long now = System.currentTimeMillis();
        // The 1 h 2 min 5 s lie in two buckets, yesterday's and today's.
        for (long[] b : new long[][] {{now - 90000000, 3600000}, {now - 3600000, 125000}}) {
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName(app.getPackageName()).setFirstTimeStamp(b[0])
                            .setLastTimeStamp(b[0] + 3000000).setTotalTimeInForeground(b[1]).build());
        }
        // The snapshot is taken before the activity starts, so poolsEnd also waits for the workers
        // the query starts.
        Set<Thread> before = CleanKit.threads();
        AppUseTimeActivity a = Robolectric.buildActivity(AppUseTimeActivity.class).setup().get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UseHistoryPermissDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.to_ok_btn).performClick();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, r.intent.getAction());
        // The settings screen is started with request code 3, which the result handler must
        // receive back.
        assertEquals(3, r.requestCode);
        // Access is granted before the result is delivered, because the screen checks access when
        // the result arrives rather than trusting RESULT_OK.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        sa.receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("获取权限成功", ShadowToast.getTextOfLatestToast());
        until(() -> logged("appName:电池管家t== \n time== 1小时2分钟5秒\n"));
        CleanKit.poolsEnd(before);
    }

    /** Cancelling the access prompt, or coming back without access, closes the log screen. */
    @Test
    public void appUseTimeClosesWithoutAccess() {
        // MODE_IGNORED counts as no access, so the dialog appears; cancelling it finishes the
        // screen at once.
        usageAccess(AppOpsManager.MODE_IGNORED);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settingsScreen());
        AppUseTimeActivity a = Robolectric.buildActivity(AppUseTimeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick();
        assertTrue(a.isFinishing());
        a = Robolectric.buildActivity(AppUseTimeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.to_ok_btn).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // While it waits for the settings result, the screen stays open.
        assertFalse(a.isFinishing());
        // RESULT_OK arrives but access is still ignored, so the screen shows the failure toast and
        // closes.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
