package wusi.battery.manager.alldialogview;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyDialogBaseView;

/**
 * 电池小贴士: battery tips with a button that closes it.
 */
public class BatteryHopTxtDialog extends MyDialogBaseView {

    public BatteryHopTxtDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_text_layout);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.battery_hop_title);
        ((TextView) findViewById(R.id.dialog_content)).setText(R.string.battery_hop_content);
        findViewById(R.id.dialog_ok).setOnClickListener(view -> dismiss());
    }
}
