/*
 * Full-width dialog that shows an HTML page bundled in the app's assets inside a WebView. A back
 * control in its title bar dismisses it.
 */
package wusi.battery.manager.alldialogview;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import wusi.battery.manager.R;
import wusi.battery.manager.activitytools.ViewTools;
import wusi.battery.manager.basemain.MyDialogBaseView;

public class MyPrivateDialog extends MyDialogBaseView {
    private final Context mContext;

    public MyPrivateDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialogprivate_layout);
        findViewById(R.id.title_back).setOnClickListener(view -> dismiss());
        TextView textView = findViewById(R.id.title_text);
        textView.setText(R.string.private_text);

        WebView contentView = findViewById(R.id.webs_layout);
        // The width is set from the screen width, so the page spans the display whatever width the
        // layout declares.
        contentView.getLayoutParams().width = ViewTools.screenWdithSize(mContext);
        // post defers the load to the view's message queue, so it runs after onCreate returns
        // rather than during it.
        contentView.post(() -> contentView.loadUrl("file:///android_asset/battoryweb.html"));
    }
}
