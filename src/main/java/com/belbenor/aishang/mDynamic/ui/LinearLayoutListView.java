/*
 * Stacks every item of a ListAdapter vertically as real child views of a LinearLayout, with no
 * view recycling, so all rows exist and are measured at once. setAdapter registers a private
 * DataSetObserver on the new adapter, and each onChanged rebuilds all children through addViews.
 */
package com.belbenor.aishang.mDynamic.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.belbenor.aishang.common.utils.DeviceUtil;

/**
 * 用LinearLayout纵向排列Adapter中的所有Item，Adapter数据变化时重新生成Item
 */

public class LinearLayoutListView extends LinearLayout {

    private ListAdapter mAdapter;
    private AdapterDataObserver mObserver;
    private Context context;

    public LinearLayoutListView(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(VERTICAL);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setOrientation(VERTICAL);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps a replaced adapter from rebuilding this view when its own data
        // later changes.
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        if (adapter != null) {
            mAdapter = adapter;
            mObserver = new AdapterDataObserver();
            mAdapter.registerDataSetObserver(mObserver);

            addViews();
            this.requestLayout();
        } else {
            mAdapter = null;
            mObserver = null;
            removeAllViews();
            this.requestLayout();
        }
    }

    private void addViews() {
        removeAllViews();
        // Every child is dropped and recreated from position 0 with no convertView, so each data
        // change costs getCount() fresh views; an empty adapter leaves no children.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View view = mAdapter.getView(i, null, null);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LayoutParams) layoutParams).bottomMargin = DeviceUtil.dp2px(context, 10);
            this.addView(view, layoutParams);
        }
    }

    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            addViews();
            requestLayout();
        }
    }
}
