package com.ixmelix.GreenSmart.activity.controldevice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that can draw a guide grid behind its children, used while the custom panel's
 * buttons are placed. setInf turns the grid on, clearLine turns it off.
 */
public class GridRelativeLayout extends RelativeLayout {
    private final Paint linePaint = new Paint();
    private boolean showLine = false;
    private int xStep, yStep, gridWidth, gridHeight;

    public GridRelativeLayout(Context context) {
        this(context, null);
    }

    public GridRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        linePaint.setColor(0x33000000);
        linePaint.setStrokeWidth(1);
    }

    /**
     * Shows vertical lines every xStep pixels and horizontal lines every yStep pixels over an area
     * of width by height pixels.
     */
    public void setInf(int xStep, int yStep, int width, int height) {
        this.xStep = xStep;
        this.yStep = yStep;
        this.gridWidth = width;
        this.gridHeight = height;
        showLine = true;
        invalidate();
    }

    public void clearLine() {
        showLine = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showLine) {
            return;
        }
        if (xStep > 0) {
            for (int x = xStep; x < gridWidth; x += xStep) {
                canvas.drawLine(x, 0, x, gridHeight, linePaint);
            }
        }
        if (yStep > 0) {
            for (int y = yStep; y < gridHeight; y += yStep) {
                canvas.drawLine(0, y, gridWidth, y, linePaint);
            }
        }
    }
}
