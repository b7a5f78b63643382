/*
 * Keeps a running flag and a current radius. onDraw paints the ring only while running, and never
 * smaller than a quarter of the shorter side. animateRadius replaces any running animator with a
 * 150 ms one from the present size to the new target, and its updates write the radius and redraw.
 * stop cancels the animator and resets the radius, so the next start begins at the minimum.
 */
package com.ixmelix.GreenSmart.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Microphone ring: while running (start() to stop()) a translucent circle around the centre grows
 * and shrinks towards the radius given by animateRadius, for example from the speech volume.
 */
public class VoiceView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius = 0;
    private boolean running = false;
    private ValueAnimator animator;

    public VoiceView(Context context) {
        super(context);
    }

    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float minRadius() {
        return Math.min(getWidth(), getHeight()) / 4f;
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        if (animator != null) {
            animator.cancel();
        }
        radius = 0;
        invalidate();
    }

    public boolean isAnimRinning() {
        return running;
    }

    /**
     * Animates the ring from its current size to minimum size plus radius (capped at the view).
     */
    public void animateRadius(float radius) {
        // Calls made before start() or after stop() are ignored.
        if (!running) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // Example: a 200 by 200 view has a minimum of 50 and a cap of 100, so radius 30 targets 80
        // and radius 80 is capped at 100.
        float target = Math.min(max, minRadius() + radius);
        // The animation starts from the present size, not the last target, so a new call continues
        // from where the cancelled animation stopped.
        animator = ValueAnimator.ofFloat(Math.max(this.radius, minRadius()), target);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                VoiceView.this.radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        paint.setColor(0x553B8E62);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.max(radius, minRadius()), paint);
    }
}
