/*
 * Wraps several system toggles: Wi-Fi and Bluetooth on/off, checks for mobile data, ringer mode
 * and airplane mode, and a jump to the airplane-mode settings screen. The managers are fetched
 * once from the application context in the constructor, so MyApplication must be ready before the
 * first getInstance call.
 */
package wusi.battery.manager.grabagedata;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import wusi.battery.manager.basemain.MyApplication;

/**
 * 本类实现wifi 蓝牙的开关操作、静音和移动网络的判断 以及 飞行模式设置界面的跳转
 */
public class OpenCloseDo {

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static OpenCloseDo mOpenCloseDo;
    private final WifiManager mWifiManager;
    private final BluetoothAdapter mBluetooth;
    private final ConnectivityManager cm;
    private final AudioManager audioManager;
    private OpenCloseDo() {
        mWifiManager = (WifiManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mBluetooth = BluetoothAdapter.getDefaultAdapter();
        cm = (ConnectivityManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        audioManager = (AudioManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static OpenCloseDo getInstance() {
        if (mOpenCloseDo == null) {
            mOpenCloseDo = new OpenCloseDo();
        }
        return mOpenCloseDo;
    }

    //返回wifi是处于打开还是关闭的状态 返回值为false 表示关闭 ture为打开
    public boolean wifiIsOpen() {
        // Only WIFI_STATE_ENABLED counts as open; enabling, disabling and unknown states all read
        // as closed.
        return WifiManager.WIFI_STATE_ENABLED == mWifiManager.getWifiState();
    }

    /**
     * 实现wifi  的开关
     */
    public boolean openOrCloseWifi() {
        // Returns the state it requested rather than a confirmed one: true after asking to enable,
        // false after asking to disable.
        if (WifiManager.WIFI_STATE_ENABLED == mWifiManager.getWifiState()) {
            mWifiManager.setWifiEnabled(false);
            return false;
        } else {
            mWifiManager.setWifiEnabled(true);
            return true;
        }
    }

    /**
     * 关闭wifi
     */
    public void closeWifi() {
        mWifiManager.setWifiEnabled(false);
    }

    //蓝牙功能 true代表蓝牙是开启的，flase代表蓝牙是关闭的
    public boolean isOpenBluetooth() {
        return mBluetooth.isEnabled();
    }

    // 打开或关闭蓝牙
    public boolean openCloseBluetooth() {
        // Also returns the requested state. Enabling and disabling run asynchronously, so
        // isEnabled may not reflect the change at once.
        if (mBluetooth.isEnabled()) {
            //禁用蓝牙
            mBluetooth.disable();
            return false;
        } else {
            //启用蓝牙
            mBluetooth.enable();
            return true;
        }
    }

    //关闭蓝牙
    public void closeBluetooth() {
        if (mBluetooth.isEnabled()) {
            //禁用蓝牙
            mBluetooth.disable();
        }
    }

    //判断当前网络是否为移动网络
    public boolean isMobile() {
        // Returns false when there is no active network or it is not TYPE_MOBILE.
        NetworkInfo networkInfo = ((ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isSilentMode() {
        // Vibrate mode also counts as silent, since anything other than RINGER_MODE_NORMAL returns
        // true.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return true;
        } else {
            return false;
        }
    }

    private void silentSwitchOn() {
        // 静音模式开启，设置铃声模式为静音
        if (audioManager != null) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            audioManager.getStreamVolume(AudioManager.STREAM_RING);

            Log.d("Silent:", "RINGING 已被静音");
        }
    }

    private void silentSwitchOff() {
        // 静音模式关闭，设置铃声模式为响铃
        if (audioManager != null) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audioManager.getStreamVolume(AudioManager.STREAM_RING);

            Log.d("SilentListenerService", "RINGING 取消静音");
        }
    }

    /**
     * 判断当期的飞行模式是否是打开的
     */
    public static boolean IsAirModeOn(Context context) {
        // A missing setting defaults to 0, so only a stored 1 reports airplane mode as on.
        int isAirplaneMode = Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        return (isAirplaneMode == 1);
    }

    /**
     * 跳转到系统的飞行模式设置界面
     */
    public boolean openOrCloseF() {

        try {

            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            // Started from the application context, so the intent needs NEW_TASK. Failures are
            // caught and logged, and the method returns false in every case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);

        } catch (Exception e) {
            Log.e("devlog", "e== " + e.getMessage());
        }


        return false;
    }
}
