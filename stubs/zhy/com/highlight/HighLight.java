// Stand-in for zhy.com.highlight.HighLight of the Highlight guide library (hongyangAndroid/Highlight, isanwenyu
// API; not on Maven Central): only the members the app calls. It lays a dimmed overlay on the activity's decor
// view, cuts a light shape around each named view and puts the tip layout next to it; a click on the overlay
// goes to the click callback (next() moves to the next view in enableNext mode; after the last it goes away).
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;

public class HighLight {

    /** Places the tip layout of one highlight; rect is the named view in overlay coordinates. */
    public interface OnPosCallback {
        /**
         * @param rightMargin  distance from the view's right edge to the overlay's right edge
         * @param bottomMargin distance from the view's bottom edge to the overlay's bottom edge
         * @param rectF        the named view's bounds on the overlay
         * @param lp           layout params of the tip view, to be filled in (margins, gravity)
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, FrameLayout.LayoutParams lp);
    }

    /** Draws the lit area around one named view; the paint clears the dimmed layer. */
    public interface LightShape {
        void shape(Canvas canvas, RectF rectF, Paint paint);
    }

    private static final int MASK_COLOR = 0xCC000000;

    private static class Item {
        int viewId;
        View view;
        int decorLayoutId;
        OnPosCallback onPosCallback;
        LightShape lightShape;
    }

    private final Context mContext;
    private final List<Item> mItems = new ArrayList<>();
    private boolean mAutoRemove = true;
    private boolean mNext;
    private int mPosition;
    private HighLightInterface.OnClickCallback mClickCallback;
    private HighLightView mHighLightView;

    public HighLight(Context context) {
        mContext = context;
    }

    /** Whether a click on the overlay removes it (default true). */
    public HighLight autoRemove(boolean autoRemove) {
        mAutoRemove = autoRemove;
        return this;
    }

    /** Highlights the view with this id in the activity; the view is looked up when it is shown. */
    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        Item item = new Item();
        item.viewId = viewId;
        item.decorLayoutId = decorLayoutId;
        item.onPosCallback = onPosCallback;
        item.lightShape = lightShape;
        mItems.add(item);
        return this;
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnPosCallback onPosCallback, LightShape lightShape) {
        Item item = new Item();
        item.view = view;
        item.decorLayoutId = decorLayoutId;
        item.onPosCallback = onPosCallback;
        item.lightShape = lightShape;
        mItems.add(item);
        return this;
    }

    /** Shows the highlights one at a time; next() moves on. */
    public HighLight enableNext() {
        mNext = true;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback clickCallback) {
        mClickCallback = clickCallback;
        return this;
    }

    /** Adds the overlay to the activity's decor view: the first highlight in next mode, otherwise all. */
    public HighLight show() {
        ViewGroup decor = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        mHighLightView = new HighLightView(mContext);
        decor.addView(mHighLightView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPosition = 0;
        showItems(mNext ? mItems.subList(0, 1) : mItems);
        return this;
    }

    /** Moves to the next highlight; after the last one the overlay goes away. */
    public HighLight next() {
        mPosition++;
        if (mPosition < mItems.size()) {
            showItems(mItems.subList(mPosition, mPosition + 1));
        } else {
            remove();
        }
        return this;
    }

    private void remove() {
        if (mHighLightView != null) {
            ((ViewGroup) mHighLightView.getParent()).removeView(mHighLightView);
            mHighLightView = null;
        }
    }

    private void showItems(List<Item> items) {
        ViewGroup decor = (ViewGroup) mHighLightView.getParent();
        int[] decorLoc = new int[2];
        decor.getLocationInWindow(decorLoc);
        mHighLightView.removeAllViews();
        mHighLightView.rects.clear();
        mHighLightView.shapes.clear();
        for (Item item : items) {
            View target = item.view != null ? item.view : ((Activity) mContext).findViewById(item.viewId);
            int[] loc = new int[2];
            target.getLocationInWindow(loc);
            float left = loc[0] - decorLoc[0];
            float top = loc[1] - decorLoc[1];
            RectF rect = new RectF(left, top, left + target.getWidth(), top + target.getHeight());
            View tip = LayoutInflater.from(mContext).inflate(item.decorLayoutId, mHighLightView, false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tip.getLayoutParams();
            item.onPosCallback.getPos(decor.getWidth() - rect.right, decor.getHeight() - rect.bottom, rect, lp);
            mHighLightView.addView(tip, lp);
            mHighLightView.rects.add(rect);
            mHighLightView.shapes.add(item.lightShape);
        }
        mHighLightView.invalidate();
    }

    private void onOverlayClick() {
        if (mAutoRemove) {
            remove();
        }
        if (mClickCallback != null) {
            mClickCallback.onClick();
        }
    }

    /** The overlay: dimmed everywhere except the light shapes, with the tip layouts as children. */
    private class HighLightView extends FrameLayout {
        final List<RectF> rects = new ArrayList<>();
        final List<LightShape> shapes = new ArrayList<>();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighLightView(Context context) {
            super(context);
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOverlayClick();
                }
            });
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(MASK_COLOR);
            for (int i = 0; i < rects.size(); i++) {
                shapes.get(i).shape(canvas, rects.get(i), clearPaint);
            }
            canvas.restoreToCount(layer);
        }
    }
}
