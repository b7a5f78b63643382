package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Colour disc: the hue runs around the centre and the saturation grows from white in the middle to
 * full at the edge. A touch picks the colour under the finger and moves the indicator image there;
 * colorChanged is reported while dragging and stopColorChanged when the finger lifts.
 */
public class ColorPickerView extends View {
    private static final int[] HUES = new int[]{0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ImageView imgPicker;
    /** Half the indicator's size in pixels: the indicator is centred on the touch point. */
    private int pickerOffset;
    private onColorChangedListener colorChangedListener;

    public interface onColorChangedListener {
        void colorChanged(int red, int green, int blue);

        void stopColorChanged(int red, int green, int blue);
    }

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setColorChangedListener(onColorChangedListener listener) {
        this.colorChangedListener = listener;
    }

    /**
     * Sets the indicator image that follows the finger; offsetDp is half its size in dp.
     */
    public void setImgPicker(Context context, ImageView imgPicker, int offsetDp) {
        this.imgPicker = imgPicker;
        this.pickerOffset = (int) (offsetDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        if (r <= 0) {
            return;
        }
        huePaint.setShader(new SweepGradient(cx, cy, HUES, null));
        canvas.drawCircle(cx, cy, r, huePaint);
        whitePaint.setShader(new RadialGradient(cx, cy, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawCircle(cx, cy, r, whitePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getWidth() / 2f;
        float y = event.getY() - getHeight() / 2f;
        float r = radius();
        double distance = Math.sqrt(x * x + y * y);
        if (event.getAction() == MotionEvent.ACTION_DOWN && distance > r) {
            return false;
        }
        if (distance > r) {
            // Keeps the pick on the edge when the finger leaves the disc.
            x = (float) (x * r / distance);
            y = (float) (y * r / distance);
            distance = r;
        }
        float[] hsv = new float[3];
        float deg = (float) Math.toDegrees(Math.atan2(y, x));
        hsv[0] = deg < 0 ? deg + 360 : deg;
        hsv[1] = r > 0 ? (float) (distance / r) : 0;
        hsv[2] = 1;
        int color = Color.HSVToColor(hsv);
        if (imgPicker != null) {
            imgPicker.setX(getLeft() + getWidth() / 2f + x - pickerOffset);
            imgPicker.setY(getTop() + getHeight() / 2f + y - pickerOffset);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                if (colorChangedListener != null) {
                    colorChangedListener.colorChanged(Color.red(color), Color.green(color), Color.blue(color));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (colorChangedListener != null) {
                    colorChangedListener.stopColorChanged(Color.red(color), Color.green(color), Color.blue(color));
                }
                break;
        }
        return true;
    }
}
