// Stand-in for com.baoyz.swipemenulistview.SwipeMenuListView (SwipeMenuListView library): a ListView whose rows
// (from a BaseSwipeListAdapter) slide sideways to show the menu its SwipeMenuCreator builds; a tap on a menu
// button calls the listener with the row position and the button index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private Interpolator mCloseInterpolator;
    private final SwipeTouchHelper mTouchHelper;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchHelper = new SwipeTouchHelper(this, new SwipeTouchHelper.Host() {
            @Override
            public void onSwipeStart(int position) {
                if (mOnSwipeListener != null) mOnSwipeListener.onSwipeStart(position);
            }

            @Override
            public void onSwipeEnd(int position) {
                if (mOnSwipeListener != null) mOnSwipeListener.onSwipeEnd(position);
            }

            @Override
            public void cancelListTouch(MotionEvent ev) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                SwipeMenuListView.super.onTouchEvent(cancel);
                cancel.recycle();
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    void createMenu(SwipeMenu menu) {
        if (mMenuCreator != null) mMenuCreator.create(menu);
    }

    void attach(SwipeMenuLayout layout) {
        layout.setCloseInterpolator(mCloseInterpolator);
        layout.setOnMenuItemTapListener(new SwipeMenuLayout.OnMenuItemTapListener() {
            @Override
            public boolean onMenuItemTap(SwipeMenuLayout row, SwipeMenu menu, int index) {
                return mOnMenuItemClickListener != null
                        && mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTouchHelper.onInterceptTouchEvent(ev)) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTouchHelper.onTouchEvent(ev)) return true;
        return super.onTouchEvent(ev);
    }
}
