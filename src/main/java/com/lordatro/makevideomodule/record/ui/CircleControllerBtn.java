/*
 * A square, round press-and-hold button that draws a filled circle, a gradient progress arc
 * starting at the top, and a centred label. On touch down, if the listener reports idle, the
 * circle shrinks over 300 ms. If the finger is still down when the shrink ends, the listener's
 * onClickStart is called; otherwise the circle grows back. Touch up or cancel calls onClickStop at
 * once. Callers set the label and trigger the grow-back through changeState, and fill the arc
 * through setProgress. The animators are built in onSizeChanged, so none exist until the view has
 * a nonzero size.
 */
package com.lordatro.makevideomodule.record.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lordatro.makevideomodule.R;

public class CircleControllerBtn extends View {
    private static final String TAG = "CircleControllerBtn";

    /**
     * A press shrinks the circle by this many stroke widths; at density 2, gap is 4 px, so the
     * radius drops by 16 px.
     */
    private static final int DEFAULT_INDENT_GAP_COUNT = 4;
    private static final int DEFAULT_GAP = 2;

    /**
     * DOWN means the finger is still pressed, which decides whether the end of the shrink reports
     * a start or grows the circle back.
     */
    private int STATE_ACTION_IDLE = 0;
    private int STATE_ACTION_DOWN = 1;
    private int STATE_ACTION_UP = 2;

    /**
     * 当前点击按钮的状态
     */
    private int mCurrentActionState = STATE_ACTION_IDLE;
    /**
     * 按下回退的动画效果
     */
    private ValueAnimator circleSmallAnim;
    /**
     * 恢复到初始状态的动画
     */
    private ValueAnimator circleLargeAnim;
    /**
     * 鼠标按下后的圆背景的画笔
     */
    private Paint circlePaint;
    private Paint.FontMetrics fontMetrics;
    /**
     * 长按进度条的画笔
     */
    private Paint sweepPaint;

    private TextPaint textPaint;

    /**
     * Used whenever the parent does not fix the size exactly.
     */
    private int defaultViewSize;
    /**
     * 圆周半径
     */
    private int radius;
    /**
     * 鼠标按下的圆形半径的变化
     */
    private int circleRadius;
    /**
     * 圆点最大的半径和最小的半径
     */
    private int circleFinalLargeRadius;
    private int circleFinalSmallRadius;

    private int gap;
    private int circlePaintColor;
    /**
     * Ten colours spread around a sweep shader centred on the circle, so the arc's colour depends
     * on its angle.
     */
    private int[] sweepPaintColor;
    private String[] buttonTexts;
    private OnActionClickListener listener;
    /**
     * 进度条的半径
     */
    private int sweepRadius;

    /**
     * 进度条
     */
    private float sweepProgress;
    /**
     * 进度条的矩形
     */
    private RectF sweepRectF;
    /**
     * 按钮上面显示的内容
     */
    private String controllerMessage;

    private Context context;

    public CircleControllerBtn(Context context) {
        this(context, null);
    }

    public CircleControllerBtn(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        circlePaintColor = Color.parseColor("#ef43d7fb");
        sweepPaintColor = new int[]{
                this.getResources().getColor(R.color.cc6), //进度条的渐变颜色
                this.getResources().getColor(R.color.cc7),
                this.getResources().getColor(R.color.cc8),
                this.getResources().getColor(R.color.cc9),
                this.getResources().getColor(R.color.cc10),
                this.getResources().getColor(R.color.cc1),
                this.getResources().getColor(R.color.cc2),
                this.getResources().getColor(R.color.cc3),
                this.getResources().getColor(R.color.cc4),
                this.getResources().getColor(R.color.cc5),
        };
        buttonTexts = new String[]{"长按", "松开", "完成"};
        // 100 dp in pixels; for example, density 3 gives 300 px.
        defaultViewSize = (int) (100 * getResources().getDisplayMetrics().density);
        gap = (int) (DEFAULT_GAP * getResources().getDisplayMetrics().density); //圆圈的线宽设置
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(circlePaintColor);
        sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sweepPaint.setStyle(Paint.Style.STROKE); //设置空心
        sweepPaint.setStrokeWidth(gap); //设置进度条宽度
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity); //设置文字大小
        textPaint.setColor(0xffffffff);
        fontMetrics = textPaint.getFontMetrics();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidthAndHeight = getMeasuredWidthAndHeight(widthMeasureSpec);
        int measuredWidthAndHeight2 = getMeasuredWidthAndHeight(heightMeasureSpec);
        // The smaller side wins so the view stays square; EXACTLY 400 wide with AT_MOST high at
        // density 3 gives min(400, 300) = 300.
        int measuredWidthAndHeightSize = Math.min(measuredWidthAndHeight, measuredWidthAndHeight2);
        this.setMeasuredDimension(measuredWidthAndHeightSize, measuredWidthAndHeightSize);
    }

    private int getMeasuredWidthAndHeight(int measureSpec) {
        // The size part of the spec is used only in EXACTLY mode; both other modes fall back to
        // defaultViewSize regardless of the parent's limit.
        int wrongMeasureSpec = MeasureSpec.getSize(measureSpec);
        int specModle = MeasureSpec.getMode(measureSpec);
        int mWhileThisView;
        switch (specModle) {
            case MeasureSpec.UNSPECIFIED:
                mWhileThisView = defaultViewSize;
                break;
            case MeasureSpec.AT_MOST:
                //考虑默认大小的同时要确定是否小于等于父容器大小，这里没写
                mWhileThisView = defaultViewSize;
                break;
            case MeasureSpec.EXACTLY:
                //已经确定
                mWhileThisView = wrongMeasureSpec;
                break;
            default:
                mWhileThisView = defaultViewSize;
        }
        return mWhileThisView;
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // All geometry, the shader and the animators depend on the final size, so they are rebuilt
        // on every nonzero resize.
        if (w != 0 && h != 0) {
            radius = getMeasuredWidth() / 2;
            circleFinalLargeRadius = radius;
            // For example, a 300 px view with gap 6 gives radius 150 and a pressed radius of 150 -
            // 24 = 126.
            circleFinalSmallRadius = radius - gap * DEFAULT_INDENT_GAP_COUNT;
            circleRadius = circleFinalLargeRadius;
            // A stroke is centred on its path, so pulling the path in by half the stroke width
            // keeps the arc inside the view; radius 150 with gap 6 puts the stroke between 144 and
            // 150.
            sweepRadius = radius - gap / 2;
            // Centred on the origin because onDraw translates the canvas to the circle's centre
            // first.
            sweepRectF = new RectF(-sweepRadius, -sweepRadius, sweepRadius, sweepRadius);
            sweepProgress = 0;

            // Centred at (0, 0) for the same reason; the positions array is null, so the colours
            // are spaced evenly around the circle.
            SweepGradient sg = new SweepGradient(0, 0, sweepPaintColor, null);
            sweepPaint.setShader(sg);

            initAnim();
        }
    }

    /**
     * 初始化动画
     */
    private void initAnim() {
        //按钮点击回退的动画
        circleSmallAnim = ValueAnimator.ofInt(circleRadius, circleFinalSmallRadius);
        // Each frame stores the animated radius and redraws; onDraw reads circleRadius.
        circleSmallAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                circleRadius = (int) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        circleSmallAnim.setDuration(300);
        circleSmallAnim.setInterpolator(new DecelerateInterpolator());
        circleSmallAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the finger has already lifted, the start is never reported and the circle
                // is grown back instead.
                if (mCurrentActionState == STATE_ACTION_DOWN) {
                    onStart();
                } else {
                    startLargeAnim();
                }
            }
        });
        //按钮弹回来的动画
        circleLargeAnim = ValueAnimator.ofInt(circleRadius, circleFinalLargeRadius);
        circleLargeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                circleRadius = (int) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        circleLargeAnim.setDuration(300);
        circleLargeAnim.setInterpolator(new DecelerateInterpolator());
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the translation from leaking into later drawing.
        canvas.save();
        //将坐标中心定位到画布的自身的圆心到自己要绘制的位置
        canvas.translate(radius, radius);
        // 绘制背景圆
        canvas.drawCircle(0, 0, circleRadius, circlePaint);
        // 绘制进度条
        canvas.drawArc(sweepRectF, -90, sweepProgress, false, sweepPaint);
        // 绘制文字
        canvas.drawText(controllerMessage, 0, -(fontMetrics.ascent + fontMetrics.descent) / 2, textPaint);
        canvas.restore();
    }

    public void setProgress(float progress) {
        // Converts a percentage to degrees; 50 gives 180, and 100 gives a full ring.
        this.sweepProgress = 360 * progress * 1.0f / 100;
        invalidate();
    }

    /**
     * @param state 按钮的状态
     */
    public void changeState(int state) {
        // The state wraps onto the three labels, so 4 shows the label at index 1; state 0 also
        // starts the grow-back to reset the circle.
        state = state % 3;
        controllerMessage = buttonTexts[state];
        invalidate();
        if (state == 0) {
            startLargeAnim();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps this view receiving the whole gesture after
        // ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mCurrentActionState = STATE_ACTION_DOWN;
                onDown();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onStop is called even when the press never started the shrink, so the listener
                // receives onClickStop without a matching onClickStart.
                mCurrentActionState = STATE_ACTION_UP;
                onStop();
                break;
        }
        return true;
    }

    private void onDown() {
        // With no listener, or a listener that reports busy, a press neither animates nor reports
        // a start.
        if (listener != null && listener.isIdle()) {
            startSmallAnim();
        }
    }

    private void onStart() {
        if (listener != null) {
            listener.onClickStart();
        }
    }

    private void onStop() {
        if (listener != null) {
            listener.onClickStop();
        }
    }

    /**
     * 鼠标按下的动画
     */
    private void startSmallAnim() {
        // Null until the first nonzero size; a second press during a running shrink is ignored.
        if (circleSmallAnim != null && !circleSmallAnim.isRunning()) {
            circleSmallAnim.start();
        }
    }

    /**
     * 鼠标松开的动画
     */
    private void startLargeAnim() {
        if (circleLargeAnim != null && !circleLargeAnim.isRunning()) {
            // The state returns to idle only when a grow-back actually starts, not when a request
            // is ignored.
            mCurrentActionState = STATE_ACTION_IDLE;
            circleLargeAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops update callbacks from invalidating a view that is no longer
        // shown.
        if (circleSmallAnim != null) {
            circleSmallAnim.cancel();
        }
        if (circleLargeAnim != null) {
            circleLargeAnim.cancel();
        }
    }

    /**
     * isIdle gates whether a press is accepted; onClickStart follows a completed shrink while
     * still pressed; onClickStop follows every release or cancel.
     */
    public interface OnActionClickListener {
        boolean isIdle();

        void onClickStart();

        void onClickStop();
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }
}
