/*
 * Draws a separator drawable over RecyclerView items. For each visible child except the first and
 * last adapter positions, it stretches the drawable across the child's width along its bottom
 * edge, and the item at position 1 also gets one along its top edge. Drawing happens in
 * onDrawOver, so the separators appear on top of the item content.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbenor.aishang.R;

/**
 * 用来给HorizontalView增加分割线的样式
 */
public class HorizontalDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDrawable;
    public HorizontalDecoration(Context context){
        mDrawable = context.getResources().getDrawable(R.drawable.shape_circle_type_decoration);
    }
    private void drawVertical(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // lastIndex - 1 is the final adapter position, which gets no separator.
        int lastIndex = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View child = parent.getChildAt(j);
            int i = parent.getChildAdapterPosition(child);
            // Children without a current adapter position are skipped.
            if (i == RecyclerView.NO_POSITION) continue;
            if(i != lastIndex - 1){
                if(i != 0) {
                    if (child != null) {
                        int left = child.getLeft();
                        int right = child.getRight();
                        int bottom = child.getBottom();
                        // The bottom strip's height comes from the drawable's intrinsic width,
                        // measured up from the child's bottom edge.
                        int top = child.getBottom() - mDrawable.getIntrinsicWidth();
                        // Position 1 also gets a strip along its top edge, as tall as the
                        // drawable's intrinsic height.
                        if (i == 1) {
                            int topNew = child.getTop();
                            int bottomNew = topNew + mDrawable.getIntrinsicHeight();
                            mDrawable.setBounds(left, topNew, right, bottomNew);
                            mDrawable.draw(c);
                        }
                        mDrawable.setBounds(left, top, right, bottom);
                        mDrawable.draw(c);
                    }
                }
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent, state);
    }


}
