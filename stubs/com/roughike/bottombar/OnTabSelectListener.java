/*
 * Stand-in for the BottomBar library (com.roughike.bottombar.OnTabSelectListener): told the id of
 * the tab that became selected.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
