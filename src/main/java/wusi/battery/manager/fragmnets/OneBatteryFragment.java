/*
 * Shows the battery dashboard: level, health, temperature, voltage, charging state, an estimated
 * remaining time, and quick toggles for wifi, mobile data, bluetooth and airplane mode. onCreate
 * registers a receiver for battery-changed and power connect/disconnect broadcasts on the host
 * activity, and adds the fragment as a BatteryMessageBack listener. Each BatteryMessageEntity
 * delivered to batteryMessageBack refreshes the text views, drives the BatteryView animation
 * through the handler and recomputes the remaining time. Toggle icons are read from OpenCloseDo
 * and ScreenTools when the view is created, airplane mode is re-read in onResume, and the cached
 * siFLayModle flag blocks wifi and bluetooth clicks while airplane mode is on.
 */
package wusi.battery.manager.fragmnets;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import wusi.battery.manager.R;
import wusi.battery.manager.SettingActivity;
import wusi.battery.manager.ShengdModleActivity;
import wusi.battery.manager.alldialogview.DcTempDown;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.basemain.bratterymsg.BatteryMessageBradCast;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.bratterytools.ScreenTools;
import wusi.battery.manager.grabagedata.BatteryMessageEntity;
import wusi.battery.manager.grabagedata.OpenCloseDo;
import wusi.battery.manager.myinterfaces.BatteryMessageBack;
import wusi.battery.manager.myinterfaces.IBatteryMsgCallBack;
import wusi.battery.manager.otherview.BatteryView;
import wusi.battery.manager.otherview.ImageAndTextLinearLayout;
import wusi.battery.manager.otherview.ToastView;

/**
 * 第一页面fragment
 */

public class OneBatteryFragment extends Fragment implements IBatteryMsgCallBack, View.OnClickListener {

    /**
     * Inflated once and kept across view recreation, so later onCreateView calls return the same
     * tree.
     */
    private View mRootView;
    /**
     * Registered on the host activity in onCreate and unregistered from it in onDestroy; the same
     * instance is needed for the unregister call.
     */
    private BatteryMessageBradCast mBatteryMessageBradCast;

    private ImageAndTextLinearLayout mHealStatusText, mFxModle, mLanya, mpTime, mLingsheng, mZendong;//健康状态,飞行模式,蓝牙,屏幕休眠时间
    private ImageAndTextLinearLayout mScreenLiang, mDianLBaifText, mDyText,
            mTempleText, wifiLayout, mMobleDataLayout;//屏幕亮度，电量百分比,电压,温度,wifi开关,移动网络
    private TextView maxIndexDianl, mHourText, mMineText, mCdStatusText, msdModleText, mIndexDl;//电量，小时数，分钟数，充电状态，省电模式，当前电量
    private BatteryView mBatteryView;
    private DcTempDown mDcTempDown;
    private View mDcYouhua;

    /**
     * Latest entity delivered to batteryMessageBack; updateIndexUseTime returns early until one
     * arrives.
     */
    private BatteryMessageEntity mBatteryMessageEntity;


    /**
     * Each intent is created on its first click and reused for later launches of the same screen.
     */
    private Intent settingIntent, mModleIntent;


    public static OneBatteryFragment getInstance() {
        return new OneBatteryFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBatteryMessageBradCast = new BatteryMessageBradCast();
        Activity mActivity = getActivity();
        // Registration needs a host activity; without one the fragment still listens to
        // BatteryMessageBack, but this fragment has no broadcast receiver active.
        if (mActivity != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            mActivity.registerReceiver(mBatteryMessageBradCast, intentFilter);
        }
        // Adds this fragment to the BatteryMessageBack listeners; it is removed again in
        // onDestroy.
        BatteryMessageBack.getInstance().addOneCallBackListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and cached, so a fragment whose view is recreated gets the
        // same root back and its child views keep their earlier state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_battery_layout, null);
        }
        if (mRootView != null) {
            return mRootView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returns early if no root view exists, which leaves every view field null.
        if (mRootView == null) {
            return;
        }
        mBatteryView = mRootView.findViewById(R.id.batteryview);

        maxIndexDianl = mRootView.findViewById(R.id.end_text);
        mHourText = mRootView.findViewById(R.id.hours_txt);
        mMineText = mRootView.findViewById(R.id.mine_text);
        mCdStatusText = mRootView.findViewById(R.id.cd_status);

        mHealStatusText = mRootView.findViewById(R.id.heal_txt);
        mTempleText = mRootView.findViewById(R.id.temple_text);//温度
        mDianLBaifText = mRootView.findViewById(R.id.dianl_text);
        mDyText = mRootView.findViewById(R.id.dianya_text);
        mRootView.findViewById(R.id.title_setting).setOnClickListener(this);

        mIndexDl = mRootView.findViewById(R.id.has_dl);


        wifiLayout = mRootView.findViewById(R.id.wifi_text);//wifi状态
        wifiLayout.setOnClickListener(this);
        mMobleDataLayout = mRootView.findViewById(R.id.ydnet);


        mScreenLiang = mRootView.findViewById(R.id.screenlinag);//屏幕亮度
        mScreenLiang.setOnClickListener(this);
        mpTime = mRootView.findViewById(R.id.mptime);//休眠时间

        mLingsheng = mRootView.findViewById(R.id.lingsheng);
        mZendong = mRootView.findViewById(R.id.zdong);
        mLanya = mRootView.findViewById(R.id.lanya);
        mLanya.setOnClickListener(this);


        mFxModle = mRootView.findViewById(R.id.fxmodle);//飞行模式
        mFxModle.setOnClickListener(this);

        //省电模式
        mRootView.findViewById(R.id.sd_modle_view).setOnClickListener(this);
        msdModleText = mRootView.findViewById(R.id.modle_text);
        mDcYouhua = mRootView.findViewById(R.id.dc_youhua);
        mDcYouhua.setOnClickListener(this);
        mRootView.findViewById(R.id.dcjiangwen).setOnClickListener(this);

        // Runs only after all toggle fields are bound, because it writes icons into wifiLayout,
        // mMobleDataLayout, mLanya, mFxModle, mpTime and mScreenLiang.
        checkBottomOpenCloseImageStatus();

        // The ringer, vibration and screen-timeout tiles show the sdmo_setting toast and change
        // nothing.
        mLingsheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView.getInstance().showUtilsToast(R.string.sdmo_setting);
            }
        });
        mZendong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView.getInstance().showUtilsToast(R.string.sdmo_setting);
            }
        });
        mpTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastView.getInstance().showUtilsToast(R.string.sdmo_setting);
            }
        });

    }

    /**
     * Airplane-mode state cached at view creation and on each onResume; onClick reads it to refuse
     * wifi and bluetooth toggles.
     */
    boolean siFLayModle;

    /**
     * 检测底部按钮的状态
     */
    private void checkBottomOpenCloseImageStatus() {
        // Each toggle picks its "on" or plain icon from the current system state. After this, only
        // the click handlers and onResume (airplane mode only) update these icons.
        if (OpenCloseDo.getInstance().wifiIsOpen()) {
            wifiLayout.getImageIntexText().setImageResource(R.mipmap.wifi_on_icon);
        } else {
            wifiLayout.getImageIntexText().setImageResource(R.mipmap.wifi_icon);
        }
        if (OpenCloseDo.getInstance().isMobile()) {
            mMobleDataLayout.getImageIntexText().setImageResource(R.mipmap.data__on_icon);
        } else {
            mMobleDataLayout.getImageIntexText().setImageResource(R.mipmap.data_icons);
        }
        if (OpenCloseDo.getInstance().isOpenBluetooth()) {
            mLanya.getImageIntexText().setImageResource(R.mipmap.bluetho_on_icon);
        } else {
            mLanya.getImageIntexText().setImageResource(R.mipmap.blue_icons);
        }
        siFLayModle = OpenCloseDo.IsAirModeOn(getActivity());
        if (siFLayModle) {
            mFxModle.getImageIntexText().setImageResource(R.mipmap.flow_on_icon);
        } else {
            mFxModle.getImageIntexText().setImageResource(R.mipmap.flow__icon);
        }
        // A screen-off time of 15000 or less, and likewise a brightness of 100 or less, gets the
        // "on" icon. For example, brightness 80 shows brag_on_icon and 150 shows brang_icons.
        if (ScreenTools.getScreenOffTime() <= 15000) {
            mpTime.getImageIntexText().setImageResource(R.mipmap.mptime_on_icon);
        } else {
            mpTime.getImageIntexText().setImageResource(R.mipmap.mptime_icons);
        }
        if (ScreenTools.getScreenBrightness() <= 100) {
            mScreenLiang.getImageIntexText().setImageResource(R.mipmap.brag_on_icon);
        } else {
            mScreenLiang.getImageIntexText().setImageResource(R.mipmap.brang_icons);
        }
    }

    @Override
    public void onDestroy() {
        // Listener removal comes first, so callbacks stop even if unregisterReceiver throws.
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, for example when no activity was attached in onCreate. The catch lets
        // super.onDestroy always run. Pending animation steps are dropped with the fragment.
        handler.removeCallbacksAndMessages(null);
        try {
            BatteryMessageBack.getInstance().removeOneCallBackListener(this);
            Activity mActivity = getActivity();
            if (mBatteryMessageBradCast != null && mActivity != null) {
                mActivity.unregisterReceiver(mBatteryMessageBradCast);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }


    @Override
    public void batteryMessageBack(final BatteryMessageEntity mBatteryMessageEntity) {
        // A null entity is ignored and leaves every displayed value unchanged.
        if (mBatteryMessageEntity == null) {
            return;
        }
        this.mBatteryMessageEntity = mBatteryMessageEntity;
        // Cached for the handler's fixed-level choice and for updateIndexUseTime's low-battery
        // table.
        indexPower = mBatteryMessageEntity.currentDianRong;
        mHealStatusText.getShowIndexText().setText(mBatteryMessageEntity.healthStatus);
        mDianLBaifText.getShowIndexText().setText("电量" + indexPower + "%");
        mTempleText.getShowIndexText().setText("温度" + mBatteryMessageEntity.temperature + " °C");
        mDyText.getShowIndexText().setText("电压" + mBatteryMessageEntity.voltage + " V");
        String showIndexDianl = mBatteryMessageEntity.totalSize + "/" + mBatteryMessageEntity.hasDianLiang;
        maxIndexDianl.setText(showIndexDianl);
        String cdText = mBatteryMessageEntity.chongDianStauts;
        // While charging, any queued animation step is removed before a new one is queued 100 ms
        // later, so repeated updates restart a single loop instead of stacking several. Any other
        // status posts congOver at once, which stops the loop and draws a fixed level.
        if ("充电中".equals(cdText)) {
            handler.removeMessages(cdingdata);
            handler.sendEmptyMessageDelayed(cdingdata, 100);
        } else {
            handler.sendEmptyMessage(congOver);
        }
        mCdStatusText.setText(cdText);
        // Called last so that indexPower already holds this entity's level.
        updateIndexUseTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Airplane mode can change outside this screen, and the fxmodle click does not update the
        // icon itself, so the flag and icon are re-read on every resume.
        siFLayModle = OpenCloseDo.IsAirModeOn(getActivity());
        if (siFLayModle) {
            mFxModle.getImageIntexText().setImageResource(R.mipmap.flow_on_icon);
        } else {
            mFxModle.getImageIntexText().setImageResource(R.mipmap.flow__icon);
        }
    }

    @Override
    public void onClick(View v) {
        int checkId = v.getId();
        switch (checkId) {
            case R.id.title_setting:
                //系统设置
                if (settingIntent == null) {
                    settingIntent = new Intent(getActivity(), SettingActivity.class);
                }
                startActivity(settingIntent);
                break;
            case R.id.wifi_text:
                // When the cached flag says airplane mode is on, a toast replaces the toggle and
                // return skips the rest of onClick.
                if (siFLayModle) {
                    Toast.makeText(getActivity(), "飞行模式无法设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                //wifi
                if (OpenCloseDo.getInstance().openOrCloseWifi()) {
                    wifiLayout.getImageIntexText().setImageResource(R.mipmap.wifi_on_icon);
                } else {
                    wifiLayout.getImageIntexText().setImageResource(R.mipmap.wifi_icon);
                }
                break;

            case R.id.lanya:
                //蓝牙设置
                if (siFLayModle) {
                    Toast.makeText(getActivity(), "飞行模式无法设置", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean openLayOk = OpenCloseDo.getInstance().openCloseBluetooth();
                if (openLayOk) {
                    mLanya.getImageIntexText().setImageResource(R.mipmap.bluetho_on_icon);
                } else {
                    mLanya.getImageIntexText().setImageResource(R.mipmap.blue_icons);
                }
                break;
            case R.id.fxmodle:
                //飞行
                OpenCloseDo.getInstance().openOrCloseF();
                break;
            case R.id.sd_modle_view:
                if (mModleIntent == null) {
                    mModleIntent = new Intent(getActivity(), ShengdModleActivity.class);
                }
                startActivity(mModleIntent);
                break;
            case R.id.dc_youhua:
                //电池优化
                try {
                    Intent intents = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                    getActivity().startActivity(intents);
                } catch (Exception e) {
                    Toast.makeText(MyApplication.getInstance(), "当前系统不支持", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.dcjiangwen:
                // The dialog is built once and shown again on later clicks.
                if (mDcTempDown == null) {
                    mDcTempDown = new DcTempDown(getActivity());
                }
                mDcTempDown.show();
                break;
        }
    }


    /**
     * Last reported percentage; it stays 0 until the first callback.
     */
    private int indexPower;//电量
    //充电的时候，动态显示电量
    private int cdingdata = 0;
    //结束充电
    private int congOver = 1;
    /**
     * Level drawn during the charging animation; the handler walks it up from 50 and wraps it back
     * to 50 on reaching 100.
     */
    private int powerLevel = 50;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. A message whose what equals cdingdata advances the charging
     * animation; any other message (congOver) draws a level derived from indexPower and cancels
     * the animation.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (cdingdata == what) {
                // The reset happens before drawing, so the drawn levels cycle 50, 51 … 99, 50, one
                // step every 50 ms, which is 2.5 s per cycle.
                if (powerLevel >= 100) {
                    powerLevel = 50;
                }
                if (powerLevel > 100) {
                    handler.removeMessages(cdingdata);

                } else {
                    mBatteryView.setPowerLevel(powerLevel);
                    powerLevel++;
                    handler.sendEmptyMessageDelayed(cdingdata, 50);
                }
            } else {
                // Three fixed levels: 90 and above draws 100, 50 to 89 draws 60, and below 50
                // draws 30; for example, indexPower 75 draws 60.
                if (indexPower >= 50 && indexPower < 90) {
                    mBatteryView.setPowerLevel(60);
                } else if (indexPower >= 90) {
                    mBatteryView.setPowerLevel(100);
                } else {
                    mBatteryView.setPowerLevel(30);
                }
                handler.removeMessages(cdingdata);
            }
        }
    };


    /**
     * 根据wifi、蓝牙状态调整并显示剩余使用时间
     */
    private void updateIndexUseTime() {
        // Nothing is shown until batteryMessageBack has stored an entity.
        if (mBatteryMessageEntity == null) {
            return;
        }
        long indexUseTime = mBatteryMessageEntity.indexUseTime;
        if (OpenCloseDo.getInstance().wifiIsOpen()) {
            // 1000*60*60*2/20 = 360000 is subtracted when wifi is on and added when it is off;
            // bluetooth uses /40 = 180000. Net effect ranges from -540000 to +540000.
            indexUseTime = indexUseTime - (1000 * 60 * 60 * 2 / 20);
        } else {
            indexUseTime = indexUseTime + (1000 * 60 * 60 * 2 / 20);
        }
        if (OpenCloseDo.getInstance().isOpenBluetooth()) {
            indexUseTime = indexUseTime - (1000 * 60 * 60 * 2 / 40);
        } else {
            indexUseTime = indexUseTime + (1000 * 60 * 60 * 2 / 40);
        }
        int[] updateTimes;
        // At 12% or less, a fixed hours/minutes table replaces the adjusted estimate; for example,
        // indexPower 8 shows 0 h 9 min. Values of 12 or less that match no case, such as 0, keep
        // the array's default {0, 0}, so the wifi/bluetooth adjustment only matters above 12%.
        if (indexPower <= 12) {
            updateTimes = new int[2];
            if (1 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 1;
            } else if (2 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 2;
            } else if (3 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 3;
            } else if (4 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 4;
            } else if (5 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 5;
            } else if (6 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 5;
            } else if (7 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 6;
            } else if (8 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 9;
            } else if (9 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 10;
            } else if (10 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 13;
            } else if (11 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 15;
            } else if (12 == indexPower) {
                updateTimes[0] = 0;
                updateTimes[1] = 22;
            }
        } else {
            // Above 12%, the adjusted milliseconds are split by BratterTools.formatDuring; index 0
            // goes to the hours view and index 1 to the minutes view.
            updateTimes = BratterTools.formatDuring(indexUseTime);
        }
        mHourText.setText("" + updateTimes[0]);
        mMineText.setText(updateTimes[1] + "");
        // Shows currentDianRong straight from the entity, the same value that indexPower holds.
        String indexText = "当前电量:" + mBatteryMessageEntity.currentDianRong + "%";
        mIndexDl.setText(indexText);
    }

}
