/*
 * Adds section headers to a RecyclerView that uses a LinearLayoutManager. Adapter positions before
 * firstItemPosition get no header, the next firstItemSize positions form the first group, and all
 * later positions form the second. getItemOffsets reserves mTopHeight above the first item of each
 * group, onDraw paints that group's header into the gap, and onDrawOver pins the header of the
 * first visible item's group to the top of the list. The pinned header is pushed upward as the
 * first item of the next group scrolls up to it.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;

public class TopItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * With these defaults, positions 2 to 4 form the first group and positions from 5 on form the
     * second.
     */
    private int firstItemSize = 3;
    private int firstItemPosition = 2;

    //top height
    private int mTopHeight = 0;
    //top background Color
    private Paint mbgPaint = new Paint();
    private TextPaint mTextPaint = new TextPaint();
    private Rect mBounds = new Rect();
    private int index;
    private int outPadding;

    /**
     * draw top title:
     *
     * @param context
     * @param index:       0 for the "推荐" / "最新" titles, any other value for "热门求助" / "最新求助"
     */
    public TopItemDecoration(Context context, int index) {
        this.index = index;

        mbgPaint.setColor(context.getResources().getColor(R.color.defaultBg));

        // The size is multiplied by scaledDensity, so it is 12 sp and follows the user's font
        // scale.
        mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);

        mTopHeight = DeviceUtil.dp2px(context, 28);
        outPadding = DeviceUtil.dp2px(context, 16);
    }


    /**
     * Changes how many positions the first group spans, which also moves the start of the second
     * group.
     */
    public void setItemSize(int size) {
        firstItemSize = size;
    }

    private String getTitleName(int position) {
        String name = "";
        // With the defaults, position 5 or higher gets the second title, positions 2 to 4 get the
        // first, and 0 and 1 get an empty string.
        if (position >= (firstItemSize + firstItemPosition)) name = index == 0 ? "最新" : "最新求助";
        else if (position >= firstItemPosition) name = index == 0 ? "推荐" : "热门求助";
        return name;
    }

    /**
     * The parameter is an adapter position and hides the index field that selects the title set.
     */
    private boolean isFirstOfGroup(int index) {
        return index == firstItemPosition || index == (firstItemSize + firstItemPosition);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int left = parent.getPaddingLeft() + outPadding;
        int right = parent.getWidth();

        // The cast fails for any layout manager other than LinearLayoutManager or its subclasses.
        int index = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(index);
        if (holder == null) return;
        View view = holder.itemView;
        String value = getTitleName(index);
        // Positions before the first group get no pinned header.
        if (index - firstItemPosition >= 0) {
            int top = parent.getPaddingTop();

            int bottom = parent.getPaddingTop() + mTopHeight;
            // When the next item starts a new group, the header bottom is capped at the bottom of
            // the current item so the old header slides out. Example: with a 28 dp header and the
            // item ending 20 px below the padding, the header is drawn only down to 20 px.
            boolean isFirstGrop = isFirstOfGroup(index + 1);
            if (isFirstGrop)
                bottom = Math.min(view.getBottom(), bottom);

            c.drawRect(0, top, right, bottom, mbgPaint);
            mTextPaint.getTextBounds(value, 0, value.length(), mBounds);
            // The baseline sits half the text height below the middle of the header, which centres
            // the text vertically.
            c.drawText(value, left, bottom - mTopHeight / 2 + mBounds.height() / 2, mTextPaint);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        int left = parent.getPaddingLeft() + outPadding;
        int right = parent.getWidth();

        // Only attached children are checked, so headers are drawn just for groups whose first
        // item is on screen.
        for (int i = 0; i != parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(view);
            String value = getTitleName(index);
            L.e("onDraw", "i:" + i + ",index:" + index);
            if (isFirstOfGroup(index)) {
                // The header fills the mTopHeight gap that getItemOffsets left above the item.
                int top = view.getTop() - mTopHeight;
                int bottom = view.getTop();
                c.drawRect(0, top, right, bottom, mbgPaint);
                mTextPaint.getTextBounds(value, 0, value.length(), mBounds);
                c.drawText(getTitleName(index), left, bottom - mTopHeight / 2 + mBounds.height() / 2, mTextPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int index = parent.getChildAdapterPosition(view);
        if (isFirstOfGroup(index))
            outRect.top = mTopHeight;
    }
}
