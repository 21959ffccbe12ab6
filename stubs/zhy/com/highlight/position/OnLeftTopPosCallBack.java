/*
 * Stand-in for the HighLight guide library (zhy.com.highlight.position.OnLeftTopPosCallBack):
 * the tip sits above and to the left of the view.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

public class OnLeftTopPosCallBack extends OnBaseCallback {

    public OnLeftTopPosCallBack(float offset) {
        super(offset);
    }

    @Override
    public void getPosInfo(RectF target, float width, float height, FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = (int) (width - target.left + offset);
        lp.bottomMargin = (int) (height - target.top + offset);
    }
}
