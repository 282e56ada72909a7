/*
 * Hosts the main three-page ViewPager and a bottom bar of three items whose highlight tracks the
 * current page. On creation it starts ChargeService, on Android M or later only if overlay drawing
 * is allowed, and then asks for storage and phone permissions through PermissTools. If the first
 * result of that request is a denial, it opens this app's system details settings and shows a
 * toast.
 */
package wusi.battery.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import wusi.battery.manager.basemain.BaseFragmentActivity;
import wusi.battery.manager.basemain.ShengdPagerAdapter;
import wusi.battery.manager.bratterytools.PermissTools;
import wusi.battery.manager.fragmnets.FourDeviceMsgFragment;
import wusi.battery.manager.fragmnets.OneBatteryFragment;
import wusi.battery.manager.fragmnets.TwoCleanFragment;
import wusi.battery.manager.otherview.ImageAndTextBottomLayout;

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Bottom-bar items, one per pager page.
     */
    private ImageAndTextBottomLayout mOneText,mTwoText,mFourText;
    private ViewPager mViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mViewPager = findViewById(R.id.viepager);
        mOneText = findViewById(R.id.one_dcvew);
        mOneText.setOnClickListener(this);
        mTwoText = findViewById(R.id.two_clean);
        mTwoText.setOnClickListener(this);
        mFourText = findViewById(R.id.four_device);
        mFourText.setOnClickListener(this);
        // Page order sets the indices used below: 0 OneBatteryFragment, 1 TwoCleanFragment, 2
        // FourDeviceMsgFragment.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(OneBatteryFragment.getInstance());
        fragments.add(TwoCleanFragment.getInstance());
        fragments.add(FourDeviceMsgFragment.getInstance());
        ShengdPagerAdapter mainPagerAdapter = new ShengdPagerAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(mainPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlight in sync whether the page changes by swipe or by
                // setCurrentItem from a tab click.
                checkBottomBtnStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added after the adapter and is not told about the starting page, so the
        // first item is highlighted by hand.
        checkBottomBtnStatus(0);
        //判断充电电量动画是否显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M the service starts only with overlay permission; earlier versions
            // start it without a check.
            if (Settings.canDrawOverlays(this)) {
                Intent       chengIntent = new Intent(this, ChargeService.class);
                startService(chengIntent);
            }
        }else {
            Intent       chengIntent = new Intent(this, ChargeService.class);
            startService(chengIntent);
        }
        PermissTools.checkAndRequestSdCardAndPhonePermiss(this);
    }

    /**
     * 检查底部按钮的选中状态
     */
    private void checkBottomBtnStatus(int type) {
        // An index other than 0, 1 or 2 leaves all three items unchanged.
        if (type==0) {
            mOneText.checkImageAndTextSelectStauts(true);
            mTwoText.checkImageAndTextSelectStauts(false);
            mFourText.checkImageAndTextSelectStauts(false);
        }else if (1==type){
            mOneText.checkImageAndTextSelectStauts(false);
            mTwoText.checkImageAndTextSelectStauts(true);
            mFourText.checkImageAndTextSelectStauts(false);
        }else if (2==type) {
            mOneText.checkImageAndTextSelectStauts(false);
            mTwoText.checkImageAndTextSelectStauts(false);
            mFourText.checkImageAndTextSelectStauts(true);
        }
    }

    private void startGarbageCleanActivity() {
        Intent intent = new Intent(this, GrabgeCleanActivity.class);
        startActivity(intent);
    }

    /**
     * 去设置授权
     */
    public static void toSelfSetting(Context context) {
        // Opens the system app-details page for a fixed package name. FLAG_ACTIVITY_NEW_TASK
        // allows starting it from a Context that is not an Activity.
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.setData(Uri.fromParts("package", "com.morega.batterymanager", null));
        context.startActivity(mIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage and phone request is handled, and only the first permission's result is
        // read; a denial sends the user to this app's details page.
        if (PermissTools.requestSdPhonePermiss == requestCode) {
            if (grantResults.length>0) {
                if(PackageManager.PERMISSION_DENIED == grantResults[0]) {
                    // If opening settings throws, the exception is swallowed and the toast is
                    // skipped as well.
                    try {
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        localIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(localIntent);
                        Toast.makeText(this, R.string.gave_sd_card_permiss, Toast.LENGTH_LONG).show();
                    }catch (Exception e){

                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tab clicks only move the pager; onPageSelected then updates the highlight.
        switch (view.getId()) {
            case R.id.one_dcvew:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.two_clean:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.three_msg:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.four_device:
                mViewPager.setCurrentItem(3);
                break;
        }
    }
}
