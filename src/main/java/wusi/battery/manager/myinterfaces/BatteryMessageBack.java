/*
 * Keeps one shared list of battery-message listeners and forwards each BatteryMessageEntity to
 * them in the order they were added. getInstance creates the single instance on its first call and
 * returns it afterwards.
 */
package wusi.battery.manager.myinterfaces;

import java.util.ArrayList;
import java.util.List;

import wusi.battery.manager.grabagedata.BatteryMessageEntity;

public class BatteryMessageBack {
    private final List<IBatteryMsgCallBack> callBackList = new ArrayList<>();
    private static BatteryMessageBack mBatteryMessageBack = null;

    private BatteryMessageBack() {

    }

    public static BatteryMessageBack getInstance() {
        if (null == mBatteryMessageBack) {
            mBatteryMessageBack = new BatteryMessageBack();
        }
        return mBatteryMessageBack;
    }

    /**
     * Duplicates, judged by equals, are ignored, so a listener added twice is still called once
     * per message.
     */
    public void addOneCallBackListener(IBatteryMsgCallBack iBackListener) {
        if (!callBackList.contains(iBackListener)) {
            callBackList.add(iBackListener);
        }
    }

    public void removeOneCallBackListener(IBatteryMsgCallBack iBackListener) {
        callBackList.remove(iBackListener);
    }

    public void cleanCallBackListener() {
        callBackList.clear();
    }

    public void sendAllBackListenerData(BatteryMessageEntity entity) {
        if (callBackList.size() > 0) {
            for (IBatteryMsgCallBack back : callBackList) {
                // Null entries are passed over; one can enter the list because contains(null) is
                // false the first time.
                if (back == null) {
                    continue;
                }
                back.batteryMessageBack(entity);
            }
        }
    }


}
