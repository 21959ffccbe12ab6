/*
 * Shows every item of a ListAdapter as a child of a vertical LinearLayout, so the list is as tall
 * as all its rows and does not scroll on its own. setAdapter moves the data-set observer to the
 * new adapter and builds the rows, and each later onChanged from that adapter rebuilds all of
 * them.
 */
package com.belbenor.aishang.mMain.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 自适应高度的listview
 *
 */

public class CommonListView extends LinearLayout{
    private ListAdapter mAdapter;
    /**
     * The one observer registered with mAdapter, kept so it can be unregistered before another
     * adapter is set.
     */
    private AdapterDataObserver mObserver;

    public CommonListView(Context context) {
        this(context,null);
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setOrientation(VERTICAL);
    }

    private void addViews(){
        // rebuild from scratch so a data change does not append duplicates
        removeAllViews();
        int itemCount = mAdapter.getCount();
        for(int i = 0; i < itemCount; i++){
            // A null convertView and parent mean every row view is created anew on each rebuild,
            // and no view is ever recycled.
            View view = mAdapter.getView(i, null, null);
            addView(view);
        }
    }

    public void setAdapter(ListAdapter adapter){
        if(mAdapter != null && mObserver != null){
            mAdapter.unregisterDataSetObserver(mObserver);
            mObserver = null;
        }
        if(adapter != null){
            mAdapter = adapter;
            mObserver = new AdapterDataObserver();
            mAdapter.registerDataSetObserver(mObserver);
            addViews();
            requestLayout();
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
