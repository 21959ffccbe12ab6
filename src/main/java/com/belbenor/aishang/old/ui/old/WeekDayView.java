/*
 * Draws seven weekday labels in equal columns across its width, each centered both ways, without
 * child views. Height is 30dp unless the parent gives an exact height; width always takes the
 * spec's size.
 */
package com.belbenor.aishang.old.ui.old;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日历上方的星期标题，从星期日开始，与 MonthDateView 的7列对齐
 */
public class WeekDayView extends View {
    private static final String[] WEEK_STRING = {"日", "一", "二", "三", "四", "五", "六"};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.parseColor("#FFFFFF");

    public WeekDayView(Context context) {
        this(context, null);
    }

    public WeekDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 14sp converted with scaledDensity, so the text follows the user's font size setting.
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = (int) (30 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: a 1000px width gives 142px columns, leaving 6px unused at the right.
        int columnWidth = getWidth() / WEEK_STRING.length;
        // ascent is negative, so subtracting half of ascent plus descent puts the text's vertical
        // middle on the view's center line.
        int y = (int) (getHeight() / 2 - (paint.ascent() + paint.descent()) / 2);
        for (int i = 0; i < WEEK_STRING.length; i++) {
            int x = (int) (i * columnWidth + (columnWidth - paint.measureText(WEEK_STRING[i])) / 2);
            canvas.drawText(WEEK_STRING[i], x, y, paint);
        }
    }
}
