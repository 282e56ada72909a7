/*
 * Finds leftover files that installed user apps keep under one folder of external storage, and
 * deletes entries a caller picks. loadAppCahceFileData turns each subdirectory named after an
 * installed non-system package into a group, walks it into a flat list of file entries, drops
 * groups with no files, and passes the groups plus their parallel file lists to the callback view.
 * removeSelectAppCacheData deletes the chosen files, then signals the view. Both run on the worker
 * pool, so callbacks arrive off the calling thread.
 */
package wusi.battery.manager.grabagedata.taskback;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.bratterytools.ScreenTools;
import wusi.battery.manager.fragmnets.appclean.AppCleanEntity;

public class AppCaheAndSdFileImpl implements ITaskBackData.GrabeTaskData {
    private final ITaskBackData.GrabageBackView callBackView;
    private final ExecutorService mExecutorService;
    private final PackageManager packageManager;
    /**
     * Holds the entries of the group being walked; it is replaced before each group's walk and
     * appended to by initChildDataForEntity.
     */
    private List<AppCleanEntity> oneItemList;

    public AppCaheAndSdFileImpl(ITaskBackData.GrabageBackView callBackView) {
        this.callBackView = callBackView;
        // Five worker threads, so separate requests can run at the same time.
        mExecutorService = Executors.newFixedThreadPool(5);
        packageManager = MyApplication.getInstance().getPackageManager();

    }

    @Override
    public void loadAppCahceFileData() {
        mExecutorService.execute(() -> {
            List<AppCleanEntity> mCompanyList = new ArrayList<>();
            List<List<AppCleanEntity>> itemChildlist = new ArrayList<>();
            try {
                File path = Environment.getExternalStorageDirectory();
                if (path != null) {
                    mCompanyList = searchAppCacheData(path.getAbsolutePath() + BratterTools.SDBASEPATH);
                    List<AppCleanEntity> removeGroupData;
                    if (mCompanyList != null && mCompanyList.size() > 0) {
                        removeGroupData = new ArrayList<>();
                        for (AppCleanEntity entity : mCompanyList) {
                            oneItemList = new ArrayList<>();
                            beginScannerAppCacheData(new File(entity.groupFilePath), 0);
                            // Keeps both result lists aligned: a group with files adds its list to
                            // itemChildlist, and an empty one is removed after the loop, so index
                            // i of each refers to the same app. E.g. groups A, B, C with B empty
                            // give groups [A, C] and child lists [files of A, files of C].
                            if (oneItemList.size() > 0) {
                                checkChilderList(oneItemList, entity);
                                itemChildlist.add(oneItemList);
                            } else {
                                removeGroupData.add(entity);
                            }
                        }
                        if (removeGroupData.size() > 0) {
                            mCompanyList.removeAll(removeGroupData);
                        }
                    }
                }

            } catch (Exception e) {

            } finally {
                // Placed in finally, so the view is always answered; after an exception it gets
                // whatever was built so far, possibly an empty group list.
                if (callBackView != null) {
                    callBackView.appCacheChildDataCallBack(mCompanyList, itemChildlist);
                }
            }

        });
    }

    @Override
    public void removeSelectAppCacheData(List<AppCleanEntity> list) {
        mExecutorService.execute(() -> {
            try {
                // An exception on any entry, such as a null path, ends the loop for the rest; the
                // boolean from delete is not read.
                for (AppCleanEntity entity : list) {
                    String childFilePath = entity.childFilePath;
                    File file = new File(childFilePath);
                    file.delete();
                }
            } catch (Exception e) {

            } finally {
                if (callBackView != null) {
                    callBackView.removeAppCacheCallBack();
                }
            }

        });
    }

    /**
     * 设置 group item 数据显示的大小
     */
    private void checkChilderList(List<AppCleanEntity> list, AppCleanEntity parentEntity) {
        long allLength = 0;
        for (AppCleanEntity entity : list) {
            allLength += entity.childFileSize;
        }
        // The summed byte count is formatted by ScreenTools.byteToStringUnit, and a "0B" result is
        // shown as "0.1B", as initChildDataForEntity does for each file.
        String sizeString = ScreenTools.byteToStringUnit(allLength);
        if ("0B".equals(sizeString)) {
            sizeString = "0.1B";
        }
        parentEntity.titleShowSize = sizeString;


    }


    /**
     * 填充 应用 名称 数据
     */
    private List<AppCleanEntity> searchAppCacheData(String rootFilePath) {
        // One group per subdirectory of rootFilePath named after an installed package other than
        // this app; a missing root, a null listing or an error returns what was collected up to
        // then.
        List<AppCleanEntity> mCompanyList = new ArrayList<>();
        File file = new File(rootFilePath);
        try {
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files == null) {
                    return mCompanyList;
                }
                if (files.length > 0) {
                    String packProjectName = MyApplication.getInstance().getPackageName();
                    for (File fitem : files) {
                        if (fitem != null && fitem.exists() && fitem.isDirectory()) {
                            String fileName = fitem.getName();
                            if (!TextUtils.isEmpty(fileName) && !packProjectName.equals(fileName)) {
                                ApplicationInfo info = null;
                                String appName = "";
                                try {
                                    // If no installed package has this folder name,
                                    // getApplicationInfo throws, appName stays empty and the
                                    // folder is dropped below; system apps are skipped outright.
                                    info = packageManager.getApplicationInfo(fileName, PackageManager.GET_META_DATA);
                                    if (isSystemapp(info)) {
                                        continue;
                                    } else {
                                        appName = packageManager.getApplicationLabel(info).toString();
                                    }
                                } catch (Exception e) {

                                }
                                if (!TextUtils.isEmpty(appName)) {
                                    Drawable dr = null;
                                    try {
                                        // A failed icon lookup leaves appIcon null but keeps the
                                        // group.
                                        dr = packageManager.getApplicationIcon(fileName);
                                    } catch (Exception ex) {

                                    }
                                    AppCleanEntity entity = new AppCleanEntity();
                                    entity.appPackageName = fileName.trim();
                                    entity.groupFilePath = fitem.getAbsolutePath();
                                    entity.appIcon = dr;
                                    entity.appName = appName;
                                    mCompanyList.add(entity);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return mCompanyList;
    }

    //判断是否是系统应用程序
    private boolean isSystemapp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ;
    }

    /**
     * 开始扫描 app cache
     */
    private void beginScannerAppCacheData(File file, int dircount) {
        try {
            if (file == null || !file.exists()) {
                return;
            }
            // Depth starts at 0 for the group folder; calls at depths 0 to 9 list their contents
            // and depth 10 returns, so files up to nine folders below the group folder are
            // collected.
            if (dircount > SCAN_LEVEL) {
                return;
            }
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File f : files) {
                if(f==null||!f.exists()){
                    continue;
                }
                // Plain files become child entries; everything else is walked as a directory one
                // level deeper.
                if (f.isFile()) {//文件
                    final String gname = f.getAbsolutePath();
                    if (!TextUtils.isEmpty(gname)) {
                        initChildDataForEntity(f);
                    }
                } else {
                    beginScannerAppCacheData(f, dircount + 1);
                }
            }
        } catch (Exception e) {

        }

    }

    private final int SCAN_LEVEL = 9;

    /**
     * 填充 app cache 包体数据
     */
    private void initChildDataForEntity(File fitem) {
        AppCleanEntity childEntity = new AppCleanEntity();
        long fileSize = fitem.length();
        String fileName = fitem.getName();
        childEntity.fileName = fileName;
        // The raw byte count feeds the group total in checkChilderList, while childShowSize holds
        // only the formatted text.
        childEntity.childFileSize = fileSize;
        String sizeString = ScreenTools.byteToStringUnit(fileSize);
        if ("0B".equals(sizeString)) {
            sizeString = "0.1B";
        }
        childEntity.childShowSize = sizeString;
        childEntity.childFilePath = fitem.getAbsolutePath();
        // Goes into the current group's list, so this is only valid during that group's walk.
        oneItemList.add(childEntity);
    }

    @Override
    public void initSdCardLjGropuData() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @Override
    public void loadScCreadLjFile() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }
}
