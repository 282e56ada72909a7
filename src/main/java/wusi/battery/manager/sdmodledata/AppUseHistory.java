/*
 * One app's usage row; compareTo orders by foreground time in descending order, so sorting a list
 * puts the most used app first.
 */
package wusi.battery.manager.sdmodledata;

import android.graphics.drawable.Drawable;

public class AppUseHistory implements Comparable<AppUseHistory> {
    public String appName;//app 名称
    public String appPacakgerName;//包名
    public Drawable appIcon = null;
    public String showTime;
    public int showProgressBarSize;//进度条显示的值
    public long totalTimeInForeground;//最近时间的毫秒值

    //比较表现时间大 小
    @Override
    public int compareTo(AppUseHistory o) {
        // The arguments are swapped for descending order: 5000 against 2000 gives a negative
        // result, so the 5000 entry sorts first.
        return Long.compare(o.totalTimeInForeground, totalTimeInForeground);
    }
}
