/*
 * Takes over any gesture that starts on the visible topmost child. It records the finger's raw
 * position and the child's starting translation, then moves the child by changing its translation,
 * limited to this layout's bounds. The state set on ACTION_DOWN in onInterceptTouchEvent is read
 * by onTouchEvent for the rest of the gesture and cleared on up or cancel.
 */
package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * FrameLayout whose top child (the last one) can be dragged around inside it with a finger. A touch
 * on that child that does not move past the touch slop counts as a click and is reported to the
 * DragImageClickListener.
 */
public class DragFrameLayout extends FrameLayout {
    private final int touchSlop;
    private DragImageClickListener dragImageListener;
    private View dragView;
    private float downX, downY;
    private float startTranslationX, startTranslationY;
    private boolean dragging;

    public interface DragImageClickListener {
        void onClick();
    }

    public DragFrameLayout(Context context) {
        this(context, null);
    }

    public DragFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragImageListener(DragImageClickListener listener) {
        this.dragImageListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            dragView = null;
            if (getChildCount() > 0) {
                View top = getChildAt(getChildCount() - 1);
                Rect hit = new Rect();
                top.getHitRect(hit);
                // The hit rectangle includes the child's current translation, so a child that has
                // been dragged is hit where it is drawn.
                if (top.getVisibility() == VISIBLE && hit.contains((int) ev.getX(), (int) ev.getY())) {
                    dragView = top;
                    // Raw screen coordinates are used, so the distance moved does not depend on
                    // where this layout sits.
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    startTranslationX = top.getTranslationX();
                    startTranslationY = top.getTranslationY();
                    dragging = false;
                    // Intercepting on the down event takes the whole gesture from the child, so a
                    // tap on it reaches the code only through this layout's onClick.
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        float dx = event.getRawX() - downX;
        float dy = event.getRawY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The slop is checked against |dx| + |dy|: with a slop of 8, moves of 5 and 4 add
                // up to 9 and start the drag.
                if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Keeps the child inside this layout.
                    float minX = -dragView.getLeft();
                    // The translation is limited so the child's edges stay inside the layout: a
                    // child at left 20 and right 120 in a 300 px layout may take x translations
                    // from −20 to 180.
                    float maxX = getWidth() - dragView.getRight();
                    float minY = -dragView.getTop();
                    float maxY = getHeight() - dragView.getBottom();
                    dragView.setTranslationX(Math.max(minX, Math.min(maxX, startTranslationX + dx)));
                    dragView.setTranslationY(Math.max(minY, Math.min(maxY, startTranslationY + dy)));
                }
                break;
            case MotionEvent.ACTION_UP:
                // A lift before the slop was passed counts as a click.
                if (!dragging && dragImageListener != null) {
                    dragImageListener.onClick();
                }
                dragView = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragView = null;
                break;
        }
        return true;
    }
}
