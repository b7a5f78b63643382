package com.ixmelix.GreenSmart.view.custompanle;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.ixmelix.GreenSmart.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Surface of the custom remote panel that holds its CustomButtonViews, each placed by left and
 * top margin. A tap on a button reports onClick. A long press picks it up (onLongPress) and it then
 * follows the finger; dropping it over the menu view puts it back and reports onShowMenu,
 * dropping it elsewhere leaves it there and reports onMoveOver, followed by onNewButton when it
 * is a button placed for the first time (setFirst). While expanded (edit mode) a button can be
 * dragged at once, without the long press.
 */
public class ZZDragTagLayout extends RelativeLayout {
    private final Handler handler = new Handler();
    private final int touchSlop;
    private final List<CustomButtonView> btnViewList = new ArrayList<>();
    private OnActionListener onActionListener;
    private RelativeLayout menuView;
    private boolean expand = false;
    private boolean showAlpha = false;
    private boolean longPress = false;
    private boolean first = false;
    private boolean dragging = false;
    private CustomButtonView touchView;
    private float downX, downY;
    private int startLeft, startTop;

    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public interface OnActionListener {
        void onMoveOver(CustomButtonView customButtonView);

        void onClick(CustomButtonView customButtonView);

        void onLongPress(CustomButtonView customButtonView);

        void onNewButton(CustomButtonView customButtonView);

        void onShowMenu(CustomButtonView customButtonView);
    }

    public ZZDragTagLayout(Context context) {
        this(context, null);
    }

    public ZZDragTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZZDragTagLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * The area a button is dropped on to open its menu.
     */
    public void setMenuView(RelativeLayout menuView) {
        this.menuView = menuView;
    }

    /**
     * Adds a button for bean at the bean's place and size. With drag true it becomes the button
     * that a following setLongPress(true) picks up.
     */
    public void addButtonByDrwable(CustomPanelButtonBean bean, boolean drag) {
        CustomButtonView view = new CustomButtonView(getContext(), bean);
        LayoutParams params = new LayoutParams(bean.getWidth(), bean.getHeight());
        params.leftMargin = (int) (bean.getX() * ScreenUtils.getScreenWidth(getContext()));
        params.topMargin = (int) (bean.getY() * ScreenUtils.getScreenHeight(getContext()));
        addView(view, params);
        btnViewList.add(view);
        view.isDispalyAplhaButton(showAlpha);
        if (drag) {
            touchView = view;
        }
    }

    /**
     * Adds a saved button to the panel.
     */
    public void innt(CustomPanelButtonBean bean, boolean drag) {
        addButtonByDrwable(bean, drag);
    }

    /**
     * A copy of the buttons on the panel, so callers may remove buttons while walking it.
     */
    public List<CustomButtonView> getBtnViewList() {
        return new ArrayList<>(btnViewList);
    }

    public void delView(CustomButtonView view) {
        btnViewList.remove(view);
        removeView(view);
    }

    public void deView(CustomButtonView view) {
        delView(view);
    }

    /**
     * Removes every button.
     */
    public void deletView() {
        for (CustomButtonView view : btnViewList) {
            removeView(view);
        }
        btnViewList.clear();
    }

    /**
     * Edit mode: buttons can be dragged without the long press.
     */
    public void isExpand(boolean expand) {
        this.expand = expand;
    }

    /**
     * Shows (true) or hides the pictures and titles of the transparent buttons.
     */
    public void showAplhaButton(boolean show) {
        this.showAlpha = show;
        for (CustomButtonView view : btnViewList) {
            view.isDispalyAplhaButton(show);
        }
    }

    /**
     * true picks up the button being touched at once, as if it had been long pressed.
     */
    public void setLongPress(boolean longPress) {
        this.longPress = longPress;
        if (longPress && touchView != null && !dragging) {
            handler.removeCallbacks(longPressRunnable);
            startDrag();
        }
    }

    /**
     * true marks the button being placed as new, so its drop also reports onNewButton.
     */
    public void setFirst(boolean first) {
        this.first = first;
    }

    private CustomButtonView findButton(float x, float y) {
        Rect rect = new Rect();
        for (int i = btnViewList.size() - 1; i >= 0; i--) {
            CustomButtonView view = btnViewList.get(i);
            view.getHitRect(rect);
            if (rect.contains((int) x, (int) y)) {
                return view;
            }
        }
        return null;
    }

    private void startDrag() {
        if (touchView == null) {
            return;
        }
        dragging = true;
        longPress = false;
        getParent().requestDisallowInterceptTouchEvent(true);
        touchView.bringToFront();
        if (onActionListener != null) {
            onActionListener.onLongPress(touchView);
        }
    }

    private boolean isOverMenu(float rawX, float rawY) {
        if (menuView == null || menuView.getVisibility() != VISIBLE) {
            return false;
        }
        Rect rect = new Rect();
        return menuView.getGlobalVisibleRect(rect) && rect.contains((int) rawX, (int) rawY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchView = findButton(event.getX(), event.getY());
                if (touchView == null) {
                    return false;
                }
                dragging = false;
                downX = event.getX();
                downY = event.getY();
                MarginLayoutParams start = (MarginLayoutParams) touchView.getLayoutParams();
                startLeft = start.leftMargin;
                startTop = start.topMargin;
                handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchView == null) {
                    return false;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                    handler.removeCallbacks(longPressRunnable);
                    if (expand) {
                        dragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        touchView.bringToFront();
                    }
                }
                if (dragging) {
                    MarginLayoutParams params = (MarginLayoutParams) touchView.getLayoutParams();
                    params.leftMargin = Math.max(0, Math.min(getWidth() - touchView.getWidth(), startLeft + (int) dx));
                    params.topMargin = Math.max(0, Math.min(getHeight() - touchView.getHeight(), startTop + (int) dy));
                    touchView.setLayoutParams(params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                if (touchView == null) {
                    return false;
                }
                CustomButtonView view = touchView;
                if (dragging) {
                    dragging = false;
                    if (isOverMenu(event.getRawX(), event.getRawY())) {
                        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
                        params.leftMargin = startLeft;
                        params.topMargin = startTop;
                        view.setLayoutParams(params);
                        if (onActionListener != null) {
                            onActionListener.onShowMenu(view);
                        }
                    } else if (onActionListener != null) {
                        onActionListener.onMoveOver(view);
                        if (first) {
                            first = false;
                            onActionListener.onNewButton(view);
                        }
                    }
                } else if (onActionListener != null && Math.abs(event.getX() - downX) + Math.abs(event.getY() - downY) <= touchSlop) {
                    onActionListener.onClick(view);
                }
                touchView = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                if (dragging && touchView != null) {
                    MarginLayoutParams restore = (MarginLayoutParams) touchView.getLayoutParams();
                    restore.leftMargin = startLeft;
                    restore.topMargin = startTop;
                    touchView.setLayoutParams(restore);
                }
                dragging = false;
                touchView = null;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
