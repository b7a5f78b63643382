// Part of the stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): follows a list's touches,
// turns a sideways drag on a row into a swipe of that row's menu and opens or closes it on release.
// Also used by the com.allen.expandablelistview stand-in.
package com.baoyz.swipemenulistview;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

public class SwipeTouchHelper {

    public interface Host {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);

        /** Hands the event, turned into ACTION_CANCEL, to the list's own onTouchEvent. */
        void cancelListTouch(MotionEvent ev);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_X = 1;
    private static final int STATE_Y = 2;

    private final AbsListView mList;
    private final Host mHost;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mState = STATE_NONE;
    private int mPosition = AbsListView.INVALID_POSITION;
    private int mStartOffset;
    private SwipeMenuLayout mTouchLayout;
    private SwipeMenuLayout mOpenLayout;

    public SwipeTouchHelper(AbsListView list, Host host) {
        mList = list;
        mHost = host;
        mTouchSlop = ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
    }

    /** Returns true when the list must take the gesture from its row. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return decide(ev);
            default:
                return false;
        }
    }

    /** Returns true when the event was used for a swipe and must not reach the list. */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mState == STATE_NONE) {
                    if (!decide(ev)) return false;
                    mHost.cancelListTouch(ev);
                }
                if (mState != STATE_X) return false;
                mTouchLayout.swipeTo(mStartOffset - (int) (ev.getX() - mDownX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState != STATE_X) {
                    mState = STATE_NONE;
                    return false;
                }
                mState = STATE_NONE;
                if (mTouchLayout.getOffset() > mTouchLayout.getMenuWidth() / 2) {
                    mTouchLayout.smoothOpen();
                    mOpenLayout = mTouchLayout;
                } else {
                    mTouchLayout.smoothClose();
                }
                mHost.cancelListTouch(ev);
                mHost.onSwipeEnd(mPosition);
                return true;
            default:
                return false;
        }
    }

    private void down(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mState = STATE_NONE;
        mPosition = mList.pointToPosition((int) mDownX, (int) mDownY);
        View row = mPosition == AbsListView.INVALID_POSITION ? null : mList.getChildAt(mPosition - mList.getFirstVisiblePosition());
        mTouchLayout = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        if (mOpenLayout != null && mOpenLayout != mTouchLayout && mOpenLayout.isOpen()) {
            mOpenLayout.smoothClose();
        }
    }

    private boolean decide(MotionEvent ev) {
        if (mState == STATE_NONE) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            if (dy > mTouchSlop && dy >= dx) {
                mState = STATE_Y;
            } else if (dx > mTouchSlop && mTouchLayout != null && mTouchLayout.canSwipe()) {
                mState = STATE_X;
                mStartOffset = mTouchLayout.getOffset();
                mList.requestDisallowInterceptTouchEvent(true);
                mHost.onSwipeStart(mPosition);
            }
        }
        return mState == STATE_X;
    }
}
