/*
 * Lists recent per-app foreground time from the system usage statistics, but only writes it to the
 * log. onCreate first checks usage access. If access is missing and PermissTools.isNoOption holds,
 * a dialog is shown, and its callback either finishes the screen or opens the usage-access
 * settings for a result. onActivityResult then checks again and either loads the data or finishes.
 * Loading runs on a worker thread, aggregates stats over the last two days, skips packages that
 * cannot be resolved and system apps, and formats times with getTimeFromInt.
 */
package wusi.battery.manager;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wusi.battery.manager.alldialogview.UseHistoryPermissDialog;
import wusi.battery.manager.basemain.BaseActivity;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.bratterytools.PermissTools;

public class AppUseTimeActivity extends BaseActivity implements UseHistoryPermissDialog.PermissDialogClickBack {
    private UseHistoryPermissDialog mUseHistoryPermissDialog;
    private WeakReference<Activity> mWeakReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_use_time);
        this.mWeakReference = new WeakReference<>(this);
        // The dialog appears only when access is missing and isNoOption is true. In every other
        // case the flow falls through to the API-level check.
        if (!PermissTools.isStatAccessPermissionSet(this.mWeakReference.get()) && PermissTools.isNoOption(this.mWeakReference.get())) {
            if (this.mUseHistoryPermissDialog == null) {
                this.mUseHistoryPermissDialog = new UseHistoryPermissDialog(this.mWeakReference.get(), this);
            }
            this.mUseHistoryPermissDialog.show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            loadUseAppForTime();
        } else {
            Toast.makeText(this, "您的手机不支持", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadUseAppForTime() {
        // Each call builds its own pool and submits a single task.
        ExecutorService queryService = Executors.newFixedThreadPool(3);
        queryService.execute(new Runnable() {
            @Override
            public void run() {
                long ts = System.currentTimeMillis();
                // usage of the last two days
                long filterUseTime = DateUtils.DAY_IN_MILLIS * 2;
                UsageStatsManager usageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
                // Each package comes once, summed over the usage buckets in the window. An empty
                // result simply logs nothing.
                Collection<UsageStats> result = usageStatsManager.queryAndAggregateUsageStats(ts - filterUseTime, ts).values();
                for (UsageStats stats : result) {
                    String packageName = stats.getPackageName();
                    long foregroundTime = stats.getTotalTimeInForeground();
                    // The package manager resolves each reported package name to its
                    // ApplicationInfo.
                    PackageManager pm = AppUseTimeActivity.this.getApplicationContext().getPackageManager();
                    ApplicationInfo ai;
                    try {
                        ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        ai = null;
                    }
                    if (ai == null) {
                        continue;
                    }
                    Log.e("lwwqiao", "packageName= " + packageName);
                    // Only apps without FLAG_SYSTEM are logged.
                    if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        Log.e("lwwqiao", "appName:" + pm.getApplicationLabel(ai) + "t== \n time== " + AppUseTimeActivity.getTimeFromInt(foregroundTime) + "\n");
                    }
                }
            }
        });
        // shutdown() only stops new submissions; the queued query still runs to the end, and then
        // the pool's threads exit.
        queryService.shutdown();
    }

    /**
     * Opens the system details page for this app. FLAG_ACTIVITY_NEW_TASK lets the caller pass a
     * non-activity context.
     */
    public static void toSelfSetting(Context context) {
        Intent mRequestIntent = new Intent();
        mRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mRequestIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mRequestIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(mRequestIntent);
    }

    /**
     * Converts milliseconds to hour, minute and second parts, dropping leftover milliseconds. For
     * example, 3723500 ms gives totalTime 3723, hour 1, minute 2 and second 3. 65000 ms gives only
     * minute and second parts, and 5000 ms gives seconds only.
     */
    public static String getTimeFromInt(long times) {
        long totalTime = times / 1000;
        long hour = totalTime / 3600;
        long minute = (totalTime % 3600) / 60;
        long second = totalTime % 60;
        String time = "";
        if (hour != 0) {
            time = hour + "小时";
        }
        // Once hours are present, minutes are always printed, even as zero: 3600000 ms gives one
        // hour, zero minutes and zero seconds.
        if (hour != 0 || minute != 0) {
            time = time + minute + "分钟";
        }
        return time + second + "秒";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the usage-access request is handled; it is granted or refused as checked again
        // here, not from resultCode.
        if (PermissTools.requestuseTimePermiss == requestCode) {
            if (PermissTools.isStatAccessPermissionSet(this.mWeakReference.get())) {
                Toast.makeText(this, "获取权限成功", Toast.LENGTH_LONG).show();
                loadUseAppForTime();
                return;
            }
            Toast.makeText(this, "获取权限失败", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onPermissOkClick(boolean isFinish) {
        // When isFinish is true the user declined in the dialog, so the screen closes; otherwise
        // the settings page is opened for a result.
        if (isFinish) {
            finish();
            return;
        }
        Intent mGetPermissIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(mGetPermissIntent, PermissTools.requestuseTimePermiss);
    }

    @Override
    protected void onDestroy() {
        if (this.mWeakReference != null) {
            this.mWeakReference.clear();
        }
        super.onDestroy();
    }
}
