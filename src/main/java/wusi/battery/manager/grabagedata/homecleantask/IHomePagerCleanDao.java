/*
 * Pairs the cleaning worker's operations with the callbacks it makes to its view. The view starts
 * a scan or delete through the task side and gets group titles, scan progress, child lists and
 * delete progress back on the callback side.
 */
package wusi.battery.manager.grabagedata.homecleantask;

import java.util.List;

import wusi.battery.manager.grabagedata.OnClickChildEntity;
import wusi.battery.manager.grabagedata.OnClickGroupEntity;

public interface IHomePagerCleanDao {

    /**
     * Work requests. Each one starts or stops work in the background and returns at once.
     */
    interface HomeCleanBackTaskData {
        /**
         * 停止搜索文件
         */
        void stopSearchFile();

        /**
         * 初始化listView 左边分组
         */
        void initListViewGroputData();

        /**
         * 开始扫描文件夹
         */
        void beginScannerDirFile(List<OnClickGroupEntity> list);

        /**
         * 删除已经选择的
         */
        void beginDeleteListData(List<OnClickChildEntity> list);

        /**
         * 销毁
         */
        void destroyThread();
    }

    /**
     * Callbacks from the worker. They are called from worker threads, so implementations cannot
     * assume the main thread.
     */
    interface HomeCleanBackView {
        /**
         * 初始化listView 左边分组
         */
        void initGroupViewCallBack(List<OnClickGroupEntity> list);

        /**
         * 显示扫描的路径
         */
        void scannerViewCallBack(final String path);

        /**
         * 回调扫描文件大小
         */
        void scannerFileSizeBack(long itemSize);

        /**
         * 刷新 childList
         */
        void refReshChildViewBack(List<List<OnClickChildEntity>> list);

        /**
         * 清除数据大小回调
         */
        void cleanProgressBarSize(long currentSize, long allSIze);

        /**
         * //删除文件回调
         */
        void deleteDataCallBack(boolean isRefReshScanner);
    }
}
