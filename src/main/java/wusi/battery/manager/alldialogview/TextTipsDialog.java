/*
 * Shows a dialog built from dialog_text_layout, with a title and a body taken from the two string
 * resource ids given to the constructor. Its OK button dismisses it.
 */
package wusi.battery.manager.alldialogview;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import wusi.battery.manager.R;
import wusi.battery.manager.basemain.MyDialogBaseView;

/**
 * A title, a text and a button that closes the dialog; the subclasses give the two strings.
 */
public class TextTipsDialog extends MyDialogBaseView {
    /**
     * These are resource ids, not text. They are only applied in onCreate.
     */
    private final int mTitleId;
    private final int mContentId;

    public TextTipsDialog(Context context, int titleId, int contentId) {
        super(context);
        this.mTitleId = titleId;
        this.mContentId = contentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those lookups find
        // nothing.
        setContentView(R.layout.dialog_text_layout);
        ((TextView) findViewById(R.id.dialog_title)).setText(mTitleId);
        ((TextView) findViewById(R.id.dialog_content)).setText(mContentId);
        findViewById(R.id.dialog_ok).setOnClickListener(view -> dismiss());
    }
}
