/*
 * Reads device identity strings from Build and storage sizes from StatFs. Each size method
 * multiplies block size by block count, so 4096-byte blocks times 1,000,000 blocks report
 * 4,096,000,000 bytes. The external-storage methods return 0 when any exception occurs, while the
 * data-partition methods let exceptions reach the caller.
 */
package wusi.battery.manager.bratterytools;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DeviceTools {

    public static String getDeviceXinghao(){
        return  Build.MODEL;
    }
    public static String getDeviceMenufacturer(){
        return Build.MANUFACTURER;
    }

    public static String getDeivceProduct(){
        return Build.PRODUCT;
    }

    public static String getDeiviceBrand(){
        return Build.BRAND;
    }

    public static String getDeivceName(){
        return Build.DEVICE;
    }

    public static String getDeivceRelease(){
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersonNumber(){
        // SDK level as a decimal string, e.g. 29 becomes "29".
        return Build.VERSION.SDK_INT+"";
    }
    /**
     * 获取sd卡的完整空间大小，返回字节数
     */
    public static long getSDTotalSize() {
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // getBlockSizeLong and getBlockCountLong need API 18 or later, and the long product
            // avoids int overflow on large volumes.
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            return  (blockSize * totalBlocks );
        }catch (Exception e){
            return 0;
        }

    }

    /**
     * 获取sd卡的可用空间大小，返回字节数
     */
    public static long getSdAvaliableSize() {
        try{
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            // Available blocks exclude those reserved for the system, so this can be smaller than
            // the free space.
            long availableBlocks = stat.getAvailableBlocksLong();
            return (blockSize * availableBlocks );
        }catch (Exception e){
            return 0;
        }

    }

    /**
     * 获取手机内存的完整空间大小，返回字节数
     */
    public static long getRomTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return blockSize * totalBlocks ;
    }

    /**
     * 获取手机内存的可用空间大小，返回字节数
     */
    private long getRomAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return blockSize * availableBlocks;
    }
}
