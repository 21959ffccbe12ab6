/*
 * Holds two lists and shows them back to back as one RecyclerView list, first items, then
 * itemsNewly. It maps each flat position to one of the two lists. Subclasses create and bind the
 * rows and read data only through getItem. Incoming lists are copied, so changes to the caller's
 * lists do not show until a notify method is called. Every notify method ends with a full
 * notifyDataSetChanged.
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 列表：先是推荐/热门(comm)，后接最新(new)；全球通和帮帮团共用
 */
public abstract class CommNewAdapter<T> extends RecyclerView.Adapter {
    protected Context context;
    /**
     * Private copies: replaced on reload and appended to on load more.
     */
    private ArrayList<T> items;
    private ArrayList<T> itemsNewly;

    public CommNewAdapter(ArrayList<T> items, ArrayList<T> itemsNewly, Context context) {
        // Because the lists are copied, a null list throws NullPointerException here.
        this.items = new ArrayList<>(items);
        this.itemsNewly = new ArrayList<>(itemsNewly);
        this.context = context;
    }

    /**
     * Example with 3 items and 5 newly: position 2 returns items.get(2), position 4 returns
     * itemsNewly.get(1), and positions past 7 throw.
     */
    protected T getItem(int position) {
        if (position < items.size()) {
            return items.get(position);
        }
        return itemsNewly.get(position - items.size());
    }

    @Override
    public int getItemCount() {
        return items.size() + itemsNewly.size();
    }

    /**
     * 只有推荐
     */
    public void notifyCircleItemDateChange(ArrayList<T> items) {
        notifyCircleItemDateChange(items, new ArrayList<T>());
    }

    public void notifyCircleItemDateChange(ArrayList<T> items, ArrayList<T> itemsNewly) {
        this.items = new ArrayList<>(items);
        this.itemsNewly = new ArrayList<>(itemsNewly);
        notifyDataSetChanged();
    }

    /**
     * 只有最新
     */
    public void notifyCircleNewlyItemDateChange(ArrayList<T> itemsNewly) {
        notifyCircleItemDateChange(new ArrayList<T>(), itemsNewly);
    }

    /**
     * 加载更多：追加到最新之后
     */
    public void notifyCircleNewlyItemDateAdd(ArrayList<T> itemsNewly) {
        // Appends to the adapter's own copy of the newest list; the passed list is not kept.
        this.itemsNewly.addAll(itemsNewly);
        notifyDataSetChanged();
    }

    /**
     * 点赞、关注后刷新某一条
     */
    public void notifyDateChangePosition(int position, T item) {
        // Uses the same mapping as getItem. A position beyond both lists changes nothing but still
        // refreshes the whole list.
        if (position < items.size()) {
            items.set(position, item);
        } else if (position - items.size() < itemsNewly.size()) {
            itemsNewly.set(position - items.size(), item);
        }
        notifyDataSetChanged();
    }
}
