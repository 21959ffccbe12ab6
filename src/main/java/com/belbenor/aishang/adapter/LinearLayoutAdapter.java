/*
 * Feeds image URLs to a LinearLayoutListView, which is not a RecyclerView: the view registers an
 * MNotifyDataSetChangedIF callback and asks for one freshly inflated ImageView per item. Each view
 * loads its image through Glide with MutImgUrlLoader, which builds a sized URL variant from the
 * requested width. On success the view is resized to full screen width, keeping the bitmap's
 * aspect ratio, the bitmap is stored in BigImgMap, and OnLoadFinishListener fires. A failed load
 * gets a fixed-height box instead.
 */
package com.belbenor.aishang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.network.BigImgMap;
import com.belbenor.aishang.network.MutImgDataModel;
import com.belbenor.aishang.network.MutImgUrlLoader;
import com.belbenor.aishang.ui.LinearLayoutListView;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;

import java.util.ArrayList;

public class LinearLayoutAdapter {

    /**
     * Set by the list view. Until it is set, notifyDataSetChanged has no effect.
     */
    private LinearLayoutListView.MNotifyDataSetChangedIF changedIF;
    private ArrayList<String> data;
    private Context context;
    private OnLoadFinishListener listener;

    public LinearLayoutAdapter(ArrayList<String> data, Context context) {
        this.data = data;
        this.context = context;
    }

    public void setNotifyDataSetChangedIF(
            LinearLayoutListView.MNotifyDataSetChangedIF changedIF) {
        this.changedIF = changedIF;
    }

    public void notifyDataSetChanged() {
        if (changedIF != null)
            changedIF.changed();
    }

    public int getCount() {
        // A null list counts as empty. getView still reads data directly, so it needs a non-null
        // list.
        return data != null ? data.size() : 0;
    }

    public String getItem(int position) {
        return data != null ? data.get(position) : null;
    }

    /**
     * No view is reused: each call inflates a new ImageView and starts a new load for that
     * position.
     */
    public View getView(final int position) {
        ImageView view = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_circle_detail, null);
        // The tag holds the item's URL, so code handling the view can find out which image it
        // shows.
        view.setTag(data.get(position));
        Glide.with(context)
                .using(new MutImgUrlLoader(context))
                .load(new MutImgDataModel() {
                    @Override
                    public String buildUrl(int width, int height) {
                        // Picks a size suffix from the requested width. For example, width 800
                        // falls through to ">= 720" and gives "-img720". Any width under 480 gets
                        // "-img1080".
                        if (width >= 1440) {
                            return getItem(position)+"-img1440";
                        } else if (width >= 1080) {
                            return getItem(position)+"-img1080";
                        } else if (width >= 720) {
                            return getItem(position)+"-img720";
                        } else if (width >= 480) {
                            return getItem(position)+"-img480";
                        } else {
                            return getItem(position)+"-img1080";
                        }
                    }
                })
                .asBitmap()
                .animate(R.anim.alpha_show)
                .thumbnail(0.1f)
                .override(DeviceUtil.getWidth(context),DeviceUtil.getHeight(context))
                .error(R.drawable.ic_default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁止Glide缓存
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // On failure the view gets screen width by 200dp with a 10dp bottom
                        // margin, so the error image still takes up a visible slot.
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(-1, -2);
                        imageParams.width = DeviceUtil.getWidth(context);
                        imageParams.height = DeviceUtil.dp2px(context, 200);
                        imageParams.setMargins(0, 0, 0, DeviceUtil.dp2px(context, 10));
                        view.setLayoutParams(imageParams);
                        super.onLoadFailed(e, errorDrawable);
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        int widthTest = resource.getWidth();
                        int heightTest = resource.getHeight();
                        // The height is scaled by the same factor as the width. For example, on a
                        // 1080px-wide screen a 540x300 bitmap gives scalew 2.0 and a height of
                        // 600.
                        float scalew = (float) DeviceUtil.getWidth(context) / (float) widthTest;

                        int newHeight = (int) (heightTest * scalew);
                        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(-1, -2);
                        imageParams.width = DeviceUtil.getWidth(context);
                        imageParams.height = newHeight;
                        imageParams.setMargins(0, 0, 0, DeviceUtil.dp2px(context, 10));
                        view.setLayoutParams(imageParams);
                        super.setResource(resource);
                        // Cached under the bare URL without a size suffix. The listener fires once
                        // for each image that loads, not once for the whole list.
                        BigImgMap.addImg(getItem(position),resource);
                        if (listener!=null)
                            listener.loadFinished();
                    }
                });
        L.e("out", data.get(position));
        return view;
    }

    /**
     * Replaces the contents in place, which also changes the caller's original list. Passing the
     * held list itself would leave it empty after clear().
     */
    public void refresh(ArrayList<String> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }
    public void setListener(OnLoadFinishListener listener) {
        this.listener = listener;
    }
    /**
     * Called after each successful image load.
     */
    public interface OnLoadFinishListener{
        void loadFinished();
    }
}
