/*
 * Static helpers for battery figures, size and time formatting, and dp conversion. Capacity is
 * read by reflection from the hidden PowerProfile class and cached in batteryCapacity once it
 * exceeds 1. getBatteryLevel stores the current percentage in indexDianrong. hasDialiang and
 * hasDialiang2 refresh that percentage before combining it with capacity, and USBTime and ACTime
 * divide the latter result. Other methods read PowerProfile or the batterystats service by
 * reflection and only log or return raw results; every reflective method catches all exceptions.
 */
package wusi.battery.manager.bratterytools;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import wusi.battery.manager.basemain.MyApplication;

public class BratterTools {

    public static final int NOTIFYID = -2343;

    public static final int appshow_lastupdatetime = 1;
    public static final int appshow_appsize = 2;

    public static int adapterSelectType = appshow_appsize;

    public static final String SDBASEPATH = "/Android/data/";
    static double batteryCapacitys = 0.0f;


    /**
     * Charging-state codes that the receiver writes into
     * BatteryMessageEntity.indexChongDianStatus: 1 while charging, 2 after power is disconnected.
     */
    public static final int chogndinging = 1;
    public static final int fagndian = 0;
    public static final int nochogndian = 2;


    /**
     * -1 until the first getBatteryLevel call; after that, the last percentage read.
     */
    private static int indexDianrong = -1;

    /**
     * Formats a byte count with one decimal in the largest binary unit it reaches: 1536 gives
     * 1.5KB, 1048576 gives 1.0MB, 500 gives 500B, and 0 or a negative count gives 0B.
     */
    public static String byteToStringUnit(long sizebyte){
        StringBuilder msg = new StringBuilder();
        DecimalFormat decimalFormat=new DecimalFormat("###.0");
        long kb = 1024;
        long m = kb * kb;
        long g = m * kb;
        if(sizebyte >=g){
            double downGb=(double)sizebyte/g;
            String tempGb=decimalFormat.format(downGb);
            msg.append(tempGb);
            msg.append("GB");

        }else if(sizebyte>=m){
            double downMb=(double)sizebyte/m;
            String tempMb=decimalFormat.format(downMb);
            msg.append(tempMb);
            msg.append("MB");

        }else if(sizebyte >= kb){
            double downKb = (double) sizebyte/kb;
            String tempKb =decimalFormat.format(downKb);
            msg.append(tempKb);
            msg.append("KB");
        }else if(sizebyte < kb ){
            if(sizebyte <=0){
                msg.append("0B");
            }else{
                int temp = (int) sizebyte;
                msg.append(temp);
                msg.append("B");
            }
        }

        return msg.toString();
    }
    /**
     * Builds a PowerProfile for the context and logs its CPU speed-step count and the wifi.on
     * average power; it returns nothing.
     */
    public static void invoke(Context context){

        try {
           Class powerProfile = Class.forName("com.android.internal.os.PowerProfile");
           Object object =  powerProfile.getConstructor(Context.class).newInstance(context);

        Method getAveragePowerMethod = powerProfile.getDeclaredMethod("getAveragePower", String.class);
        //获取CPU有多少档电力消耗

        //根据名称获取相应的电力值，单位：mA  CPU这一项是按照几档来的，不能按名称读取
        int numSpeedSteps = (int) powerProfile.getDeclaredMethod("getNumSpeedSteps").invoke(object);
        double x = (double) getAveragePowerMethod.invoke(object, "wifi.on");
            Log.e("lwwqiao", ""+numSpeedSteps);
            Log.e("lwwqiao", ""+x);
       }catch (Exception e){
            Log.e("lwwqiao", e.toString() );
        }
    }

    /**
     * Asks the batterystats binder service for its statistics through
     * IBatteryStats.Stub.asInterface and returns the raw bytes, or null if any reflective step
     * fails.
     */
    public static byte[] getStatics(){
        try{
            Class<?> classServiceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod = classServiceManagerClass.getMethod("getService",
                    String.class);


            Object binder = getServiceMethod.invoke(null, "batterystats");
            Class<?> classIBatteryStatService= Class.forName("com.android.internal.app.IBatteryStats$Stub");
            Method asInterfaceMethod = classIBatteryStatService.getMethod("asInterface",
                    IBinder.class);
            Object batteryStats = asInterfaceMethod.invoke(null, binder);
            Method statisticsMethod = classIBatteryStatService.getMethod("getStatistics");

            return (byte[]) statisticsMethod.invoke(batteryStats);
        }catch (Exception e){
            Log.e("lwwqiao","e== "+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Cache for the capacity. Values at or below 1 count as not yet known, so a failed or zero
     * lookup is retried on the next call, and a failure returns the cached value, initially 0.
     */
    static private double batteryCapacity =0.0f;
    public static double getBatteryTotal(){
        try{
            if(batteryCapacity > 1){
                return batteryCapacity;
            }
            Class<?> mClass = Class.forName("com.android.internal.os.PowerProfile");
            Object object = mClass.getConstructor(Context.class).newInstance(MyApplication.getInstance());

            Method declaredMethod = mClass.getMethod("getBatteryCapacity");
            batteryCapacity = (double) declaredMethod.invoke(object);
        }catch (Exception e){

        }
        return batteryCapacity;
    }

    /**
     * Reads PowerProfile's cpu.suspend average power, not the capacity. On failure it returns
     * whatever batteryCapacitys held before, initially 0.
     */
    public static double getBatteryTotalOne(Context context){
        try{
            Class<?> mClass = Class.forName("com.android.internal.os.PowerProfile");
            Object object = mClass.getConstructor(Context.class).newInstance(context);

            Method declaredMethod = mClass.getMethod("getAveragePower", String.class);
            batteryCapacitys = (double) declaredMethod.invoke(object,"cpu.suspend");
        }catch (Exception e){
            try{
                Log.e("lwwqiao","e== "+e.getMessage());
            }catch (Exception e2){
                Log.e("lwwqiao","e== "+e2.getMessage());
            }

        }
        return batteryCapacitys;
    }

    /**
     * Logs every entry of PowerProfile's private sPowerArrayMap. Double arrays are printed element
     * by element with a trailing comma, and other values with toString.
     */
    public static void getBatteryMessage(Context context){
        try{
                Class<?> mClass = Class.forName("com.android.internal.os.PowerProfile");
                Object object = mClass.getConstructor(Context.class).newInstance(context);
                Field sPowerArrayMap = mClass.getDeclaredField("sPowerArrayMap");
                sPowerArrayMap.setAccessible(true);
                HashMap<String, ?> data = (HashMap<String, ?>) sPowerArrayMap.get(object);
                Set<? extends Map.Entry<String,?>> test = data.entrySet();
                for (Map.Entry<String, ?> call : test) {
                    String name =  call.getKey();
                    Object values = call.getValue();

                    if(values instanceof Double[]){
                        Double []dvalues=(Double[])values;
                        StringBuilder sb=new StringBuilder();
                        sb.append("[");
                        for(Double item:dvalues){
                            sb.append(item.doubleValue());
                            sb.append(",");
                        }
                        sb.append("]");
                        Log.i("lwwqiao",name+":"+sb.toString());
                    }else{
                        Log.i("lwwqiao",name+":"+values.toString());
                    }
                }

        }catch (Exception e){
            Log.i("lwwqiao","eee"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 is 27.5 +
     * 0.5, giving 28.
     */
    public static int dip2px(Context context,float  dip){

        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip*scale +0.5f);
    }

    /**
     * Divides the charge still missing to full by a fixed 500 here and by 1000 in ACTime. With
     * 1800 missing, that is 3.6 and 1.8.
     */
    public static float USBTime(){
        return (float) hasDialiang2()/ 500;
    }

    public static float ACTime(){
        return (float) hasDialiang2()/1000;
    }

    /**
     * Charge still missing to full: capacity minus the current share. For example, 4000 at 55
     * percent gives 4000 - 2200 = 1800.
     */
    public static float hasDialiang2(){
        double batteryTotal = BratterTools.getBatteryTotal();
        BratterTools.getBatteryLevel();
        return (float) (batteryTotal - indexDianrong/100f * batteryTotal);
    }

    /**
     * Charge present now: capacity times percentage / 100, so 4000 at 55 gives 2200.
     * getBatteryLevel runs first to refresh indexDianrong.
     */
    public static float hasDialiang(){
        double batteryTotal = BratterTools.getBatteryTotal();
        BratterTools.getBatteryLevel();
        return (float) (batteryTotal * indexDianrong/100.0);
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with Chinese units and drops leading
     * zero parts. 3,725,000 ms gives 1小时2分钟5秒, 65,000 gives 1分钟5秒, and anything under a minute
     * gives seconds only.
     */
    public static String getTimeFromInt(long millis){
        long   s = (millis/1000);
        long hor =s/3600;
        long min = s%3600/60;
        s =s%60;
        String timestr = "";
        if(hor != 0){
            timestr += hor+"小时";
        }
        if(hor != 0 || min != 0){
            timestr += min+"分钟";
        }
        timestr += s+"秒";
        return timestr;
    }

    //将毫秒时长换算为小时与分钟
    public static int[] formatDuring(long mss) {
        // Whole days are folded into hours, so 90,000,000 ms gives 24 + 1 = 25 hours and 0
        // minutes. The array holds hours then minutes, and leftover seconds are dropped.
        int day,hour,minutes;
        day = (int) (((mss)/(1000 * 60 * 60 * 24))*24);
        hour = (int) ((  (mss)%(1000 * 60 * 60 * 24)  )/(1000 * 60 * 60))+day;
        minutes = (int) ((mss )%(1000* 60 * 60)/(1000 * 60));
        int [] ints = new int[2];
        ints[0] = hour;
        ints[1] = minutes;
        return ints;
    }

    private static Intent batteryIntent = null;

    /**
     * Reads the current level into indexDianrong. API 21 and up asks BatteryManager. Older
     * versions read the sticky ACTION_BATTERY_CHANGED intent, which registerReceiver with a null
     * receiver returns without registering.
     */
    public static void getBatteryLevel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager) MyApplication.getInstance().getSystemService(Context.BATTERY_SERVICE);
            // 电池电量
            indexDianrong = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            // 当前电流
            batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        } else {
            ContextWrapper context = new ContextWrapper(MyApplication.getInstance());
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryIntent = context.registerReceiver(null, ifilter);
            // 电池电量，数字
            int currentLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            // Scales the raw level to a percentage with integer division, e.g. 45 of scale 50
            // gives 90.
            int level = currentLevel * 100 / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            indexDianrong = level;
            batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        }
    }
}
