/*
 * Receives the app list built by CleanAppBackData, called from its worker thread.
 */
package wusi.battery.manager.appuninstalldata;

import java.util.List;

public interface IAppDataCallBack {
    void callBackListData(List<AppEntity> appEntityList);
}
