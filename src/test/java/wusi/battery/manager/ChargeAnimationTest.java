/*
 * Robolectric tests of the charging animation picker and of ChargeService. The picker test saves a
 * choice, opens the picker from settings, waits for its cells to load, and checks that selecting a
 * cell updates the saved id, the chosen animation and a toast. The service tests start the service
 * from MainActivity and drive it with broadcasts. They check that the overlay window appears only
 * while charging, that unplugging or its close button removes it, and that the notification title
 * follows the level.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;
import wusi.battery.manager.bratterytools.ScreenTools;
import wusi.battery.manager.myinterfaces.BatteryMessageBack;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ChargeAnimationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void clearListeners() {
        BatteryMessageBack.getInstance().cleanCallBackListener();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean selected(RecyclerView rv, int i) {
        return rv.getChildAt(i).findViewById(R.id.animal_bg).isSelected();
    }

    /** The picker shows 12 cells with the saved one marked; choosing another saves and toasts. */
    @Test
    public void pickerMarksAndSavesChoice() throws Exception {
        BratterSharedPreferences.getShearPreferencesData().saveAnimalId(4);
        SettingActivity s = SettingsTest.settings();
        // Overlay permission is granted before the picker opens.
        ShadowSettings.setCanDrawOverlays(true);
        // The running threads are recorded before the picker opens, so the threads it starts can
        // be compared with this set by poolsEnd.
        Set<Thread> before = CleanKit.threads();
        s.findViewById(R.id.cd_animal).performClick();
        ChargeAnimalActivity a = Robolectric.buildActivity(ChargeAnimalActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        RecyclerView rv = a.findViewById(R.id.animal_recycleview);
        // Cells load off the main thread, so the looper is idled and the test sleeps until 12
        // cells appear. After 100 rounds it fails with the count shown.
        for (int t = 0; rv.getChildCount() < 12; t++) {
            assertTrue("cells shown: " + rv.getChildCount(), t < 100);
            idle();
            Thread.sleep(20);
        }
        // Only the saved cell, index 4, may be marked.
        for (int i = 0; i < 12; i++) assertEquals(i == 4, selected(rv, i));
        CleanKit.poolsEnd(before);
        rv.getChildAt(7).performClick();
        idle();
        for (int i = 0; i < 12; i++) assertEquals(i == 7, selected(rv, i));
        assertEquals(7, BratterSharedPreferences.getShearPreferencesData().getAnimalItemId());
        // After choosing index 7, the animation the app reports is the cheag_aniaml_10 drawable.
        assertEquals(R.drawable.cheag_aniaml_10, ScreenTools.getAnimalShowGif());
        assertEquals(a.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }

    private static List<View> overlays() {
        List<View> r = new ArrayList<>();
        // Overlay windows are found among every window view as the ones containing the level text.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) if (v.findViewById(R.id.dl_size) != null) r.add(v);
        return r;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void send(String action, int level, int status) {
        app.sendBroadcast(new Intent(action).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 352));
        idle();
    }

    private void battery(int level, int status) {
        send(Intent.ACTION_BATTERY_CHANGED, level, status);
    }

    private ServiceController<ChargeService> service() {
        ShadowSettings.setCanDrawOverlays(true);
        // Launching MainActivity with overlay permission must start ChargeService. The service is
        // then built from that started intent.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(ChargeService.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildService(ChargeService.class, i).create().startCommand(0, 1);
    }

    private Notification note() {
        // Reads the notification the service posts under id -2343. It returns null once the
        // notification is gone.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(-2343);
    }

    private String title() {
        return note().extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    /** Charging shows the overlay with level and temperature; unplug and close remove it; the notification tracks the level. */
    @Test
    public void chargingOverlayAndNotification() {
        ServiceController<ChargeService> sc = service();
        // Before any reading, the title is the app name.
        assertEquals(app.getString(R.string.app_name), title());
        battery(80, BatteryManager.BATTERY_STATUS_CHARGING);
        // A charging reading followed by plug-in shows exactly one overlay.
        send(Intent.ACTION_POWER_CONNECTED, 0, 0);
        List<View> o = overlays();
        assertEquals(1, o.size());
        assertEquals("80%", text(o.get(0), R.id.dl_size));
        assertEquals(app.getString(R.string.fla_temp_txt) + "35.2 °C", text(o.get(0), R.id.tempa));
        send(Intent.ACTION_POWER_DISCONNECTED, 0, 0);
        assertEquals(0, overlays().size());
        battery(81, BatteryManager.BATTERY_STATUS_CHARGING);
        // A new charging reading brings the overlay back, and its close button removes it.
        overlays().get(0).findViewById(R.id.close).performClick();
        assertEquals(0, overlays().size());
        battery(64, BatteryManager.BATTERY_STATUS_DISCHARGING);
        battery(65, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // After discharging readings, the title shows the latest level, 65%.
        assertEquals("当前电量：65%", title());
        sc.destroy();
        // Destroying the service removes its notification.
        assertNull(note());
    }

    /** The overlay needs the charging status: plugging in alone or a full battery does not keep it. */
    @Test
    public void overlayFollowsChargingStatus() {
        service();
        send(Intent.ACTION_POWER_DISCONNECTED, 0, 0);
        // Plugging in without a charging status shows no overlay.
        send(Intent.ACTION_POWER_CONNECTED, 0, 0);
        assertEquals(0, overlays().size());
        battery(99, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(1, overlays().size());
        // A full status removes the overlay, even though the level rose.
        battery(100, BatteryManager.BATTERY_STATUS_FULL);
        assertEquals(0, overlays().size());
    }
}
