/*
 * Draws one bitmap resource at its top-left corner with an opacity set by drag progress, from
 * invisible at 0 to fully opaque at 1. It sizes itself to the bitmap unless the parent fixes the
 * size.
 */
package com.belbenor.aishang.old.ui.scrollView.pull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belbenor.aishang.R;

public class HaiGoPullView extends View implements PullView {
    private Paint paint;
    private Bitmap bitmap;
    private int width, height = 0;
    private float mCurrentProgress = 0;
    private int mCurrentAlpha = 0;

    public HaiGoPullView(Context context) {
        super(context);
        init();
    }

    public HaiGoPullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pull_text);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Starts fully transparent until progress arrives.
        paint.setAlpha(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getMeasureSpecWidth(widthMeasureSpec), getMeasureSpecHeight(heightMeasureSpec));
    }

    private int getMeasureSpecHeight(int heightMeasureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // EXACTLY takes the parent's size; otherwise the bitmap's height is used, capped by the
        // limit under AT_MOST, while UNSPECIFIED gets the full bitmap height.
        if (MeasureSpec.EXACTLY == mode) {
            //match_parent或指定大小
            result = specSize;
        } else {
            result = bitmap.getHeight();
            if (MeasureSpec.AT_MOST == mode) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int getMeasureSpecWidth(int widthMeasureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (MeasureSpec.EXACTLY == mode) {
            //match_parent或指定大小
            result = specSize;
        } else {
            // Same rule as the height: a 300-pixel-wide bitmap under AT_MOST 200 measures 200
            // wide.
            result = bitmap.getWidth();
            if (MeasureSpec.AT_MOST == mode) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes, as when the header is collapsed, keep the previous values.
        if (w != 0 && h != 0) {
            width = w;
            height = h;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Alpha comes from the last setCurrentProgress; the caller must invalidate to show a
        // change.
        paint.setAlpha(mCurrentAlpha);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }

    @Override
    public void setCurrentProgress(float currentProgress) {
        mCurrentProgress = currentProgress;
        // Progress 0.4 gives alpha (int)(102.0) = 102; with progress in 0..1, alpha stays within
        // 0..255.
        mCurrentAlpha = (int) (255 * currentProgress);
    }
}
