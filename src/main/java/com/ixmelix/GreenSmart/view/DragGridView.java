/*
 * Sees every touch in dispatchTouchEvent before the grid does, records where the press landed, and
 * schedules a long-press callback; moving past the slop, lifting or cancelling unschedules it.
 * When the callback runs, startDrag draws the cell into a bitmap and sets isDrag. From then on
 * onTouchEvent keeps the gesture and reorders items as the finger crosses cells, while
 * dispatchDraw paints the bitmap at the finger. All coordinates are in this view's own space.
 */
package com.ixmelix.GreenSmart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items can be reordered by dragging. A long press picks the item up: its cell is
 * hidden and a picture of it follows the finger. Passing over another cell moves the item there
 * (reorderItems); lifting the finger ends the drag (setHideItem(-1), then stopDrag). The adapter
 * must implement DragGridBaseAdapter. Dragging can be switched off with setDragEnable(false).
 */
public class DragGridView extends GridView {
    private final Handler handler = new Handler();
    private final Paint dragPaint = new Paint();
    private final int touchSlop;
    private boolean dragEnable = true;
    private boolean isDrag = false;
    private boolean cancelSent = false;
    private int dragPosition = INVALID_POSITION;
    private int downX, downY;
    private int moveX, moveY;
    /** Finger offset inside the picked cell, so the picture does not jump under the finger. */
    private int offsetX, offsetY;
    private Bitmap dragBitmap;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // An alpha of 200 out of 255 makes the floating picture about 78% opaque.
        dragPaint.setAlpha(200);
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    private DragGridBaseAdapter getDragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                moveX = downX;
                moveY = downY;
                // When the press falls between or outside items this is INVALID_POSITION, and no
                // long press is scheduled.
                dragPosition = pointToPosition(downX, downY);
                if (dragEnable && dragPosition != INVALID_POSITION && getDragAdapter() != null) {
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                // Before the drag starts, moving past the slop on either axis drops the pending
                // pickup, so a scroll never turns into a drag.
                if (!isDrag && (Math.abs(moveX - downX) > touchSlop || Math.abs(moveY - downY) > touchSlop)) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startDrag() {
        // getChildAt counts only the visible children, so the adapter position is offset: position
        // 12 with first visible position 8 is child 4.
        View cell = getChildAt(dragPosition - getFirstVisiblePosition());
        DragGridBaseAdapter adapter = getDragAdapter();
        if (cell == null || adapter == null) {
            return;
        }
        // A press at (130, 260) on a cell whose corner is (100, 200) gives an offset of (30, 60).
        // The picture is drawn at the finger minus that offset, so it starts over the cell.
        offsetX = downX - cell.getLeft();
        offsetY = downY - cell.getTop();
        // createBitmap rejects a zero size, so each side is at least 1 pixel.
        dragBitmap = Bitmap.createBitmap(Math.max(cell.getWidth(), 1), Math.max(cell.getHeight(), 1), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        isDrag = true;
        cancelSent = false;
        getParent().requestDisallowInterceptTouchEvent(true);
        adapter.setHideItem(dragPosition);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDrag) {
            return super.onTouchEvent(ev);
        }
        if (!cancelSent) {
            // The grid's own press and click handling is cancelled once the drag has started.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            cancelSent = true;
        }
        DragGridBaseAdapter adapter = getDragAdapter();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                int position = pointToPosition(moveX, moveY);
                // The item moves one step each time the finger reaches a new cell. For example,
                // dragging from 2 onto 5 calls reorderItems(2, 5) and hides 5; moving back onto 4
                // then calls reorderItems(5, 4). Gaps between cells change nothing.
                if (adapter != null && position != INVALID_POSITION && position != dragPosition) {
                    adapter.reorderItems(dragPosition, position);
                    adapter.setHideItem(position);
                    dragPosition = position;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDrag = false;
                // Clearing the bitmap together with isDrag stops dispatchDraw from painting the
                // picture again.
                dragBitmap = null;
                if (adapter != null) {
                    adapter.setHideItem(-1);
                    adapter.stopDrag(dragPosition);
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isDrag && dragBitmap != null) {
            // Drawn after the children, so the picture appears above every cell.
            canvas.drawBitmap(dragBitmap, moveX - offsetX, moveY - offsetY, dragPaint);
        }
    }
}
