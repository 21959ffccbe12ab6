/*
 * RecyclerView decoration that paints a divider drawable against the left and right edges of the
 * item at adapter position 1 and of no other item.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belbenor.aishang.R;

public class CircleTypeDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDrawable;

    public CircleTypeDecoration(Context context) {
        mDrawable = context.getResources().getDrawable(R.drawable.shape_circle_type_decoration);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // onDrawOver runs after the items are drawn, so the dividers appear on top of them.
        drawVertical(c, parent);
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        // This loops over the visible children and matches the child whose adapter position
        // is 1, the second item.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // 只在第二项的左右两侧画分隔线
            if(parent.getChildAdapterPosition(parent.getChildAt(i)) == 1){
                final View child = parent.getChildAt(i);
                // Each divider is as wide as the drawable's intrinsic width and covers the middle
                // half of the child's height; for example, a 100 px tall child gets a divider from
                // top + 25 to bottom - 25.
                int left = child.getLeft();
                int right = left + mDrawable.getIntrinsicWidth();
                int top = child.getTop();
                int bottom = child.getBottom();
                int height = bottom - top;
                top += height / 4;
                bottom -= height / 4;

                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);

                // The second divider starts at the child's right edge, so it falls just outside
                // the item, while the first lies inside it.
                left = child.getRight();
                right = left + mDrawable.getIntrinsicWidth();
                mDrawable.setBounds(left, top, right, bottom);
                mDrawable.draw(c);
            }
        }
    }
}
