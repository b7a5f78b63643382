/*
 * Draws a track, a filled part up to the thumb, a circular thumb and an optional text above it,
 * all sized from the view height. A touch down anywhere jumps the thumb to the finger, and the
 * following moves drag it. moveTo turns the x position into a whole number from 0 to 100 and calls
 * the listener only when that number changes. setValue clamps without rounding and notifies with
 * isFromUser false.
 */
package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar from 0 to 100 with one thumb and a text above it. The listener hears every change of
 * the whole-number value: isFromUser is true while the finger moves the thumb and false after
 * setValue.
 */
public class RangeSeekBar extends View {
    private static final float MIN = 0;
    private static final float MAX = 100;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float value = MIN;
    private String progressDescription = "";
    private boolean dragging = false;
    private OnRangeChangedListener onRangeChangedListener;

    public interface OnRangeChangedListener {
        /**
         * min carries the current value, and max is always 100.
         */
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.onRangeChangedListener = listener;
    }

    public void setProgressDescription(String progressDescription) {
        this.progressDescription = progressDescription;
        invalidate();
    }

    public void setValue(float value) {
        // Unlike moveTo, this does not round the value, and it calls the listener even when the
        // value did not change.
        this.value = Math.max(MIN, Math.min(MAX, value));
        invalidate();
        if (onRangeChangedListener != null) {
            onRangeChangedListener.onRangeChanged(this, this.value, MAX, false);
        }
    }

    /**
     * The thumb radius, track ends and track height all scale with the view height. The track is
     * inset by the radius so the thumb stays inside the padding at both ends.
     */
    private float thumbRadius() {
        return getHeight() / 6f;
    }

    private float lineLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float lineRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    private float lineY() {
        return getHeight() * 2 / 3f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48 dp is the preferred height, and resolveSize lets the parent's spec cap or override
        // it.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = lineLeft();
        float right = lineRight();
        float y = lineY();
        // Maps the value linearly onto the track: at 25, on a track from 8 to 192, the thumb sits
        // at 54.
        float x = left + (right - left) * (value - MIN) / (MAX - MIN);
        linePaint.setStrokeWidth(getHeight() / 16f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, right, y, linePaint);
        linePaint.setColor(0xFF3B8E62);
        canvas.drawLine(left, y, x, y, linePaint);
        thumbPaint.setColor(Color.WHITE);
        thumbPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, thumbRadius(), thumbPaint);
        thumbPaint.setColor(Color.GRAY);
        thumbPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(x, y, thumbRadius(), thumbPaint);
        // When progressDescription has been set to null, no text is drawn.
        if (progressDescription != null) {
            canvas.drawText(progressDescription, x, y - thumbRadius() * 1.5f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // From the first touch the parent may not intercept, so a drag inside a scrolling
                // parent stays with the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Only a down on this view sets dragging, so moves or ups that arrive after a
                // cancel change nothing.
                if (dragging) {
                    moveTo(event.getX());
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dragging = false;
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x) {
        float left = lineLeft();
        float right = lineRight();
        // A track of zero or negative length, as in a very narrow view, maps every touch to the
        // minimum.
        float fraction = right > left ? (x - left) / (right - left) : 0;
        // Example: height 48 gives radius 8, and width 200 with no padding gives a track from 8 to
        // 192. A touch at x 100 gives fraction 92/184 = 0.5 and value 50. Touches beyond either
        // end clamp to 0 or 100.
        float newValue = Math.round(MIN + Math.max(0, Math.min(1, fraction)) * (MAX - MIN));
        if (newValue != value) {
            value = newValue;
            invalidate();
            if (onRangeChangedListener != null) {
                onRangeChangedListener.onRangeChanged(this, value, MAX, true);
            }
        }
    }
}
