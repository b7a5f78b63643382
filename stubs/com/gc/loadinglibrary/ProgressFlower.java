// Stand-in for com.gc.loadinglibrary.ProgressFlower (LoadingLibrary, a repackaged "flower" progress dialog): a
// Dialog showing a ring of petals on a dark square in which the lit petal turns round (direction 100 clockwise,
// any other value anticlockwise), lit in the theme colour and fading to the fade colour; built by its Builder.
package com.gc.loadinglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

public class ProgressFlower extends Dialog {

    private static final int PETALS = 12;
    private static final int CLOCKWISE = 100;

    private final Builder mBuilder;

    private ProgressFlower(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int size = (int) (100 * builder.mContext.getResources().getDisplayMetrics().density);
        setContentView(new FlowerView(builder.mContext), new android.view.ViewGroup.LayoutParams(size, size));
    }

    public static class Builder {

        private final Context mContext;
        private int mDirection = CLOCKWISE;
        private int mThemeColor = Color.WHITE;
        private int mFadeColor = Color.DKGRAY;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder direction(int direction) {
            mDirection = direction;
            return this;
        }

        public Builder themeColor(int themeColor) {
            mThemeColor = themeColor;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            mFadeColor = fadeColor;
            return this;
        }

        public ProgressFlower build() {
            return new ProgressFlower(this);
        }
    }

    private class FlowerView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mRect = new RectF();
        private int mLit;

        FlowerView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.argb(200, 0, 0, 0));
            mRect.set(0, 0, w, h);
            canvas.drawRoundRect(mRect, w / 8, h / 8, mPaint);
            float cx = w / 2;
            float cy = h / 2;
            float outer = Math.min(w, h) * 0.35f;
            float inner = outer * 0.45f;
            mPaint.setStrokeWidth(outer * 0.18f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            for (int i = 0; i < PETALS; i++) {
                int age = (mLit - i + PETALS) % PETALS;
                mPaint.setColor(blend(mBuilder.mThemeColor, mBuilder.mFadeColor, age / (float) (PETALS - 1)));
                double a = 2 * Math.PI * i / PETALS - Math.PI / 2;
                float sx = (float) Math.cos(a);
                float sy = (float) Math.sin(a);
                canvas.drawLine(cx + inner * sx, cy + inner * sy, cx + outer * sx, cy + outer * sy, mPaint);
            }
            int step = mBuilder.mDirection == CLOCKWISE ? 1 : PETALS - 1;
            mLit = (mLit + step) % PETALS;
            postInvalidateDelayed(1000 / PETALS);
        }

        private int blend(int from, int to, float t) {
            return Color.argb(
                    (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                    (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                    (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                    (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
        }
    }
}
