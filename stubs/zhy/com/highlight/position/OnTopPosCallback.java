/*
 * Stand-in for the HighLight guide library (zhy.com.highlight.position.OnTopPosCallback):
 * the tip sits above the view, left-aligned.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

public class OnTopPosCallback extends OnBaseCallback {

    public OnTopPosCallback(float offset) {
        super(offset);
    }

    @Override
    public void getPosInfo(RectF target, float width, float height, FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.bottomMargin = (int) (height - target.top + offset);
        lp.leftMargin = (int) target.left;
    }
}
