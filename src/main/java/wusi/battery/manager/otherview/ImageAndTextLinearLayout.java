/*
 * A vertical LinearLayout that shows an image above a caption, configured from XML attributes
 * named text, textColor and image. Each constructor runs init, which creates both children, reads
 * the resource ids, styles the caption (12sp, centered, 35px top padding, black when no color is
 * given) and adds image then text. The getters expose both children for later changes, and
 * checkImageAndTextSelectStauts toggles their selected state together.
 */
package wusi.battery.manager.otherview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageAndTextLinearLayout extends LinearLayout {
    private ImageView mImageView = null;
    private TextView mTextView = null;

    /**
     * Resource ids taken from XML; 0 stands for an absent or non-reference attribute.
     */
    private int textId;
    private int textColorId;
    private int imageId;

    public ImageAndTextLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageAndTextLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ImageAndTextLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        //创建一个垂直的线性布局
        setOrientation(VERTICAL);
        if (mImageView == null) {
            mImageView = new ImageView(context);
        }
        if (mTextView == null) {
            mTextView = new TextView(context);
        }

        //没有属性配置也来，创建默认的样式，后面在被赋值
        if (attrs == null) {
            // With no attribute set nothing is added to the layout, so both children stay
            // detached.
            return;
        }

        int columnCount = attrs.getAttributeCount();
        for (int i = 0; i < columnCount; i++) {
            String attName = attrs.getAttributeName(i);
            switch (attName) {
                case "text":
                    // A literal value rather than an @ reference yields the default 0.
                    textId = attrs.getAttributeResourceValue(i, 0);
                    break;
                case "textColor":
                    textColorId = attrs.getAttributeResourceValue(i, 0);
                    break;
                case "image":
                    imageId = attrs.getAttributeResourceValue(i, 0);
                    break;
            }
        }

        // Without a text reference the caption stays empty.
        if (textId != 0) {
            setText(textId);
        }
        mTextView.setGravity(Gravity.CENTER);
        setTextColor(textColorId);
        setImgResource(imageId);
        // setTextSize with a bare number uses sp units.
        mTextView.setTextSize(12);
        // Pixels, not dp: this gap between image and caption changes with density.
        mTextView.setPadding(0, 35, 0, 0);
        this.addView(mImageView);
        this.addView(mTextView);
    }

    /**
     * Returns the same ImageView created in init, so changes made through it show in the layout.
     */
    public ImageView getImageIntexText() {
        return mImageView;
    }

    public TextView getShowIndexText() {
        return mTextView;
    }

    private void setImgResource(int imageId) {
        if (imageId == 0) {
            mImageView.setImageResource(0);
        } else {
            mImageView.setImageResource(imageId);
        }
    }

    public void setText(int textId) {
        mTextView.setText(textId);
    }

    private void setTextColor(int textColorId) {
        if (textColorId == 0) {
            //没有配置颜色时默认黑色
            mTextView.setTextColor(Color.BLACK);
        } else {
            // Resources.getColor resolves one color; for a selector resource it returns the
            // default color, so the caption color does not follow the selected state.
            mTextView.setTextColor(getResources().getColor(textColorId));
        }

    }

    /**
     * Any selector drawables on the children switch with this flag.
     */
    public void checkImageAndTextSelectStauts(boolean selectstauts) {
        mTextView.setSelected(selectstauts);
        mImageView.setSelected(selectstauts);

    }
}
