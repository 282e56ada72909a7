/*
 * Dialog asking the user about a usage-history permission, which routes its four controls to a
 * single PermissDialogClickBack. Three of the controls report false through toPermissData, and the
 * cancel button reports true.
 */
package wusi.battery.manager.alldialogview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyDialogBaseView;

public class UseHistoryPermissDialog extends MyDialogBaseView {
    private final PermissDialogClickBack mPermissDialogClickBack;

    public UseHistoryPermissDialog(Context context, PermissDialogClickBack permissDialogClickBack) {
        super(context);
        this.mPermissDialogClickBack = permissDialogClickBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_use_history);
        findViewById(R.id.appclick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false means "not cancelled". The switchs and to_ok_btn controls report the same
                // value.
                UseHistoryPermissDialog.this.toPermissData(false);
            }
        });
        findViewById(R.id.switchs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UseHistoryPermissDialog.this.toPermissData(false);
            }
        });
        findViewById(R.id.to_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UseHistoryPermissDialog.this.toPermissData(false);
            }
        });
        findViewById(R.id.cancle_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UseHistoryPermissDialog.this.toPermissData(true);
            }
        });
    }

    /**
     * Dismisses first, then calls back, so the dialog is already closed when the receiver reacts.
     * With a null callback nothing happens and the dialog stays open, because the dismiss sits
     * inside the check.
     */
    private void toPermissData(boolean isCancle) {
        if (null != mPermissDialogClickBack) {
            this.dismiss();
            mPermissDialogClickBack.onPermissOkClick(isCancle);
        }
    }

    /**
     * Implemented by whichever screen shows this dialog. isCancle is true only for the cancel
     * button.
     */
    public interface PermissDialogClickBack {
        void onPermissOkClick(boolean isCancle);
    }
}
