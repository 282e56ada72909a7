package wusi.battery.manager.alldialogview;

import android.content.Context;
import android.os.Bundle;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyDialogBaseView;

/**
 * 正在清理: shown while the selected files are deleted, dismissed by the caller when done.
 */
public class AppCacheDialog extends MyDialogBaseView {

    public AppCacheDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_cache);
        setCancelable(false);
    }
}
