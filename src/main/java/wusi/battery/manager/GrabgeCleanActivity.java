/*
 * Runs a junk-file scan and clean screen. A HomeCleanBackImpl worker first builds the group list;
 * its callbacks then deliver the groups, scan progress, running size totals and finally the
 * per-group child lists, and each callback updates the expandable list or a label. Ticked child
 * entities collect in needDeleteList, and their summed sizes drive the header label and the
 * clean-button label. The clean button shows a dialog and passes needDeleteList to the worker, and
 * deleteDataCallBack closes the screen two seconds later. The stop and back controls stop the
 * search and destroy the worker thread before finishing.
 */
package wusi.battery.manager;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wusi.battery.manager.alldialogview.AppCacheDialog;
import wusi.battery.manager.basemain.BaseActivity;
import wusi.battery.manager.bratterytools.BratterSharedPreferences;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.fragmnets.appclean.IExpandItemSelect;
import wusi.battery.manager.grabagedata.ExpandableListViewAdapter;
import wusi.battery.manager.grabagedata.OnClickChildEntity;
import wusi.battery.manager.grabagedata.OnClickGroupEntity;
import wusi.battery.manager.grabagedata.homecleantask.HomeCleanBackImpl;
import wusi.battery.manager.grabagedata.homecleantask.IHomePagerCleanDao;
import wusi.battery.manager.otherview.ToastView;

public class GrabgeCleanActivity extends BaseActivity implements IHomePagerCleanDao.HomeCleanBackView, IExpandItemSelect, View.OnClickListener {

    private ExpandableListView mExpandableListView;
    /**
     * Group headers passed to the adapter by reference, so the list is cleared and refilled in
     * place rather than replaced.
     */
    private List<OnClickGroupEntity> mGroupList;
    /**
     * Child lists indexed in step with mGroupList; the adapter holds this same instance.
     */
    private List<List<OnClickChildEntity> > mChildList;
    private ExpandableListViewAdapter mExpandableListViewAdapter;
    private TextView mCacheFile,mScannerFile,mTitleSelectText,mCleanText;
    private View mScannerRootView;
    private IHomePagerCleanDao.HomeCleanBackTaskData mIOnClickCleanDao;
    /**
     * Child entities chosen for deletion; size labels are summed from it, and it is handed
     * unchanged to beginDeleteListData.
     */
    private List<OnClickChildEntity> needDeleteList;
    /**
     * Running total of bytes reported by scannerFileSizeBack; nothing resets it while the activity
     * lives.
     */
    long fileAllSize = 0;
    private AppCacheDialog mAppCacheDialog;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rgabge_clean_layout);
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(R.string.gre_clean);
        // Created on the main thread in onCreate, so runnables posted by the worker callbacks
        // update views on the UI thread.
        mHandler = new Handler();
        mScannerRootView = findViewById(R.id.gra_view);
        mExpandableListView = findViewById(R.id.cleans_recycleview);
        // Inflated without a parent and added below as the list header; it carries the
        // selected-size label.
        View titleView = LayoutInflater.from(this).inflate(R.layout.grabge_title_item,null);
        mTitleSelectText = titleView.findViewById(R.id.selectfilesize);
        mGroupList = new ArrayList<>();
        mChildList = new ArrayList<>();
        mCleanText = findViewById(R.id.mastclean);
        mCleanText.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        // The adapter gets this activity as its select listener, so header and child ticks arrive
        // in expandItemClickSelect.
        mExpandableListViewAdapter = new ExpandableListViewAdapter(this, mGroupList, mChildList, this);
        mExpandableListView.setAdapter(mExpandableListViewAdapter);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setChildIndicator(null);
        mExpandableListView.setDividerHeight(0);
        mExpandableListView.addHeaderView(titleView);
        // The worker reports back through this activity's HomeCleanBackView methods.
        mIOnClickCleanDao = new HomeCleanBackImpl(this);
        needDeleteList = new ArrayList<>();
        //扫描系统分组数据
        mIOnClickCleanDao.initListViewGroputData();
        // Returning true consumes the click, so expanding and collapsing is done here by hand
        // instead of by the list's default behaviour.
        mExpandableListView.setOnGroupClickListener((parent,v,groupPosition,id)->{
            if (parent.isGroupExpanded(groupPosition)) {
                mExpandableListView.collapseGroup(groupPosition);
            }else {
                mExpandableListView.expandGroup(groupPosition);
            }
         return true;
        });
        // Child clicks are not consumed here; selection goes through the adapter's callback
        // instead.
        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> false);
        mCacheFile = findViewById(R.id.sys_cache_file);
        mScannerFile = findViewById(R.id.scannering);
        findViewById(R.id.title_back_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search is stopped before the thread is destroyed; onDestroy calls
                // destroyThread again when finish completes.
                mIOnClickCleanDao.stopSearchFile();
                mIOnClickCleanDao.destroyThread();
                finish();
            }
        });
        TextView stopButton = findViewById(R.id.stop_scanner);
        stopButton.setOnClickListener(v->{
            // The label changes to the stopping text just before the screen closes.
            stopButton.setText(R.string.stoping);
            mIOnClickCleanDao.stopSearchFile();
            mIOnClickCleanDao.destroyThread();
            finish();
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mastclean:
                // With nothing selected, only a toast is shown: no dialog and no deletion.
                if (needDeleteList.size()==0) {
                    ToastView.getInstance().showUtilsToast(R.string.no_clean_data);
                    return;
                }
                // The dialog is built on the first clean and reused afterwards.
                if (null == mAppCacheDialog) {
                    mAppCacheDialog = new AppCacheDialog(this);
                }
                mAppCacheDialog.show();
                // The current time is stored in shared preferences before deletion begins.
                BratterSharedPreferences.getShearPreferencesData().savePrivTime(System.currentTimeMillis());
                // The dialog stays up until deleteDataCallBack dismisses it.
                mIOnClickCleanDao.beginDeleteListData(needDeleteList);
                break;
            case R.id.title_back:
                finish();
                break;
        }



    }

    @Override
    protected void onDestroy() {
        // Destroys the worker thread however the activity ends, including finishes started by the
        // system.
        if (null != mIOnClickCleanDao) {
            mIOnClickCleanDao.destroyThread();
        }
        super.onDestroy();
    }

    @Override
    public void initGroupViewCallBack(List<OnClickGroupEntity> booleanList) {
         // Worker callbacks may arrive off the main thread, so the list and adapter are updated on
         // the UI thread; the directory scan for file names then starts with the same group list,
         // and any exception is swallowed.
         runOnUiThread(()->{
             try {
                 mGroupList.clear();
                 mGroupList.addAll(booleanList);
                 mExpandableListViewAdapter.notifyDataSetChanged();
                 //开始枚举文件名
                 mIOnClickCleanDao.beginScannerDirFile(booleanList);
             }catch (Exception e) {

             }
        });

    }

    @Override
    public void refReshChildViewBack(List<List<OnClickChildEntity>> listList) {
        runOnUiThread(()->{
            try {
                // A null or empty outer list changes nothing, and the scanning view stays visible.
                if (null!=listList&&listList.size()>0) {
                    // Only the first child of the first group is checked: if it is already ticked,
                    // that whole group is appended to needDeleteList. For example, children of 10
                    // and 20 bytes with the first preselected make the size label show the
                    // formatted 30 bytes.
                    List<OnClickChildEntity> childEntityList = listList.get(0);
                    if (null!=childEntityList&&childEntityList.size()>0) {
                        OnClickChildEntity entity = childEntityList.get(0);
                        if (null!=entity&&entity.bottomIsSelect) {
                            if (needDeleteList.addAll(childEntityList)){
                                updateShowSelectTitleText();
                            }
                        }
                    }
                    if (null!=mChildList) {
                        // Refilled in place because the adapter holds this same list.
                        mChildList.clear();
                        mChildList.addAll(listList);
                        refReshListViewStatus(listList.size());
                    }
                    // The scanning overlay hides once child data has arrived.
                    mScannerRootView.setVisibility(View.GONE);
                }
            }catch (Exception e) {

            }
        });
    }

    @Override
    public void cleanProgressBarSize(long processSize, long maxSize) {

    }

    @Override
    public void deleteDataCallBack(boolean iSok) {
        // Whatever iSok is, the dialog is dismissed and the screen closed after 2000 ms.
        mHandler.postDelayed(()->{
            mAppCacheDialog.dismiss();
            finish();
        },2000);
    }

    @Override
    public void scannerViewCallBack(String  fileName) {
        // Each reported name is posted separately with a 300 ms delay on the main handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mScannerFile.setText(getString(R.string.scannering)+fileName);
            }
        },300);
    }

    @Override
    public void scannerFileSizeBack(long fileSize) {
        // The total is added and formatted on the calling thread; only the label update is
        // deferred by 100 ms.
        fileAllSize = fileAllSize + fileSize;
          String byteSize = BratterTools.byteToStringUnit(fileAllSize);
          mHandler.postDelayed(()->{
              mCacheFile.setText(byteSize);
          },100);
    }

    private void refReshListViewStatus(int groupCount) {
        try {
            // Expanding and then collapsing each group index leaves every group collapsed before
            // the adapter redraws; errors are swallowed.
            for (int i = 0; i < groupCount; i++) {
                mExpandableListView.expandGroup(i);
                mExpandableListView.collapseGroup(i);
            }
            mExpandableListViewAdapter.notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    /**
     * 检查标题点击时的状态
     */
    private void checkGroupForChildDataStatus(List<OnClickChildEntity> childEntities, boolean isSelect) {
        // Selecting ticks every child and adds only those not already present, so selecting the
        // group again adds no duplicates. Deselecting clears each flag and removes one occurrence
        // of each child.
        if (isSelect) {
            for (OnClickChildEntity entity : childEntities) {
                entity.bottomIsSelect = true;
                if (!needDeleteList.contains(entity)) {
                    needDeleteList.add(entity);
                }
            }
        }else {
            for (OnClickChildEntity entity : childEntities) {
                entity.bottomIsSelect = false;
                needDeleteList.remove(entity);
            }
        }
    }

    @Override
    public void expandItemClickSelect(int groupPosition, int childPosition) {
        try {
            // A childPosition of -1 means the group header was tapped: the group tick flips and
            // all of its children follow it.
            if (-1==childPosition) {
                OnClickGroupEntity group = mGroupList.get(groupPosition);
                List<OnClickChildEntity> childEntities = mChildList.get(groupPosition);
               group.titleIsSelect = !group.titleIsSelect;
               checkGroupForChildDataStatus(childEntities,group.titleIsSelect);
            }else {
                List<OnClickChildEntity> childEntities = mChildList.get(groupPosition);
                OnClickChildEntity childEntity = childEntities.get(childPosition);
                if (childEntity.bottomIsSelect) {//如果是已经选中状态，则需要把它从选中列表中移除
                    childEntity.bottomIsSelect = false;
                    needDeleteList.remove(childEntity);
                }else {
                    childEntity.bottomIsSelect = true;
                    // No contains check here; a false flag is taken to mean the entity is not in
                    // the list yet.
                    needDeleteList.add(childEntity);
                }
                // After a single child changes, the group tick is recomputed from all of its
                // children.
                checkChildSelectData(childEntities,groupPosition);
            }
            // Bad indices throw into the catch, so neither the adapter nor the labels refresh in
            // that case.
            mExpandableListViewAdapter.notifyDataSetChanged();
            updateShowSelectTitleText();
        }catch (Exception e) {

        }
    }

    /**
     * 检查子条目的状态
     */
    private void checkChildSelectData(List<OnClickChildEntity> childEntities,int groupPosition) {
        try {
            int selectSize = 0;
            for (OnClickChildEntity chaildEntity : childEntities) {
                if (chaildEntity.bottomIsSelect) {
                    selectSize ++;
                }
            }
            OnClickGroupEntity entity = mGroupList.get(groupPosition);
            // The group is ticked only when every child is: 2 of 3 selected gives false, and an
            // empty child list gives 0 == 0, so the group is ticked.
            entity.titleIsSelect = selectSize==childEntities.size();
        }catch (Exception e) {

        }
    }

    /**
     * 更新删除文件的文件大小显示
     */
    private void updateShowSelectTitleText() {
        long sum = 0;
        // Sums bottomItemSize over every selected entity, counting each list entry once.
        for (OnClickChildEntity fileEntity :needDeleteList) {
            sum = sum + fileEntity.bottomItemSize;
        }
        String fileSize = BratterTools.byteToStringUnit(sum);
        // An empty formatted size leaves both labels unchanged.
        if (TextUtils.isEmpty(fileSize)) {
            return;
        }
        mTitleSelectText.setText(fileSize);
        String cleanAppCache= getString(R.string.clean_app_cache);
        // A formatted size of "0B" shows the plain label. Otherwise the size is appended, so a
        // formatter result of "12KB" yields the label followed by " ( 12KB )".
        if ("0B".equals(fileSize)) {
            mCleanText.setText(cleanAppCache);
        }else {
            mCleanText.setText(cleanAppCache+" ( "+fileSize+" )");
        }
    }
}
