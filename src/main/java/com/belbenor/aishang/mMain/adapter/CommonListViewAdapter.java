/*
 * Fills a ListView with one row per MainVideo, showing the video name and a cover image loaded
 * through Glide with a custom URL loader. The image URL comes from the width handed to buildUrl.
 * The decoded bitmap is shown in the row and also stored in BigImg2Map. Taps on the image go to
 * the listener set with setOnItemClickListener. refresh swaps in a new backing list and redraws
 * the rows.
 */
package com.belbenor.aishang.mMain.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.mMain.bean.MainVideo;
import com.belbenor.aishang.old.network.BigImg2Map;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;

import java.util.ArrayList;

public class CommonListViewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so getCount and getItem read the caller's list directly; a
     * null list makes getCount throw.
     */
    private ArrayList<MainVideo> items;
    private OnItemClickListener onItemClickListener;

    public CommonListViewAdapter(Context context, ArrayList<MainVideo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when refresh reorders or
        // replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no views are reused
        // and every call starts a fresh image load with disk caching turned off.
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_video, null);
        final MainVideo item = items.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.mv_img);
        TextView imageTextView = (TextView) view.findViewById(R.id.mv_title);
        imageTextView.setText(item.getVideo_name());
        // buildUrl picks a size suffix from the width: w=1440 gives "-img1440", w=800 gives
        // "-img720", w=500 gives "-img480", and widths under 480 fall back to "-img1080" rather
        // than a smaller size.
        Glide.with(context).using(new MutImgUrlLoader(context))
                .load(new MutImgDataModel() {
                    @Override
                    public String buildUrl(int w, int h) {
                        String url = "";
                        if (w >= 1440) {
                            url = item.getVideo_img() + "-img1440";
                        } else if (w >= 1080) {
                            url = item.getVideo_img() + "-img1080";
                        }
                        else if (w >= 720) {
                            url = item.getVideo_img() + "-img720";
                        }
                        else if (w >= 480) {
                            url = item.getVideo_img() + "-img480";
                        }
                        else {
                            url = item.getVideo_img() + "-img1080";
                        }
                        return url;
                    }
                })
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(DeviceUtil.getWidth(context), DeviceUtil.dp2px(context, 203))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // super runs first so the bitmap appears in the ImageView; the cache key
                        // is the image URL without the size suffix, so a lookup finds it whichever
                        // size was fetched.
                        super.setResource(resource);
                        BigImg2Map.addImg(item.getVideo_img(), resource);
                    }
                });
        // Only the image is clickable. The listener is read at click time, so it can be set after
        // rows are built; with no listener set, a tap does nothing.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(imageView, item);
                }
            }
        });
        return view;
    }

    public interface OnItemClickListener {
        public void onClick(View v, MainVideo item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * The new list is kept by reference like the one passed to the constructor, and
     * notifyDataSetChanged makes the ListView call getView again for the visible rows.
     */
    public void refresh(ArrayList<MainVideo> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
