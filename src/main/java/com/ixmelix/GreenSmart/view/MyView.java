package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress bar drawn over a list row: the left progress part of the width (0 to 1) is covered
 * with a translucent colour.
 */
public class MyView extends View {
    /** Fraction done, 0 to 1. */
    public double progress = 0;
    private final Paint paint = new Paint();

    public MyView(Context context) {
        super(context);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double p = Math.max(0, Math.min(1, progress));
        paint.setColor(0x6600A0E9);
        canvas.drawRect(0, 0, (float) (getWidth() * p), getHeight(), paint);
    }
}
