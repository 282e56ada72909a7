/*
 * Opens the device page from MainActivity and turns its RecyclerView rows into one string to
 * compare. Header rows are plain TextViews; the other rows become "label=value". The qualifiers
 * give a 400x1500 dp screen at mdpi, where dp equal pixels, which is why the resolution reads
 * 400x1500. Battery capacity is set to 60% before each test.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1500dp-mdpi")
public class DeviceInfoTest {
    @Before
    public void battery() {
        Context c = RuntimeEnvironment.getApplication();
        // 60% capacity gives "60%", and with the 1000 mAH capacity also shown, a remaining charge
        // of 600.0 mAH.
        shadowOf((BatteryManager) c.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 60);
    }

    private String page() throws Exception {
        Set<Thread> before = CleanKit.threads();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.four_device).performClick();
        RecyclerView rv = m.findViewById(R.id.device_msg_recycleview);
        // Waits until all 14 rows are laid out, at most 250 rounds of 20 ms; the tall screen keeps
        // all of them on screen at once.
        for (int t = 0; rv.getChildCount() < 14; t++) {
            assertTrue("device rows never shown", t < 250);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (row instanceof TextView) sb.append(((TextView) row).getText());
            else sb.append(text(row, R.id.left_type_content)).append('=').append(text(row, R.id.end_content_text));
            sb.append(';');
        }
        // Waiting for the page's pool workers keeps them from running into the next test.
        CleanKit.poolsEnd(before);
        return sb.toString();
    }

    private static CharSequence text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText();
    }

    /** Page 2 lists the device model, battery charge and storage sizes read from the device. */
    @Test
    public void devicePageShowsDeviceValues() throws Exception {
        ShadowBuild.setModel("Pixel 8");
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setProduct("shiba");
        ShadowBuild.setBrand("google");
        // With ShadowStatFs's 4096-byte blocks, 524288 blocks = 2 GiB gives "2.0GB". The 131072
        // available blocks = 512 MiB give "512.0MB", so free space is read from the available
        // count and not from the 200000 free blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 200000, 131072);
        assertEquals("我的设备;屏幕分辨率=400x1500;手机型号=Pixel 8;制造商=Google;产品名称=shiba;手机品牌=google;"
                + "我的电池;剩余电量=600.0 mAH;电池容量=1000.0 mAH;当前电量=60%;"
                + "存储总空间=2.0GB;可用空间=512.0MB;系统版本=15;SDK版本=35;", page());
    }

    /** Storage sizes that cannot be read (0 bytes) show device_fail instead of "0B". */
    @Test
    public void unreadableStorageShowsFailure() throws Exception {
        // No stats are registered here, so both sizes read as 0 and show the failure text.
        assertTrue(page().contains(";存储总空间=获取失败;可用空间=获取失败;"));
    }
}
