/*
 * Draws a 120-degree arc from -60 to +60 degrees across the full bounds, so the arc faces right.
 * It spins the target view through 0, 180 and 360 degrees every 600 ms, repeating without end.
 */
package com.belbenor.aishang.common.refreshView.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF arcRectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawArc(arcRectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0, 180, 360);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        // The animator is already running when it is returned in the one-element list.
        rotateAnim.start();
        animators.add(rotateAnim);
        return animators;

    }
}
