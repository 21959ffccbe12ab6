/*
 * Feeds CircleHot items to a list view as 44dp square images loaded with Glide. Taps on a row go,
 * with that row's item, to an optional OnItemClickListener. The listener is read at click time, so
 * it may be set before or after rows are bound. refresh replaces the data with a copy of the given
 * list and tells the view to rebind.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.old.bean.CircleHot;

import java.util.ArrayList;

/**
 * 热门达人头像，给 CommonHorizontalListView 用
 */
public class CommonHorizontalLVAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, in which case getCount reports 0. The constructor keeps the caller's list
     * itself, while refresh keeps a copy.
     */
    private ArrayList<CircleHot> circleHots;
    private OnItemClickListener onItemClickListener;

    public CommonHorizontalLVAdapter(Context context, ArrayList<CircleHot> circleHots) {
        this.context = context;
        this.circleHots = circleHots;
    }

    @Override
    public int getCount() {
        return circleHots != null ? circleHots.size() : 0;
    }

    @Override
    public CircleHot getItem(int position) {
        return circleHots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row and only inflates when none is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_hot, parent, false);
        }
        final CircleHot item = getItem(position);
        ImageView img = (ImageView) convertView.findViewById(R.id.circleHotImg);
        // Appends "-thumbnail" to the image url and decodes it at 44dp square in pixels. It falls
        // back to ic_default_img on error, caches the resized result on disk and shows it without
        // animation.
        Glide.with(context).load(item.getImg() + "-thumbnail")
                .override(DeviceUtil.dp2px(context, 44), DeviceUtil.dp2px(context, 44))
                .error(R.drawable.ic_default_img)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(img);
        // A new listener is set on every bind, so a recycled row always reports the item it
        // currently shows (the captured final item).
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(v, item);
                }
            }
        });
        return convertView;
    }

    public void refresh(ArrayList<CircleHot> circleHots) {
        // Copying means later changes to the caller's list don't reach the adapter until refresh
        // is called again. The argument must not be null here, since the ArrayList copy
        // constructor needs a collection.
        this.circleHots = new ArrayList<>(circleHots);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, CircleHot item);
    }
}
