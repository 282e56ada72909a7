/*
 * Turns battery broadcasts into one reused BatteryMessageEntity and hands it to the
 * BatteryMessageBack listeners. ACTION_BATTERY_CHANGED fills every field: BrattyHealthStatus,
 * getPlugged and cdStatus map extras to localized strings, voltage and temperature are rescaled,
 * and BratterTools supplies capacity, current charge and an estimated use time. Power connected
 * and disconnected refresh only the charging flag, plus capacity and charge on connect, so the
 * other fields keep the values of the last battery-changed event. The same entity object is sent
 * every time, so listeners see later broadcasts change it.
 */
package wusi.battery.manager.basemain.bratterymsg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BatteryManager;

import java.text.DecimalFormat;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.bratterytools.BratterTools;
import wusi.battery.manager.grabagedata.BatteryMessageEntity;
import wusi.battery.manager.myinterfaces.BatteryMessageBack;

public class BatteryMessageBradCast extends BroadcastReceiver {
    /**
     * Kept across broadcasts on this receiver instance; each action overwrites only the fields it
     * sets.
     */
    private BatteryMessageEntity mBatteryMessageEntity = new BatteryMessageEntity();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Missing extras fall back to defaults: health counts as good, the numeric values as
            // 0, and status 0 ends up with cdStatus's initial unknown string.
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);//电池健康度
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);//电池电量
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);//电池总共电量
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);//电池充电类型
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);//电池电压
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);//电池温度
            int chongdianStauts = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);//充电状态
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);//电池类型
            if(mBatteryMessageEntity == null){
                mBatteryMessageEntity = new BatteryMessageEntity();
            }
            mBatteryMessageEntity.healthStatus = BrattyHealthStatus(health);
            mBatteryMessageEntity.currentDianRong = level;
            mBatteryMessageEntity.AllTotal =scale;//电池总共电量
            mBatteryMessageEntity.pluggedType = getPlugged(plugged);
            // Voltage arrives in millivolts and temperature in tenths of a degree Celsius, so 4200
            // becomes 4.2 and 315 becomes 31.5. The float cast before dividing keeps the fraction.
            mBatteryMessageEntity.voltage = (float) voltage/1000;
            mBatteryMessageEntity.temperature = (float) temperature/10;
            // When the status is CHARGING, cdStatus also sets indexChongDianStatus on the shared
            // entity.
            mBatteryMessageEntity.chongDianStauts = cdStatus(chongdianStauts);
            mBatteryMessageEntity.technology = technology;

            // Capacity comes from PowerProfile by reflection and is 0 if that lookup fails;
            // adianliang is that capacity times the current percentage.
            double atotal = BratterTools.getBatteryTotal();
            float adianliang = BratterTools.hasDialiang();
            mBatteryMessageEntity.totalSize = atotal;
            mBatteryMessageEntity.hasDianLiang =adianliang;
            double temp;
            // The estimate divides the charge by 96, and by 90 and then 75 only while the quotient
            // is not positive. The whole part of the result is hours.
            temp = adianliang/ 96f;
            if(temp<= 0){
                temp = adianliang/ 90f;
            }
            if(temp <= 0){
                temp = adianliang/ 75f;
            }
            int h = (int)temp;//整数部分为小时
            System.out.println(h);
            //小数部分换算成分钟并取整
            int m = Integer.parseInt( new DecimalFormat("#").format((float) (temp - h) * 60f));
            System.out.println(m);
            long thoure = (h*1000*60*60);
            long times = (m*1000*60);
            // Negative parts are clamped, and a zero minute part becomes 1 ms, so the total is at
            // least 1. Exactly 20.0 hours gives 72,000,001 ms.
            if(thoure <=0){
                thoure = 0;
            }
            if(times <=0){
                times = 1;
            }
            mBatteryMessageEntity.indexUseTime = thoure+times;

            // Listeners receive this same object, not a copy.
            BatteryMessageBack.getInstance().sendAllBackListenerData(mBatteryMessageEntity);
        }else if(Intent.ACTION_POWER_CONNECTED.equals(action)){
            // BratterTools.hasDialiang re-reads the level itself, so the charge is current even
            // though this intent is not read for a level.
            double atotal = BratterTools.getBatteryTotal();
            float adianliang = BratterTools.hasDialiang();
            if(mBatteryMessageEntity == null){
                mBatteryMessageEntity = new BatteryMessageEntity();
            }
            mBatteryMessageEntity.totalSize = atotal;
            mBatteryMessageEntity.hasDianLiang =adianliang;
            mBatteryMessageEntity.indexChongDianStatus =BratterTools.chogndinging;
            BatteryMessageBack.getInstance().sendAllBackListenerData(mBatteryMessageEntity);
        }else if(Intent.ACTION_POWER_DISCONNECTED.equals(action)){
            if(mBatteryMessageEntity == null){
                mBatteryMessageEntity = new BatteryMessageEntity();
            }
            // Disconnect refreshes only the flag; capacity and charge keep their earlier values.
            mBatteryMessageEntity.indexChongDianStatus =BratterTools.nochogndian;
            BatteryMessageBack.getInstance().sendAllBackListenerData(mBatteryMessageEntity);
        }

    }

    /**
     * Maps a BatteryManager health code to a localized string. Codes outside the five listed, such
     * as cold or unspecified failure, get the same text as GOOD because that is the initial value.
     */
    private String BrattyHealthStatus(int healthvalue){
        String brStatusMsg;
        Resources mResources = MyApplication.getInstance().getResources();
        brStatusMsg = mResources.getString(R.string.battory_msg_status);
        switch (healthvalue){
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:  //未知状态
                brStatusMsg = mResources.getString(R.string.battory_msg_status_no);
               break;
            case BatteryManager.BATTERY_HEALTH_GOOD:  //电池状态良好
                brStatusMsg = mResources.getString(R.string.battory_msg_status);
                 break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:  //电池过热
                brStatusMsg = mResources.getString(R.string.battory_msg_status_dc_re);
                 break;
            case BatteryManager.BATTERY_HEALTH_DEAD: //电池损坏
                brStatusMsg = mResources.getString(R.string.battory_msg_status_nody);
                 break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE://电池过电压
                brStatusMsg = mResources.getString(R.string.battory_msg_status_dy_height);
                break;
        }
        return brStatusMsg;
    }


    /**
     * Maps a charging status code to a localized string and defaults to the unknown text. It must
     * run after mBatteryMessageEntity is non-null because the CHARGING case writes into it, and no
     * other case resets that flag.
     */
    private String  cdStatus(int statusKey){
        String status;
        Resources mResources = MyApplication.getInstance().getResources();
        status = mResources.getString(R.string.battory_no_status);
        switch (statusKey){
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
               status = mResources.getString(R.string.battory_no_status);
                break;

            case BatteryManager.BATTERY_STATUS_CHARGING:
                status = mResources.getString(R.string.battory_cding);
                mBatteryMessageEntity.indexChongDianStatus = BratterTools.chogndinging;
                break;

            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                status = mResources.getString(R.string.battory_out);
                break;

            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
               status = mResources.getString(R.string.battory_no_batt);
                break;

            case BatteryManager.BATTERY_STATUS_FULL:  //电量饱满状态
                status = mResources.getString(R.string.battory_man_d);
                break;
        }
        return status;
    }

    /**
     * Maps EXTRA_PLUGGED to a charger-type string. 0 (running on battery) and any unlisted source
     * fall back to battory_cd_type_no.
     */
    private String getPlugged(int pluggedType){

        String typenamestr;
        Resources mResources = MyApplication.getInstance().getResources();
        typenamestr = mResources.getString(R.string.battory_cd_type_no);
        switch (pluggedType){
            case BatteryManager.BATTERY_PLUGGED_AC:   //充电器
                typenamestr = mResources.getString(R.string.battory_cd_type_cdq);
                break;

            case BatteryManager.BATTERY_PLUGGED_USB:   //USB充电
                typenamestr = mResources.getString(R.string.battory_cd_type_usb);
                break;

            case BatteryManager.BATTERY_PLUGGED_WIRELESS:  //无线充电
                typenamestr = mResources.getString(R.string.battory_cd_type_no_lines);
                break;
        }
        return typenamestr;
    }



}
