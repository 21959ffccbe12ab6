/*
 * Contract that lets an adapter choose a layout and view type from each item's position and value.
 */
package com.belbenor.aishang.adapter.base;

public interface MultiItemTypeSupport<T>
{
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int postion, T t);
}
