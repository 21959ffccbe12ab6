/*
 * Wraps one inflated RecyclerView row and caches its child views by id, so each findViewById runs
 * once per id per row. The setters return this for chaining. Images go through Glide with the
 * context given when the holder was created.
 */
package com.belbenor.aishang.common.adapter.recycleView.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * RecyclerView holder of one row, with its looked-up child views.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    /**
     * An id not found in the row is cached as null and searched for again on the next call.
     */
    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong view class shows up as ClassCastException where the result is
        // assigned.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Loads the image at url into the view, sized width x height pixels.
     */
    public ViewHolder setImageUrl(int viewId, String url, int width, int height) {
        ImageView view = getView(viewId);
        // override fixes the decoded size at width x height, whatever the view's own size.
        Glide.with(mContext).load(url).override(width, height).into(view);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        // false means GONE, so the view also gives up its space in the layout.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
