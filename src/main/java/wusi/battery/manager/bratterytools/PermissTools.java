/*
 * Checks and requests the permissions the battery tools rely on: the usage-stats app op, the
 * overlay settings screen, storage writes and phone state. The check methods return booleans. The
 * request methods start an activity or a runtime permission dialog, and the answer arrives later
 * in the calling Activity's result callbacks, tagged with one of the request codes below. All
 * storage and phone-state requests share one code, so the caller cannot tell them apart by code
 * alone.
 */
package wusi.battery.manager.bratterytools;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

import wusi.battery.manager.basemain.MyApplication;

public class PermissTools {
  /**
   * Request codes passed to startActivityForResult or requestPermissions, so the calling Activity
   * can match them in its result callbacks.
   */
  public static final int requealertwindowpermiss=1;
  public static final int requestSdPhonePermiss=2;
  public static final int requestuseTimePermiss=3;

  /**
   * Usage access is an app op rather than a runtime permission, so it is read through
   * AppOpsManager with this app's uid and package name; any failure during the lookup counts as
   * not granted.
   */
  public static boolean isStatAccessPermissionSet(Context context) {
    try {
      PackageManager packageManager = context.getPackageManager();
      ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
      AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
      int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid,  applicationInfo.packageName);
      return (mode == AppOpsManager.MODE_ALLOWED);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Returns true when at least one activity can handle the usage-access settings intent, meaning
   * that settings screen can be opened on this device.
   */
  public static boolean isNoOption(Context context) {
    PackageManager packageManager = context.getPackageManager();
    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    return  list.size() > 0;
  }

  public static void requestWindowAlertPermiss(Activity activity) {
    //  打开悬浮窗权限的设置页面
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
      try{
        Intent intent_permiss = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent_permiss.setData(Uri.parse("package:"+ MyApplication.getInstance().getPackageName()));
        activity.startActivityForResult(intent_permiss, requealertwindowpermiss);
      }catch (Exception e){
        Log.e("batterylog","e== "+e);
      }
    }
  }

  /**
   * Returns true only when storage write is already granted; otherwise it fires the request and
   * returns false, leaving the outcome to onRequestPermissionsResult.
   */
  public static boolean checkSdCardPermiss(Activity activity) {
    boolean ispermiss=checkSdCardWritePermiss(activity);
    if (!ispermiss){
      ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},requestSdPhonePermiss);
      return false;
    }
    return true;
  }

  public static boolean checkAndRequestSdCardAndPhonePermiss(Activity activity) {
    // If both are missing, both are asked for in one dialog. If only storage is missing, it is
    // asked for and false is returned. If only phone state is missing, it is requested, but the
    // method still returns true.
    if (!checkSdCardWritePermiss(activity) && !checkPhoneReadPermiss(activity)){
      ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},requestSdPhonePermiss);
      return false;
    }
    if (! checkSdCardWritePermiss(activity)) {
      ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},requestSdPhonePermiss);
      return false;
    }
    if (!checkPhoneReadPermiss(activity)) {
      ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestSdPhonePermiss);
    }
    return true;
  }

  /**
   * SD卡写权限
   */
  private static boolean checkSdCardWritePermiss(Context context) {
    if(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED){
      return true;
    }
     return false;
  }

  /**
   * 读取手机信息的权限
   */
  private static boolean checkPhoneReadPermiss(Context context) {
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED) return true;
    return false;
  }

}
