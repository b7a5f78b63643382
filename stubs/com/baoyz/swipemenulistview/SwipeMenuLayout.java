// Part of the stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview): the row that the list shows,
// holding the adapter's content view with the menu buttons to its right; swiping scrolls the menu into view.
// Also used by the com.allen.expandablelistview stand-in.
package com.baoyz.swipemenulistview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuLayout extends ViewGroup {

    /** Told when a menu button is tapped; returning false closes the menu. */
    public interface OnMenuItemTapListener {
        boolean onMenuItemTap(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private final View mContentView;
    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    private final boolean mGroup;
    private int mMenuWidth;
    private int mPosition;
    private int mChildPosition = -1;
    private boolean mSwipeEnabled = true;
    private Interpolator mCloseInterpolator;
    private OnMenuItemTapListener mTapListener;
    private ObjectAnimator mAnimator;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, boolean group) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenu = menu;
        mGroup = group;
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView);
        Context context = getContext();
        mMenuView = new LinearLayout(context);
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setBackground(item.getBackground());
            if (item.getTitle() != null) button.setText(item.getTitle());
            if (item.getTitleSize() > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTapListener == null || !mTapListener.onMenuItemTap(SwipeMenuLayout.this, mMenu, index)) {
                        smoothClose();
                    }
                }
            });
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
            mMenuWidth += item.getWidth();
        }
        addView(mMenuView);
    }

    public View getContentView() {
        return mContentView;
    }

    public SwipeMenu getMenu() {
        return mMenu;
    }

    public boolean isGroup() {
        return mGroup;
    }

    public void setPosition(int position, int childPosition) {
        mPosition = position;
        mChildPosition = childPosition;
    }

    public int getPosition() {
        return mPosition;
    }

    public int getChildPosition() {
        return mChildPosition;
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public boolean canSwipe() {
        return mSwipeEnabled && mMenuWidth > 0;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    public void setOnMenuItemTapListener(OnMenuItemTapListener listener) {
        mTapListener = listener;
    }

    public int getMenuWidth() {
        return mMenuWidth;
    }

    public int getOffset() {
        return getScrollX();
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    /** Shows {@code offset} pixels of the menu (clamped to the menu's width). */
    public void swipeTo(int offset) {
        if (mAnimator != null) mAnimator.cancel();
        scrollTo(Math.max(0, Math.min(mMenuWidth, offset)), 0);
    }

    public void closeNow() {
        swipeTo(0);
    }

    public void smoothOpen() {
        animateTo(mMenuWidth, null);
    }

    public void smoothClose() {
        animateTo(0, mCloseInterpolator);
    }

    private void animateTo(int offset, Interpolator interpolator) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), offset);
        if (interpolator != null) mAnimator.setInterpolator(interpolator);
        mAnimator.setDuration(200);
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LayoutParams lp = mContentView.getLayoutParams();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        mContentView.measure(contentWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mContentView.layout(0, 0, width, height);
        mMenuView.layout(width, 0, width + mMenuWidth, height);
    }
}
