/*
 * Shows the loading spinner as a fixed-size view and hands drawing and animation to one indicator
 * controller. The view owns the paint and passes it to the controller on each draw. It starts the
 * animation when attached while visible, or when made visible while attached, and stops it when
 * hidden or detached, so the animators only run while the spinner can be seen.
 */
package com.belbenor.aishang.common.refreshView.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belbenor.aishang.common.refreshView.xrecyclerview.progressindicator.indicator.BaseIndicatorController;
import com.belbenor.aishang.common.refreshView.xrecyclerview.progressindicator.indicator.SemiCircleSpinIndicator;

/**
 * A spinning loading indicator. This app has one indicator, the semi-circle spin, so every style
 * number (indicator id) shows it.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DEFAULT_SIZE_DP = 30;

    /**
     * Painted white by the constructors until setIndicatorColor changes it; the controller draws
     * with this same paint.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BaseIndicatorController mIndicatorController = new SemiCircleSpinIndicator();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        // The controller reads its width and height from this view, so the target must be set
        // before any draw.
        mIndicatorController.setTarget(this);
    }

    public void setIndicatorId(int indicatorId) {
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** Starts the spinning. */
    public void start() {
        mIndicatorController.startAnimation();
    }

    /** Stops the spinning. */
    public void end() {
        mIndicatorController.stopAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 3 this gives 90px; resolveSize keeps it under AT_MOST or UNSPECIFIED but
        // takes the parent's size under EXACTLY.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mIndicatorController.draw(canvas, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while hidden waits for setVisibility(VISIBLE) to start.
        if (getVisibility() == VISIBLE) {
            mIndicatorController.startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIndicatorController.stopAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The window token is null before attach, so a view made visible early is started later by
        // onAttachedToWindow instead.
        if (visibility == VISIBLE && getWindowToken() != null) {
            mIndicatorController.startAnimation();
        } else if (visibility != VISIBLE) {
            mIndicatorController.stopAnimation();
        }
    }
}
