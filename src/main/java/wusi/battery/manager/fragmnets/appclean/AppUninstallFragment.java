/*
 * Lists the other installed apps, lets the user tick some and send each one to the system
 * uninstall screen, and keeps the list current as removals happen. CleanAppBackData loads the
 * entries and calls back into callBackListData, which fills mAdapterList, the list the adapter
 * also reads. Row taps come back through recycleItemClick and toggle a selection held in
 * packagerList, which the bottom button uses for its label and for the uninstall loop. A popup
 * re-sorts the shared list by size or by update time. A package-removed receiver, registered in
 * onViewCreated and unregistered in onDestroyView, drops entries whose app is gone.
 */
package wusi.battery.manager.fragmnets.appclean;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wusi.battery.manager.R;
import wusi.battery.manager.appuninstalldata.AppEntity;
import wusi.battery.manager.appuninstalldata.AppManangerAdapter;
import wusi.battery.manager.appuninstalldata.CleanAppBackData;
import wusi.battery.manager.appuninstalldata.IAppDataCallBack;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.myinterfaces.IRecycleViewItemClick;
import wusi.battery.manager.otherview.ToastView;

/**
 * 卸载管理界面
 */
public class AppUninstallFragment extends Fragment implements IAppDataCallBack, View.OnClickListener, IRecycleViewItemClick {
    /**
     * Kept across view recreation, so onCreateView returns the same tree instead of inflating a
     * new one.
     */
    private View mRootView;//根view
    private TextView mTextInstallSize;
    /**
     * This is the same list instance the adapter was built with. It is changed in place and then
     * followed by notifyDataSetChanged; it is never replaced.
     */
    private List<AppEntity> mAdapterList;//适配器的数据源
    /**
     * Holds the selected entries, a subset of mAdapterList. An entry is added when its isSelect
     * turns true, and removed when it turns false or its app is uninstalled.
     */
    private List<AppEntity> packagerList;
    private AppManangerAdapter mAppManangerAdapter;
    private ImageView mRightStatusImage;
    private TextView mRightStatusText;
    private TextView mBottomTextBtn;
    private TextView mLoadText;
    private TextView mPopSizeText, mPopDateText;
    /**
     * Built on the first menu tap and reused afterwards; mPopSizeText and mPopDateText exist only
     * once it has been built.
     */
    private PopupWindow menuPop;
    private UnInstallReceiver mUnInstallReceiver;

    public static AppUninstallFragment getInstance() {
        return new AppUninstallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_appmnager, null);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTextInstallSize = mRootView.findViewById(R.id.app_install_size);
        mRightStatusImage = mRootView.findViewById(R.id.right_image);
        mRightStatusText = mRootView.findViewById(R.id.right_paixvtext);
        mRootView.findViewById(R.id.right_view_layout).setOnClickListener(this);
        mLoadText = mRootView.findViewById(R.id.load_text);
        RecyclerView mRecycleView = mRootView.findViewById(R.id.applist_recycleview);
        mBottomTextBtn = mRootView.findViewById(R.id.uninstall_btn);
        mBottomTextBtn.setOnClickListener(this);
        CleanAppBackData cleanAppData = new CleanAppBackData(this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mLayoutManager);
        mAdapterList = new ArrayList<>();
        mAppManangerAdapter = new AppManangerAdapter(mAdapterList, this);
        mRecycleView.setAdapter(mAppManangerAdapter);
        // Starts the load. Results arrive later in callBackListData through the callback object
        // passed to CleanAppBackData.
        cleanAppData.loadOtherAppList(getActivity());
        packagerList = new ArrayList<>();
        mUnInstallReceiver = new UnInstallReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this data scheme no removal intent
        // would match the filter.
        filter.addDataScheme("package");
        // Listens for removals so the list shrinks after each system uninstall dialog succeeds; it
        // is unregistered in onDestroyView.
        getActivity().registerReceiver(mUnInstallReceiver, filter);
    }

    /**
     * 加载数据完成之后
     */
    @Override
    public void callBackListData(List<AppEntity> adapterList) {
        // Views may only be touched on the UI thread, and the loader may call back from any
        // thread, so the update is posted there. A detached fragment has no screen to update.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            mAdapterList.clear();
            mAdapterList.addAll(adapterList);
            mAppManangerAdapter.notifyDataSetChanged();
            mLoadText.setVisibility(View.GONE);
            int size = adapterList.size();
            mTextInstallSize.setText(String.format(activity.getResources().getString(R.string.app_uninstall_txt), size));
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_view_layout:
                showPopMenu(v);
                break;
            case R.id.uninstall_btn:
                // With nothing selected, only a toast is shown. Otherwise one system uninstall
                // screen is started for each selected app, in selection order, and the user
                // confirms each one separately.
                if (packagerList.size() == 0) {
                    ToastView.getInstance().showUtilsToast("请先选择应用");
                } else {
                    for (AppEntity app : packagerList) {
                        startActivity(getUninstallAppIntent(app.packagerName));
                    }
                }
                break;
        }
    }

    /**
     * For example, com.example.app becomes the URI package:com.example.app. NEW_TASK lets the
     * screen start as its own task.
     */
    public Intent getUninstallAppIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Toggles every entry whose package name matches, keeping isSelect and packagerList in step: a
     * selected entry is cleared and removed, and an unselected one is marked and appended.
     */
    private void updateListData(AppEntity appEntity) {
        String packageName = appEntity.packagerName;
        for (AppEntity bean : mAdapterList) {
            if (packageName.equals(bean.packagerName)) {
                if (bean.isSelect) {
                    bean.isSelect = false;
                    packagerList.remove(bean);
                } else {
                    bean.isSelect = true;
                    packagerList.add(bean);
                }
            }
        }
    }

    @Override
    public void recycleItemClick(int startPosition) {
        // startPosition indexes mAdapterList directly, so it follows the current order, which the
        // popup's sorting rearranges in place.
        AppEntity bean = mAdapterList.get(startPosition);
        updateListData(bean);
        mAppManangerAdapter.notifyDataSetChanged();
        updateBottomBtnData();
    }

    /**
     * With two selected apps of 1,048,576 and 2,097,152 bytes, size is 2 and appSize is 3,145,728,
     * which byteToStringUnit formats for the label.
     */
    private void updateBottomBtnData() {
        int size = packagerList.size();
        if (size == 0) {
            mBottomTextBtn.setSelected(false);
            mBottomTextBtn.setText("卸载");
        } else {
            mBottomTextBtn.setSelected(true);
            long appSize = 0;
            for (AppEntity bean : packagerList) {
                appSize += bean.appSize;
            }
            String countText = "卸载 (" + size + "个, " + BratterTools.byteToStringUnit(appSize) + ")";
            mBottomTextBtn.setText(countText);
        }
    }

    /**
     * 显示菜单
     */
    public void showPopMenu(View view) {
        // The popup and its two text fields are created together, so creation must come before
        // their selected states are set below.
        if (menuPop == null) {
            menuPop = getShowSettingPopupWindow();
        }
        // A tap while the menu is shown closes it. Opening it first highlights the option that
        // matches the shared adapterSelectType.
        if (menuPop.isShowing()) {
            menuPop.dismiss();
        } else {
            if (BratterTools.adapterSelectType == BratterTools.appshow_appsize) {
                mPopSizeText.setSelected(true);
                mPopDateText.setSelected(false);
            } else {
                mPopSizeText.setSelected(false);
                mPopDateText.setSelected(true);
            }
            //需要向左偏移菜单
            int xOffects = -BratterTools.dip2px(getActivity(), 10);
            //设置偏移量
            menuPop.showAsDropDown(view, xOffects, 0);
            // The arrow stays unselected while the menu is open, and the dismiss listener sets it
            // back to selected.
            mRightStatusImage.setSelected(false);
        }
    }

    /**
     * 得到设置界面的弹窗
     */
    private PopupWindow getShowSettingPopupWindow() {

        View popUpView = LayoutInflater.from(getActivity()).inflate(R.layout.appuninstall_right_popview, null); // 引入弹窗布局
        PopupWindow popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A focusable popup with a background and outside touch enabled is dismissed by a tap
        // outside it, which fires the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setOutsideTouchable(true);
        mPopSizeText = popUpView.findViewById(R.id.uninstall_size);
        mPopDateText = popUpView.findViewById(R.id.uninstall_date);
        mPopSizeText.setOnClickListener((v) -> {
            // The shared type is stored before sorting, so AppEntity's natural ordering runs with
            // the new choice. The list is then sorted in place and the adapter redrawn.
            BratterTools.adapterSelectType = BratterTools.appshow_appsize;
            Collections.sort(mAdapterList);
            mAppManangerAdapter.notifyDataSetChanged();
            mRightStatusText.setText(R.string.uninstall_appsize);
            popupWindow.dismiss();
        });
        mPopDateText.setOnClickListener((v) -> {
            BratterTools.adapterSelectType = BratterTools.appshow_lastupdatetime;
            Collections.sort(mAdapterList);
            mAppManangerAdapter.notifyDataSetChanged();
            mRightStatusText.setText(R.string.uninstall_time);
            popupWindow.dismiss();
        });
        popupWindow.setOnDismissListener(() -> mRightStatusImage.setSelected(true));
        return popupWindow;
    }

    /**
     * Removes the uninstalled app from both the shared list and the selection, then refreshes the
     * count text and the bottom button.
     */
    private class UnInstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // The data string keeps its "package:" prefix, so the match adds it to the name.
                String packageName = intent.getDataString();
                if (!TextUtils.isEmpty(packageName)) {
                    for (AppEntity bean : mAdapterList) {
                        // For example, removing com.example.app delivers package:com.example.app,
                        // which matches the entry whose packagerName is com.example.app.
                        if (packageName.equals("package:" + bean.packagerName)) {
                            packagerList.remove(bean);
                            mAdapterList.remove(bean);
                            mAppManangerAdapter.notifyDataSetChanged();
                            int size = mAdapterList.size();
                            mTextInstallSize.setText(String.format(getResources().getString(R.string.app_uninstall_txt), size));
                            updateBottomBtnData();
                            // The loop must stop here. Continuing the for-each over mAdapterList
                            // after removing from it would throw ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Errors from unregistering are swallowed so that super.onDestroyView always runs.
        try {
            if (mUnInstallReceiver != null) {
                getActivity().unregisterReceiver(mUnInstallReceiver);
            }
        } catch (Exception e) {
        }
        super.onDestroyView();
    }
}
