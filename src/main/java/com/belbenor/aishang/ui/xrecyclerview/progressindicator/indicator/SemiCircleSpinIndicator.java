/*
 * Loading indicator that draws a single 120-degree arc and spins it by rotating the target view.
 */
package com.belbenor.aishang.ui.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 半圆转动loading
 */
public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        // Angles run clockwise from 3 o'clock, so -60 to +60 centers the arc on the right edge.
        canvas.drawArc(rectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<Animator>();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(getTarget(), "rotation", 0, 180, 360);
        animator1.setDuration(600);
        // -1 is ValueAnimator.INFINITE, so the 600 ms full turn repeats forever. The animator is
        // started here, before it is returned.
        animator1.setRepeatCount(-1);
        animator1.start();
        animators.add(animator1);
        return animators;
    }
}
