/*
 * Runs the junk-clean screen over real files under external storage. It checks that each type
 * group shows the expected total and count, that cleaning one selected group deletes just its
 * files and closes the screen, and that the stop button ends a scan. A clean saved just now keeps
 * the 68-second window closed during the run.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    @Before
    public void setUp() throws Exception {
        CleanKit.reset();
    }

    private GrabgeCleanActivity open() {
        return Robolectric.buildActivity(GrabgeCleanActivity.class, new Intent(RuntimeEnvironment.getApplication(), GrabgeCleanActivity.class)).setup().get();
    }

    /** Job 8: files land in their type groups; cleaning a selected group deletes exactly its files and closes; stop ends the scan. */
    @Test
    public void junkGroupsCleanAndStop() throws Exception {
        BratterSharedPreferences.getShearPreferencesData().savePrivTime(System.currentTimeMillis());
        // Expected groups: a.cache in 1 (2048 B); b.txt and c.TXT in 2 (2 × 1536 = 3072 B,
        // "3.0KB"); c.LOG in 3; d.tmp in 4 (3000 / 1024 ≈ 2.93, "2.9KB"); e.apk in 5 (5000 B,
        // "4.9KB"); the 11 MiB big.bin in 6. keep.png matches no group.
        File[] f = {CleanKit.file("d1/a.cache", 2048), CleanKit.file("d1/d2/b.txt", 1536), CleanKit.file("d1/d2/c.TXT", 1536),
                CleanKit.file("c.LOG", 100), CleanKit.file("d.tmp", 3000), CleanKit.file("e.apk", 5000),
                CleanKit.file("big.bin", 11 << 20), CleanKit.file("keep.png", 10)};
        GrabgeCleanActivity a = open();
        // The scan runs in the background; gra_view going GONE marks the end of the scan.
        CleanKit.until(() -> a.findViewById(R.id.gra_view).getVisibility() == View.GONE);
        ExpandableListView list = a.findViewById(R.id.cleans_recycleview);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        String[] sizes = {"0B", "2.0KB", "3.0KB", "100B", "2.9KB", "4.9KB", "11.0MB"};
        int[] counts = {0, 1, 2, 1, 1, 1, 1};
        for (int i = 0; i < 7; i++) {
            assertEquals(sizes[i], CleanKit.text(ad.getGroupView(i, false, null, list), R.id.title_size));
            assertEquals(counts[i], ad.getChildrenCount(i));
        }
        assertEquals("1.5KB", CleanKit.text(ad.getChildView(2, 0, false, null, list), R.id.bottom_text_size));
        // With no group selected, cleaning only shows a toast and opens no dialog.
        a.findViewById(R.id.mastclean).performClick();
        assertEquals(a.getString(R.string.no_clean_data), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        ad.getGroupView(2, false, null, list).findViewById(R.id.right_edit_icon).performClick();
        // Selecting group 2 puts its 3.0KB total into the button text.
        assertEquals("一键清理 ( 3.0KB )", CleanKit.text(a.getWindow().getDecorView(), R.id.mastclean));
        a.findViewById(R.id.mastclean).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CleanKit.until(a::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Only indexes 1 and 2, the two text files, must be gone; every other file must still
        // exist.
        for (int i = 0; i < f.length; i++) assertEquals(f[i].getName(), i != 1 && i != 2, f[i].exists());
        GrabgeCleanActivity b = open();
        b.findViewById(R.id.stop_scanner).performClick();
        // Stop changes the button text and finishes the screen while the scan is still running.
        assertEquals(b.getString(R.string.stoping), CleanKit.text(b.getWindow().getDecorView(), R.id.stop_scanner));
        assertTrue(b.isFinishing());
    }
}
