/*
 * Two-page screen with ShengDLeftFragment and ShengDRightFragmt, whose TabLayout and ViewPager
 * follow each other both ways. When usage-access permission is not set and PermissTools.isNoOption
 * returns true, it shows a UseHistoryPermissDialog. Accepting opens the system usage-access
 * settings for a result, and cancelling finishes the screen. On return the permission is checked
 * again, hasUseHistoryPermiss is updated, and the right fragment reloads app history if access was
 * granted.
 */
package wusi.battery.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import wusi.battery.manager.alldialogview.UseHistoryPermissDialog;
import wusi.battery.manager.basemain.BaseFragmentActivity;
import wusi.battery.manager.basemain.ShengdPagerAdapter;
import wusi.battery.manager.bratterytools.PermissTools;
import wusi.battery.manager.fragmnets.ShengDLeftFragment;
import wusi.battery.manager.fragmnets.ShengDRightFragmt;

public class ShengdModleActivity extends BaseFragmentActivity implements UseHistoryPermissDialog.PermissDialogClickBack{
    private UseHistoryPermissDialog mUseHistoryPermissDialog;
    private ShengDRightFragmt mShengDRightFragmt;
    /**
     * Used to pass this activity to PermissTools and the dialog; cleared in onDestroy.
     */
    private WeakReference<Activity> mWeakReference;
    /**
     * Read through hasPermiss; set in onCreate and again when the usage-access settings screen
     * returns.
     */
    private boolean hasUseHistoryPermiss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd_modle);
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(R.string.sd_modle_);
        ViewPager mContentPager = findViewById(R.id.sd_modle_pager);
        TabLayout talbelayout = findViewById(R.id.talbelayout);
        findViewById(R.id.title_back).setOnClickListener(v->{
            finish();
        });
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ShengDLeftFragment.getInstance());
        // Kept so onActivityResult can ask it to reload app history.
        mShengDRightFragmt = ShengDRightFragmt.getInstance();
        fragmentList.add(mShengDRightFragmt);
        ShengdPagerAdapter mAdapter = new ShengdPagerAdapter(getSupportFragmentManager(),fragmentList);
        mContentPager.setAdapter(mAdapter);
        mWeakReference = new WeakReference<>(this);
        //判断是否有使用历史权限
        if (!PermissTools.isStatAccessPermissionSet(mWeakReference.get()) && PermissTools.isNoOption(mWeakReference.get())) {
            // The dialog is built once and reused by checkUseHistoryPermiss.
            if (null==mUseHistoryPermissDialog) {
                mUseHistoryPermissDialog = new UseHistoryPermissDialog(mWeakReference.get(),this);
            }
            mUseHistoryPermissDialog.show();
        }else {
            // Reached when access is already set or isNoOption returns false; the flag is then
            // true only on API level 22 (LOLLIPOP_MR1) or later.
            hasUseHistoryPermiss = Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1;
        }
        mContentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page index to its tab; positions other than 0 and 1 are ignored.
                if (0==position)talbelayout.getTabAt(0).select();
                if (1==position)talbelayout.getTabAt(1).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        talbelayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager selects the matching tab again, which counts as a reselect, so
                // this does not loop.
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

    /**
     * 判断是否有使用历史权限，如果没有则去授权
     */
    public void checkUseHistoryPermiss() {
        // Shows the dialog only when access is not set and isNoOption returns true; otherwise does
        // nothing.
        if (!PermissTools.isStatAccessPermissionSet(mWeakReference.get())) {
            if (PermissTools.isNoOption(mWeakReference.get())) {
                if (null==mUseHistoryPermissDialog) {
                    mUseHistoryPermissDialog = new UseHistoryPermissDialog(mWeakReference.get(),this);
                }
                mUseHistoryPermissDialog.show();
            }
        }
    }

    public boolean hasPermiss() {
        return hasUseHistoryPermiss;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored; the permission is read again to decide the outcome.
        if (PermissTools.requestuseTimePermiss==requestCode) {
            if (PermissTools.isStatAccessPermissionSet(mWeakReference.get())) {
                Toast.makeText(this,R.string.getpermiss_success,Toast.LENGTH_LONG).show();
                hasUseHistoryPermiss = true;
                if (null!=mShengDRightFragmt) {
                    mShengDRightFragmt.loadAppHistoryForThreadBack();
                }
            }else {
                hasUseHistoryPermiss = false;
                Toast.makeText(this,R.string.getpermiss_fail,Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPermissOkClick(boolean isCancel) {
         // Cancel closes the whole screen; accept opens usage-access settings with
         // requestuseTimePermiss so the return reaches onActivityResult.
         if (isCancel) {
             finish();
         }else{
             Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
             startActivityForResult(intent, PermissTools.requestuseTimePermiss);
         }
    }

    @Override
    protected void onDestroy() {
        // After clear, get() returns null for any later caller.
        if (null!=mWeakReference) {
            mWeakReference.clear();
        }
        super.onDestroy();
    }
}
