/*
 * Stand-in for the HighLight guide library (zhy.com.highlight.position.OnRightPosCallback):
 * the tip sits to the right of the view, top-aligned.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

public class OnRightPosCallback extends OnBaseCallback {

    public OnRightPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosInfo(RectF target, float width, float height, FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = (int) (target.right + offset);
        lp.topMargin = (int) target.top;
    }
}
