/*
 * Stand-in for the HighLight guide library (zhy.com.highlight.shape.RectLightShape): the hole cut
 * in the dimmed overlay around a highlighted view is a rectangle.
 */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectLightShape {
    public void shape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawRect(rect, paint);
    }
}
