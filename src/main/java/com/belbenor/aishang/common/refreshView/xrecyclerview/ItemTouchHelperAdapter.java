/*
 * Callbacks to move an item between positions or remove one.
 */
package com.belbenor.aishang.common.refreshView.xrecyclerview;

public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPostition, int toPosition);

    void onItemDismiss(int position);
}
