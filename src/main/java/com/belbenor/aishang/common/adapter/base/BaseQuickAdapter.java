/*
 * Base for list adapters that keep their items in data and leave row building to subclasses.
 * getView asks the subclass's getAdapterHelper for a helper, new or recycled, then has the
 * three-argument convert fill it. With a MultiItemTypeSupport set, the view type count and the
 * type of each position come from it; otherwise every row is type 0. Every mutator changes data
 * and calls notifyDataSetChanged, so the list redraws at once.
 */
package com.belbenor.aishang.common.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbenor.aishang.adapter.base.MultiItemTypeSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list of items: getView gets a helper for the row and hands it to
 * convert(helper, item, position). The list given to the constructor is the adapter's own data, so
 * changes made to it show after notifyDataSetChanged.
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends BaseAdapter {

    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;
    protected MultiItemTypeSupport<T> mMultiItemSupport;

    public BaseQuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // null becomes an empty ArrayList; any other list is kept, not copied.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(Context context, ArrayList<T> data, MultiItemTypeSupport<T> multiItemSupport) {
        this(context, 0, data);
        this.mMultiItemSupport = multiItemSupport;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes as items are added or removed before
        // it.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mMultiItemSupport != null ? mMultiItemSupport.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // getViewTypeCount must cover every type returned here, as ListView expects types 0 to
        // count-1.
        return mMultiItemSupport != null ? mMultiItemSupport.getItemViewType(position, data.get(position)) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H helper = getAdapterHelper(position, convertView, parent);
        convert(helper, getItem(position), position);
        return helper.getView();
    }

    protected abstract void convert(H helper, T item);

    protected abstract void convert(H helper, T item, int position);

    protected abstract H getAdapterHelper(int position, View convertView, ViewGroup parent);

    public void add(int location, T item) {
        // Inserts before location; location may equal getCount to append.
        data.add(location, item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        data.addAll(new ArrayList<T>(items));
        notifyDataSetChanged();
    }

    public void addAll(int location, List<T> items) {
        data.addAll(location, new ArrayList<T>(items));
        notifyDataSetChanged();
    }

    public void set(int index, T item) {
        data.set(index, item);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        data.remove(index);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        // Copied before clear, so passing the adapter's own data list does not leave the adapter
        // empty.
        List<T> copy = new ArrayList<T>(items);
        data.clear();
        data.addAll(copy);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
