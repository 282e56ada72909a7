/*
 * Draws a battery icon: a filled cap on the right, a rounded outline, and an inner bar whose width
 * is the stored level as a percentage. Every size is derived from the view's current width and
 * height each time it is drawn.
 */
package wusi.battery.manager.otherview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池图标: an outline with its cap on the right, filled from the left by the power level (0-100).
 */
public class BatteryView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Stored as given, without clamping. The fill width assumes the value is between 0 and 100.
     */
    private int mPowerLevel;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPowerLevel(int powerLevel) {
        this.mPowerLevel = powerLevel;
        // invalidate makes the view draw again with the new level.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // Example: a 240x120 view gives stroke 10, cap width 20 and body right edge 220.
        float stroke = height / 12f;
        float capWidth = width / 12f;
        float bodyRight = width - capWidth;
        mPaint.setColor(Color.WHITE);
        // 电池头
        mPaint.setStyle(Paint.Style.FILL);
        // The cap spans the middle third of the height, which is 40 to 80 at a height of 120.
        mRect.set(bodyRight, height / 3f, width, height * 2 / 3f);
        canvas.drawRect(mRect, mPaint);
        // 外框
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        // The outline is inset by half the stroke, so the whole stroke stays inside the view.
        mRect.set(stroke / 2, stroke / 2, bodyRight - stroke / 2, height - stroke / 2);
        canvas.drawRoundRect(mRect, stroke, stroke, mPaint);
        // 电量
        mPaint.setStyle(Paint.Style.FILL);
        // A level of 20 or less is drawn red; anything above that is drawn green.
        mPaint.setColor(mPowerLevel <= 20 ? Color.RED : Color.GREEN);
        // The fill is inset by two strokes on each side. At 240x120 the full width is 220 - 40 =
        // 180, so 72% fills 129.6px.
        float inside = bodyRight - stroke * 4;
        mRect.set(stroke * 2, stroke * 2, stroke * 2 + inside * mPowerLevel / 100f, height - stroke * 2);
        canvas.drawRect(mRect, mPaint);
    }
}
