/*
 * A FrameLayout that stacks an ImageView and a TextView and fills them from XML attributes named
 * text, textColor and image. Each constructor runs init, which creates both children, scans the
 * attribute set by name, applies the resources it finds and then adds the image first and the text
 * second, so the text is drawn on top. checkImageAndTextSelectStauts switches the selected state
 * of both children together.
 */
package wusi.battery.manager.otherview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ImageAndTextLayout extends FrameLayout {
    private ImageView mImageView=null;
    private TextView mTextView=null;

    /**
     * Resource ids read from XML; 0 means the attribute was absent or was not a resource
     * reference.
     */
    private int textId;
    private int textColorId;
    private int imageId;

    public ImageAndTextLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context,attrs);
    }

    public ImageAndTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    public ImageAndTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        if(mImageView==null) {
            mImageView=new ImageView(context);
        }
        if(mTextView==null){
            mTextView=new TextView(context);
        }

        //没有属性配置也来，创建默认的样式，后面在被赋值
        if(attrs==null){
            // Without attributes the children are created but never added, so the layout stays
            // empty.
            return;
        }

        int columnCount=attrs.getAttributeCount();
        for (int i=0;i<columnCount;i++){
            String attName=attrs.getAttributeName(i);
            switch (attName){
                case "text":
                    // getAttributeResourceValue returns the default 0 when the value is a literal
                    // rather than an @ reference, so literal text is ignored here.
                    textId=attrs.getAttributeResourceValue(i,0);
                    break;
                case "textColor":
                    textColorId=attrs.getAttributeResourceValue(i,0);
                    break;
                case "image":
                    imageId=attrs.getAttributeResourceValue(i,0);
                    break;
            }
        }

        // Without a text reference the caption stays empty.
        if(textId!=0){
            setText(textId);
        }
        mTextView.setGravity(Gravity.CENTER);
        setTextColor(textColorId);
        setImgResource(imageId);

        // Padding is in pixels, so the image's offset from the top varies with screen density.
        mImageView.setPadding(0,50,0,0);
        this.addView(mImageView);
        this.addView(mTextView);
    }

    private void setImgResource(int imageId) {
        mImageView.setImageResource(imageId);
    }

    public void setText(int textId){
        mTextView.setText(textId);
    }

    private void setTextColor(int textColorId){
        // Without a color reference the TextView keeps its default color.
        if(textColorId!=0){
            // Loading a ColorStateList rather than a single color lets the text color follow the
            // selected state set below.
            mTextView.setTextColor(ContextCompat.getColorStateList(this.getContext(), textColorId));
        }
    }

    /**
     * Selector drawables and color state lists on the children react to this flag.
     */
    public void checkImageAndTextSelectStauts(boolean selectstauts){
        mTextView.setSelected(selectstauts);
        mImageView.setSelected(selectstauts);

    }
}
