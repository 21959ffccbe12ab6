/*
 * Measures every row so the list takes its full height inside a scrolling parent.
 */
package com.belbenor.aishang.old.ui.old;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that shows all its items, for use inside a scrolling parent.
 */
public class ExtendListView extends ListView {

    public ExtendListView(Context context) {
        super(context);
    }

    public ExtendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec mode takes the top two bits, so MAX_VALUE >> 2 is the largest size the spec can
        // carry.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
