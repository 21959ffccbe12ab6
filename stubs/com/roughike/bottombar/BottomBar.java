/*
 * Stand-in for the BottomBar library (com.roughike.bottombar.BottomBar): a horizontal LinearLayout
 * whose child views, declared in the layout, are the tabs (their ids are the tab ids). Clicking a
 * child selects it; the selected child is setSelected(true) (so state lists show it) and the
 * listener gets its id. Clicking the selected tab again does nothing. As in the library, setting
 * the listener tells it the current tab at once.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BottomBar extends android.widget.LinearLayout {
    private int currentTabId = View.NO_ID;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setClickable(true);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v.getId());
            }
        });
        if (currentTabId == View.NO_ID) {
            currentTabId = child.getId();
        }
        child.setSelected(child.getId() == currentTabId);
    }

    public void setDefaultTab(int tabId) {
        selectTab(tabId);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && currentTabId != View.NO_ID) {
            listener.onTabSelected(currentTabId);
        }
    }

    private void selectTab(int tabId) {
        boolean isTab = false;
        for (int i = 0; i < getChildCount(); i++) {
            isTab |= getChildAt(i).getId() == tabId;
        }
        if (tabId == currentTabId || !isTab) {
            return;
        }
        currentTabId = tabId;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(child.getId() == tabId);
        }
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }
}
