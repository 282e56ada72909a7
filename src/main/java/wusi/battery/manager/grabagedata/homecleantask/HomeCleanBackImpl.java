/*
 * Scans external storage on a six-thread pool, sorts files into seven groups, and deletes the
 * entries the user selects, reporting every step to a view callback. beginScannerDirFile resets
 * the shared lists, then searchSdCardAllFiles walks the tree and fills them through
 * initChildEntityForFile. Group totals are then set on the title entities, and the lists go back
 * in one call. stopSearchFile and destroyThread end work early through a volatile flag and a pool
 * shutdown. All callbacks run on a pool thread, not the caller's.
 */
package wusi.battery.manager.grabagedata.homecleantask;

import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.grabagedata.OnClickChildEntity;
import wusi.battery.manager.grabagedata.OnClickGroupEntity;
import wusi.battery.manager.grabagedata.taskback.AppCacheFileType;

public class HomeCleanBackImpl implements IHomePagerCleanDao.HomeCleanBackTaskData {

    /**
     * Pool size: separate init, scan and delete tasks can run at the same time.
     */
    private static final int THREAD_SIZE = 6;

    private final IHomePagerCleanDao.HomeCleanBackView mCleanBackView;
    private final ExecutorService mExecutorService;
    /**
     * Written by stopSearchFile from any thread and read by the scanning thread, so it must stay
     * volatile; each new scan clears it.
     */
    private volatile boolean isNeedStopSearch;
    /**
     * Filled only by setTitleAllFileBackThreadSize, with at most one entry that has no filePath.
     * The six lists after it are filled by the scan, and each new scan replaces them with new
     * lists.
     */
    private List<OnClickChildEntity> backThreadList;
    private List<OnClickChildEntity> appcache_cacheList;
    private List<OnClickChildEntity> appcache_txtList;
    private List<OnClickChildEntity> appcache_logList;
    private List<OnClickChildEntity> appcache_tempList;
    private List<OnClickChildEntity> appcache_apkfileList;
    private List<OnClickChildEntity> BIG_FILEList;
    /**
     * Start of the current scan; searchSdCardAllFiles measures its time budget from here.
     */
    private long beginCurrentTime;
    private String basePath;
    /**
     * Deepest recursion level for the walk; the storage root is level 0.
     */
    private final int SCAN_LEVEL;
    /**
     * Time budget for one scan, in milliseconds.
     */
    private final int maxSearchtime;


    public HomeCleanBackImpl(IHomePagerCleanDao.HomeCleanBackView cleanBackView) {
        SCAN_LEVEL = 33;
        maxSearchtime = 13000;
        this.mCleanBackView = cleanBackView;
        mExecutorService = Executors.newFixedThreadPool(THREAD_SIZE);
        isNeedStopSearch = false;
    }

    /**
     * 停止搜索文件
     */
    @Override
    public void stopSearchFile() {
        isNeedStopSearch = true;
    }

    /**
     * 初始化listView 左边分组
     */
    @Override
    public void initListViewGroputData() {
        // Built off the caller's thread. If reading the array fails, the callback still fires,
        // with whatever groups were built, possibly none.
        mExecutorService.execute(() -> {
            List<OnClickGroupEntity> list = new ArrayList<>();
            try {
                Resources resources = MyApplication.getInstance().getResources();
                String[] txts = resources.getStringArray(R.array.glda_clean_txts);
                for (int i = 0, L_size = txts.length; i < L_size; i++) {
                    OnClickGroupEntity entity = new OnClickGroupEntity();
                    entity.titleDefName = txts[i];
                    // groupId is the array index, so the array order fixes the group order that
                    // beginScannerDirFile relies on.
                    entity.groupId = i;
                    list.add(entity);
                }

            } catch (Exception e) {

            } finally {
                if (mCleanBackView != null) {
                    mCleanBackView.initGroupViewCallBack(list);
                }
            }
        });
    }

    /**
     * 开始扫描文件夹
     */
    @Override
    public void beginScannerDirFile(final List<OnClickGroupEntity> list) {
        // The lists are recreated before walking, so results from an earlier scan never mix into
        // this one.
        mExecutorService.execute(() -> {
            final List<List<OnClickChildEntity>> mainList = new ArrayList<>();
            try {
                isNeedStopSearch = false;
                backThreadList = new ArrayList<>();
                appcache_cacheList = new ArrayList<>();
                appcache_txtList = new ArrayList<>();
                appcache_logList = new ArrayList<>();
                appcache_tempList = new ArrayList<>();
                appcache_apkfileList = new ArrayList<>();
                BIG_FILEList = new ArrayList<>();

                File rootFile = Environment.getExternalStorageDirectory();
                // The return still runs the finally block, so the view gets seven empty groups
                // instead of no answer.
                if (rootFile == null) return;
                basePath = rootFile.getAbsolutePath() + BratterTools.SDBASEPATH;
                beginCurrentTime = System.currentTimeMillis();
                searchSdCardAllFiles(rootFile, 0);
            } catch (Exception ignored) {

            } finally {
                // Needs at least seven groups, in the array order. Each group i gets the total of
                // the child list at index i of mainList, so the titles and children stay in step.
                setTitleAllFileBackThreadSize(list.get(0));
                mainList.add(backThreadList);
                setTitleAllFileSize(list.get(1), appcache_cacheList);
                mainList.add(appcache_cacheList);
                setTitleAllFileSize(list.get(2), appcache_txtList);
                mainList.add(appcache_txtList);
                setTitleAllFileSize(list.get(3), appcache_logList);
                mainList.add(appcache_logList);
                setTitleAllFileSize(list.get(4), appcache_tempList);
                mainList.add(appcache_tempList);
                setTitleAllFileSize(list.get(5), appcache_apkfileList);
                mainList.add(appcache_apkfileList);
                setTitleAllFileSize(list.get(6), BIG_FILEList);
                mainList.add(BIG_FILEList);
                if (mCleanBackView != null) {
                    mCleanBackView.refReshChildViewBack(mainList);
                }
            }
        });
    }

    /**
     * 删除已经选择的
     */
    @Override
    public void beginDeleteListData(List<OnClickChildEntity> list) {
        mExecutorService.execute(() -> {
            // First pass sums every entry and reports 0 of that total. The second pass deletes one
            // entry at a time and reports after each. Example: sizes 100 and 300 report 0/400,
            // 100/400, 400/400.
            long currentSize = 0;
            long allSIze = 0;
            try {
                for (OnClickChildEntity entity : list) {
                    allSIze += entity.bottomItemSize;
                }
                if (mCleanBackView != null) {
                    mCleanBackView.cleanProgressBarSize(currentSize, allSIze);
                }
                for (OnClickChildEntity entity : list) {
                    String filePath = entity.filePath;
                    // Entries with no path, such as the one made by setTitleAllFileBackThreadSize,
                    // touch no file; only the progress pair is changed.
                    if (TextUtils.isEmpty(filePath)) {
                        // Example: total 3000 and entry 3000 give current 3289 and total 3900, so
                        // the cap is not hit.
                        currentSize = 289 + entity.bottomItemSize;
                        allSIze = (long) (allSIze * 1.3);
                        if (currentSize >= allSIze) {
                            currentSize = allSIze;
                        }
                        Thread.sleep(9);
                        if (mCleanBackView != null) {
                            mCleanBackView.cleanProgressBarSize(currentSize, allSIze);
                        }
                        continue;
                    }
                    // The delete result is not checked; the size is counted either way.
                    new File(filePath).delete();
                    currentSize += entity.bottomItemSize;
                    Thread.sleep(6);
                    if (mCleanBackView != null) {
                        mCleanBackView.cleanProgressBarSize(currentSize, allSIze);
                    }

                }

            } catch (Exception ignored) {

            } finally {
                // Fires even when a sleep is interrupted by destroyThread or a delete throws, so
                // the view always learns the pass ended.
                if (mCleanBackView != null) {
                    mCleanBackView.deleteDataCallBack(true);
                }
            }
        });


    }

    /**
     * 给titlelis扫描赋值
     */
    private void setTitleAllFileBackThreadSize(OnClickGroupEntity entity) {
        // Stays 0 unless the preference allows cleaning. Otherwise the random factor is 0 to 99,
        // giving 3000 to 32700.
        int allSize = 0;
        if (BratterSharedPreferences.getShearPreferencesData().isCanCleanForTime()) {
            allSize = 300 * ((int) (Math.random() * 100.0)) + 3000;
            if (allSize <= 0) {
                allSize = 2026;
            }
        }
        if (allSize > 0) {
            entity.titleIsSelect = true;
        }
        entity.titleSize = allSize;
        entity.titleShowSize = BratterTools.byteToStringUnit(allSize);
        if (allSize != 0) {
            // A nonzero size adds one selected child with no filePath, so beginDeleteListData
            // handles it through its no-path branch.
            OnClickChildEntity entity1 = new OnClickChildEntity();
            entity1.bottomItemSize = allSize;
            entity1.bottomFileName = MyApplication.getInstance().getResources().getString(R.string.back_threaddata);
            entity1.bottomIsSelect = true;
            backThreadList.add(entity1);
        }
    }

    /**
     * titlelist公共赋值
     */
    private void setTitleAllFileSize(OnClickGroupEntity entity, List<OnClickChildEntity> childlist) {
        // Sums the sizes of the children; an empty list gives 0.
        long allSize = 0;
        int size = childlist.size();
        if (size > 0) {
            for (OnClickChildEntity childEntity : childlist) {
                allSize += childEntity.bottomItemSize;
            }
        }
        entity.titleSize = allSize;
        entity.titleShowSize = BratterTools.byteToStringUnit(allSize);
    }

    /**
     * 搜索文件
     */
    private void searchSdCardAllFiles(File rootFile, int current_level) {
        // Elapsed time is taken once on entry, so a directory already being listed finishes its
        // loop even after the budget runs out. Its subdirectories then return at once.
        long SC_TIME = System.currentTimeMillis();
        long timesepc = SC_TIME - beginCurrentTime;
        if (rootFile == null) return;
        if (!rootFile.exists()) return;
        if (current_level > SCAN_LEVEL) return;
        if (timesepc >= maxSearchtime) return;
        // A stop request is seen only when the next directory is entered, not between files.
        if (isNeedStopSearch) return;
        File[] files = rootFile.listFiles();
        if (files != null) {
            for (File fileChild : files) {
                if (fileChild.isFile()) {
                    String fileName = fileChild.getAbsolutePath();
                    if (TextUtils.isEmpty(fileName)) continue;
                    // Every file found is reported, whether or not it lands in a group.
                    if (mCleanBackView != null) {
                        mCleanBackView.scannerViewCallBack(fileName);
                    }
                    // The type decides which single list gets the file. Types that match none of
                    // the five cache kinds are kept only if they are big.
                    int fileSeachType = AppCacheFileType.getSeachFileType(fileName);
                    if (fileSeachType == AppCacheFileType.appcache_cacheType) {
                        OnClickChildEntity entity = new OnClickChildEntity();
                        initChildEntityForFile(entity, fileChild);
                        appcache_cacheList.add(entity);
                    } else if (fileSeachType == AppCacheFileType.appcache_txt) {
                        OnClickChildEntity entity = new OnClickChildEntity();
                        initChildEntityForFile(entity, fileChild);
                        appcache_txtList.add(entity);
                    } else if (fileSeachType == AppCacheFileType.appcache_log) {
                        OnClickChildEntity entity = new OnClickChildEntity();
                        initChildEntityForFile(entity, fileChild);
                        appcache_logList.add(entity);
                    } else if (fileSeachType == AppCacheFileType.appcache_temp) {
                        OnClickChildEntity entity = new OnClickChildEntity();
                        initChildEntityForFile(entity, fileChild);
                        appcache_tempList.add(entity);
                    } else if (fileSeachType == AppCacheFileType.appcache_apkfile) {
                        OnClickChildEntity entity = new OnClickChildEntity();
                        initChildEntityForFile(entity, fileChild);
                        appcache_apkfileList.add(entity);
                    } else {//大于10M的文件
                        // Only files strictly larger than BIG_FILE (10 MiB) are listed.
                        if (fileChild.length() > AppCacheFileType.BIG_FILE) {
                            OnClickChildEntity entity = new OnClickChildEntity();
                            initChildEntityForFile(entity, fileChild);
                            BIG_FILEList.add(entity);
                        }
                    }

                } else {
                    // Example: at level 33 files are still listed, but no directory below is
                    // entered. This also keeps the level check on entry from being hit.
                    if (current_level < SCAN_LEVEL) {
                        searchSdCardAllFiles(fileChild, current_level + 1);
                    }

                }
            }
        }
    }

    /**
     * 分割文件赋值
     */
    private void initChildEntityForFile(OnClickChildEntity entity, File fileChild) {
        entity.bottomFileName = fileChild.getName();
        long itemSize = fileChild.length();
        entity.bottomItemSize = itemSize;
        entity.bottomItemShowSize = BratterTools.byteToStringUnit(itemSize);
        // The absolute path is what beginDeleteListData later deletes; a non-empty path marks a
        // real file.
        entity.filePath = fileChild.getAbsolutePath();
        if (mCleanBackView != null) {
            // Sizes are reported one file at a time, so the view can keep a running total during
            // the scan.
            mCleanBackView.scannerFileSizeBack(itemSize);
        }
    }

    /**
     * 销毁
     */
    @Override
    public void destroyThread() {
        if (mExecutorService != null) {
            // shutdownNow interrupts running tasks, so a delete pass stops at its next sleep. Any
            // task submitted afterwards is rejected by the pool.
            mExecutorService.shutdownNow();
        }
    }


}
