package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbenor.aishang.R;

public class ExportHorizontalDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDrawable;

    public ExportHorizontalDecoration(Context context) {
        mDrawable = context.getResources().getDrawable(R.drawable.shape_circle_type_decoration);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int j = 0; j < childCount; j++) {
            final View child = parent.getChildAt(j);
            int i = parent.getChildAdapterPosition(child);
            // 前两项不画底部分隔线
            if(i == RecyclerView.NO_POSITION||i==0||i==1){

            }else{
                if(child != null){
                    int left = child.getLeft() + child.getPaddingLeft();
                    int right = child.getRight() - child.getPaddingRight();
                    int bottom = child.getBottom();
                    // The line's thickness comes from the drawable's intrinsic width, drawn along
                    // the child's bottom edge inside its horizontal padding.
                    int top = bottom  - mDrawable.getIntrinsicWidth();
                    mDrawable.setBounds(left, top, right, bottom);
                    mDrawable.draw(c);
                }
            }
        }
    }
}
