package wusi.battery.manager.alldialogview;

import android.content.Context;

import wusi.battery.manager.R;

/**
 * 电池小贴士: battery tips with a button that closes it.
 */
public class BatteryHopTxtDialog extends TextTipsDialog {

    public BatteryHopTxtDialog(Context context) {
        super(context, R.string.battery_hop_title, R.string.battery_hop_content);
    }
}
