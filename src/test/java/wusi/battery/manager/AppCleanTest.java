/*
 * Robolectric tests of the app-clean screen. On the cache tab, files under Android/data of
 * installed apps are grouped per app; cleaning them shows a progress dialog, deletes the files,
 * shows a toast and closes the screen. On the uninstall tab, apps are listed with sizes, reordered
 * from a popup, and selected rows fire delete intents; a package-removed broadcast drops a row. A
 * further test checks that the uninstall fragment keeps a single removal receiver and tolerates a
 * list arriving after the screen is destroyed.
 */
package wusi.battery.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import wusi.battery.manager.fragmnets.appclean.AppUninstallFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AppCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts from CleanKit.reset() before it installs apps or creates files.
        CleanKit.reset();
    }

    private AppCleanActivity open() {
        return Robolectric.buildActivity(AppCleanActivity.class, new Intent(app, AppCleanActivity.class)).setup().get();
    }

    /** Job 9: an app's files under Android/data/PKG (12 sibling folders) are listed under its name, cleaned, toasted and closed. */
    @Test
    public void appCacheListedAndCleaned() throws Exception {
        CleanKit.install("com.demo.alpha", "Alpha", 10, 1);
        List<File> files = new ArrayList<>();
        TreeSet<String> names = new TreeSet<>();
        // Twelve 100-byte files in folders d10 to d21 give 1200 B in total. 1200 / 1024 = 1.17,
        // which is shown as 1.2KB.
        for (int i = 10; i < 22; i++) {
            files.add(CleanKit.file("Android/data/com.demo.alpha/d" + i + "/f" + i + ".dat", 100));
            names.add("f" + i + ".dat");
        }
        // This file belongs to a package that was not installed. It must be neither listed (one
        // group only) nor deleted.
        File other = CleanKit.file("Android/data/com.not.installed/x.dat", 100);
        AppCleanActivity a = open();
        // The scan runs asynchronously, so the test waits until the loading view is hidden.
        CleanKit.until(() -> a.findViewById(R.id.loading).getVisibility() == View.GONE);
        ExpandableListView list = a.findViewById(R.id.app_clean_expandab);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        assertEquals(1, ad.getGroupCount());
        View group = ad.getGroupView(0, false, null, list);
        assertEquals("Alpha", CleanKit.text(group, R.id.appname));
        assertEquals("1.2KB", CleanKit.text(group, R.id.shot_title_size));
        TreeSet<String> shown = new TreeSet<>();
        // File names are collected into a set, so the order of the children does not matter.
        for (int i = 0; i < ad.getChildrenCount(0); i++) shown.add(CleanKit.text(ad.getChildView(0, i, false, null, list), R.id.filename));
        assertEquals(names, shown);
        // Selecting the group selects all of its files, and the clean button then shows their
        // total.
        group.findViewById(R.id.title_select_icon).performClick();
        assertEquals("一键清理1.2KB", CleanKit.text(a.getWindow().getDecorView(), R.id.clean_btn));
        a.findViewById(R.id.clean_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cleaning finishes the activity. Only after that are the toast and the dismissed dialog
        // checked.
        CleanKit.until(a::isFinishing);
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (File f : files) assertFalse(f.exists());
        assertTrue(other.exists());
    }

    private List<String> rows(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        // Each row is read as its name and size, in the order the rows are laid out.
        for (View v : CleanKit.kids(rv)) l.add(CleanKit.text(v, R.id.appname) + " " + CleanKit.text(v, R.id.shosize));
        return l;
    }

    private void sort(AppCleanActivity a, RecyclerView rv, int id) throws Exception {
        a.findViewById(R.id.right_view_layout).performClick();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        assertTrue(p.isShowing());
        p.getContentView().findViewById(id).performClick();
        // The test waits until the popup is closed and the list has finished its layout, so rows()
        // reads the new order.
        CleanKit.until(() -> !p.isShowing() && !rv.isLayoutRequested());
    }

    /** Job 10: apps listed with sizes, reordered by size and time, two selected start two uninstalls, a removal drops one. */
    @Test
    public void uninstallListSortsSelectsAndDrops() throws Exception {
        CleanKit.install("com.demo.alpha", "Alpha", 3000, 3);
        CleanKit.install("com.demo.beta", "Beta", 20000, 2);
        CleanKit.install("com.demo.gamma", "Gamma", 500, 1);
        AppCleanActivity a = open();
        ((TabLayout) a.findViewById(R.id.apptable)).getTabAt(1).select();
        RecyclerView rv = a.findViewById(R.id.applist_recycleview);
        // The app list loads asynchronously, so the test waits for three rows.
        CleanKit.until(() -> rv.getChildCount() == 3);
        View root = a.getWindow().getDecorView();
        assertEquals("共安装了 3 款应用", CleanKit.text(root, R.id.app_install_size));
        // Sizes in descending order: 20000 B / 1024 = 19.5KB, 3000 B = 2.9KB, and 500 B stays in
        // bytes.
        List<String> bySize = Arrays.asList("Beta 应用大小：19.5KB", "Alpha 应用大小：2.9KB", "Gamma 应用大小：500B");
        assertEquals(bySize, rows(rv));
        sort(a, rv, R.id.uninstall_date);
        assertEquals("按时间", CleanKit.text(root, R.id.right_paixvtext));
        // The time order Gamma, Beta, Alpha follows the last install argument: 1, 2, 3.
        assertEquals(Arrays.asList("Gamma 应用大小：500B", "Beta 应用大小：19.5KB", "Alpha 应用大小：2.9KB"), rows(rv));
        sort(a, rv, R.id.uninstall_size);
        assertEquals(bySize, rows(rv));
        rv.getChildAt(0).performClick();
        rv.getChildAt(1).performClick();
        // The first two rows are Beta and Alpha. 20000 + 3000 = 23000 B, and 23000 / 1024 = 22.46,
        // shown as 22.5KB.
        assertEquals("卸载 (2个, 22.5KB)", CleanKit.text(root, R.id.uninstall_btn));
        a.findViewById(R.id.uninstall_btn).performClick();
        TreeSet<String> started = new TreeSet<>();
        // The two delete intents may arrive in either order, so their data is compared as a set.
        for (int k = 0; k < 2; k++) {
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, i.getAction());
            started.add(i.getDataString());
        }
        assertEquals(new TreeSet<>(Arrays.asList("package:com.demo.alpha", "package:com.demo.beta")), started);
        assertNull(shadowOf(a).getNextStartedActivity());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.beta")));
        // After the removal broadcast, the list refresh is awaited. Alpha stays selected, so the
        // button counts one app of 2.9KB.
        CleanKit.until(() -> rv.getChildCount() == 2);
        assertEquals("共安装了 2 款应用", CleanKit.text(root, R.id.app_install_size));
        assertEquals("卸载 (1个, 2.9KB)", CleanKit.text(root, R.id.uninstall_btn));
        assertEquals(bySize.subList(1, 3), rows(rv));
    }

    /** A rebuilt uninstall page keeps a single removal receiver, and a list that arrives after the screen is gone is dropped. */
    @Test
    public void uninstallPageRebuiltOrClosed() {
        ActivityController<AppCleanActivity> c = Robolectric.buildActivity(AppCleanActivity.class, new Intent(app, AppCleanActivity.class)).setup();
        FragmentManager fm = c.get().getSupportFragmentManager();
        AppUninstallFragment f = null;
        for (Fragment g : fm.getFragments()) {
            if (g instanceof AppUninstallFragment) f = (AppUninstallFragment) g;
        }
        // Detaching and reattaching rebuilds the fragment's view. Exactly one receiver whose class
        // is nested in the fragment must remain registered.
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getEnclosingClass() == AppUninstallFragment.class).count());
        c.pause().stop().destroy();
        // The list is delivered after the activity is destroyed. The test passes as long as this
        // call does not throw.
        f.callBackListData(new ArrayList<>());
    }
}
