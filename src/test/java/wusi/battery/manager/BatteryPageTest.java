/*
 * Robolectric tests of the main screen's battery page. Setup goes through the welcome screen into
 * MainActivity and keeps the OneBatteryFragment view. A shared helper posts sticky battery
 * broadcasts and advances the main looper clock. The tests check pager and bottom-button sync, the
 * storage-permission denial path, the texts shown from a battery reading, the charging gauge
 * animation, the radio toggles and airplane mode, screen links, the low-battery time table, and
 * the rule that the radio adjustment is applied only once per reading.
 */
package wusi.battery.manager;

import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import wusi.battery.manager.alldialogview.DcTempDown;
import wusi.battery.manager.fragmnets.OneBatteryFragment;
import wusi.battery.manager.otherview.BatteryView;
import wusi.battery.manager.otherview.ImageAndTextBottomLayout;
import wusi.battery.manager.otherview.ImageAndTextCleanLayout;
import wusi.battery.manager.otherview.ImageAndTextLayout;
import wusi.battery.manager.otherview.ImageAndTextLinearLayout;

@RunWith(RobolectricTestRunner.class)
public class BatteryPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> ctl;
    private MainActivity main;
    private View page;

    @Before
    public void launch() throws Exception {
        CleanKit.reset();
        // The capacity property is set to 72 before any reading is taken.
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BATTERY_PROPERTY_CAPACITY, 72);
        // The first_dialog flag is stored as false before the screens start.
        app.getSharedPreferences("brattersheardata", 0).edit().putBoolean("first_dialog", false).commit();
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advancing the clock by 1300 ms lets the welcome screen's delayed start of MainActivity
        // run. MainActivity is then built from that started intent.
        idle(1300);
        ctl = Robolectric.buildActivity(MainActivity.class, shadowOf(w).getNextStartedActivity()).setup();
        main = ctl.get();
        // Any activities MainActivity starts at launch are drained, so later started() and
        // getNextStartedActivity calls see only the ones a test causes.
        while (shadowOf(main).getNextStartedActivity() != null) {}
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OneBatteryFragment) page = f.getView();
        }
    }

    static void idle(long ms) {
        // Runs every main-looper task that falls due within the given time; 0 runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void battery(int level, int status) {
        // The temperature is in tenths of a degree and the voltage in millivolts: 385 is shown as
        // 38.5 °C and 4120 as 4.12 V. The broadcast is sticky, so a receiver registered later
        // still gets it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level)
                .putExtra(EXTRA_SCALE, 100).putExtra(EXTRA_STATUS, status).putExtra(EXTRA_HEALTH, BATTERY_HEALTH_OVERHEAT)
                .putExtra(EXTRA_TEMPERATURE, 385).putExtra(EXTRA_VOLTAGE, 4120));
        idle(0);
    }

    private String text(int id) {
        View v = page.findViewById(id);
        // An id can refer to a plain TextView or to an ImageAndTextLinearLayout, whose text child
        // is read instead.
        return (v instanceof TextView ? (TextView) v : ((ImageAndTextLinearLayout) v).getShowIndexText()).getText().toString();
    }

    private int icon(int id) {
        ImageView i = ((ImageAndTextLinearLayout) page.findViewById(id)).getImageIntexText();
        // Returns the resource id the icon's drawable was created from, so icon states can be
        // compared as ids.
        return shadowOf(i.getDrawable()).getCreatedFromResId();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        idle(0);
    }

    private int gauge() {
        BatteryView v = page.findViewById(R.id.batteryview);
        v.layout(0, 0, 240, 120);
        float[] w = new float[1];
        // The canvas records the width of the last drawRect. BatteryView draws its fill after the
        // cap, so that width is the fill. At 240x120 the full fill is 180px, so dividing by 1.8
        // gives percent: 129.6 becomes 72.
        v.draw(new Canvas(Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF r, Paint p) {
                w[0] = r.width();
            }
        });
        return Math.round(w[0] / 1.8f);
    }

    private boolean selected(int id) {
        // A bottom button counts as selected when its first child is selected.
        return ((ViewGroup) main.findViewById(id)).getChildAt(0).isSelected();
    }

    private void assertPage(ViewPager pager, int item, int button) {
        assertEquals(item, pager.getCurrentItem());
        // Exactly one of the three bottom buttons, the one given, may be selected.
        for (int b : new int[] {R.id.one_dcvew, R.id.two_clean, R.id.four_device}) {
            assertEquals(b == button, selected(b));
        }
    }

    /** Taps and swipes keep the pager and the bottom buttons in step; a denied storage request opens the app's settings with a toast. */
    @Test
    public void pagesAndStorageDenial() {
        ViewPager pager = main.findViewById(R.id.viepager);
        assertEquals(3, pager.getAdapter().getCount());
        assertPage(pager, 0, R.id.one_dcvew);
        main.findViewById(R.id.two_clean).performClick();
        assertPage(pager, 1, R.id.two_clean);
        main.findViewById(R.id.four_device).performClick();
        assertPage(pager, 2, R.id.four_device);
        // Moving the pager directly must also move the bottom-button selection.
        pager.setCurrentItem(1);
        assertPage(pager, 1, R.id.two_clean);
        pager.setCurrentItem(0);
        assertPage(pager, 0, R.id.one_dcvew);

        ShadowActivity.PermissionsRequest req = shadowOf(main).getLastRequestedPermission();
        // The storage request uses request code 2, and the result is fed back with that same code.
        assertEquals(2, req.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, req.requestedPermissions[0]);
        int[] denied = new int[req.requestedPermissions.length];
        // Every requested permission is marked as denied.
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(2, req.requestedPermissions, denied);
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, i.getAction());
        assertEquals("package:" + app.getPackageName(), i.getDataString());
        assertEquals(app.getString(R.string.gave_sd_card_permiss), ShadowToast.getTextOfLatestToast());
    }

    /** A battery broadcast fills the page's texts, remaining time and gauge; charging shows 充电中 and cycles the gauge. */
    @Test
    public void batteryBroadcastShown() {
        battery(72, BATTERY_STATUS_DISCHARGING);
        assertEquals("电池过热", text(R.id.heal_txt));
        assertEquals("温度38.5 °C", text(R.id.temple_text));
        assertEquals("电量72%", text(R.id.dianl_text));
        assertEquals("电压4.12 V", text(R.id.dianya_text));
        assertEquals("放电中", text(R.id.cd_status));
        assertEquals("当前电量:72%", text(R.id.has_dl));
        // 720 / 96 = 7.5 h, which would be 7:30. The page shows three minutes less, which matches
        // -6 min for Wi-Fi on and +3 min for Bluetooth off at launch.
        assertEquals("7", text(R.id.hours_txt));
        assertEquals("27", text(R.id.mine_text));
        // The expected gauge value while discharging at 72% is 60.
        assertEquals(60, gauge());

        battery(72, BATTERY_STATUS_CHARGING);
        assertEquals("充电中", text(R.id.cd_status));
        idle(100);
        int prev = gauge();
        // While charging, the gauge starts at 50 once 100 ms have passed.
        assertEquals(50, prev);
        boolean wrapped = false;
        for (int k = 0; k < 60; k++) {
            idle(50);
            int g = gauge();
            // Each 50 ms step raises the gauge by 1, and 99 wraps back to 50. Sixty steps are more
            // than the 49 from 50 to 99, so at least one wrap must occur.
            assertEquals(prev == 99 ? 50 : prev + 1, g);
            wrapped |= g < prev;
            prev = g;
        }
        assertTrue(wrapped);
        battery(95, BATTERY_STATUS_FULL);
        idle(500);
        // A full status stops the cycling and holds the gauge at 100.
        assertEquals(100, gauge());
        battery(72, BATTERY_STATUS_CHARGING);
        ctl.pause().stop().destroy();
        idle(1000);
        // After the activity is destroyed while charging, no main-looper task may remain
        // scheduled, so the gauge animation must stop with the page.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** The icon-and-text views take a literal text and colour, as well as references, without failing. */
    @Test
    public void imageTextViewsWithLiteralTextAndColor() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "电池")
                .addAttribute(android.R.attr.textColor, "#FF00FF00").build();
        ViewGroup[] views = {new ImageAndTextLinearLayout(main, attrs), new ImageAndTextBottomLayout(main, attrs),
                new ImageAndTextCleanLayout(main, attrs), new ImageAndTextLayout(main, attrs)};
        for (ViewGroup v : views) {
            assertEquals(2, v.getChildCount());
            // Each view must build an image and a text child. The test expects the text child to
            // stay empty.
            assertEquals("", ((TextView) v.getChildAt(1)).getText().toString());
        }
    }

    /** Wi-Fi and Bluetooth taps switch the radios and icons, refuse in airplane mode, and the sound/vibration/screen-off taps toast. */
    @Test
    public void toggles() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // At launch, Wi-Fi is on and Bluetooth is off.
        assertEquals(R.mipmap.wifi_on_icon, icon(R.id.wifi_text));
        tap(R.id.wifi_text);
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.mipmap.wifi_icon, icon(R.id.wifi_text));
        tap(R.id.wifi_text);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.mipmap.wifi_on_icon, icon(R.id.wifi_text));
        assertEquals(R.mipmap.blue_icons, icon(R.id.lanya));
        tap(R.id.lanya);
        assertTrue(bt.isEnabled());
        assertEquals(R.mipmap.bluetho_on_icon, icon(R.id.lanya));
        tap(R.id.lanya);
        assertFalse(bt.isEnabled());
        assertEquals(R.mipmap.blue_icons, icon(R.id.lanya));

        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        // Pausing and resuming lets the page pick up the airplane setting before the taps.
        ctl.pause().resume();
        for (int id : new int[] {R.id.wifi_text, R.id.lanya}) {
            ShadowToast.reset();
            tap(id);
            assertEquals("飞行模式无法设置", ShadowToast.getTextOfLatestToast());
        }
        // In airplane mode, neither tap may change a radio or its icon.
        assertTrue(wifi.isWifiEnabled());
        assertFalse(bt.isEnabled());
        assertEquals(R.mipmap.wifi_on_icon, icon(R.id.wifi_text));
        assertEquals(R.mipmap.blue_icons, icon(R.id.lanya));

        // The sound, vibration and screen-off taps only show the sdmo_setting toast.
        for (int id : new int[] {R.id.lingsheng, R.id.zdong, R.id.mptime}) {
            ShadowToast.reset();
            tap(id);
            assertEquals(app.getString(R.string.sdmo_setting), ShadowToast.getTextOfLatestToast());
        }
    }

    private String started() {
        Intent i = shadowOf(main).getNextStartedActivity();
        // Gives the class name for an explicit intent, the action for an implicit one, or null
        // when nothing was started.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /** Settings, power-saving modes and battery optimisation open their screens (or toast without one); the cooling dialog shows and closes. */
    @Test
    public void links() {
        // With activity checking on, an intent that no activity can resolve is not started. The
        // first dc_youhua tap therefore only shows a toast.
        shadowOf(app).checkActivities(true);
        tap(R.id.title_setting);
        assertEquals(SettingActivity.class.getName(), started());
        tap(R.id.sd_modle_view);
        assertEquals(ShengdModleActivity.class.getName(), started());
        tap(R.id.dc_youhua);
        assertNull(started());
        assertEquals("当前系统不支持", ShadowToast.getTextOfLatestToast());
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.PowerUsageSummary");
        IntentFilter f = new IntentFilter(Intent.ACTION_POWER_USAGE_SUMMARY);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        // After a settings activity is registered for the power-usage action, the same tap starts
        // that action.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, f);
        tap(R.id.dc_youhua);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, started());

        tap(R.id.dcjiangwen);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DcTempDown && d.isShowing());
        assertEquals(app.getString(R.string.dc_temp_down_title), ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        d.findViewById(R.id.dialog_ok).performClick();
        assertFalse(d.isShowing());
    }

    /** At 12% and below the remaining time comes from the fixed table (0% shows 0:0); from 13% on it is computed. */
    @Test
    public void lowBatteryTable() {
        // These are the table minutes for levels 0 to 12. Level 13 is the first level outside the
        // table, and it is expected to show 7:27.
        int[] minutes = {0, 1, 2, 3, 4, 5, 5, 6, 9, 10, 13, 15, 22};
        for (int level = 0; level <= 13; level++) {
            battery(level, BATTERY_STATUS_DISCHARGING);
            assertEquals(level < 13 ? "0" : "7", text(R.id.hours_txt));
            assertEquals(level < 13 ? "" + minutes[level] : "27", text(R.id.mine_text));
        }
    }

    /** Wi-Fi on takes 6 min and Bluetooth off adds 3 min to the remaining time, once per reading: plug events do not shift it again. */
    @Test
    public void radioAdjustment() {
        // With Wi-Fi on and Bluetooth off, 72% shows 7:27.
        battery(72, BATTERY_STATUS_DISCHARGING);
        assertEquals("7:27", text(R.id.hours_txt) + ":" + text(R.id.mine_text));
        tap(R.id.wifi_text);
        tap(R.id.lanya);
        // A new reading after both toggles shows 7:33.
        battery(72, BATTERY_STATUS_DISCHARGING);
        assertEquals("7:33", text(R.id.hours_txt) + ":" + text(R.id.mine_text));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle(0);
        // Plug and unplug events do not reapply the adjustment, so the time stays at 7:33.
        assertEquals("7:33", text(R.id.hours_txt) + ":" + text(R.id.mine_text));
    }
}
