/*
 * Two sides of background cleanup work: GrabeTaskData starts jobs and GrabageBackView receives
 * results. In the shown implementation, appCacheChildDataCallBack answers loadAppCahceFileData,
 * with allChildList.get(i) holding the files of groupList.get(i).
 */
package wusi.battery.manager.grabagedata.taskback;

import java.util.List;

import wusi.battery.manager.fragmnets.appclean.AppCleanEntity;

public interface ITaskBackData {

    interface GrabageBackView {
        void initSdCardGropuData(List<AppCleanEntity> groupList);

        void backScCardChildAllData(List<List<AppCleanEntity>> allChildList);

        void appCacheChildDataCallBack(List<AppCleanEntity> groupList, List<List<AppCleanEntity>> allChildList);

        void removeAppCacheCallBack();
    }


    interface GrabeTaskData {

        void initSdCardLjGropuData();

        void loadScCreadLjFile();

        void loadAppCahceFileData();

        void removeSelectAppCacheData(List<AppCleanEntity> groupList);

    }

}
