package wusi.battery.manager.alldialogview;

import android.content.Context;

import wusi.battery.manager.R;

/**
 * 电池降温: cooling advice with a button that closes it.
 */
public class DcTempDown extends TextTipsDialog {

    public DcTempDown(Context context) {
        super(context, R.string.dc_temp_down_title, R.string.dc_temp_down_content);
    }
}
