/*
 * Runs as a started, unbound service. It registers with BatteryMessageBack for battery updates and
 * keeps a notification showing the current charge. While charging, it shows an overlay animation
 * window when the status text matches the charging string, and closes the window otherwise. When
 * the device is not charging, the window is closed if it exists. On destroy it unregisters,
 * cancels the notification and closes the window.
 */
package wusi.battery.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.grabagedata.BatteryMessageEntity;
import wusi.battery.manager.myinterfaces.BatteryMessageBack;
import wusi.battery.manager.myinterfaces.IBatteryMsgCallBack;
import wusi.battery.manager.otherview.NotifictionManager;
import wusi.battery.manager.otherview.ShowAnimalWindow;

public class ChargeService extends Service implements IBatteryMsgCallBack {
    private String cdingText;
    private ShowAnimalWindow mShowAnimalWindow;
    private NotifictionManager mNotifictionManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; only start requests are used.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.cdingText = getResources().getString(R.string.battory_cding);
        // The listener is also added on every start request below.
        BatteryMessageBack.getInstance().addOneCallBackListener(this);
        this.mNotifictionManager = new NotifictionManager(this);
        this.mNotifictionManager.showNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BatteryMessageBack.getInstance().addOneCallBackListener(this);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            // Exceptions from unregistering are ignored, so the notification and window cleanup
            // below still run.
            BatteryMessageBack.getInstance().removeOneCallBackListener(this);
        } catch (Exception e) {
        }
        this.mNotifictionManager.cancleNotityction();
        if (this.mShowAnimalWindow != null) {
            this.mShowAnimalWindow.closeView();
        }
        super.onDestroy();
    }

    @Override
    public void batteryMessageBack(BatteryMessageEntity mBatteryMessageEntity) {
        if (mBatteryMessageEntity == null) {
            return;
        }
        // The notification is refreshed on every non-null message, whatever the charging state.
        this.mNotifictionManager.updateIndexNotify(mBatteryMessageEntity.currentDianRong);
        if (BratterTools.chogndinging == mBatteryMessageEntity.indexChongDianStatus) {
            // The window is created lazily, on the first message that reports charging.
            if (this.mShowAnimalWindow == null) {
                this.mShowAnimalWindow = new ShowAnimalWindow(this);
            }
            if (this.cdingText.equals(mBatteryMessageEntity.chongDianStauts)) {
                this.mShowAnimalWindow.showAnimalLayout(mBatteryMessageEntity);
            } else {
                this.mShowAnimalWindow.closeView();
            }
        } else if (BratterTools.nochogndian == mBatteryMessageEntity.indexChongDianStatus && this.mShowAnimalWindow != null) {
            this.mShowAnimalWindow.closeView();
        }
    }
}
