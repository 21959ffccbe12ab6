/*
 * Binds a list of VideoType entries to RecyclerView cards, each showing the type name and a
 * picture fetched through Glide from a width-based URL. Each bind first runs a fade-and-slide
 * entrance animation. lastAnimatedPosition lets each position animate at most once, and
 * animationsLocked turns all animation off once any one animation has finished. A tap on a card
 * sends the holder's current position and the item's id, type and state to the listener.
 */
package com.belbenor.aishang.mMain.adapter;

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
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.mMain.bean.VideoType;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;

import java.util.ArrayList;

public class VideoTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<VideoType> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Set to true when any entrance animation ends and never reset, so binds after that, from
     * scrolling or refresh, skip the animation.
     */
    private boolean animationsLocked = false;
    /**
     * Highest position animated so far; it starts at -1 so position 0 qualifies on its first bind.
     */
    private int lastAnimatedPosition = -1;

    public VideoTypeAdapter(Context context, ArrayList<VideoType> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_diet, parent, false);
        TypeViewHolder typeViewHolder = new TypeViewHolder(view);
        return typeViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Runs before the data is bound, and only for positions above every earlier animated one,
        // so scrolling back up does not replay it.
        runEnterAnimation(holder.itemView, position);

        final VideoType item = list.get(position);
        ((TypeViewHolder)holder).item_mv_textView.setText(item.getVid_type());
        ImageView imageView = ((TypeViewHolder)holder).mv_imageView;
        // Width thresholds match buildUrl in CommonListViewAdapter, with widths under 480 also
        // falling back to "-img1080". The requested size is the screen width minus 20dp by 140dp.
        // The source image is kept in the disk cache while the memory cache is skipped.
        Glide.with(context).using(new MutImgUrlLoader(context))
                .load(new MutImgDataModel() {
                    @Override
                    public String buildUrl(int w, int h) {
                        String url = "";
                        if (w >= 1440) {
                            url = item.getPic() + "-img1440";
                        } else if (w >= 1080) {
                            url = item.getPic() + "-img1080";
                        }
                        else if (w >= 720) {
                            url = item.getPic() + "-img720";
                        }
                        else if (w >= 480) {
                            url = item.getPic() + "-img480";
                        }
                        else {
                            url = item.getPic() + "-img1080";
                        }
                        return url;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true)
                .override(DeviceUtil.getWidth(context) - DeviceUtil.dp2px(context, 20), DeviceUtil.dp2px(context, 140))
                .into(imageView);
        CardView cardView = ((TypeViewHolder)holder).item_select;
        // The item is captured at bind time, but the position is read when the click happens, so
        // it follows later moves. getAdapterPosition gives RecyclerView.NO_POSITION (-1) while a
        // layout update is pending.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), item.getId(), item.getVid_type(), item.getState());
                }
            }
        });
    }

    private void runEnterAnimation(View view, int position) {
        if (!animationsLocked && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Each card starts 10dp lower and fully transparent, then slides up and fades in.
            view.setTranslationY(DeviceUtil.dp2px(context, 10));
            view.setAlpha(0.f);
            // The delay grows with position: position 3 waits 300 ms and then animates for 300 ms.
            // Because position 0 finishes after 300 ms and sets animationsLocked, cards bound
            // after that are not animated even if they are new.
            view.animate()
                    .translationY(0)
                    .alpha(1.f)
                    .setStartDelay(position*100)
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
        // Position doubles as the id, so ids do not follow items across a refresh.
        return position;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, String vid, String type, String state);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Clears the old list before replacing it, unless data is that same list, which also empties any
     * list the caller still holds a reference to; data becomes the adapter's list itself, not a copy.
     */
    public void refresh(ArrayList<VideoType> data) {
        if (list != data) {
            list.clear();
        }
        list = data;
        notifyDataSetChanged();
    }

    /**
     * Same steps as refresh, including clearing the old list when a different one is passed.
     */
    public void refreshDemo(ArrayList<VideoType> data) {
        if (list != data) {
            list.clear();
        }
        list = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up the three child views once per created view, so binding does no findViewById calls.
     */
    private static class TypeViewHolder extends RecyclerView.ViewHolder {
        TextView item_mv_textView;
        ImageView mv_imageView;
        CardView item_select;
        TypeViewHolder(View itemView) {
            super(itemView);
            item_mv_textView = (TextView)itemView.findViewById(R.id.item_mv_textView);
            mv_imageView = (ImageView)itemView.findViewById(R.id.mv_imageView);
            item_select = (CardView) itemView.findViewById(R.id.item_select);
        }
    }
}
