/*
 * A `ViewPager` that declines to intercept once a gesture turns out to be mostly vertical. That
 * leaves vertical drags to the children inside the pager. The decision is made once per gesture
 * and reset on down, up or cancel.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class HorizontalViewPager extends ViewPager {

    private int mTouchSlop;
    private float startY;
    private float startX;
    private boolean mIsBeingDragged;

    public HorizontalViewPager(Context context) {
        this(context,null);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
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
                // Once a vertical drag is detected, every later move returns false without calling
                // super, until the gesture ends.
                if(mIsBeingDragged){
                    return intercept;
                }
                float dx = Math.abs(x - startX);
                float dy = Math.abs(y - startY);
                // Vertical movement has to be both larger than the horizontal movement and past
                // the touch slop. Smaller moves still reach the pager's own intercept logic.
                if (dx < dy && dy >mTouchSlop) {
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
        // Down events, up events and horizontal moves go to the normal `ViewPager` intercept
        // logic, so paging still works.
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }
}
