/*
 * Makes an activity's or dialog's status bar transparent, optionally with dark icons, and reads
 * the screen size in pixels. Both public transparencyBar overloads pass their Window to one
 * private method that does the work.
 */
package wusi.battery.manager.activitytools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window and screen helpers shared by the activities, dialogs and the charging overlay.
 */
public class ViewTools {

    /**
     * 状态栏透明, true 时状态栏图标为深色
     */
    public static void transparencyBar(Activity activity, boolean isDarkIcon) {
        transparencyBar(activity.getWindow(), isDarkIcon);
    }

    public static void transparencyBar(Dialog dialog, boolean isDarkIcon) {
        transparencyBar(dialog.getWindow(), isDarkIcon);
    }

    private static void transparencyBar(Window window, boolean isDarkIcon) {
        // A null window, or a system before Lollipop where setStatusBarColor does not exist,
        // leaves the window unchanged.
        if (null == window || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // The translucent flag is cleared and the bar-backgrounds flag is set; without both, the
        // transparent colour below is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The light-status-bar flag exists only from M on. Setting it replaces the decor view's
        // other UI visibility flags. With isDarkIcon false, nothing is reset.
        if (isDarkIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 屏幕宽度(px)
     */
    public static int screenWdithSize(Context context) {
        // The display metrics follow the current orientation, so width and height swap when the
        // screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int screenHeightSize(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
