/*
 * Consent dialog for first use. It greets the user with a welcome string followed by the app name
 * and opens MyPrivateDialog from one link. The user's choice goes to the IFirstShowDialogBack
 * given at construction: the accept button reports true and the exit button reports false, and
 * each then dismisses. With a null callback, both buttons only dismiss the dialog.
 */
package wusi.battery.manager.alldialogview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyDialogBaseView;
import wusi.battery.manager.myinterfaces.IFirstShowDialogBack;

public class FirstShowDialog extends MyDialogBaseView {
    private final IFirstShowDialogBack mIFirstShowDialogBack;
    /**
     * Kept so that the strings can be read and MyPrivateDialog can be built from the same context
     * that was passed to super.
     */
    private final Context mContext;

    public FirstShowDialog(IFirstShowDialogBack iFirstShowDialogBack, Context context) {
        super(context);
        this.mIFirstShowDialogBack = iFirstShowDialogBack;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_firstshow_layout);
        TextView shotext = findViewById(R.id.shotext);
        shotext.setText(mContext.getResources().getString(R.string.welcome_use) + getContext().getResources().getString(R.string.app_name));
        findViewById(R.id.ystk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens on top of this dialog without dismissing it, so closing the privacy text
                // returns to the consent choice.
                new MyPrivateDialog(mContext).show();
            }
        });

        findViewById(R.id.start_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mIFirstShowDialogBack) {
                    // The callback runs before dismiss, so the receiver may start or finish its
                    // activity while this dialog is still showing.
                    mIFirstShowDialogBack.firstDialogCallBack(true);
                }
                FirstShowDialog.this.dismiss();
            }
        });
        findViewById(R.id.exit_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mIFirstShowDialogBack) {
                    mIFirstShowDialogBack.firstDialogCallBack(false);
                }
                FirstShowDialog.this.dismiss();
            }
        });
    }
}
