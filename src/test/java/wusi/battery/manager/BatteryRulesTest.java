/*
 * Robolectric tests that call the battery receiver's onReceive directly and capture the entity it
 * hands to the BatteryMessageBack listener. They check how status, health and plug codes map to
 * labels, how units are converted, how the charging index follows power events, and how the
 * remaining time is computed from the capacity and level.
 */
package wusi.battery.manager;

import static android.os.BatteryManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import wusi.battery.manager.basemain.bratterymsg.BatteryMessageBradCast;
import wusi.battery.manager.grabagedata.BatteryMessageEntity;
import wusi.battery.manager.myinterfaces.BatteryMessageBack;

@RunWith(RobolectricTestRunner.class)
public class BatteryRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BatteryMessageBradCast receiver = new BatteryMessageBradCast();
    private BatteryMessageEntity got;

    @Before
    public void listen() throws Exception {
        CleanKit.reset();
        // The listener is registered once per test. Each reading then overwrites got.
        BatteryMessageBack.getInstance().addOneCallBackListener(e -> got = e);
    }

    private BatteryMessageEntity receive(Intent i) {
        // got is cleared first, so a non-null result proves this very call delivered an entity.
        got = null;
        receiver.onReceive(app, i);
        assertNotNull(got);
        return got;
    }

    private BatteryMessageEntity changed(int level, int status, int health, int plug) {
        return receive(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(EXTRA_LEVEL, level).putExtra(EXTRA_SCALE, 100)
                .putExtra(EXTRA_STATUS, status).putExtra(EXTRA_HEALTH, health).putExtra(EXTRA_PLUGGED, plug)
                .putExtra(EXTRA_VOLTAGE, 3850).putExtra(EXTRA_TEMPERATURE, 285));
    }

    /** Status, health and plug codes map to their labels (unknown codes fall back), units convert, and the charging flag follows power events. */
    @Test
    public void statusHealthPlugMapping() {
        // The unrecognised status 42 falls back to the unknown label. Only the charging status,
        // the last case, sets the index to 1.
        int[] st = {BATTERY_STATUS_UNKNOWN, BATTERY_STATUS_DISCHARGING, BATTERY_STATUS_NOT_CHARGING, BATTERY_STATUS_FULL, 42, BATTERY_STATUS_CHARGING};
        String[] stL = {"未知状态", "放电中", "未充电", "已充满", "未知状态", "充电中"};
        int[] he = {BATTERY_HEALTH_UNKNOWN, BATTERY_HEALTH_GOOD, BATTERY_HEALTH_OVERHEAT, BATTERY_HEALTH_DEAD, BATTERY_HEALTH_OVER_VOLTAGE, BATTERY_HEALTH_COLD};
        // Cold health maps to the good-health label, and the dock plug type maps to the
        // not-plugged label.
        String[] heL = {"状态未知", "健康良好", "电池过热", "电池损坏", "电压过高", "健康良好"};
        int[] pl = {BATTERY_PLUGGED_AC, BATTERY_PLUGGED_USB, BATTERY_PLUGGED_WIRELESS, 0, BATTERY_PLUGGED_DOCK, 0};
        String[] plL = {"充电器充电", "USB充电", "无线充电", "未接入电源", "未接入电源", "未接入电源"};
        for (int k = 0; k < st.length; k++) {
            BatteryMessageEntity e = changed(40, st[k], he[k], pl[k]);
            assertEquals(stL[k], e.chongDianStauts);
            assertEquals(heL[k], e.healthStatus);
            assertEquals(plL[k], e.pluggedType);
            assertEquals(k == 5 ? 1 : 0, e.indexChongDianStatus);
            assertEquals(40, e.currentDianRong);
            assertEquals(100, e.AllTotal);
            assertEquals(3.85f, e.voltage, 1e-4);
            assertEquals(28.5f, e.temperature, 1e-4);
        }
        // A battery intent with no extras still delivers an entity, with the good-health label.
        assertEquals("健康良好", receive(new Intent(Intent.ACTION_BATTERY_CHANGED)).healthStatus);
        BatteryMessageEntity e = receive(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Unplugging sets the charging index to 2 with the unknown status label; plugging in sets
        // it to 1.
        assertEquals(2, e.indexChongDianStatus);
        assertEquals("未知状态", e.chongDianStauts);
        assertEquals(1, receive(new Intent(Intent.ACTION_POWER_CONNECTED)).indexChongDianStatus);
        got = null;
        // A null intent and an unrelated action deliver nothing.
        receiver.onReceive(app, null);
        receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(got);
    }

    /** Remaining time is capacity x current level / 96 hours, split into whole hours and rounded minutes, and at least 1 ms when empty. */
    @Test
    public void remainingTimeArithmetic() {
        // Each case is capacity and level, then expected hours and minutes. Level 72 gives 72 x 10
        // = 720, and 720 / 96 = 7.5 h, which is 7:30. Level 60 gives 600 / 96 = 6.25 h, which is
        // 6:15.
        int[][] cases = {{72, 7, 30}, {60, 6, 15}, {100, 10, 25}, {0, 0, 0}};
        for (int[] c : cases) {
            shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BATTERY_PROPERTY_CAPACITY, c[0]);
            BatteryMessageEntity e = changed(c[0], BATTERY_STATUS_DISCHARGING, BATTERY_HEALTH_GOOD, 0);
            assertEquals(1000.0, e.totalSize, 0);
            assertEquals(c[0] * 10f, e.hasDianLiang, 1e-3);
            // 7 h 30 min is 27,000,000 ms. An empty battery gives 1 ms rather than 0.
            assertEquals(c[0] == 0 ? 1 : (c[1] * 60L + c[2]) * 60000, e.indexUseTime);
        }
    }
}
