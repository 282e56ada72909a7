/*
 * Shows device, battery and storage facts in a RecyclerView, and while alive it receives battery
 * broadcasts and BatteryMessageBack callbacks. onCreate registers the receiver and the callback,
 * and onDestroy removes both. onViewCreated builds an empty list and adapter, then a background
 * task fills the list section by section with a title row followed by label and value rows. Only
 * after the whole list is built does it attach the adapter on the UI thread, so the RecyclerView
 * never sees the list while it is being filled.
 */
package wusi.battery.manager.fragmnets;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.DeviceAdapter;
import wusi.battery.manager.basemain.DeviceMsgEntity;
import wusi.battery.manager.basemain.bratterymsg.BatteryMessageBradCast;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.bratterytools.DeviceTools;
import wusi.battery.manager.bratterytools.ScreenTools;
import wusi.battery.manager.grabagedata.BatteryMessageEntity;
import wusi.battery.manager.myinterfaces.BatteryMessageBack;
import wusi.battery.manager.myinterfaces.IBatteryMsgCallBack;

public class FourDeviceMsgFragment extends Fragment implements IBatteryMsgCallBack {
    private View mRootView;
    private RecyclerView mRecycleView;
    private List<DeviceMsgEntity> mAdapterList;
    private DeviceAdapter mDeviceAdapter;
    private  BatteryMessageBradCast mBatteryMessageBradCast;
    /**
     * Each call returns a new fragment; nothing is shared between instances.
     */
    public static FourDeviceMsgFragment getInstance(){
     return new FourDeviceMsgFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBatteryMessageBradCast=new BatteryMessageBradCast();
        Activity a=getActivity();
        // With no attached activity, no receiver is registered; the later unregister attempt in
        // onDestroy then fails, and that failure is swallowed there.
        if (a !=null){
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            a.registerReceiver(mBatteryMessageBradCast,intentFilter);
        }
        BatteryMessageBack.getInstance().addOneCallBackListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached, so a recreated view reuses the same tree; inflating with a
        // null parent means the container's layout params are not applied to it.
        if (mRootView==null){
            mRootView=inflater.inflate(R.layout.fragment_devicemsg_layout,null);
        }
      if (mRootView!=null){
          return mRootView;
      }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mRootView==null){
            return;
        }
        mRecycleView=mRootView.findViewById(R.id.device_msg_recycleview);
        // Kept here, so the worker still has it if the fragment is detached before it finishes.
        Activity activity=getActivity();
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mAdapterList=new ArrayList<>();
        mDeviceAdapter=new DeviceAdapter(getActivity(),mAdapterList);
        // Only one task is submitted, so the three sections are filled in order on one pool
        // thread; shutting down right after lets that task finish and then releases the threads.
        ExecutorService threadPool = Executors.newFixedThreadPool(6);
        // Info is gathered off the main thread. The adapter is attached on the UI thread once all
        // sections are added.
        threadPool.execute(()->{
           addTitleContentData(R.string.mydevice_txt);
           int[] title={R.string.device_h_w, R.string.device_allmsg,R.string.device_pro, R.string.device_names,R.string.device_ppname};
           int[] wh=ScreenTools.getScreenSize(activity);
           String[] content={wh[0]+"x"+wh[1], DeviceTools.getDeviceXinghao(), DeviceTools.getDeviceMenufacturer(), DeviceTools.getDeivceProduct(), DeviceTools.getDeiviceBrand()};
           addBottomContentData(title,content);
           addTitleContentData(R.string.my_battory_txt);
           title=new int[]{R.string.battory_dianliang, R.string.battory_allmsg,R.string.battory_indexmsg};
           double maxdain=BratterTools.getBatteryTotal();
           float dainliang=BratterTools.hasDialiang();
           // The first reading divided by the battery total, for example 2000 over 4000 gives 0.5,
           // shown as 50% after truncation to int.
           float totalbaihu=(float)(dainliang/maxdain);
           content=new String[]{dainliang+" mAH", maxdain+" mAH",(int)(totalbaihu*100)+"%"};
           addBottomContentData(title,content);
           title=new int[]{R.string.soft_space_size, R.string.soft_sys,R.string.soft_verson, R.string.soft_sys_sdk_version};
           long sd= DeviceTools.getSDTotalSize();
           String sds=BratterTools.byteToStringUnit(sd);
           String sdsn=BratterTools.byteToStringUnit(DeviceTools.getSdAvaliableSize());
           // A formatted value of exactly 0B is replaced by the device_fail text, for both the
           // total and the available size.
           sdsn="0B".equals(sdsn)?activity.getString(R.string.device_fail):sdsn;
           sds="0B".equals(sds)? activity.getString(R.string.device_fail) :sds;
           content=new String[]{sds,sdsn, DeviceTools.getDeivceRelease(), DeviceTools.getSdkVersonNumber()};
           addBottomContentData(title,content);
            // setAdapter touches views, so it must run on the UI thread; by this point the list is
            // complete, so the adapter receives it in full.
            activity.runOnUiThread(() -> {
                mRecycleView.setAdapter(mDeviceAdapter);
            });
       });
        threadPool.shutdown();
    }

    /**
     * 设置适配标题文本
     */
    private void addTitleContentData(int title_1){
        // Title rows carry only a string resource id, marked with the adapter's title type.
        DeviceMsgEntity one=new DeviceMsgEntity();
        one.itemType=DeviceAdapter.typeFortitletype;
        one.titleText=title_1;
        mAdapterList.add(one);
    }

    /**
     * 设置适配数据
     */
    private void addBottomContentData(int[] title, String[] content){
        // Labels and values are paired by index, and the loop follows the title length, so content
        // must be at least as long as title.
        int len=title.length;
        for (int i = 0; i < len; i++) {
            DeviceMsgEntity one=new DeviceMsgEntity();
            one.itemType=DeviceAdapter.typecontenttype;
            one.typeContexttext=title[i];
            one.contentText=content[i];
            mAdapterList.add(one);
        }
    }
    @Override
    public void onDestroy() {
        // Exceptions are swallowed, for example unregisterReceiver throwing when no receiver was
        // registered, so super.onDestroy always runs.
        try{
       BatteryMessageBack.getInstance().removeOneCallBackListener(this);  
        Activity a=getActivity();
        if (mBatteryMessageBradCast!=null &&a !=null){
            a.unregisterReceiver(mBatteryMessageBradCast);
        }
        }catch (Exception e){
            
        }
        super.onDestroy();
    }

    @Override
    public void batteryMessageBack(BatteryMessageEntity event) {
    }
    
}
