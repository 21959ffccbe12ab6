/*
 * RecyclerView adapter for one row layout over mDatas. Each holder comes from
 * ViewHolder.createViewHolder with mLayoutId, and the subclass's convert fills it with its
 * position and item. The mutators change mDatas and send the narrowest notify they can, so
 * RecyclerView can animate inserts and removals. recycleAdapter is the hook for rows leaving the
 * screen.
 */
package com.belbenor.aishang.common.adapter.recycleView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.belbenor.aishang.common.adapter.recycleView.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of one row layout over a list; subclasses fill a row in convert. The list
 * given to the constructor is the adapter's own data.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        // null becomes an empty ArrayList; any other list is used as it is.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract void convert(ViewHolder holder, int position, T t);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mLayoutId);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        convert(holder, position, mDatas.get(position));
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        recycleAdapter(holder);
    }

    /** Called when a row is recycled, e.g. to clear its image loads; does nothing here. */
    public void recycleAdapter(ViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** Replaces all rows with datas (a first page or a refresh). */
    public void refreshData(List<T> datas) {
        // Copied before clear, so passing mDatas itself does not empty the adapter.
        List<T> copy = new ArrayList<T>(datas);
        mDatas.clear();
        mDatas.addAll(copy);
        notifyDataSetChanged();
    }

    /** Replaces all rows with the given list itself, which becomes the adapter's data. */
    public void refreshData2(List<T> datas) {
        // After this call the caller's list is the data; later changes to it show as rows on the
        // next notify.
        mDatas = datas;
        notifyDataSetChanged();
    }

    /** Appends datas (a further page). */
    public void loadMoreData(List<T> datas) {
        // The old size is the first new position: 10 rows plus 5 more gives an insert of 5
        // starting at 10.
        int start = mDatas.size();
        mDatas.addAll(new ArrayList<T>(datas));
        notifyItemRangeInserted(start, datas.size());
    }

    /** Inserts t; the rows after it are bound again, as convert hands their positions to listeners. */
    public void add(int position, T t) {
        mDatas.add(position, t);
        notifyItemInserted(position);
        // Rebinds from position to the end: inserting at 2 into 6 rows (now 7) rebinds 5 rows,
        // positions 2 to 6.
        notifyItemRangeChanged(position, mDatas.size() - position);
    }

    public void set(int position, T t) {
        mDatas.set(position, t);
        notifyItemChanged(position);
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /** Removes the row at position; the rows after it are bound again with their new positions. */
    public void notifyDateDeletePosition(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
        // After the removal the count is one lower, so removing position 2 of 6 rebinds 3 rows,
        // positions 2 to 4.
        notifyItemRangeChanged(position, mDatas.size() - position);
    }
}
