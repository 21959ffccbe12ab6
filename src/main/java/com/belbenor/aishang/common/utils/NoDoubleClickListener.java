/*
 * Drops clicks that come too soon after the last click this listener accepted.
 */
package com.belbenor.aishang.common.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a second click coming within a second of the one before.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * -1 marks that no click has been accepted yet, so the first one always passes.
     */
    private long lastClickTime = -1;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // Uptime does not jump when the wall clock is changed; a click exactly 1000ms later is
        // still dropped, as the test is strictly greater.
        if (lastClickTime < 0 || now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
