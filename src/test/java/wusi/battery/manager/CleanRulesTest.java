/*
 * Checks rules that need no setup: byte and duration formatting, mapping file names to junk types,
 * and the sort orders of AppEntity and AppUseHistory. It also covers two stateful behaviours:
 * applying each of the four power modes through its dialog, and the 68-second window after a
 * clean. setUp calls CleanKit.reset first, so singletons and the static sort mode start fresh in
 * every test.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import wusi.battery.manager.appuninstalldata.AppEntity;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.bratterytools.ScreenTools;
import wusi.battery.manager.grabagedata.taskback.AppCacheFileType;
import wusi.battery.manager.sdmodledata.AppUseHistory;

@RunWith(RobolectricTestRunner.class)
public class CleanRulesTest {
    @Before
    public void setUp() throws Exception {
        CleanKit.reset();
    }

    /** Both byteToStringUnit implementations agree on the 0/B/KB/MB/GB edges. */
    @Test
    public void byteFormatting() {
        // Worked cases: -5 clamps to "0B". 1536 = 1.5 × 1024 gives "1.5KB", and 3L << 29 = 1.5 GiB
        // gives "1.5GB". 5L << 40 gives "5120.0GB", which shows that GB is the largest unit. 5 <<
        // 20 still fits in an int before widening.
        long[] in = {-5, 0, 1, 1023, 1024, 1536, 1048576, 5 << 20, 1L << 30, 3L << 29, 5L << 40};
        String[] out = {"0B", "0B", "1B", "1023B", "1.0KB", "1.5KB", "1.0MB", "5.0MB", "1.0GB", "1.5GB", "5120.0GB"};
        for (int i = 0; i < in.length; i++) {
            assertEquals(out[i], BratterTools.byteToStringUnit(in[i]));
            assertEquals(out[i], ScreenTools.byteToStringUnit(in[i]));
        }
    }

    /** getTimeFromInt drops zero hours/minutes; formatDuring folds days into hours. */
    @Test
    public void timeFormatting() {
        // 999 ms truncates to "0秒". 3725000 ms = 3600 + 120 + 5 s gives "1小时2分钟5秒". 90061000 ms =
        // 25 h 1 min 1 s, so there is no day unit. formatDuring returns {hours, minutes} and drops
        // seconds: 3599999 gives {0, 59}, and 174600000 = 48.5 h gives {48, 30}.
        long[] in = {0, 999, 59999, 60000, 3600000, 3725000, 90061000};
        String[] out = {"0秒", "0秒", "59秒", "1分钟0秒", "1小时0分钟0秒", "1小时2分钟5秒", "25小时1分钟1秒"};
        for (int i = 0; i < in.length; i++) assertEquals(out[i], BratterTools.getTimeFromInt(in[i]));
        assertArrayEquals(new int[] {0, 0}, BratterTools.formatDuring(0));
        assertArrayEquals(new int[] {0, 59}, BratterTools.formatDuring(3599999));
        assertArrayEquals(new int[] {1, 0}, BratterTools.formatDuring(3600000));
        assertArrayEquals(new int[] {25, 1}, BratterTools.formatDuring(90061000));
        assertArrayEquals(new int[] {48, 30}, BratterTools.formatDuring(174600000));
    }

    /** Suffixes map to their junk type regardless of case; others and null are -1. */
    @Test
    public void fileTypeRules() {
        // Expected groups by suffix, case ignored: DIR/cache/logs are 1, TXT/pdf/jar are 2,
        // xlog/log are 3, tmp/TEMP are 4, apk/APKS are 5. "imagecache" matches with no dot, while
        // a bare "logs" does not. "k.txt.bak" gives -1 because its last suffix is bak.
        String[] names = {"a.DIR", "x.cache", "imagecache", "m.logs", "A.TXT", "b.pdf", "c.jar", "d.xlog", "e.Log",
                "f.tmp", "g.TEMP", "h.apk", "i.APKS", "j.png", "logs", "k.txt.bak", null};
        int[] types = {1, 1, 1, 1, 2, 2, 2, 3, 3, 4, 4, 5, 5, -1, -1, -1, -1};
        for (int i = 0; i < names.length; i++) assertEquals(names[i], types[i], AppCacheFileType.getSeachFileType(names[i]));
    }

    /** AppEntity sorts largest first in size mode and oldest update first in time mode; AppUseHistory longest first. */
    @Test
    public void sortOrders() {
        List<AppEntity> apps = new ArrayList<>();
        for (long[] v : new long[][] {{500, 20}, {9000, 30}, {3000, 10}}) {
            AppEntity e = new AppEntity();
            e.appSize = v[0];
            e.lastUpdateTime = v[1];
            apps.add(e);
        }
        // The sort mode is a static global that compareTo reads, so the same list sorts
        // differently after it changes. setUp restores it through reset.
        BratterTools.adapterSelectType = BratterTools.appshow_appsize;
        Collections.sort(apps);
        assertEquals(Arrays.asList(9000L, 3000L, 500L), Arrays.asList(apps.get(0).appSize, apps.get(1).appSize, apps.get(2).appSize));
        BratterTools.adapterSelectType = BratterTools.appshow_lastupdatetime;
        Collections.sort(apps);
        assertEquals(Arrays.asList(10L, 20L, 30L), Arrays.asList(apps.get(0).lastUpdateTime, apps.get(1).lastUpdateTime, apps.get(2).lastUpdateTime));
        List<AppUseHistory> uses = new ArrayList<>();
        for (long t : new long[] {100, 300, 200}) {
            AppUseHistory h = new AppUseHistory();
            h.totalTimeInForeground = t;
            uses.add(h);
        }
        Collections.sort(uses);
        assertEquals(Arrays.asList(300L, 200L, 100L), Arrays.asList(uses.get(0).totalTimeInForeground, uses.get(1).totalTimeInForeground, uses.get(2).totalTimeInForeground));
        // A tie must compare as 0 in both directions, so equal foreground times never break the
        // sort.
        AppUseHistory tie = new AppUseHistory();
        tie.totalTimeInForeground = 200;
        assertEquals(0, tie.compareTo(uses.get(1)));
        assertEquals(0, uses.get(1).compareTo(tie));
    }

    /** Each of the 4 modes shows its rows in MyModleTypeDialog and applies its own brightness, timeout and radios. */
    @Test
    public void modeRowsPerMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver cr = app.getContentResolver();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Starting in manual brightness mode (0) lets the test see the modes that switch to
        // automatic (1).
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        ShengdModleActivity a = Robolectric.buildActivity(ShengdModleActivity.class, new Intent(app, ShengdModleActivity.class)).setup().get();
        int[] views = {R.id.modle_one, R.id.modle_two, R.id.modle_three, R.id.modle_one_four};
        int[] marks = {R.id.start_image, R.id.start_image_two, R.id.start_image_three, R.id.start_image_four};
        // One expected row text per mode, in RecyclerView order. The first two fields are
        // brightness and screen timeout, and they line up with off and light below.
        String[] rows = {"自动,1分钟,不改变,不改变,关闭,不改变,不改变", "30%,15秒,关闭,关闭,关闭,不改变,不改变",
                "25%,10秒,关闭,关闭,关闭,不改变,不改变", "自动,5分钟,不改变,不改变,关闭,不改变,不改变"};
        // Timeouts in ms: 60000 is the "1分钟" of mode 0, and 300000 is the "5分钟" of mode 3.
        int[] off = {60000, 15000, 10000, 300000};
        // -1 marks the automatic-brightness modes, where only the mode setting is checked; the
        // other values are the raw brightness that the mode must store.
        int[] light = {-1, 67, 56, -1};
        for (int m = 0; m < 4; m++) {
            // Wi-Fi is turned back on each round, so only modes 1 and 2, whose rows say "关闭", are
            // expected to leave it off.
            wifi.setWifiEnabled(true);
            a.findViewById(views[m]).performClick();
            RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.modle_type_recycleivew);
            String want = rows[m];
            // Rows are bound after the dialog opens, so the test polls until the joined dotext
            // values match exactly.
            CleanKit.until(() -> {
                List<String> l = new ArrayList<>();
                for (View r : CleanKit.kids(rv)) l.add(CleanKit.text(r, R.id.dotext));
                return want.equals(String.join(",", l));
            });
            // Applying the mode stores its index and writes the settings checked below.
            ShadowDialog.getLatestDialog().findViewById(R.id.alp_modle).performClick();
            assertEquals(m, BratterSharedPreferences.getShearPreferencesData().getModleTypeData());
            assertEquals(off[m], Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
            assertEquals(light[m] < 0 ? 1 : 0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
            if (light[m] > 0) assertEquals(light[m], Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
            assertEquals(m == 0 || m == 3, wifi.isWifiEnabled());
            // Exactly one of the four marks is selected, the one for the mode just applied.
            for (int k = 0; k < 4; k++) assertEquals(k == m, a.findViewById(marks[k]).isSelected());
        }
    }

    /** The background-junk entry is offered only once 68 s have passed since the last clean. */
    @Test
    public void cleanWindow68Seconds() {
        BratterSharedPreferences sp = BratterSharedPreferences.getShearPreferencesData();
        // After reset nothing has been saved, so cleaning is allowed.
        assertTrue(sp.isCanCleanForTime());
        long now = System.currentTimeMillis();
        sp.savePrivTime(now);
        assertFalse(sp.isCanCleanForTime());
        // 67 s is still inside the window and 68 s is outside, so the boundary lies between them.
        sp.savePrivTime(now - 67000);
        assertFalse(sp.isCanCleanForTime());
        sp.savePrivTime(now - 68000);
        assertTrue(sp.isCanCleanForTime());
    }
}
