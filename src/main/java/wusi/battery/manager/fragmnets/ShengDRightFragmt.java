/*
 * Lists the non-system apps that were in the foreground during the last 48 hours, each with a
 * share bar, and opens the system app-details screen when a row is tapped. onViewCreated attaches
 * the RecyclerView to adapterList and, only if the host ShengdModleActivity reports permission,
 * starts loadAppHistoryForThreadBack; otherwise the placeholder text asks the activity to check
 * it. The loader gathers and sorts the entries on a worker thread, then posts through mHandler so
 * adapterList is replaced on the thread that ran onCreate. recycleItemClick indexes adapterList by
 * position, so it relies on the adapter showing that same list.
 */
package wusi.battery.manager.fragmnets;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wusi.battery.manager.R;
import wusi.battery.manager.ShengdModleActivity;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.myinterfaces.IRecycleViewItemClick;
import wusi.battery.manager.sdmodledata.AppUseHistory;
import wusi.battery.manager.sdmodledata.AppUseHistoryAdapter;

/**
 * 省电模式的电池数据，右边选中应用的使用统计
 */

public class ShengDRightFragmt extends Fragment implements IRecycleViewItemClick {
    /**
     * Inflated only once in onCreateView; later view creations return this same view.
     */
    private View mRootView;
    /**
     * Built on the first tap and reused; each tap only swaps its data URI.
     */
    private Intent mIntent;
    private RecyclerView mUseRecycleView;
    /**
     * Created in onCreate with no Looper argument, so posts run on the main thread that ran
     * onCreate.
     */
    private Handler mHandler;
    private TextView mDefaultText;
    private AppUseHistoryAdapter mAppUseHistoryAdapter;
    /**
     * Shared with AppUseHistoryAdapter and changed in place (clear and addAll), so the adapter
     * always reads the current rows.
     */
    private List<AppUseHistory>adapterList;
    public static  ShengDRightFragmt getInstance(){
        return  new ShengDRightFragmt();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler=new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(null==mRootView){
            mRootView=inflater.inflate(R.layout.fragment_sd_rightlayout,null);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a ShengdModleActivity: any other host fails this cast, while a null
        // activity simply skips the setup.
        ShengdModleActivity shengdModleActivity=(ShengdModleActivity)getActivity();
        if(shengdModleActivity==null){
            return;
        }
        mDefaultText=mRootView.findViewById(R.id.defaulttext);
        mUseRecycleView=mRootView.findViewById(R.id.app_use_recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mUseRecycleView.setLayoutManager(linearLayoutManager);
        adapterList=new ArrayList<>();
        mAppUseHistoryAdapter=new AppUseHistoryAdapter(adapterList,this);
        mUseRecycleView.setAdapter(mAppUseHistoryAdapter);
        if(shengdModleActivity.hasPermiss()){
            mDefaultText.setVisibility(View.GONE);
            loadAppHistoryForThreadBack();
        }else{
            mDefaultText.setVisibility(View.VISIBLE);
            // loadAppHistoryForThreadBack is public and hides this placeholder itself, so it can
            // be called once access has been granted.
            mDefaultText.setOnClickListener(v -> shengdModleActivity.checkUseHistoryPermiss());
        }
    }
    //统计数据
    public void loadAppHistoryForThreadBack(){
        mDefaultText.setVisibility(View.GONE);
        // One task goes to this five-thread pool, and the shutdown call below lets that task
        // finish before the threads are released.
        ExecutorService mForeverThreadPool = Executors.newFixedThreadPool(5);
        mForeverThreadPool.execute(() -> {
            long showAllTimeSize=0L;
            List<AppUseHistory>appUseHistoryList =new ArrayList<>();
            try {
                String currentPkgName = MyApplication.getInstance().getPackageName();
                PackageManager mPackageManager = MyApplication.getInstance().getPackageManager();
                long now = System.currentTimeMillis();
                // 48 h × 3,600,000 ms = 172,800,000 ms before now.
                long twoDaysAgo = now - 48L * 60L * 60L * 1000L;
                UsageStatsManager mUsageStatsManager = (UsageStatsManager) MyApplication.getInstance().getSystemService(Context.USAGE_STATS_SERVICE);
                // One entry per package, summed over every usage bucket in the window.
                Collection<UsageStats> rawList = mUsageStatsManager.queryAndAggregateUsageStats(twoDaysAgo, now).values();
                for (UsageStats app : rawList) {
                    if (app == null) {
                        continue;
                    }
                    long useTime = app.getTotalTimeInForeground();
                    // Apps with zero foreground time are dropped, so showAllTimeSize is positive
                    // whenever the list below is non-empty.
                    if (useTime <= 0) {
                        continue;
                    }
                    String pkgName = app.getPackageName();
                    if (!TextUtils.isEmpty(pkgName)) {
                        // 省去自己
                        if (pkgName.equals(currentPkgName)) {
                            continue;
                        }
                        ApplicationInfo appInfo = null;
                        try {
                            // A package that has since been uninstalled throws here; appInfo stays
                            // null and the entry is skipped.
                            appInfo = mPackageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                        } catch (Exception e) {

                        }
                        if (appInfo == null) continue;
                        // 省去系统应用
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                            continue;
                        }
                        // 有效应用,说明启动过,计算使用时间
                        AppUseHistory appUseHistory = new AppUseHistory();
                        appUseHistory.appPacakgerName = pkgName;
                        appUseHistory.appName = mPackageManager.getApplicationLabel(appInfo).toString();
                        try {
                            // If the icon cannot be loaded, appIcon stays null and the row is
                            // still added.
                            appUseHistory.appIcon = mPackageManager.getApplicationIcon(pkgName);
                        } catch (Exception e) {

                        }
                        appUseHistory.totalTimeInForeground = useTime;
                        String showTime = BratterTools.getTimeFromInt(useTime);
                        // A short but positive time that formats as "0秒" or as empty is shown as
                        // "1秒", so a used app never reads as zero.
                        if ( TextUtils.isEmpty(showTime)||"0秒".equals(showTime)) {
                            showTime = "1秒";
                        }
                        appUseHistory.showTime = showTime;
                        appUseHistoryList.add(appUseHistory);
                        showAllTimeSize+=useTime;
                    }
                }
                Log.e("usagedebug", "11111showAllTimeSize= " + showAllTimeSize);
                if (appUseHistoryList.size() > 0) {
                    for (AppUseHistory appUseHistory : appUseHistoryList) {
                        // Share of the total, for example 60,000 ms out of 100,000 ms total gives
                        // 0.6, which becomes 6000 below.
                        double progessPercent = (double) appUseHistory.totalTimeInForeground / showAllTimeSize;
                        Log.e("usagedebug","appUseHistoryList.totalTimeInForeground= "+ appUseHistory.totalTimeInForeground);
                        Log.e("usagedebug", "progressPercent= " + progessPercent);
                        // 10000对应100%
                        int progress = (int) (progessPercent * 10000);
                        if (progress == 0) {
                            // 至少得有一点点,否则显示不出进度条背景
                            progress = 1;
                        }
                        // Keeps the bar inside 1..10000; for example, 2 ms out of 100,000 ms gives
                        // 0.2, which is truncated to 0 and then raised to 1.
                        if (progress > 10000) {
                            progress = 10000;
                        }
                        appUseHistory.showProgressBarSize = progress;
                        Log.e("usagedebug", "progerss= " + progress);
                    }

                    // Order comes from AppUseHistory's own compareTo.
                    Collections.sort(appUseHistoryList);
                }
            } catch (Exception e) {
                // Entries collected before the failure are kept, and the finally block still posts
                // them.
                Log.e("usagedebug", "usage query failed", e);
            }finally {
                Log.e("usagedebug", "showAllTimeSize== " + showAllTimeSize);
                // An empty result posts nothing visible, so the rows already on screen stay as
                // they are.
                mHandler.post(()->{
                    if(appUseHistoryList.size()>0){
                        adapterList.clear();
                        adapterList.addAll(appUseHistoryList);
                        mAppUseHistoryAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        mForeverThreadPool.shutdown();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void recycleItemClick(int postion) {
        if(mIntent==null){
            mIntent=new Intent();
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        // Builds a "package:<name>" URI for the details settings screen, which needs NEW_TASK as
        // set above.
        mIntent.setData(Uri.fromParts("package",adapterList.get(postion).appPacakgerName, null));
        startActivity(mIntent);
    }
}
