// Stand-in for zhy.com.highlight.position.OnBottomPosCallback of the Highlight guide library (not on Maven
// Central): puts the tip layout below the highlighted view, offset pixels under its bottom edge, its right edge
// lined up with the view's right edge.
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

import zhy.com.highlight.HighLight;

public class OnBottomPosCallback implements HighLight.OnPosCallback {

    private final float mOffset;

    public OnBottomPosCallback(float offset) {
        mOffset = offset;
    }

    @Override
    public void getPos(float rightMargin, float bottomMargin, RectF rectF, FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.rightMargin = (int) rightMargin;
        lp.topMargin = (int) (rectF.bottom + mOffset);
    }
}
