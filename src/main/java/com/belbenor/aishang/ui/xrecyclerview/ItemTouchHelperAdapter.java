/*
 * Callbacks an adapter implements to move an item between positions or dismiss it.
 */
package com.belbenor.aishang.ui.xrecyclerview;

public interface ItemTouchHelperAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
