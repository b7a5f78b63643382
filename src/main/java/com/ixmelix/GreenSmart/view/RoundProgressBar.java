/*
 * Reads max from the layout's android:max attribute and clamps progress into 0 to max. It draws a
 * grey ring, a green arc for progress over max starting at the top, and the whole-number
 * percentage. setProgress and onDraw share progress under the view's monitor. setProgress uses
 * postInvalidate, so the redraw can be requested from a worker thread.
 */
package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a grey ring that fills clockwise from the top, with the percentage in the
 * middle. The maximum is the layout's android:max (100 when not given). setProgress may be called
 * from any thread.
 */
public class RoundProgressBar extends View {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        max = attrs == null ? 100 : attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
        // A zero or negative max would break the divisions in onDraw, so it falls back to 100.
        if (max <= 0) {
            max = 100;
        }
    }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 15f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves one stroke width inside the edge of the square that fits in the view.
        float r = size / 2f - stroke;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFF3B8E62);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        int p;
        synchronized (this) {
            p = progress;
        }
        // -90 degrees is the top, and the sweep is progress's share of 360. Example: progress 50
        // of max 200 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * p / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(size / 5f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        // Integer division truncates, so progress 50 of 200 shows 25% and 1 of 3 shows 33%.
        canvas.drawText(100 * p / max + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
