/*
 * Contract for a view that renders drag progress as a fraction.
 */
package com.belbenor.aishang.old.ui.scrollView.pull;

public interface PullView {
     void setCurrentProgress(float currentProgress);
}
