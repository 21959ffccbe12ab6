/*
 * Wraps the caller's adapter in WrapAdapter, which puts the refresh header at position 0, then the
 * header views, then the inner items and, while load-more is enabled, the footer. It shifts inner
 * positions and change notices by headerCount. Touch moves feed the refresh header, and a release
 * may start onRefresh. Scroll events run checkLoadMore, which calls onLoadMore once the last inner
 * item is on screen. isLoadingData and isNoMore hold load-more back until the caller reports
 * through loadMoreComplete, setNoMore, refreshComplete or the reset methods. An optional empty
 * view swaps places with the list depending on the item and header counts.
 */
package com.belbenor.aishang.common.refreshView.xrecyclerview;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbenor.aishang.common.refreshView.xrecyclerview.progressindicator.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh (ArrowRefreshHeader), header views and a load-more footer.
 * The adapter given to setAdapter is wrapped: wrapped position 0 is the refresh header, then the
 * header views, the adapter's items and, while load-more is enabled, the footer. onLoadMore fires
 * when the last item comes into view, unless loading, refreshing or setNoMore(true).
 * <p>
 * An optional empty view (setEmptyView) shows instead of the list while the adapter has no items
 * and no header views; its children tagged "progressBar", "textView" and "imageView" show the
 * empty status: 0 loading, 1 nothing (resetAll), 2 load error (resetError).
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Finger travel is divided by this, so a 90 px drag grows the header by 30 px.
     */
    private static final float DRAG_RATE = 3;
    /**
     * The wrapper's view types are negative, so they stay apart from inner view types as long as
     * those avoid these values.
     */
    private static final int TYPE_REFRESH_HEADER = -100001;
    private static final int TYPE_FOOTER = -100002;
    /** Header view i has view type TYPE_HEADER_BASE + i. */
    private static final int TYPE_HEADER_BASE = -200000;

    private static final int EMPTY_STATUS_LOADING = 0;
    private static final int EMPTY_STATUS_NONE = 1;
    private static final int EMPTY_STATUS_ERROR = 2;

    private static final int FOOTER_LOADING = 0;
    private static final int FOOTER_COMPLETE = 1;
    private static final int FOOTER_NOMORE = 2;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private ArrowRefreshHeader mRefreshHeader;
    private LinearLayout mFootView;
    private AVLoadingIndicatorView mFootProgress;
    private TextView mFootText;
    private int mFootPadding;
    private Adapter mAdapter;
    private WrapAdapter mWrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    /**
     * Set once the last item is seen, and cleared by loadMoreComplete, setNoMore or reset; while
     * it is set, no further onLoadMore fires.
     */
    private boolean isNoMore;
    /**
     * -1 means no touch is under way, so the next event starts from its own y.
     */
    private float mLastY = -1;
    private LoadingListener mLoadingListener;
    private View mEmptyView;
    /**
     * Assumed EXPANDED until an AppBarLayout reports otherwise, so pulling works when there is no
     * app bar.
     */
    private AppBarStateChangeListener.State appbarState = AppBarStateChangeListener.State.EXPANDED;
    private AppBarStateChangeListener mAppBarListener;
    /**
     * A single observer instance, so setAdapter can unregister it from the old adapter.
     */
    private final AdapterDataObserver mDataObserver = new DataObserver();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRefreshHeader = new ArrowRefreshHeader(getContext());
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mFootPadding = pad;
        mFootView = new LinearLayout(getContext());
        mFootView.setGravity(Gravity.CENTER);
        mFootView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFootProgress = new AVLoadingIndicatorView(getContext());
        mFootProgress.setIndicatorColor(0xffb5b5b5);
        // The spinner is 24dp square, twice the 12dp padding.
        mFootView.addView(mFootProgress, new LinearLayout.LayoutParams(2 * pad, 2 * pad));
        mFootText = new TextView(getContext());
        mFootText.setPadding(pad, 0, 0, 0);
        mFootView.addView(mFootText);
        // The footer starts collapsed to zero height.
        setFooterState(FOOTER_COMPLETE);
    }

    /** Footer states: loading shows a spinner, no-more a "没有更多了" line, complete nothing (zero height). */
    private void setFooterState(int state) {
        // Zero padding with both children gone leaves the footer row with no height while idle.
        int pad = state == FOOTER_COMPLETE ? 0 : mFootPadding;
        mFootProgress.setVisibility(state == FOOTER_LOADING ? VISIBLE : GONE);
        mFootText.setVisibility(state == FOOTER_COMPLETE ? GONE : VISIBLE);
        // The text is set even when it is hidden; only the loading and no-more states show it.
        mFootText.setText(state == FOOTER_LOADING ? "正在加载..." : "没有更多了");
        mFootView.setPadding(0, pad, 0, pad);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            setFooterState(FOOTER_COMPLETE);
        }
        // The footer row appears or disappears, which changes the wrapped count.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshProgressStyle(int style) {
        mRefreshHeader.setProgressStyle(style);
    }

    public void setLoadingMoreProgressStyle(int style) {
        mFootProgress.setIndicatorId(style);
    }

    public void setArrowImageView(int resId) {
        mRefreshHeader.setArrowImageView(resId);
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            // Every position after the headers shifts by one, so the whole set is redrawn.
            mWrapAdapter.notifyDataSetChanged();
        }
        // A header view alone keeps the list on screen instead of the empty view.
        updateEmptyView();
    }

    /** Ends the pull-to-refresh and lets load-more fire again. */
    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
        // Clears no-more, so a refreshed first page can load further pages.
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        // Keeps the no-more line if setNoMore(true) came before this call.
        setFooterState(isNoMore ? FOOTER_NOMORE : FOOTER_COMPLETE);
    }

    /** noMore: every page is loaded, so load-more stops and the footer says so. */
    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        setFooterState(noMore ? FOOTER_NOMORE : FOOTER_COMPLETE);
    }

    /** Ends refresh and load-more; more pages may follow. */
    public void reset() {
        refreshComplete();
        loadMoreComplete();
    }

    /** reset(), and the empty view (shown while there are no items) says there is nothing. */
    public void resetAll() {
        reset();
        setEmptyStatus(EMPTY_STATUS_NONE);
    }

    /** reset(), and the empty view (shown while there are no items) says loading failed. */
    public void resetError() {
        reset();
        setEmptyStatus(EMPTY_STATUS_ERROR);
    }

    public void setEmptyView(View emptyView, int status) {
        mEmptyView = emptyView;
        setEmptyStatus(status);
    }

    public void setEmptyStatus(int status) {
        if (mEmptyView == null) {
            return;
        }
        View progressBar = mEmptyView.findViewWithTag("progressBar");
        View textView = mEmptyView.findViewWithTag("textView");
        View imageView = mEmptyView.findViewWithTag("imageView");
        if (progressBar != null) {
            progressBar.setVisibility(status == EMPTY_STATUS_LOADING ? VISIBLE : GONE);
        }
        if (imageView != null) {
            imageView.setVisibility(status == EMPTY_STATUS_LOADING ? GONE : VISIBLE);
        }
        if (textView instanceof TextView) {
            ((TextView) textView).setText(status == EMPTY_STATUS_LOADING ? "正在加载中"
                    : status == EMPTY_STATUS_ERROR ? "加载异常" : "什么也没有");
        }
        // Also decides again whether the list or the empty view shows.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (mEmptyView == null) {
            return;
        }
        // Empty means no inner items and no header views; the refresh header and the footer do not
        // count.
        boolean empty = (mAdapter == null || mAdapter.getItemCount() == 0) && mHeaderViews.isEmpty();
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
        // Hiding the list hides its refresh header too, so there is no pull-to-refresh while the
        // empty view shows.
        setVisibility(empty ? GONE : VISIBLE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // Stops the old adapter from forwarding its changes to the new wrapper.
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        // Each adapter gets a fresh wrapper; mAdapter must be set first, because the wrapper reads
        // it for every count.
        mWrapAdapter = new WrapAdapter();
        super.setAdapter(mWrapAdapter);
        // The adapter must not be null, since it is used here without a check.
        adapter.registerAdapterDataObserver(mDataObserver);
        updateEmptyView();
    }

    /** The adapter given to setAdapter (not the wrapping one). */
    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Also run from WrapAdapter.onAttachedToRecyclerView, so setAdapter and setLayoutManager
        // may be called in either order.
        installSpanSizeLookup();
    }

    /** In a grid the headers and the footer take a whole row. */
    private void installSpanSizeLookup() {
        if (mWrapAdapter == null || !(getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager gridManager = (GridLayoutManager) getLayoutManager();
        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // E.g. with 3 spans, 1 header view and 5 items, positions 0, 1 and 7 take 3 spans
                // each and positions 2 to 6 take 1.
                return mWrapAdapter.isInnerPosition(position) ? 1 : gridManager.getSpanCount();
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            // Checked again when scrolling stops, as well as during scrolling in onScrolled.
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Upward scrolls, with negative dy, never trigger load-more.
        if (dy >= 0) {
            checkLoadMore();
        }
    }

    /** Fires onLoadMore (posted, as this may run during layout) once the last item is in view. */
    private void checkLoadMore() {
        // No load-more without a listener, while a load is running, after no-more, with no items,
        // or during a refresh.
        if (mLoadingListener == null || !loadingMoreEnabled || isLoadingData || isNoMore || mAdapter == null
                || mAdapter.getItemCount() == 0 || mRefreshHeader.getState() == ArrowRefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            // Also covers GridLayoutManager, which extends LinearLayoutManager.
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            lastVisible = -1;
            // Staggered grids report one last position per span; the largest one counts.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else {
            // Any other layout manager never triggers load-more.
            return;
        }
        // Wrapped position of the last inner item: 1 header view and 5 items give 2 + 5 - 1 = 6.
        int lastItem = mWrapAdapter.headerCount() + mAdapter.getItemCount() - 1;
        if (lastVisible >= lastItem) {
            // Set before posting, so later scroll callbacks in the same pass do not queue a second
            // call.
            isLoadingData = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the Runnable runs: a loadMoreComplete or setNoMore in
                    // between cancels the call.
                    if (isLoadingData && mLoadingListener != null) {
                        setFooterState(FOOTER_LOADING);
                        mLoadingListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If ACTION_DOWN never reached this view, the first event seen sets the start point, so
        // the first move has a delta of zero.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // The refresh header has a parent only while its row is attached, which happens as the
        // list reaches its top.
        boolean canPull = pullRefreshEnabled && mRefreshHeader.getParent() != null
                && appbarState == AppBarStateChangeListener.State.EXPANDED;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (canPull) {
                    // The header grows on a downward move and shrinks on an upward one, a third as
                    // fast as the finger.
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        // While the header shows and is not refreshing, the move is not passed on,
                        // so the list does not scroll under the pull.
                        return false;
                    }
                }
                break;
            default:
                // Up, cancel and any other action end the gesture; a release past the rest height
                // starts a refresh and calls onRefresh.
                mLastY = -1;
                if (canPull && mRefreshHeader.releaseAction() && mLoadingListener != null) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Inside a CoordinatorLayout, pulling the header only works while the app bar is expanded.
        ViewParent parent = getParent();
        // Finds the nearest CoordinatorLayout ancestor, if there is one.
        while (parent != null && !(parent instanceof CoordinatorLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            // Scanning from the end, only the first AppBarLayout child found gets the listener.
            for (int i = coordinatorLayout.getChildCount() - 1; i >= 0; i--) {
                View child = coordinatorLayout.getChildAt(i);
                if (child instanceof AppBarLayout) {
                    // One listener per view, reused across attaches.
                    if (mAppBarListener == null) {
                        mAppBarListener = new AppBarStateChangeListener() {
                            @Override
                            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                                appbarState = state;
                            }
                        };
                    }
                    ((AppBarLayout) child).removeOnOffsetChangedListener(mAppBarListener);
                    ((AppBarLayout) child).addOnOffsetChangedListener(mAppBarListener);
                    break;
                }
            }
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {

        int headerCount() {
            // The refresh header always counts, even with pull refresh turned off.
            return 1 + mHeaderViews.size();
        }

        boolean isInnerPosition(int position) {
            // Wrapped positions of the inner items run from headerCount to headerCount + count -
            // 1.
            return position >= headerCount() && position < headerCount() + mAdapter.getItemCount();
        }

        private boolean isInnerType(int viewType) {
            // Inner types are all values other than the refresh header, the footer, and the
            // TYPE_HEADER_BASE range sized by the current header views.
            return viewType != TYPE_REFRESH_HEADER && viewType != TYPE_FOOTER
                    && (viewType < TYPE_HEADER_BASE || viewType >= TYPE_HEADER_BASE + mHeaderViews.size());
        }

        @Override
        public int getItemCount() {
            // E.g. 2 header views, 5 items and load-more on give 3 + 5 + 1 = 9.
            return headerCount() + mAdapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                // Position 1 is header view 0, so its type is TYPE_HEADER_BASE.
                return TYPE_HEADER_BASE + position - 1;
            }
            int adjPosition = position - headerCount();
            // Past the inner items only the footer is left, and it exists only while load-more is
            // enabled.
            return adjPosition < mAdapter.getItemCount() ? mAdapter.getItemViewType(adjPosition) : TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                // The header and footer views are single instances, each wrapped in a plain
                // holder.
                return new SimpleViewHolder(mRefreshHeader);
            } else if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(mFootView);
            } else if (!isInnerType(viewType)) {
                // The view type gives back the header view's index in mHeaderViews.
                return new SimpleViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_BASE));
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Headers and the footer have nothing to bind; inner rows get their unshifted
            // position.
            if (isInnerPosition(position)) {
                mAdapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isInnerPosition(position)) {
                mAdapter.onBindViewHolder(holder, position - headerCount(), payloads);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            // Attaching the wrapper is the first point where the span lookup can see both the
            // wrapper and a grid manager.
            installSpanSizeLookup();
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (isInnerType(holder.getItemViewType())) {
                mAdapter.onViewAttachedToWindow(holder);
            } else {
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                // In a staggered grid, a header or the footer spans every column.
                if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                    ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
                }
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (isInnerType(holder.getItemViewType())) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            // Only inner holders reach the inner adapter, which never created the header and
            // footer holders.
            if (isInnerType(holder.getItemViewType())) {
                mAdapter.onViewRecycled(holder);
            }
        }
    }

    /** Passes the wrapped adapter's changes on, shifted past the headers. */
    private class DataObserver extends AdapterDataObserver {

        @Override
        public void onChanged() {
            // The inner item count may have changed, so the empty view is checked again.
            mWrapAdapter.notifyDataSetChanged();
            updateEmptyView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Inner position 0 is wrapped position headerCount, e.g. 2 with one header view.
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.headerCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapAdapter.notifyItemRangeChanged(positionStart + mWrapAdapter.headerCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapAdapter.notifyItemRangeRemoved(positionStart + mWrapAdapter.headerCount(), itemCount);
            updateEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Both ends are shifted by headerCount.
            mWrapAdapter.notifyItemMoved(fromPosition + mWrapAdapter.headerCount(), toPosition + mWrapAdapter.headerCount());
        }
    }
}
