/*
 * Extends NestedScrollView with a pull-down header. On attach it inserts a BasePullHeader as the
 * first child of its single content container. If an ancestor CoordinatorLayout holds an
 * AppBarLayout, it also tracks whether that bar is expanded. Vertical drags past the touch slop
 * are intercepted. While the content is scrolled no further than the header's height and the bar
 * is expanded, a third of each finger movement goes to the header's onMove. Lifting the finger, or
 * any other ending action, calls releaseAction, which animates the header closed.
 */
package com.belbenor.aishang.old.ui.scrollView;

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

import com.belbenor.aishang.common.refreshView.xrecyclerview.AppBarStateChangeListener;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.old.ui.scrollView.pull.BasePullHeader;
import com.belbenor.aishang.old.ui.scrollView.pull.HaiGoPullHeader;

public class PullScrollView extends NestedScrollView {
    /**
     * Finger travel is divided by this, so a 30-pixel drag changes the header by 10 pixels.
     */
    private static final float DRAG_RATE = 3;
    private int slop;
    private int preInterceptX;
    private int preInterceptY;
    /**
     * -1 marks that no reference Y is held; it is reset on every ending action.
     */
    private float mLastY = -1;
    private BasePullHeader mRefreshHeader;
    /**
     * Starts as EXPANDED so pulling works when no AppBarLayout is found.
     */
    private AppBarStateChangeListener.State appbarState = AppBarStateChangeListener.State.EXPANDED;
    private AppBarLayout mAppBarLayout;
    private AppBarStateChangeListener mAppBarListener;

    public PullScrollView(Context context) {
        this(context, null);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void init(Context context) {
        mRefreshHeader = new HaiGoPullHeader(getContext());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Assumes the first child is a ViewGroup wrapping the content, since NestedScrollView
        // holds one direct child.
        final ViewGroup containerView = (ViewGroup) getChildAt(0);
        // A header still attached elsewhere must be removed first, because adding a view that
        // already has a parent throws; this covers re-attaching the same view.
        if (mRefreshHeader.getParent() != null) {
            ((ViewGroup) mRefreshHeader.getParent()).removeView(mRefreshHeader);
        }
        containerView.addView(mRefreshHeader, 0);
        View parentView = null;
        ViewParent pv = getParent();
        // Walks up to the nearest CoordinatorLayout ancestor, if there is one.
        while (pv != null) {
            if (pv instanceof CoordinatorLayout) {
                parentView = (View) pv;
                break;
            }
            pv = pv.getParent();
        }
        //解决与AppBarLayout滑动冲突问题
        if (parentView instanceof CoordinatorLayout) {
            CoordinatorLayout collapsingToolbarLayout = (CoordinatorLayout) parentView;
            AppBarLayout appBarLayout = null;
            int count = collapsingToolbarLayout.getChildCount();
            // Scans the coordinator's children from last to first and keeps the first AppBarLayout
            // found.
            for (int i = count - 1; i >= 0; i--) {
                final View child = collapsingToolbarLayout.getChildAt(i);
                if (child instanceof AppBarLayout) {
                    appBarLayout = (AppBarLayout) child;
                    break;
                }
            }
            if (appBarLayout != null) {
                mAppBarLayout = appBarLayout;
                mAppBarListener = new AppBarStateChangeListener() {

                    @Override
                    public void onStateChanged(AppBarLayout appBarLayout, State state) {
                        appbarState = state;
                    }
                };
                appBarLayout.addOnOffsetChangedListener(mAppBarListener);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregisters so the app bar no longer holds this view's listener after detach.
        if (mAppBarLayout != null) {
            mAppBarLayout.removeOnOffsetChangedListener(mAppBarListener);
            mAppBarLayout = null;
            mAppBarListener = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int currentX = (int) ev.getX();
        final int currentY = (int) ev.getY();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                preInterceptX = currentX;
                preInterceptY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                final int deltaX = Math.abs(currentX - preInterceptX);
                final int deltay = Math.abs(currentY - preInterceptY);
                // Only a mostly vertical move longer than slop is taken from children; horizontal
                // moves stay with them.
                if (deltaX < deltay) {
                    if (deltay > slop) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If ACTION_DOWN went to a child, no reference Y was set, so the first event seen here
        // supplies one and gives a zero delta.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Once the content is scrolled past the header height, the drag is plain
                // scrolling.
                if (getScrollY() > mRefreshHeader.getHeight()) {
                    return super.onTouchEvent(ev);
                }
                if (appbarState == AppBarStateChangeListener.State.EXPANDED) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE);
                    L.e("onTouchEvent", "getVisibleHeight() :" + mRefreshHeader.getVisibleHeight() + ",deltaY" + deltaY);
                    // While the header is showing, the event is consumed so the content doesn't
                    // scroll at the same time.
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        return true;
                    }
                }
                break;

            // ACTION_CANCEL and other actions also fall through here, so the header is released
            // however the gesture ends.
            case MotionEvent.ACTION_UP:
            default:
                mLastY = -1;
                if (appbarState == AppBarStateChangeListener.State.EXPANDED) {
                    mRefreshHeader.releaseAction();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
