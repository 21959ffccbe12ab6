/*
 * Stand-in for the HighLight guide library (zhy.com.highlight.position.OnBottomPosCallback):
 * the tip sits below the view, left-aligned.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

public class OnBottomPosCallback extends OnBaseCallback {

    public OnBottomPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosInfo(RectF target, float width, float height, FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.topMargin = (int) (target.bottom + offset);
        lp.leftMargin = (int) target.left;
    }
}
