/*
 * Lazy singleton over the brattersheardata SharedPreferences file. It stores the chosen charge
 * animal, the last clean time, the app mode and whether the first-run dialog was shown. Writers
 * use apply, so later getters see the values at once while the disk write happens in the
 * background. The instance is built on the first getShearPreferencesData call and uses
 * MyApplication.getInstance(), so the application must exist by then.
 */
package wusi.battery.manager.bratterytools;

import android.content.Context;
import android.content.SharedPreferences;

import wusi.battery.manager.basemain.MyApplication;

public class BratterSharedPreferences {
    private static BratterSharedPreferences mBratterSharedPreferences;
    private SharedPreferences mSharedPreferences;
    private final String CHARGEANIMALSELECT = "charge_select";
    private final String CLEANTIME = "clean_time";
    private final String APPMODLE = "app_modle_type";
    private final String FIRSTSHOWDIALOG = "first_dialog";
    /**
     * Mode codes stored under app_modle_type; getModleTypeData returns myModle (3) when nothing
     * has been saved.
     */
    public static final int changguiModle = 0;//常规模式
    public static final int jienengModle = 1;
    public static final int sleepModle = 2;
    public static final int myModle = 3;
    private BratterSharedPreferences(){
        if(mSharedPreferences == null){
            mSharedPreferences = MyApplication.getInstance().getSharedPreferences("brattersheardata",Context.MODE_APPEND);
        }
    }

    public static BratterSharedPreferences getShearPreferencesData(){
        if(mBratterSharedPreferences == null){
            mBratterSharedPreferences = new BratterSharedPreferences();
        }
        return mBratterSharedPreferences;
    }

    public void saveAnimalId(int code){
        SharedPreferences.Editor editor =  mSharedPreferences.edit();
        editor.putInt(CHARGEANIMALSELECT,code);
        editor.apply();
    }

    public int getAnimalItemId(){
        return mSharedPreferences.getInt(CHARGEANIMALSELECT,0);
    }

    public void savePrivTime(long time){
        SharedPreferences.Editor editor =  mSharedPreferences.edit();
        editor.putLong(CLEANTIME,time);
        editor.apply();
    }

    /**
     * True once at least 68 seconds have passed since savePrivTime. With nothing saved the stored
     * time is 0, so the result is true.
     */
    public boolean isCanCleanForTime(){
        long pritTime = mSharedPreferences.getLong(CLEANTIME,0);
        long durTime = System.currentTimeMillis() - pritTime;
        if(durTime >=68*1000){
            return true;
        }

        return false;
    }

    public int getModleTypeData(){
        return mSharedPreferences.getInt(APPMODLE,myModle);
    }

    public void saveModeDataForType(int modetype){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(APPMODLE,modetype);
        editor.apply();
    }


    /**
     * Defaults to true until saveFirstShowDialogStatus writes false; nothing here sets it back.
     */
    public boolean getIsNeedShowFirstDialog(){
        return mSharedPreferences.getBoolean(FIRSTSHOWDIALOG,true);
    }

    public void saveFirstShowDialogStatus(){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FIRSTSHOWDIALOG,false);
        editor.apply();
    }

}
