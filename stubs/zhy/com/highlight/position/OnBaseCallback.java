/*
 * Stand-in for the HighLight guide library (zhy.com.highlight.position.OnBaseCallback): places a
 * guide's tip view beside the highlighted view, offset pixels away. The overlay is a FrameLayout
 * of the given size; the tip is placed by its layout gravity and margins.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.widget.FrameLayout;

public abstract class OnBaseCallback {
    protected float offset;

    public OnBaseCallback(float offset) {
        this.offset = offset;
    }

    public abstract void getPosInfo(RectF target, float width, float height, FrameLayout.LayoutParams lp);
}
