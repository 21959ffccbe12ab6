/*
 * Keeps the target view and the list of animators for one kind of indicator; subclasses supply
 * drawing and create the animators. The list is made lazily on the first start and then kept, so
 * later starts and stops reuse the same animators.
 */
package com.belbenor.aishang.common.refreshView.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * Draws one kind of loading indicator into its target view and animates it.
 */
public abstract class BaseIndicatorController {

    private View mTarget;
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    /**
     * Reads the target's current size, so setTarget must have been called first.
     */
    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * Makes the indicator's animators, started.
     */
    public abstract List<Animator> createAnimation();

    public void startAnimation() {
        // The first start only creates the animators, which come back already started, so there is
        // nothing more to do.
        if (mAnimators == null) {
            mAnimators = createAnimation();
            return;
        }
        // On later starts only animators not already started are started again, so a running one
        // is not restarted.
        for (Animator animator : mAnimators) {
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void stopAnimation() {
        // Cancelling keeps the list, so the next startAnimation restarts these same animators.
        if (mAnimators != null) {
            for (Animator animator : mAnimators) {
                animator.cancel();
            }
        }
    }
}
