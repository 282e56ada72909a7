/*
 * Bottom-bar item that stacks an ImageView and a TextView inside a FrameLayout and fills them from
 * three layout attributes. init reads the resource ids named "text", "image" and "textColor" from
 * the AttributeSet, applies them, adds the image and then the text, and sets the text size.
 * checkImageAndTextSelectStauts toggles the selected state of both children, so selector drawables
 * and color state lists switch together.
 */
package wusi.battery.manager.otherview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * 底部 导航栏
 */
public class ImageAndTextBottomLayout extends FrameLayout {
    /**
     * Created in init from the constructor's context; the null checks keep an existing child from
     * being replaced.
     */
    private ImageView mImageView = null;
    private TextView mTextView = null;

    public ImageAndTextBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageAndTextBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ImageAndTextBottomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private int textColorId;
    private int imageId;
    private int textId;

    private void init(Context context, AttributeSet attrs) {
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
        // Attributes are matched by name alone; getAttributeResourceValue returns 0 when the value
        // is not a resource reference, so a literal string such as text="Home" counts as missing.
        for (int i = 0; i < attrCount; i++) {
            String attrName = attrs.getAttributeName(i);
            switch (attrName) {
                case "text":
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
        // Each attribute that is missing stays 0: the image id is passed on as that id, while text
        // and color are then left at the TextView's defaults.
        if (textId != 0) {
            setText(textId);
        }
        mTextView.setGravity(Gravity.CENTER);
        setTextColor(textColorId);
        setImgResource(imageId);
        // 50 pixels of top padding push the icon down inside the frame, where the text is also
        // placed because FrameLayout overlaps its children.
        mImageView.setPadding(0,50,0,0);
        addView(mImageView);
        addView(mTextView);
        // 18 in scaled pixels, the unit setTextSize(float) uses.
        mTextView.setTextSize(18);
    }

    private void setImgResource(int res) {
        mImageView.setImageResource(res);
    }

    public void setText(int textId) {
        mTextView.setText(textId);
    }

    private void setTextColor(int color) {
        if (color != 0) {
            // A color state list, unlike a single color, lets the text color follow setSelected.
            mTextView.setTextColor(ContextCompat.getColorStateList(getContext(), color));
        }
    }

    public void checkImageAndTextSelectStauts(boolean isCheck) {
        mTextView.setSelected(isCheck);
        mImageView.setSelected(isCheck);
    }
}
