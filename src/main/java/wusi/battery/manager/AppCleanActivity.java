/*
 * Hosts a two-page pager of app cache cleaning and app uninstalling, with its tab strip kept in
 * step with the pager in both directions. It starts an AppCaheAndSdFileImpl loader, which reports
 * back through the GrabageBackView callbacks. Cache results are handed to the AppCleanFragment on
 * the UI thread. A removal request goes out through begnRemoveData, and when the loader reports
 * that removal is done, the screen shows a toast, closes the fragment's dialog and finishes.
 */
package wusi.battery.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import wusi.battery.manager.basemain.BaseFragmentActivity;
import wusi.battery.manager.basemain.ShengdPagerAdapter;
import wusi.battery.manager.fragmnets.appclean.AppCleanEntity;
import wusi.battery.manager.fragmnets.appclean.AppCleanFragment;
import wusi.battery.manager.fragmnets.appclean.AppUninstallFragment;
import wusi.battery.manager.grabagedata.taskback.AppCaheAndSdFileImpl;
import wusi.battery.manager.grabagedata.taskback.ITaskBackData;
import wusi.battery.manager.otherview.ToastView;

public class AppCleanActivity extends BaseFragmentActivity implements ITaskBackData.GrabageBackView {
    /**
     * The only page the callbacks talk to: it receives the loaded cache lists and is told to close
     * its dialog once removal ends.
     */
    private AppCleanFragment mAppCleanFragment;
    /**
     * Set in onCreate. It stays null until then, which begnRemoveData checks for.
     */
    private ITaskBackData.GrabeTaskData mITaskBackData;
    private WeakReference<Activity> mWeakReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appclean_layout);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.app_clean);
        this.mWeakReference = new WeakReference<>(this);
        final ViewPager mContentPager = findViewById(R.id.appcleanpager);
        final TabLayout mTableLayout = findViewById(R.id.apptable);
        List<Fragment> newFragmentList = new ArrayList<>();
        this.mAppCleanFragment = AppCleanFragment.getInstance();
        AppUninstallFragment sysAppOftenUseFragment = AppUninstallFragment.getInstance();
        // The order of adding sets the page index: 0 is cache cleaning and 1 is uninstall,
        // matching the tab positions used by both listeners below.
        newFragmentList.add(this.mAppCleanFragment);
        newFragmentList.add(sysAppOftenUseFragment);
        ShengdPagerAdapter mAppAdapter = new ShengdPagerAdapter(getSupportFragmentManager(), newFragmentList);
        mContentPager.setAdapter(mAppAdapter);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The loader reports to this activity through the GrabageBackView callbacks below. It
        // starts after the pager's first layout, when the fragment that shows the results exists.
        this.mITaskBackData = new AppCaheAndSdFileImpl(this);
        mContentPager.post(this.mITaskBackData::loadAppCahceFileData);
        mContentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe to page p selects tab p. Only positions 0 and 1 exist, one for each
                // fragment. Selecting the tab re-enters the tab listener, which then asks for the
                // page that is already showing.
                if (0 == position) {
                    mTableLayout.getTabAt(0).select();
                }
                if (1 == position) {
                    mTableLayout.getTabAt(1).select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mTableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map one-to-one onto pager pages.
                mContentPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the self reference before the base class tears down.
        if (this.mWeakReference != null) {
            this.mWeakReference.clear();
        }
        super.onDestroy();
    }

    /**
     * Forwards the user's selected cache entries to the loader, and does nothing if the loader has
     * not been created yet. Completion comes back later through removeAppCacheCallBack.
     */
    public void begnRemoveData(List<AppCleanEntity> removeList) {
        if (this.mITaskBackData != null) {
            this.mITaskBackData.removeSelectAppCacheData(removeList);
        }
    }

    @Override
    public void appCacheChildDataCallBack(final List<AppCleanEntity> groupList, final List<List<AppCleanEntity>> appCacheChildData) {
        // The fragment's views must be touched on the UI thread; runOnUiThread posts the update,
        // or runs it at once if already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppCleanActivity.this.mAppCleanFragment.updataAppCacheList(groupList, appCacheChildData);
            }
        });
    }

    /**
     * The SD card callbacks do nothing here; this screen shows only app cache data.
     */
    @Override
    public void initSdCardGropuData(List<AppCleanEntity> groupList) {
    }

    @Override
    public void backScCardChildAllData(List<List<AppCleanEntity>> childList) {
    }

    @Override
    public void removeAppCacheCallBack() {
        // The toast is shown and the fragment's dialog is closed before finish(), so the dialog is
        // dismissed while the activity still exists.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastView.getInstance().showUtilsToast(R.string.clean_oveer);
                AppCleanActivity.this.mAppCleanFragment.closeDialog();
                finish();
            }
        });
    }
}
