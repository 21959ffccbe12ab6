/*
 * Lists VideoType entries as cards with a type label and a picture whose size variant
 * MutImgUrlLoader picks from the target width. Rows slide up and fade in when first shown, until
 * the first enter animation finishes, after which none run. A card tap reports the row's current
 * adapter position, the id and the type name. Refreshing drops the previous list after clearing it
 * and keeps the caller's list.
 */
package com.belbenor.aishang.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.bean.VideoType;
import com.belbenor.aishang.network.MutImgDataModel;
import com.belbenor.aishang.network.MutImgUrlLoader;
import com.belbenor.aishang.utils.DeviceUtil;

import java.util.ArrayList;

public class VideoTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<VideoType> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Set to true by the first enter animation that finishes, and never reset by this class.
     */
    private boolean animationsLocked = false;
    /**
     * Highest position animated so far. Only rows beyond it animate, so scrolling back up does not
     * replay animations.
     */
    private int lastAnimatedPosition = -1;

    public VideoTypeAdapter(Context context, ArrayList<VideoType> lists) {
        this.context = context;
        this.list = lists;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_diet, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Runs before the row's data is set, so the starting offset and transparency are in place
        // before the row is drawn.
        runEnterAnimation(holder.itemView, position);
        final VideoType item = list.get(position);
        ((TypeViewHolder) holder).item_mv_textView.setText(item.getVid_type());
        ImageView imageView = ((TypeViewHolder) holder).mv_imageView;
        Glide.with(context)
                .using(new MutImgUrlLoader(context))
                .load(new MutImgDataModel() {
                    @Override
                    public String buildUrl(int width, int height) {
                        // Same width thresholds as the other sized loads. For example, width 1000
                        // gives "-img720", and anything under 480 gets "-img1080".
                        if (width >= 1440) {
                            return item.getPic() + "-img1440";
                        } else if (width >= 1080) {
                            return item.getPic() + "-img1080";
                        } else if (width >= 720) {
                            return item.getPic() + "-img720";
                        } else if (width >= 480) {
                            return item.getPic() + "-img480";
                        } else {
                            return item.getPic() + "-img1080";
                        }
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true)
                .override(DeviceUtil.getWidth(context) - DeviceUtil.dp2px(context, 20), DeviceUtil.dp2px(context, 140))
                .into(imageView);
        ((TypeViewHolder) holder).item_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), item.getId(), item.getVid_type());
            }
        });
    }

    /**
     * Stagger example: rows 0 to 3 bound in the first layout start after 0, 100, 200 and 300ms.
     * Row 0 finishes at 300ms and sets the lock, so rows bound after that are not animated.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) return;
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setTranslationY(DeviceUtil.dp2px(context, 10));
            view.setAlpha(0.f);
            view.animate()
                    .translationY(0).alpha(1.f)
                    .setStartDelay(position * 100)
                    .setInterpolator(new DecelerateInterpolator(2.f))
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animationsLocked = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    /**
     * This clears the old list, unless the caller passes that same list, and then adopts the
     * caller's list.
     */
    public void refresh(ArrayList<VideoType> data) {
        // Clearing first empties the old list for every holder of it, such as the list given to
        // the constructor. When the same list is passed back, it is kept intact.
        if (list != data) {
            list.clear();
        }
        list = data;
        notifyDataSetChanged();
    }

    /**
     * Works exactly like refresh.
     */
    public void refreshDemo(ArrayList<VideoType> data) {
        if (list != data) {
            list.clear();
        }
        list = data;
        notifyDataSetChanged();
    }

    /**
     * Static, so the holder keeps no reference to the adapter.
     */
    private static class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView item_mv_textView;
        ImageView mv_imageView;
        CardView item_select;

        TypeViewHolder(final View itemView) {
            super(itemView);
            item_mv_textView = (TextView) itemView.findViewById(R.id.item_mv_textView);
            mv_imageView = (ImageView) itemView.findViewById(R.id.mv_imageView);
            item_select = (CardView) itemView.findViewById(R.id.item_select);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String vid, String vidType);
    }
}
