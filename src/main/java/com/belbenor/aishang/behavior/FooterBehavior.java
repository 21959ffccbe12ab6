/*
 * Shifts the attached view down by each vertical nested scroll's dy and back up on negative dy,
 * without consuming the scroll. The offset stays between 0 and the view's own height.
 */
package com.belbenor.aishang.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * 底部浮动布局的Behavior：内容向上滚动时滑出屏幕，向下滚动时滑回。
 */
public class FooterBehavior extends CoordinatorLayout.Behavior<View> {

    public FooterBehavior(Context context) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
                                       View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy,
                                  int[] consumed, int type) {
        // E.g. height 120, translation 100 and dy 50 give 150, clamped to 120 (fully moved out);
        // dy -130 would clamp to 0.
        float translation = Math.max(0, Math.min(child.getHeight(), child.getTranslationY() + dy));
        child.setTranslationY(translation);
    }
}
