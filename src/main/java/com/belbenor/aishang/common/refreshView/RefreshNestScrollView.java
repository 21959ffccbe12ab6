/*
 * Adds pull-to-refresh and vertical-gesture interception to a NestedScrollView. On attach it
 * inserts an arrow refresh header as the first child of its single content view, and it listens to
 * an AppBarLayout in the nearest ancestor CoordinatorLayout to track whether the bar is expanded.
 * While the bar is expanded, touch moves near the top feed a damped distance into the header. On
 * release the header decides whether to refresh, which fires the loading listener. Callers close a
 * refresh with refreshComplete. With SCROLL_NO the header is never attached, touches go straight
 * to NestedScrollView and the refresh methods return early.
 */
package com.belbenor.aishang.common.refreshView;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.refreshView.xrecyclerview.AppBarStateChangeListener;
import com.belbenor.aishang.common.refreshView.xrecyclerview.ArrowRefreshHeader;

/**
 * 重写的NestedScrollView加上刷新+滚动
 */
public class RefreshNestScrollView extends NestedScrollView {

    /**
     * Finger travel is divided by this before it reaches the header, so a 30 px drag grows the
     * header by 10 px.
     */
    private static final float DRAG_RATE = 3;//下拉阻尼系数
    public static final int SCROLL_NO = 1;//NestedScrollView不滚动
    public static final int SCROLL_ENABLE = 2;//NestedScrollView滚动

    /**
     * Changed only through the two-argument constructor; SCROLL_NO turns off the header, its touch
     * handling and the refresh setters.
     */
    private int scrollState = SCROLL_ENABLE;//是否可滚动

    /**
     * Last raw Y seen in the current gesture; -1 means no gesture is in progress, and the next
     * event seeds it.
     */
    private float mLastY = -1;
    /**
     * Down position kept by onInterceptTouchEvent to judge the direction of a later move.
     */
    private int preInterceptX;
    private int preInterceptY;
    private int touchSlop;
    private ArrowRefreshHeader mRefreshHeader;
    private int mRefreshProgressStyle = 22; //默认刷新样式
    private LoadingListener mLoadingListener;
    /**
     * Starts as EXPANDED so pulling works when no AppBarLayout is found; mAppBarListener updates
     * it afterwards.
     */
    private AppBarStateChangeListener.State appbarState = AppBarStateChangeListener.State.EXPANDED;
    private AppBarStateChangeListener mAppBarListener;

    public RefreshNestScrollView(Context context) {
        this(context, null);
    }

    /**
     * Sets the scroll state without creating the refresh header or reading the touch slop.
     */
    public RefreshNestScrollView(Context context, int scrollState) {
        super(context, null);
        this.scrollState = scrollState;
    }

    /**
     * Builds the header with the default style and arrow icon, and reads the touch slop that
     * onInterceptTouchEvent compares against; the header is added to the layout only once
     * attached.
     */
    public RefreshNestScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = new ArrowRefreshHeader(getContext());
        mRefreshHeader.setProgressStyle(mRefreshProgressStyle);
        mRefreshHeader.setArrowImageView(R.drawable.iconfont_downgrey);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    //处理横向滑动冲突
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preInterceptX = x;
                preInterceptY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - preInterceptX;
                int deltaY = y - preInterceptY;
                // Takes the gesture once vertical travel is larger than horizontal travel and also
                // passes the slop. For example, a down at (100,200) followed by a move to
                // (105,230) gives 5 against 30, and it is intercepted if 30 exceeds the slop.
                // Mostly horizontal drags are left to the default logic, so children can handle
                // them.
                if (Math.abs(deltaX) < Math.abs(deltaY) && Math.abs(deltaY) > touchSlop) {
                    return true;
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollState != SCROLL_NO) {
            // The scroll view's single child is cast to a ViewGroup, and the header goes in at
            // index 0 so it sits above the content; the parent check stops a reattach from adding
            // it twice.
            ViewGroup containerView = (ViewGroup) getChildAt(0);
            if (mRefreshHeader.getParent() == null) {
                containerView.addView(mRefreshHeader, 0);
            }
            //解决mRefreshHeader和appBar.那个有滑动冲突
            CoordinatorLayout coordinatorLayout = null;
            ViewParent viewParent = getParent();
            // Climbs the ancestors to the nearest CoordinatorLayout, if there is one.
            while (viewParent != null && !(viewParent instanceof CoordinatorLayout)) {
                viewParent = viewParent.getParent();
            }
            if (viewParent instanceof CoordinatorLayout) {
                coordinatorLayout = (CoordinatorLayout) viewParent;
            }
            AppBarLayout appBarLayout = null;
            if (coordinatorLayout != null) {
                int childCount = coordinatorLayout.getChildCount();
                // Scans from the last child down, so the last AppBarLayout in the coordinator is
                // the one used.
                for (int i = childCount - 1; i >= 0; i--) {
                    final View child = coordinatorLayout.getChildAt(i);
                    if (child instanceof AppBarLayout) {
                        appBarLayout = (AppBarLayout) child;
                        break;
                    }
                }
            }
            if (appBarLayout != null) {
                if (mAppBarListener == null) {
                    mAppBarListener = new AppBarStateChangeListener() {
                        @Override
                        public void onStateChanged(AppBarLayout appBarLayout, State state) {
                            appbarState = state;
                        }
                    };
                }
                // Removing the listener first keeps repeated attaches from registering it twice.
                appBarLayout.removeOnOffsetChangedListener(mAppBarListener);
                appBarLayout.addOnOffsetChangedListener(mAppBarListener);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (scrollState == SCROLL_NO) {
            return super.onTouchEvent(e);
        }
        // Seeds the reference point when a gesture arrives here without its down event.
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mLastY = e.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Change since the previous event; it is positive when the finger moves down.
                final float deltaY = e.getRawY() - mLastY;
                mLastY = e.getRawY();

                // Once the view is scrolled past the header's height, the gesture is plain
                // scrolling and the header is left alone.
                if (getScrollY() > mRefreshHeader.getHeight()) {
                    return super.onTouchEvent(e);
                } else {
                    if (appbarState == AppBarStateChangeListener.State.EXPANDED) {
                        // The header is pulled only while the app bar is fully expanded, so a
                        // collapsing bar and a pull are not mixed.
                        mRefreshHeader.onMove(deltaY / DRAG_RATE);
                        if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                            // While the header is showing and not yet refreshing, the move returns
                            // without calling super, so the content does not scroll under the
                            // pull.
                            return false;
                        }
                    }
                }

                break;
            }
            // Up, cancel and every other action end the pull: the sentinel is reset, and the
            // header's releaseAction decides whether the pull becomes a refresh, which then calls
            // onRefresh.
            default: {
                mLastY = -1; // reset
                if (appbarState == AppBarStateChangeListener.State.EXPANDED) {
                    if (mRefreshHeader.releaseAction()) {
                        if (mLoadingListener != null) {
                            mLoadingListener.onRefresh();
                        }
                    }
                }
            }
            break;
        }
        return super.onTouchEvent(e);
    }

    public void setRefreshProgressStyle(int style) {
        if (scrollState == SCROLL_NO) {
            return;
        }
        mRefreshProgressStyle = style;
        if (mRefreshHeader != null) {
            mRefreshHeader.setProgressStyle(style);
        }
    }

    public void setArrowImageView(int resid) {
        if (scrollState == SCROLL_NO || mRefreshHeader == null) {
            return;
        }
        mRefreshHeader.setArrowImageView(resid);
    }

    //代码方式调用刷新
    public void setRefreshing(boolean refreshing) {
        if (scrollState == SCROLL_NO) {
            return;
        }
        // Nothing happens when refreshing is false or no listener is set. Otherwise the header is
        // opened to its full measured height in the refreshing state, and onRefresh fires at once.
        if (refreshing && mLoadingListener != null) {
            mRefreshHeader.setState(ArrowRefreshHeader.STATE_REFRESHING);
            mRefreshHeader.onMove(mRefreshHeader.getMeasuredHeight());
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        if (scrollState == SCROLL_NO) {
            return;
        }
        // Pairs with each onRefresh to move the header out of its refreshing state.
        mRefreshHeader.refreshComplete();
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public interface LoadingListener {
        void onRefresh();
    }

}
