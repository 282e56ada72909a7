/*
 * Receives each battery message that BatteryMessageBack forwards to its listeners.
 */
package wusi.battery.manager.myinterfaces;

import wusi.battery.manager.grabagedata.BatteryMessageEntity;

public interface IBatteryMsgCallBack {
    void batteryMessageBack(BatteryMessageEntity batteryMessageEntity);
}
