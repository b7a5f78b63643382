// Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu library): a view that takes the
// activity's content, keeps a menu layout behind it on the left, and slides the content aside to show the menu
// (showMenu) or back over it (showContent). A tap on the uncovered strip of content closes an open menu.
// Only the left menu, content attachment and the "no gesture" touch mode are used by the app.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout mMenuContainer;
    private final View mShadow;
    private View mContent;
    private int mMode = LEFT;
    private int mTouchModeAbove;
    private int mShadowWidth;
    private int mBehindOffset;
    private float mFadeDegree;
    private float mFraction;
    private ValueAnimator mAnimator;

    public SlidingMenu(Context context) {
        super(context);
        mMenuContainer = new FrameLayout(context);
        mMenuContainer.setVisibility(INVISIBLE);
        addView(mMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShadow = new View(context);
        addView(mShadow, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.LEFT));
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        mShadowWidth = getResources().getDimensionPixelSize(resId);
        mShadow.getLayoutParams().width = mShadowWidth;
        mShadow.requestLayout();
        apply();
    }

    @SuppressWarnings("deprecation")
    public void setShadowDrawable(int resId) {
        Drawable d = getResources().getDrawable(resId);
        mShadow.setBackgroundDrawable(d);
    }

    /** The width of content that stays in view when the menu is open. */
    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) mMenuContainer.getLayoutParams()).rightMargin = mBehindOffset;
        mMenuContainer.requestLayout();
        apply();
    }

    public void setFadeDegree(float fadeDegree) {
        mFadeDegree = fadeDegree;
        apply();
    }

    /** Moves the activity's content view into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        if (content != null) {
            contentParent.removeView(content);
            mContent = content;
            addView(content, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        apply();
    }

    public void setMenu(int layoutResId) {
        mMenuContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, mMenuContainer, true);
    }

    public void showMenu() {
        animateTo(1f);
    }

    public void showContent() {
        animateTo(0f);
    }

    private boolean isMenuShowing() {
        return mFraction > 0f;
    }

    private void animateTo(float target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mFraction, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                apply();
            }
        });
        mAnimator.start();
    }

    private int menuWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return Math.max(0, width - mBehindOffset);
    }

    private void apply() {
        float x = mFraction * menuWidth();
        if (mContent != null) mContent.setTranslationX(x);
        mShadow.setTranslationX(x - mShadowWidth);
        mShadow.setVisibility(mFraction > 0f ? VISIBLE : INVISIBLE);
        mMenuContainer.setVisibility(mFraction > 0f ? VISIBLE : INVISIBLE);
        mMenuContainer.setAlpha(1f - mFadeDegree * (1f - mFraction));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        apply();
    }

    /** While the menu is open, touches on the strip of content still in view are kept from the content. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && mContent != null && ev.getX() >= mContent.getTranslationX()) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isMenuShowing() && mContent != null && ev.getX() >= mContent.getTranslationX()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) showContent();
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
