/*
 * Checks the saving-mode flow from the main screen into ShengdModleActivity. Choosing modle_two
 * without the write-settings grant first starts the grant screen. After the grant it shows a
 * dialog of mode rows, and confirming that dialog changes the system settings, turns off Wi-Fi and
 * Bluetooth, stores the mode and moves the selection mark.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class PowerModeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();

    @Before
    public void setUp() throws Exception {
        // Resets CleanKit's state before each test.
        CleanKit.reset();
    }

    /**
     * Sets the write-settings app op for this process's uid and the app's package.
     */
    private void allowWrite(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Job 6: 节能模式 asks for the write grant, then shows its rows and applies brightness, timeout, radios and the mark. */
    @Test
    public void savingModeAsksGrantThenApplies() throws Exception {
        // Denied at first, so the first tap must ask for the grant.
        allowWrite(AppOpsManager.MODE_ERRORED);
        // Automatic brightness at first, so the switch to manual (0) can be seen.
        Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        // Both radios start on, so turning them off can be checked.
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        bt.enable();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sd_modle_view).performClick();
        ShengdModleActivity a = Robolectric.buildActivity(ShengdModleActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(a.findViewById(R.id.start_image_four).isSelected());
        a.findViewById(R.id.modle_two).performClick();
        Intent grant = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
        // No NEW_TASK flag, so the result can come back to the activity.
        assertEquals(0, grant.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(ShadowDialog.getLatestDialog());
        allowWrite(AppOpsManager.MODE_ALLOWED);
        // Result code 0 with the grant now allowed: the dialog appears anyway, so the result code
        // does not decide it.
        shadowOf(a).receiveResult(grant, 0, null);
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.modle_type_recycleivew);
        // The list is given until it holds seven rows. Only the first four rows are checked below.
        CleanKit.until(() -> rv.getChildCount() == 7);
        assertEquals("节能模式", CleanKit.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title_modle_type));
        String[][] rows = {{"屏幕亮度", "30%"}, {"屏幕休眠", "15秒"}, {"WLAN", "关闭"}, {"蓝牙", "关闭"}};
        for (int i = 0; i < rows.length; i++) {
            View row = rv.getChildAt(i);
            assertEquals(rows[i][0], CleanKit.text(row, R.id.type_text));
            assertEquals(rows[i][1], CleanKit.text(row, R.id.dotext));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.alp_modle).performClick();
        assertEquals(1, BratterSharedPreferences.getShearPreferencesData().getModleTypeData());
        assertEquals(67, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(0, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(15000, Settings.System.getInt(cr, Settings.System.SCREEN_OFF_TIMEOUT));
        assertFalse(app.getSystemService(WifiManager.class).isWifiEnabled());
        assertFalse(bt.isEnabled());
        // The selection moves from the fourth mode to the second.
        assertTrue(a.findViewById(R.id.start_image_two).isSelected());
        assertFalse(a.findViewById(R.id.start_image_four).isSelected());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
