/*
 * Shows a full-screen overlay window with an animated GIF, the battery percentage and the
 * temperature taken from a BatteryMessageEntity. On the first call showAnimalLayout inflates the
 * layout, builds the window parameters and fetches the WindowManager; later calls reuse all three.
 * closeView removes the overlay and is also wired to the layout's close button. Any failure while
 * showing or closing is caught, so callers get no exception.
 */
package wusi.battery.manager.otherview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import wusi.battery.manager.R;
import wusi.battery.manager.activitytools.ViewTools;
import wusi.battery.manager.basemain.MyApplication;
import wusi.battery.manager.bratterytools.ScreenTools;
import wusi.battery.manager.grabagedata.BatteryMessageEntity;

public class ShowAnimalWindow {

    /**
     * Used for inflating, service lookup and screen size; the GIF load uses the application
     * instead.
     */
    private final Context mContext;
    private WindowManager.LayoutParams windowMangerLayout;
    private View mRootlayout;
    private WindowManager mWindowManager;

    private ImageView animalImage;
    private TextView mShowBafText;
    private TextView mTempText;

    public ShowAnimalWindow(Context context) {
        mContext = context;
    }

    public void showAnimalLayout(BatteryMessageEntity messageEntity) {

        // Errors such as adding without overlay permission, or adding a view that is already
        // attached, end here and are only printed.
        try {
            // Each init step runs once; afterwards the same root view and parameters are reused.
            if (mRootlayout == null) {
                initLayoutView();
            }

            //初始化一个WindowManger.LayoutParams
            //这个参数不可以空，不然这个window层也是没发显示
            if (windowMangerLayout == null) {
                initWindowMangerLayout();
            }

            if (mWindowManager == null) {
                initWindowManager();
            }

            // initLayoutView may leave the root null when no inflater is available, so all three
            // are checked.
            if (mRootlayout != null && windowMangerLayout != null && mWindowManager != null) {
                //到这里基本配置就完成了
                //加载显示gif动画
                Glide.with(MyApplication.getInstance())
                        .asGif()
                        .load(ScreenTools.getAnimalShowGif())
                        .into(animalImage);

                //设置电量的值
                mShowBafText.setText(messageEntity.currentDianRong + "%");
                //设置充电时候的温度信息

                final String str = MyApplication.getInstance().getResources().getString(R.string.fla_temp_txt);
                // For a temperature of 36 the text is the fla_temp_txt string followed by "36 °C".
                mTempText.setText(str + messageEntity.temperature + " °C");

                //最后将这个布局添加到窗口管理器
                mWindowManager.addView(mRootlayout, windowMangerLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeView() {
        try {
            if (mWindowManager != null && mRootlayout != null) {
                // Any exception from removal is ignored, so closeView can be called when the
                // overlay is not showing.
                mWindowManager.removeViewImmediate(mRootlayout);
                mWindowManager.removeView(mRootlayout);
            }
        } catch (Exception ignored) {
        }
    }

    private void initLayoutView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        //加载一个卡通动画的样子
        mRootlayout = inflater.inflate(R.layout.window_layout, null);

        // The close button only removes the view; the fields are kept so the overlay can be shown
        // again.
        mRootlayout.findViewById(R.id.close)
                .setOnClickListener(view -> closeView());

        animalImage = mRootlayout.findViewById(R.id.animal_image);
        mShowBafText = mRootlayout.findViewById(R.id.dl_size);

        //充电状态的数据
        mTempText = mRootlayout.findViewById(R.id.tempa);
    }

    private void initWindowMangerLayout() {
        windowMangerLayout = new WindowManager.LayoutParams();
        //设置窗口属性
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowMangerLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            windowMangerLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        // Shows over the lock screen, hides the status bar and lays out against the whole screen;
        // without FLAG_NOT_FOCUSABLE the window also takes key input and touches.
        windowMangerLayout.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // A format with alpha lets transparent parts of the layout show what lies beneath.
        windowMangerLayout.format = PixelFormat.RGBA_8888;
        windowMangerLayout.width = ViewTools.screenWdithSize(mContext);
        windowMangerLayout.height = ViewTools.screenHeightSize(mContext);
    }

    private void initWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
    }
}
