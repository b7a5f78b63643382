/*
 * Once start() sets the flag, each draw paints two white quarter-arcs facing each other on a
 * circle inset by the stroke width. It then advances their angle and schedules the next draw, so
 * the drawing loop keeps itself going.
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
 * Loading indicator: two arcs turning round a circle once start() is called. Nothing is drawn
 * before that.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean started = false;
    private float angle = 0;

    public RotateLoading(Context context) {
        super(context);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        started = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) {
            return;
        }
        // The stroke is a twelfth of the shorter side, and the oval is inset by it so the round
        // caps stay inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, angle, 90, false, paint);
        canvas.drawArc(oval, angle + 180, 90, false, paint);
        // The arcs move 10 degrees each frame, about every 16 ms, so one full turn takes 36
        // frames, roughly 0.6 s.
        angle = (angle + 10) % 360;
        // Nothing clears started, so redraws keep being posted for as long as the view is drawn.
        postInvalidateDelayed(16);
    }
}
