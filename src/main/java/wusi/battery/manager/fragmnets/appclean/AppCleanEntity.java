package wusi.battery.manager.fragmnets.appclean;

import android.graphics.drawable.Drawable;

/**
 * 应用清理的实体
 */

public class AppCleanEntity {
    /**
     * Used for both group rows and child rows. The adapter reads appName, appIcon, titleShowSize
     * and titleIsSelect for a group. For a child it reads fileName, childSelect and childShowSize,
     * and selection totals sum childFileSize.
     */
    public String fileName;//文件名称
    public int groupId;//组id
    public String groupFilePath;//组路径
    public boolean childSelect;//子选择项
    public long childFileSize;//子view文件总大小
    public String childShowSize;//子view显示的文件大小
    public int fileType;//文件类型
    public String childFilePath;//子文件的路径，删除使用
    public Drawable appIcon;//应用图标
    public String appName;//应用名称
    public String titleShowSize;
    public String appPackageName;
    public boolean titleIsSelect;//title选择状态
}
