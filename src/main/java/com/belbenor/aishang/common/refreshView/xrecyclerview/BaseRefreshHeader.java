package com.belbenor.aishang.common.refreshView.xrecyclerview;

/**
 * to make the different implements of RefreshHeader more flexible.
 */
interface BaseRefreshHeader {

    /**
     * Header states in order; RefreshNestScrollView compares with "<" STATE_REFRESHING, so this
     * ordering must be kept.
     */
    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    /**
     * refreshing -- > done
     */
    void refreshComplete();

    /**
     * move the visible height by delta
     */
    void onMove(float delta);

    /**
     * @return whether it should turn into refreshing state
     */
    boolean releaseAction();
}
