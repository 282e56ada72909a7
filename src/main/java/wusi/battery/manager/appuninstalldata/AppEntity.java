/*
 * Describes one installed app for listing, keeping raw times and size next to their display
 * strings, and orders entities by size or by update time.
 */
package wusi.battery.manager.appuninstalldata;

import android.graphics.Bitmap;

import wusi.battery.manager.bratterytools.BratterTools;

public class AppEntity implements Comparable<AppEntity> {
    public int adapterShowType = BratterTools.appshow_appsize;
    public Bitmap mAppIcon;
    public String appName;
    public String packagerName;
    public boolean isSelect;
    public long firstInstallTime;
    public String showFirstInstallTime;
    public long lastUpdateTime;
    public String showLastUpdateTime;
    public long appSize;
    public String showAppSize;
    public boolean isSystemapp;
    public int systemApp;

    @Override
    public int compareTo(AppEntity o) {
        long firstKey;
        long secondKey;
        // The global selection is compared with this entity's own type, which defaults to
        // appshow_appsize. On a match the operands are swapped, so larger apps sort first: sizes 5
        // and 9 give Long.compare(9, 5) = 1. Otherwise update times sort oldest first.
        if (BratterTools.adapterSelectType == adapterShowType) {
            firstKey = o.appSize;
            secondKey = appSize;
        } else {
            firstKey = lastUpdateTime;
            secondKey = o.lastUpdateTime;
        }
        return Long.compare(firstKey, secondKey);
    }
}
