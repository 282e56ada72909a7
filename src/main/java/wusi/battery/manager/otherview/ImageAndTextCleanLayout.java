/*
 * Vertical pairing of an image above a caption, configured from the layout attributes "text",
 * "image" and "textColor" given as resource ids. init sets vertical orientation, creates both
 * children, reads the attributes, applies text, color and image, sizes and pads the caption, then
 * adds the image before the text so it sits on top. Getters expose both children for later
 * changes, and checkImageAndTextSelectStauts sets their selected state together.
 */
package wusi.battery.manager.otherview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 中间页面 图片+文本布局
 */
public class ImageAndTextCleanLayout extends LinearLayout {
    private ImageView mImageView = null;
    private TextView mTextView = null;

    public ImageAndTextCleanLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageAndTextCleanLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ImageAndTextCleanLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private int textColorId;
    private int imageId;
    private int textId;

    private void init(Context context, AttributeSet attrs) {
        // Orientation is set first so the two children added at the end stack from top to bottom.
        setOrientation(LinearLayout.VERTICAL);
        if (mImageView == null) {
            mImageView = new ImageView(context);
        }
        if (mTextView == null) {
            mTextView = new TextView(context);
        }
        if (null == attrs) {
            return;
        }
        int attrCount = attrs.getAttributeCount();
        for (int i = 0; i < attrCount; i++) {
            String attrName = attrs.getAttributeName(i);
            switch (attrName) {
                case "text":
                    // getAttributeResourceValue yields 0 for a value that is not a resource
                    // reference, which later counts as not set.
                    textId = attrs.getAttributeResourceValue(i, 0);
                    break;
                case "image":
                    imageId = attrs.getAttributeResourceValue(i, 0);
                    break;
                case "textColor":
                    textColorId = attrs.getAttributeResourceValue(i, 0);
                    break;
            }
        }
        // Without a text reference the caption stays empty.
        if (0 != textId) {
            setText(textId);
        }
        mTextView.setGravity(Gravity.CENTER);
        setTextColor(textColorId);
        setImgResource(imageId);
        // 17 scaled pixels; the 35-pixel top padding below adds space between the image and the
        // caption.
        mTextView.setTextSize(17f);
        mTextView.setPadding(0,35,0,0);
        addView(mImageView);
        addView(mTextView);
    }

    public ImageView getImageIntexText() {
        return mImageView;
    }

    public TextView getShowIndexText() {
        return mTextView;
    }

    private void setImgResource(int res) {
        // Resource id 0 clears any image.
        if (0 == res) {
            mImageView.setImageResource(0);
        } else {
            mImageView.setImageResource(res);
        }
    }

    public void setText(int textId) {
        mTextView.setText(textId);
    }

    private void setTextColor(int color) {
        // Without a color reference the caption is black; otherwise the reference is resolved to
        // one color through Resources.getColor.
        if (0 == color) {
            mTextView.setTextColor(Color.BLACK);
        } else {
            mTextView.setTextColor(getResources().getColor(color));
        }
    }

    /**
     * Switches both children together, so selector drawables on them change state at the same
     * moment.
     */
    public void checkImageAndTextSelectStauts(boolean isCheck) {
        mTextView.setSelected(isCheck);
        mImageView.setSelected(isCheck);
    }
}
