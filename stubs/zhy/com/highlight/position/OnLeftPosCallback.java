/*
 * Stand-in for the HighLight guide library (zhy.com.highlight.position.OnLeftPosCallback):
 * the tip sits to the left of the view, top-aligned.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

public class OnLeftPosCallback extends OnBaseCallback {

    public OnLeftPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosInfo(RectF target, float width, float height, FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.rightMargin = (int) (width - target.left + offset);
        lp.topMargin = (int) target.top;
    }
}
