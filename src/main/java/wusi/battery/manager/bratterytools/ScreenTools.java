/*
 * Reads and writes display settings through Settings.System using the application-wide content
 * resolver. It also holds two helpers: one formats byte sizes, and one maps the saved animation
 * choice to a drawable. Settings reads fall back to a default value and writes swallow their
 * exceptions, so callers get no signal when a write is refused, for example without the
 * write-settings permission.
 */
package wusi.battery.manager.bratterytools;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.view.Display;

import java.text.DecimalFormat;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyApplication;

/**
 * 分辨率,
 */
public class ScreenTools {
    /**
     * getRealSize reports the full display size including system bars; the array holds width at
     * index 0 and height at index 1.
     */
    public static int[]  getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        int[] size = new int[2];
        display.getRealSize(point);
        size[0] = point.x;
        size[1] = point.y;
        return size;
    }

    public static int getScreenOffTime(){
        int time=0;
        try{
            // The value is in milliseconds; 0 is returned when the setting cannot be read.
            time=Settings.System.getInt(MyApplication.getInstance().getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT);
        }catch (Exception e){
        }
        return time;
    }

    public static void setScreenOffTime(int time){
        try{
            Settings.System.putInt(MyApplication.getInstance().getContentResolver(),Settings.System.SCREEN_OFF_TIMEOUT,time);
        }catch (Exception e){
        }
    }

    public static int getScreenBrightness(){
        // 125 is returned when the brightness setting is absent.
        int brightness =Settings.System.getInt(MyApplication.getInstance().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,125);
        return  brightness;
    }

    public static void setScreenAutoModle(){
        try{
            int autoModle=Settings.System.getInt(MyApplication.getInstance().getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE);
            // The write only happens when another mode is active.
            if (Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC!=autoModle){
                Settings.System.putInt(MyApplication.getInstance().getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        }catch (Exception e){
            
        }
    }

    /**
     * 自动模式换成手动模式
     */
    public static void setScreenManualMode(int inita){
        ContentResolver resolver =MyApplication.getInstance().getContentResolver();
        try {
            int qu=Settings.System.getInt(MyApplication.getInstance().getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (qu!=Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL){
                // Switching to manual first makes the system apply the brightness value written
                // next instead of its automatic level.
                Settings.System.putInt(resolver,Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
            Uri uri= Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            Settings.System.putInt(resolver,Settings.System.SCREEN_BRIGHTNESS,inita);
            // Notifies observers registered on the brightness setting URI so they pick up the new
            // value.
            resolver.notifyChange(uri,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String byteToStringUnit(long size){
        StringBuilder netinfo=new StringBuilder();
        // Picks the largest unit the size reaches and prints one decimal: 1536 gives 1.5KB,
        // 1073741824 gives 1.0GB, 500 gives 500B, and zero or negative gives 0B.
        long gb=1024*1024*1024;
        long mb=1024*1024;
        long kb=1024;
        long zer=0;
        DecimalFormat df =new DecimalFormat("###.0");
        if (size>=gb){
            netinfo.append(df.format(size/(double)gb));
            netinfo.append("GB");
        }else if (size>=mb){
            netinfo.append(df.format(size/(double)mb));
            netinfo.append("MB");
        }else if (size>=kb){
            netinfo.append(df.format(size/(double)kb));
            netinfo.append("KB");
        }else if (size < kb){
            if (size<=zer){
                netinfo.append("0B");
            }else{
                netinfo.append((int)size);
                netinfo.append("B");
            }
        }
        return netinfo.toString();
    }

    public static int getAnimalShowGif(){
        int datainit=0;
        int type=BratterSharedPreferences.getShearPreferencesData().getAnimalItemId();
        int[] arr= new int[]{
                R.drawable.cheag_aniaml_1,
                R.drawable.cheag_aniaml_3,
                R.drawable.cheag_aniaml_4,
                R.drawable.cheag_aniaml_5,
                R.drawable.cheag_aniaml_6,
                R.drawable.cheag_aniaml_7,
                R.drawable.cheag_aniaml_9,
                R.drawable.cheag_aniaml_10,
                R.drawable.cheag_aniaml_11,
                R.drawable.cheag_aniaml_12,
                R.drawable.cheag_aniaml_13,
                R.drawable.cheag_aniaml_14,
        };
        // The saved item id is used directly as an index into the twelve drawables, so only 0 to
        // 11 are valid; any other value throws ArrayIndexOutOfBoundsException.
        datainit=arr[type];
        return  datainit;
    }
}
