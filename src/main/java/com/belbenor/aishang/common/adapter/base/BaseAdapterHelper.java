/*
 * Caches a row view and the child views found in it, for adapter rows that get reused. get returns
 * the helper stored in a recycled view's tag when that view came from the same layout, so each
 * findViewById runs once per id per row. The setters can be chained and each returns this. The
 * image setters use Universal-Image-Loader's shared instance, which must be initialised before
 * they are called.
 */
package com.belbenor.aishang.common.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * Holds one row view of a BaseQuickAdapter and its looked-up child views. Images are shown with
 * Universal-Image-Loader, so urls may be http://, file:// or drawable://.
 */
public class BaseAdapterHelper {

    /**
     * Child views by id; an id the row lacks is stored as null and searched for again on the next
     * call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final int layoutId;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this helper again when the row is recycled.
        convertView.setTag(this);
    }

    /**
     * The helper of convertView when it was made for layoutId, else a helper with a new row view.
     */
    public static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null && convertView.getTag() instanceof BaseAdapterHelper) {
            BaseAdapterHelper existing = (BaseAdapterHelper) convertView.getTag();
            // A recycled row inflated from a different layout (another view type) is not reused; a
            // new row is inflated instead.
            if (existing.layoutId == layoutId) {
                return existing;
            }
        }
        return new BaseAdapterHelper(context, parent, layoutId);
    }

    /** The row view. */
    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view class fails with ClassCastException where the
        // caller assigns the result.
        return (V) view;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance().displayImage(imageUrl, view);
        return this;
    }

    /**
     * Shows the image scaled down to about width x height pixels.
     */
    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl, int width, int height) {
        ImageView view = getView(viewId);
        ImageLoader.getInstance().displayImage(imageUrl, view, new ImageSize(width, height));
        return this;
    }

    /**
     * Shows the image, keeping it in the memory and disk caches when cache is true (for grids
     * that scroll the same images in and out).
     */
    public BaseAdapterHelper setImageUrl(int viewId, String imageUrl, boolean cache) {
        ImageView view = getView(viewId);
        // A fresh options object on each call, so this overload does not use any default display
        // options set at init.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisk(cache)
                .build();
        ImageLoader.getInstance().displayImage(imageUrl, view, options);
        return this;
    }
}
