/*
 * Horizontally scrolling row built from a ListAdapter. Every adapter view is added to an inner
 * LinearLayout in order, followed by one action view inflated from a layout resource. Only that
 * action view reports clicks to the OnItemClickListener. A DataSetObserver registered on the
 * adapter rebuilds the whole row when the data changes or is invalidated, and dispatchTouchEvent
 * turns away further leftward drags once the row is scrolled to its right end.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;

public class CommonHorizontalListView extends HorizontalScrollView {
    /**
     * Layout of the trailing action view; the two-argument setAdapter replaces it.
     */
    private int actionRes = R.layout.layout_horizontal_action;
    private ListAdapter mAdapter;
    private LinearLayout mContainer;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private OnItemClickListener listener;
    private AdapterDataObserver mObserver;
    /**
     * Touch down position, compared on each move to find the drag direction.
     */
    private float startX;
    private float startY;
    private int mTouchSlop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTopBottom;

    public CommonHorizontalListView(Context context) {
        this(context, null);
    }

    public CommonHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {

        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        paddingLeft = DeviceUtil.dp2px(mContext, 10);
        paddingRight = DeviceUtil.dp2px(mContext, 10);
        paddingTopBottom = DeviceUtil.dp2px(mContext, 3);

        layoutInflater = LayoutInflater.from(mContext);
        mContainer = new LinearLayout(mContext);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContainer.setPadding(paddingLeft, paddingTopBottom, paddingRight, paddingTopBottom);
        // Wrap-content width lets the container grow past the screen so the scroll view has
        // something to scroll.
        addView(mContainer, p);

        setBackgroundColor(0xffffffff);
        setSmoothScrollingEnabled(true);
        setHorizontalScrollBarEnabled(false);
    }

    public void setAdapter(ListAdapter adapter) {
        setAdapter(adapter, R.layout.layout_horizontal_action);
    }

    public void setAdapter(ListAdapter adapter, int actionRes) {
        // The old observer is removed first, so a replaced adapter can no longer rebuild this row.
        if (mAdapter != null && mObserver != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
            mObserver = null;
        }

        // With a null adapter the old observer is dropped, but mAdapter and the current views stay
        // as they were.
        if (adapter != null) {
            this.actionRes = actionRes;
            mAdapter = adapter;
            mObserver = new AdapterDataObserver();
            mAdapter.registerDataSetObserver(mObserver);
            addViews();
        }
    }

    private void addViews() {
        // Rebuilds from scratch: old views are discarded and getView gets no convertView, so item
        // views are never reused.
        mContainer.removeAllViews();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = mAdapter.getView(i, null, null);
            mContainer.addView(view);
        }

        // The action view always comes last, after the adapter views, and is added even when the
        // adapter is empty.
        View actionView = layoutInflater.inflate(actionRes, null);
        mContainer.addView(actionView);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    /**
     * 设置监听了
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float from_X = ev.getX();
        float from_Y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = from_X;
                startY = from_Y;
                break;

            case MotionEvent.ACTION_MOVE:
                float offsetX = Math.abs(from_X - startX);
                float offsetY = Math.abs(from_Y - startY);
                // Only a mostly horizontal move beyond the touch slop counts as a drag.
                if (offsetX > offsetY && offsetX > mTouchSlop) {
                    float offsetMove = from_X - startX;
                    if (offsetMove > 0) {
                        // 手指向右滑动
                    } else {
                        // 手指向左滑动，已到最右端时不再处理
                        final int scrollX = getScrollX() + getWidth();
                        final int range = computeHorizontalScrollRange();
                        if (scrollX >= range) {
                            // Example, range 1000 and width 400: at scrollX 600 the right edge
                            // reaches 1000, so the event is reported as unhandled without reaching
                            // HorizontalScrollView.
                            return false;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        // Other events, including rightward drags, get normal HorizontalScrollView handling.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnItemClickListener {
        /**
         * Called only from the trailing action view; adapter item views get no listener here.
         */
        public void onClick();
    }

    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            addViews();
            // requestLayout after the rebuild makes the scroll view measure the new content again.
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            addViews();
            requestLayout();
        }
    }
}
