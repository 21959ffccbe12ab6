/*
 * A `SwipeRefreshLayout` that declines to intercept once a gesture turns out to be mostly
 * horizontal. That leaves sideways swipes to its children. The decision is made once per gesture
 * and reset on down, up or cancel.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class NoHorizontalSwipeRefreshLayout extends SwipeRefreshLayout {
    private final int mTouchSlop;
    private float startY;
    private float startX;
    private boolean mIsBeingDragged;

    public NoHorizontalSwipeRefreshLayout(Context context) {
        this(context,null);
    }

    public NoHorizontalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        //实例化一个ViewConfiguration对象
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //条件为拦截
        boolean intercept = false;
        //获取当前点的X和Y坐标
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            //摁下
            case MotionEvent.ACTION_DOWN: {
                startY = y;
                startX = x;
                mIsBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A horizontal drag was already detected, so the rest of the gesture is left to
                // the children and super is not called.
                if(mIsBeingDragged){
                    return intercept;
                }
                float dx = Math.abs(x - startX);
                float dy = Math.abs(y - startY);
                // Horizontal movement has to exceed the vertical movement and the touch slop. For
                // example, a move of 30 px sideways and 5 px down is past an 8 px slop and is
                // treated as horizontal.
                if (dx > dy && dx >mTouchSlop) {
                    //表示开始拖动
                    mIsBeingDragged = true;
                    return intercept;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Vertical and small moves reach the refresh layout's own logic, so pull-to-refresh still
        // works.
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }
}
