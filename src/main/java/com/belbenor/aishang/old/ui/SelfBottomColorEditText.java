/*
 * An `EditText` that draws a 2 px white underline 6 px above its bottom edge, on top of the normal
 * drawing.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

//自定义编辑框
public class SelfBottomColorEditText extends EditText {

    private Paint mPaint = new Paint();

    public SelfBottomColorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The scroll offsets are added so the line stays fixed within the visible area while the
        // text scrolls. It runs from 6 px in from the left edge to the right edge.
        canvas.drawLine(this.getScrollX() + 6,
                this.getHeight() - 6 + this.getScrollY(),
                this.getWidth() + this.getScrollX(),
                this.getHeight() - 6 + this.getScrollY(), mPaint);
    }
}
