/*
 * A `RecyclerView` that only records the platform's scaled touch slop as a float when it is
 * constructed. Everything else comes from `RecyclerView`.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

public class NoScrollRecycleView extends RecyclerView {

    /**
     * The scaled touch slop, in pixels.
     */
    private float slop;
    private float disY;
    private float preY;

    public NoScrollRecycleView(Context context) {
        super(context);
        ViewConfiguration mTouchSlop = ViewConfiguration.get(context);
        slop = mTouchSlop.getScaledTouchSlop();
    }

    public NoScrollRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration mTouchSlop = ViewConfiguration.get(context);
        slop = mTouchSlop.getScaledTouchSlop();
    }
}
