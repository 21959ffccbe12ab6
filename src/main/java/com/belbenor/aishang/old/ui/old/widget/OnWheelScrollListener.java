package com.belbenor.aishang.old.ui.old.widget;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted method is called when Wheel View has stopped scrolling and
 * is about to begin dragging.
 * <p>
 * The onScrollingFinished method is called when Wheel View's scrolling has actually
 * completed.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * Callback method to be invoked when scrolling ended
	 * 
	 * @param wheel
	 *            the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
