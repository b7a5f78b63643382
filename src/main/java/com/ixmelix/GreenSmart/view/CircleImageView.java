/*
 * Draws the view's drawable as a circle centred in the padded area, with an optional ring around
 * it. It turns the drawable into a bitmap and fills a circle with a bitmap shader that is scaled
 * and centred on that area. The border setters redraw the view, while setpan_id only stores its
 * values and does not change the drawing.
 */
package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixmelix.GreenSmart.db.table.DeviceItem;

/**
 * ImageView that shows its picture cut to a circle, with an optional border ring of the given width
 * and colour drawn inside the view. The picture fills the circle (centre crop).
 */
public class CircleImageView extends ImageView {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int borderWidth = 0;
    private int borderColor = Color.BLACK;

    /** Panel id and device whose icon this view shows, as bound by setpan_id. */
    private int pan_id;
    private DeviceItem deviceItem;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /**
     * Records which panel and device the shown icon belongs to.
     */
    public void setpan_id(int pan_id, DeviceItem deviceItem) {
        this.pan_id = pan_id;
        this.deviceItem = deviceItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // If the padding takes up the whole view, nothing is drawn, and the radius used below
        // stays positive.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = Math.min(width, height) / 2f;

        Bitmap bitmap = getBitmap(getDrawable(), width, height);
        if (bitmap != null) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // The larger of the two ratios is used so the bitmap covers the whole diameter both
            // ways: a 100x50 bitmap in a 100 px circle scales by max(1, 2) = 2 to 200x100, and the
            // extra width is cut off by the circle.
            float scale = Math.max(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
            shaderMatrix.setScale(scale, scale);
            // Moves the scaled bitmap's centre onto (cx, cy); in the example with cx = 50 it
            // shifts x by 50 − 200/2 = −50.
            shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            bitmapPaint.setColorFilter(getColorFilter());
            // The picture is shrunk by the full border width, so with a 4 px border on radius 50
            // it ends at 46, where the ring begins.
            canvas.drawCircle(cx, cy, radius - borderWidth, bitmapPaint);
        }
        if (borderWidth > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so taking off half the width keeps the ring's outer
            // edge on the circle: radius 48 with width 4 covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }

    /**
     * Returns a BitmapDrawable's own bitmap. Any other drawable is rendered into a new ARGB bitmap
     * at its intrinsic size, or at the content size for a dimension that is not positive.
     */
    private Bitmap getBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
