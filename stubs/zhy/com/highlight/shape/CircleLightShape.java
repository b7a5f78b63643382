// Stand-in for zhy.com.highlight.shape.CircleLightShape of the Highlight guide library (not on Maven Central):
// lights a circle around the highlighted view (centred on it, diameter = its longer side).
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import zhy.com.highlight.HighLight;

public class CircleLightShape implements HighLight.LightShape {

    public CircleLightShape() {
    }

    @Override
    public void shape(Canvas canvas, RectF rectF, Paint paint) {
        canvas.drawCircle(rectF.centerX(), rectF.centerY(), Math.max(rectF.width(), rectF.height()) / 2f, paint);
    }
}
