/*
 * Paints a hue ring with a sweep gradient, a centre disc in the chosen colour, and a round pointer
 * on the ring at the current angle. Touches that start near the ring set the angle from the
 * finger's direction. colorAt turns that angle into the colour the gradient shows there, and the
 * disc and the listener both receive it. The angle and colour fields are shared by onTouchEvent,
 * setColor and onDraw, and every change redraws the view.
 */
package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: a ring of fully saturated hues with a pointer on it and the chosen colour in the
 * middle. Dragging the pointer reports movecolor; letting go reports onColorChanged. setColor
 * only moves the pointer and tells no listener.
 */
public class ColorPicker extends View {
    /** Ring colours; neighbouring pairs differ in one channel, so every ring colour has a 0 and a 0xff channel. */
    private static final int[] COLORS = new int[]{0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Pointer angle in radians, 0 pointing right. */
    private float angle = 0;
    /**
     * The chosen colour always comes from colorAt for the current angle, so it always lies on the
     * ring.
     */
    private int color = COLORS[0];
    private boolean choosePointerColor = true;
    /**
     * Set only by an ACTION_DOWN on the ring and cleared on lift or cancel; while it is false,
     * moves and lifts leave the colour unchanged.
     */
    private boolean dragging = false;
    private OnColorChangedListener onColorChangedListener;

    public interface OnColorChangedListener {
        void onColorChanged(int color);

        void movecolor(int color);
    }

    public ColorPicker(Context context) {
        super(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.onColorChangedListener = listener;
    }

    /**
     * true fills the pointer with the chosen colour, false leaves it white.
     */
    public void setChoosePointerColor(boolean choosePointerColor) {
        this.choosePointerColor = choosePointerColor;
        invalidate();
    }

    /**
     * Moves the pointer to the hue of color; the shown colour is the ring colour at that place.
     */
    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Hue increases anticlockwise around the ring, so it is negated: green, hue 120, becomes
        // −120°, which colorAt maps to unit 2/3 and p = 4, exactly COLORS[4].
        angle = (float) Math.toRadians(-hsv[0]);
        this.color = colorAt(angle);
        invalidate();
    }

    private float ringRadius() {
        // The ring sits at 80% of half the smaller side and is 12% of it thick. In a 200 px view
        // that gives radius 80 and stroke 12, which leaves room for the pointer, whose radius
        // equals the stroke.
        return Math.min(getWidth(), getHeight()) / 2f * 0.8f;
    }

    private float strokeWidth() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.12f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = ringRadius();
        float stroke = strokeWidth();
        // The sweep starts at 3 o'clock and runs clockwise, the same way atan2 turns with y
        // pointing down, so the pointer's angle and the painted colour line up.
        ringPaint.setShader(new SweepGradient(cx, cy, COLORS, null));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, r, ringPaint);

        centerPaint.setColor(color);
        canvas.drawCircle(cx, cy, r * 0.5f, centerPaint);

        float px = cx + (float) Math.cos(angle) * r;
        float py = cy + (float) Math.sin(angle) * r;
        pointerPaint.setStyle(Paint.Style.FILL);
        // The pointer is a filled circle with a radius equal to the stroke, then a grey outline a
        // quarter of that width drawn over its edge.
        pointerPaint.setColor(choosePointerColor ? color : Color.WHITE);
        canvas.drawCircle(px, py, stroke, pointerPaint);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(stroke / 4);
        pointerPaint.setColor(Color.GRAY);
        canvas.drawCircle(px, py, stroke, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getWidth() / 2f;
        float y = event.getY() - getHeight() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                double distance = Math.sqrt(x * x + y * y);
                float r = ringRadius();
                float stroke = strokeWidth();
                // A press counts only within two strokes of the ring line, which is 56 to 104 px
                // from the centre for radius 80 and stroke 12. Returning false declines the rest
                // of the gesture.
                if (distance < r - 2 * stroke || distance > r + 2 * stroke) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(x, y);
                if (onColorChangedListener != null) {
                    onColorChangedListener.movecolor(color);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(x, y);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.movecolor(color);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    moveTo(x, y);
                    if (onColorChangedListener != null) {
                        onColorChangedListener.onColorChanged(color);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveTo(float x, float y) {
        // Only the finger's direction from the centre is used, so dragging anywhere inside or
        // outside the ring still moves the pointer.
        angle = (float) Math.atan2(y, x);
        color = colorAt(angle);
        invalidate();
    }

    /**
     * Interpolates the ring colour at angle, the same way the sweep gradient paints it.
     */
    private int colorAt(float angle) {
        // The angle becomes a fraction of a turn in [0, 1), then a position along the six
        // segments. For 15° the unit is 1/24 and p is 0.25, a quarter of the way from red to
        // magenta, giving blue round(63.75) = 64.
        float unit = (float) (angle / (2 * Math.PI));
        if (unit < 0) {
            unit += 1;
        }
        if (unit <= 0) {
            return COLORS[0];
        }
        // Float rounding can turn a tiny negative angle into exactly 1 after adding 1; returning
        // the last colour keeps i + 1 inside the array.
        if (unit >= 1) {
            return COLORS[COLORS.length - 1];
        }
        float p = unit * (COLORS.length - 1);
        int i = (int) p;
        p -= i;
        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        int r = Math.round(Color.red(c0) + p * (Color.red(c1) - Color.red(c0)));
        int g = Math.round(Color.green(c0) + p * (Color.green(c1) - Color.green(c0)));
        int b = Math.round(Color.blue(c0) + p * (Color.blue(c1) - Color.blue(c0)));
        return Color.rgb(r, g, b);
    }
}
