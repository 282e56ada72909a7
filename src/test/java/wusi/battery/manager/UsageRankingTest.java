/*
 * Tests the app usage ranking in ShengdModleActivity under Robolectric, with and without
 * usage-stats access. The helper open sets the usage-stats app-op mode and then builds and starts
 * the activity. Each test must therefore register its resolve info or usage stats before calling
 * open. CleanKit.reset runs before every test.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class UsageRankingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        CleanKit.reset();
    }

    /**
     * The mode is set for this process's uid and package before setup() runs, so it is already in
     * place while the activity is created and started.
     */
    private ShengdModleActivity open(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
        return Robolectric.buildActivity(ShengdModleActivity.class, new Intent(app, ShengdModleActivity.class)).setup().get();
    }

    /** Job 7: without usage access the prompt shows and cancel closes the screen. */
    @Test
    public void noUsageAccessPromptsAndCancelCloses() {
        ResolveInfo r = new ResolveInfo();
        r.activityInfo = new ActivityInfo();
        r.activityInfo.packageName = "com.android.settings";
        r.activityInfo.name = "Usage";
        // Maps the usage-access settings action to an activity, so that intent resolves when the
        // prompt offers it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), r);
        // The tests treat MODE_DEFAULT as no access, so the prompt dialog is expected.
        ShengdModleActivity a = open(AppOpsManager.MODE_DEFAULT);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle_btn).performClick();
        assertTrue(a.isFinishing());
    }

    /** Job 7: with usage access two apps are ranked longest first with their shares; a row opens its details. */
    @Test
    public void usageRankingListsLongestFirst() throws Exception {
        CleanKit.install("com.demo.alpha", "Alpha", 10, 1);
        CleanKit.install("com.demo.beta", "Beta", 10, 1);
        long now = System.currentTimeMillis();
        // Alpha's half hour lies in two buckets, yesterday's and today's.
        String[] pkgs = {"com.demo.alpha", "com.demo.alpha", "com.demo.beta"};
        // Alpha has 900000 + 900000 = 1800000 ms, which is 30 minutes. Beta has 5400000 ms, which
        // is 1 h 30 min. The total is 7200000, so Beta gets 75% and Alpha 25%.
        long[] times = {900000, 900000, 5400000};
        // Alpha's first bucket starts 90000000 ms (25 h) ago and the other two start 1 h ago, so
        // the ranking must add up both of Alpha's buckets.
        long[] starts = {now - 90000000, now - 3600000, now - 3600000};
        for (int i = 0; i < 3; i++) {
            shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                    UsageStatsBuilder.newBuilder().setPackageName(pkgs[i]).setFirstTimeStamp(starts[i])
                            .setLastTimeStamp(starts[i] + 3000000).setTotalTimeInForeground(times[i]).build());
        }
        // This thread snapshot is taken before the activity starts and is later handed to
        // CleanKit.poolsEnd.
        Set<Thread> before = CleanKit.threads();
        ShengdModleActivity a = open(AppOpsManager.MODE_ALLOWED);
        assertNull(ShadowDialog.getLatestDialog());
        ((TabLayout) a.findViewById(R.id.talbelayout)).getTabAt(1).select();
        RecyclerView rv = a.findViewById(R.id.app_use_recycleview);
        // The list may fill after the tab is selected, so the test waits until both rows exist.
        CleanKit.until(() -> rv.getChildCount() == 2);
        View top = rv.getChildAt(0);
        assertEquals("Beta (1小时30分钟0秒)", CleanKit.text(top, R.id.appnmae));
        assertEquals("75%", CleanKit.text(top, R.id.end_data));
        assertEquals("Alpha (30分钟0秒)", CleanKit.text(rv.getChildAt(1), R.id.appnmae));
        assertEquals("25%", CleanKit.text(rv.getChildAt(1), R.id.end_data));
        CleanKit.poolsEnd(before);
        top.performClick();
        // Clicking the top row should start app-details settings for Beta's package.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:com.demo.beta", i.getDataString());
    }
}
