/*
 * Dialog base that always uses the myDialogStyle theme and, like the activity bases, calls
 * ViewTools.transparencyBar with false once the superclass onCreate has run.
 */
package wusi.battery.manager.basemain;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import wusi.battery.manager.R;
import wusi.battery.manager.activitytools.ViewTools;

public class MyDialogBaseView extends Dialog {
    public MyDialogBaseView(Context context) {
        super(context, R.style.myDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewTools.transparencyBar(this,false);
    }
}
