/*
 * Creates and maintains one persistent status notification that opens MainActivity when tapped.
 * The constructor fetches the NotificationManager from the application, registers the channel on
 * Android O and later through notifiCancleId and prepares a shared builder. showNotification
 * builds and posts it under BratterTools.NOTIFYID, updateIndexNotify rewrites the title with a
 * battery percentage and reposts under the same id, replacing the previous one, and
 * cancleNotityction removes it.
 */
package wusi.battery.manager.otherview;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import wusi.battery.manager.MainActivity;
import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.bratterytools.BratterTools;

public class NotifictionManager {
    private final Context mContext;
    private NotificationCompat.Builder buinder;
    private final NotificationManager mNotificationManager;
    private Notification mNotification;

    public NotifictionManager(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returning here leaves buinder unset; only cancleNotityction checks the manager before
        // use.
        if (mNotificationManager == null) {
            return;
        }

        final String appName = MyApplication.getInstance().getResources().getString(R.string.app_name);
        //点击通知栏时打开MainActivity
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);


        // notifiCancleId runs first, so on O and later the channel exists before the builder
        // refers to its id.
        buinder = new NotificationCompat.Builder(context, notifiCancleId())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                //设置任务栏的标题
                .setContentTitle(appName)
                //设置显示的文本内容
                .setContentText("保护你的电池")
                .setWhen(System.currentTimeMillis());
        //去掉通知时间
        buinder.setShowWhen(false);
        //显示在锁屏上
        buinder.setVisibility(Notification.VISIBILITY_PUBLIC);
    }

    //显示消息提醒
    //不可以直接移除
    public Notification showNotification() {
        mNotification = buinder.build();
        // Assigning overwrites every flag the builder set; FLAG_NO_CLEAR keeps the entry from
        // being removed by "clear all".
        mNotification.flags = Notification.FLAG_NO_CLEAR;
        // A fixed id means each call replaces the current notification instead of adding another.
        mNotificationManager.notify(BratterTools.NOTIFYID, mNotification);
        return mNotification;
    }

    //取消消息提醒
    public void cancleNotityction() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(BratterTools.NOTIFYID);
        }
    }

    //更新通知消息的类信息
    public void updateIndexNotify(int size) {
        final String text = "当前电量：" + size + "%";
        // For size 80 the title becomes "当前电量：80%"; the builder keeps it, so later posts no longer
        // show the app name.
        buinder.setContentTitle(text);
        showNotification();
    }

    private String notifiCancleId() {
        String appName = MyApplication.getInstance().getString(R.string.app_name);
        // The id is the app name plus a fixed suffix, so every instance targets the same channel.
        final String NotifiyID = appName + "mybraNotifiyId";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = appName;
            String description = "保护你的电池";
            // Low importance shows the entry without sound; creating a channel whose id already
            // exists does not change its importance.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(NotifiyID, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            mNotificationManager.createNotificationChannel(mChannel);

        }

        return NotifiyID;
    }
}
