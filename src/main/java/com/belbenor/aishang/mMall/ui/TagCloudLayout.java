/*
 * Builds its children from a BaseAdapter and arranges them in wrapping rows. setAdapter registers
 * a DataSetObserver, so any change in the adapter rebuilds every child through drawLayout.
 * onMeasure walks the children to find the rows and the total height, and onLayout repeats the
 * same walk to place them. The two passes must keep the same wrap rule, or children would land
 * outside the measured size.
 */
package com.belbenor.aishang.mMall.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Lays the adapter's views out left to right, wrapping into new rows. The item views are the
 * direct children, in adapter order; the adapter's views handle their own clicks.
 */
public class TagCloudLayout extends ViewGroup {
    private int lineSpacing;
    private int tagSpacing;
    private BaseAdapter mAdapter;
    private DataSetObserver mObserver;

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Both gaps are 10 dp turned into pixels once and truncated: density 2 gives 20 px and
        // density 1.5 gives 15 px.
        lineSpacing = (int) (10 * density);
        tagSpacing = (int) (10 * density);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null && mObserver != null) {
            // The old adapter's observer is removed first, so its changes no longer rebuild this
            // layout after the switch.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    drawLayout();
                }

                @Override
                public void onInvalidated() {
                    drawLayout();
                }
            };
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The rebuild happens at once, so the children match the new adapter, and passing null
        // empties the layout.
        drawLayout();
    }

    private void drawLayout() {
        // Every child is thrown away and rebuilt with no view reuse, because convertView is null;
        // each adapter change therefore creates fresh views.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            addView(mAdapter.getView(i, null, this));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, nothing ever wraps and all children sit on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x > 0 means a child wider than the row still takes a row of its own instead of
            // leaving an empty one. Example with maxWidth 100, spacing 10 and three children of
            // width 40 and height 30: x goes 50 then 100, the third wraps, and the height becomes
            // 30 + 10 + 30 = 70 plus padding.
            if (x > 0 && x + childWidth > maxWidth) {
                height += lineHeight + lineSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += childWidth;
            // The width is recorded before the spacing is added, so the gap after a row's last
            // child never widens the result.
            usedWidth = Math.max(usedWidth, x);
            x += tagSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the given width; otherwise the widest row plus padding is used, capped by
        // the limit under AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // resolveSize fits the computed height into the parent's height spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are bounded by this view's own width from l and r, which matches maxWidth in
        // onMeasure when the measured width was used.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The same wrap test as onMeasure, shifted by the left padding, so rows break at the
            // same children.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                y += lineHeight + lineSpacing;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + tagSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added by drawLayout without params get wrap-content size.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
