/*
 * Maps a file path to one of five cache categories by its lowercased ending, or to -1 when no
 * ending matches or the path cannot be read; the category constants and the 10 MB size limit are
 * shared with callers.
 */
package wusi.battery.manager.grabagedata.taskback;

/**
 * 手机内加载文件类型
 * app 垃圾缓存文件
 */
public class AppCacheFileType {

    public final static int appcache_cacheType = 1;//缓存文件
    public final static int appcache_txt = 2;//文本文件
    public final static int appcache_log = 3;//log缓存文件
    public final static int appcache_temp = 4;//临时缓存文件
    public final static int appcache_apkfile = 5;//安装包缓存文件
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public final static long BIG_FILE = 10 * 1024 * 1024;// 10M以上文件

    /**
     * 通过后缀名判断是什么格式文件
     * -1 代表该文件不属于 清除范围
     */
    public static int getSeachFileType(String filpath) {
        try {
            // Lowercasing first lets "Report.TXT" match ".txt" and return 2; a null path throws
            // here and falls to the catch, giving -1.
            filpath = filpath.toLowerCase();
            // Checks run top to bottom and the first match wins; any name ending in "cache", with
            // or without a dot, lands in category 1.
            if (filpath.endsWith(".dir") || filpath.endsWith(".cache") || filpath.endsWith(".logs") || filpath.endsWith("cache")) {
                return appcache_cacheType;
            } else if (filpath.endsWith(".txt") || filpath.endsWith(".pdf") || filpath.endsWith(".jar")) {
                return appcache_txt;
            } else if (filpath.endsWith(".xlog") || filpath.endsWith(".log")) {
                return appcache_log;
            } else if (filpath.endsWith(".tmp") || filpath.endsWith(".temp")) {
                return appcache_temp;
            } else if (filpath.endsWith(".apk") || filpath.endsWith(".apks")) {
                return appcache_apkfile;
            }
            return -1;
        } catch (Exception e) {

        }
        return -1;
    }

    // 获取文件的mime类型
    private static String getMimeType(String filePath) {
        return "";
    }


}
