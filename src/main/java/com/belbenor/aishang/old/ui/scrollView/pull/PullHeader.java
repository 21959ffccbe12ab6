/*
 * Contract for a header that follows drag deltas and settles on release.
 */
package com.belbenor.aishang.old.ui.scrollView.pull;

public interface PullHeader {
    void onMove(float delta);

    boolean releaseAction();
}
