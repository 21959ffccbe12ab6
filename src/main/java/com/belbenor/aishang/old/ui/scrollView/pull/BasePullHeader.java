/*
 * Base for pull headers whose visible height is the layout height of a container supplied by the
 * subclass. That height starts at 0, so nothing shows at first. setVisibleHeight clamps the height
 * to zero or more, and releaseAction animates it back to 0 over 300 ms.
 */
package com.belbenor.aishang.old.ui.scrollView.pull;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public abstract class BasePullHeader extends LinearLayout implements PullHeader {

    protected LinearLayout mContainer;
    /**
     * Measured once during construction; subclasses use it as the scale for drag progress.
     */
    protected int mMeasuredHeight;

    public BasePullHeader(Context context) {
        super(context);
        // The container must exist before initView, because subclasses look up their views inside
        // it.
        initContainer(context);
        initView();
    }

    public BasePullHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer(context);
        initView();
    }

    private void initContainer(Context context) {
        mContainer = getLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);

        // Height 0 hides the header until a drag grows it.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.TOP);

        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mMeasuredHeight = this.getMeasuredHeight();
    }

    @Override
    public boolean releaseAction() {
        smoothScrollTo(0);
        // Always reports the release as handled.
        return true;
    }

    private void smoothScrollTo(int destHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame sets the height, which lays the container out again.
                setVisibleHeight((int) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void setVisibleHeight(int height) {
        if (height < 0) {
            // A negative height would be a special LayoutParams value such as MATCH_PARENT (-1),
            // so upward drags stop at zero.
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        return lp.height;
    }

    protected abstract void initView();

    protected abstract LinearLayout getLayout(Context context);
}
