/*
 * Backs a grid of pictures from a list of URLs. For each cell it inflates the given layout res and
 * loads the URL into that layout's iv_image through Universal Image Loader's shared ImageLoader. A
 * null list gives an empty grid, and addAll creates the list on first use.
 */
package com.belbenor.aishang.old.adapter.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbenor.aishang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Pictures of a grid; each item layout holds an ImageView iv_image.
 */
public class NoScrollGridAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> imageUrls;
    private DisplayImageOptions options;
    private int res;

    /**
     * @param options may be null for the loader's defaults
     */
    public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls, DisplayImageOptions options, int res) {
        this.context = context;
        // Kept by reference, so addAll appends into the caller's own list when one was passed.
        this.imageUrls = imageUrls;
        this.options = options;
        this.res = res;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public String getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; only new ones are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(res, parent, false);
        }
        // Looked up on every call, since no holder is kept in the view's tag.
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
        ImageLoader.getInstance().displayImage(getItem(position), imageView, options);
        return convertView;
    }

    public void addAll(ArrayList<String> urls) {
        // A null urls list is ignored, with no refresh.
        if (urls != null) {
            if (imageUrls == null) {
                imageUrls = new ArrayList<String>();
            }
            imageUrls.addAll(urls);
            notifyDataSetChanged();
        }
    }
}
