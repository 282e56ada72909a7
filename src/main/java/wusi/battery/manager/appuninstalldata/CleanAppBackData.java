/*
 * Builds a list of the user-installed apps that have a launcher entry, on a background thread, and
 * returns it through IAppDataCallBack. Each app becomes an AppEntity carrying its label, install
 * and update times as raw values and formatted text, its APK file size and an icon converted to a
 * Bitmap. The list is sorted with AppEntity.compareTo, so size or update-time order follows the
 * global BratterTools selection at the time of the sort.
 */
package wusi.battery.manager.appuninstalldata;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.bratterytools.BratterTools;

public class CleanAppBackData {
    /**
     * A single worker thread runs repeated loadOtherAppList calls one after another, in submission
     * order.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    private final IAppDataCallBack mIAppDataCallBack;
    private PackageManager mPackageManager;
    /**
     * Turns millisecond timestamps into year, month and day text with Chinese unit characters.
     */
    private final SimpleDateFormat formatter;

    public CleanAppBackData(IAppDataCallBack iAppDataCallBack) {
        mPackageManager = MyApplication.getInstance().getPackageManager();
        mIAppDataCallBack = iAppDataCallBack;
        formatter = new SimpleDateFormat("yyyy年MM月dd日");

    }


    /**
     * Returns at once. The callback runs later on the executor thread, not the main thread, so UI
     * work must be posted by the receiver.
     */
    public void loadOtherAppList(final Context context) {
        mExecutorService.execute(() -> {
            List<AppEntity> mAppEntityList = new ArrayList<>();

            try {
                final String packageNameSelf = context.getPackageName();
                // Querying MAIN plus LAUNCHER limits the scan to apps that show an icon in the
                // launcher.
                final Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                if (mPackageManager == null) {
                    mPackageManager = MyApplication.getInstance().getPackageManager();
                }
                final List<ResolveInfo> resolveInfos = mPackageManager.queryIntentActivities(intent, 0);
                if (resolveInfos.size() > 0) {
                    // This name sort sets the visiting order. Collections.sort is stable, so
                    // entities that tie in compareTo keep alphabetical order after the final sort.
                    Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(mPackageManager));
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        try {
                            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                                continue;
                            }
                            final String packagerName = resolveInfo.activityInfo.packageName;
                            if (TextUtils.isEmpty(packagerName))
                                continue;
                            // The app doing the scan is left out of its own list.
                            if (!packageNameSelf.equals(packagerName)) {
                                // A package removed mid-scan throws here, and only that app is skipped.
                                final ApplicationInfo appInfo = mPackageManager.getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                                // System apps never reach the list, so every entity built here has
                                // isSystemapp false.
                                if (isSystemapp(appInfo)) {
                                    continue;
                                }
                                Drawable appicon = appInfo.loadIcon(mPackageManager);
                                final PackageInfo packageInfo = mPackageManager.getPackageInfo(packagerName, 0);
                                if (null == appicon) {
                                    appicon = ContextCompat.getDrawable(context, R.mipmap.default_apks);
                                }
                                // The size measured is only the APK file at publicSourceDir, not
                                // data or cache.
                                final File sourceDir = new File(appInfo.publicSourceDir);
                                final AppEntity appEntity = new AppEntity();
                                // Name, times and sizes are filled only inside this branch, so
                                // without package info the entity keeps null texts and zero
                                // values.
                                if (packageInfo != null) {
                                    final long firstInstallTime = packageInfo.firstInstallTime;
                                    final long lastUpdateTime = packageInfo.lastUpdateTime;
                                    final long length = sourceDir.length();
                                    appEntity.packagerName = packagerName;
                                    appEntity.appName = appInfo.loadLabel(mPackageManager).toString();
                                    appEntity.firstInstallTime = firstInstallTime;
                                    appEntity.lastUpdateTime = lastUpdateTime;
                                    appEntity.showFirstInstallTime = formatter.format(firstInstallTime);
                                    appEntity.showLastUpdateTime = formatter.format(lastUpdateTime);
                                    appEntity.appSize = length;
                                    appEntity.showAppSize = BratterTools.byteToStringUnit(length);
                                }
                                if (null != appicon) {
                                    appEntity.mAppIcon = drawableToBitmap(appicon);
                                }
                                mAppEntityList.add(appEntity);
                            }
                        } catch (Exception e) {
                            // An app that cannot be read, for example one removed mid-scan, is left out.
                        }
                    }
                    // Sorts by AppEntity.compareTo, which reads BratterTools.adapterSelectType at
                    // this moment.
                    Collections.sort(mAppEntityList);
                }
            } catch (Exception e) {
                // on failure the apps collected so far are still delivered
            } finally {
                // Being in finally, the callback also fires after an outer failure, possibly with
                // an empty list.
                if (mIAppDataCallBack != null) {
                    mIAppDataCallBack.callBackListData(mAppEntityList);
                }
            }

        });
    }

    /**
     * Tests the FLAG_SYSTEM bit, and any nonzero result counts as a system app.
     */
    private boolean isSystemapp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }


    /**
     * Draws the drawable at its intrinsic size. Opaque drawables use RGB_565 at 2 bytes per pixel,
     * and others use ARGB_8888 at 4. A 96×96 icon therefore takes 18,432 or 36,864 bytes. A
     * drawable reporting -1 for its size makes createBitmap throw, and in the scan loop that drops
     * only that app.
     */
    public final Bitmap drawableToBitmap(final Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle, leaving the bitmap
        // blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;

    }
}
