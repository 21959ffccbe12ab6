/*
 * RecyclerView adapter for the followed-users feed. Each row inflates item_circle_container and is
 * filled by CircleContainerAdapter2's ItemViewHolder. One click callback per row is routed by view
 * id to an optional OnItemClickListener. The list is a private copy: notifyDate2 replaces it,
 * addDates appends to it and notifyDateChangePosition swaps one entry, each followed by a full
 * redraw.
 */
package com.belbenor.aishang.mDynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mDynamic.bean.CircleItem2;
import com.belbenor.aishang.old.adapter.CircleContainerAdapter2.ItemViewHolder;

import java.util.ArrayList;

/**
 * 关注：动态
 */
public class FocusDynamicAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<CircleItem2> circleItems;
    private OnItemClickListener onItemClickListener;

    public FocusDynamicAdapter(Context context, ArrayList<CircleItem2> circleItems) {
        this.context = context;
        // Copied so the caller's list can change freely. A null list throws here, because
        // ArrayList's copy constructor rejects null.
        this.circleItems = new ArrayList<>(circleItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_container, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final CircleItem2 circleItem = circleItems.get(position);
        // A type of "1" means video. That changes what a grid tap does below and is passed to
        // bind.
        final boolean isVideo = "1".equals(circleItem.getType());
        holder.bind(context, circleItem.getImg(), circleItem.getName(), circleItem.getRtime(), circleItem.getContent(),
                circleItem.getPics(), isVideo, circleItem.getState() == 1, circleItem.getPra(), circleItem.getNum());
        // 返回时按 tag 找回共享元素
        holder.nestGridView.setTag("gridView:" + position);

        // Order of checks matters. A grid tap on an image post goes to onGridViewItemClick, and on
        // a video post falls through to video play. Any other id, which among the views passed
        // here means praise, reaches onPrice only when state is not 1. The listener is read at tap
        // time, so it may be set after binding.
        holder.setOnClickListener(new ItemViewHolder.OnPostClickListener() {
            @Override
            public void onClick(int id, View view, int i) {
                if (onItemClickListener == null) {
                    return;
                }
                if (id == R.id.userImg) {
                    onItemClickListener.onUserImgClick(circleItem.getUid());
                } else if (id == R.id.container) {
                    // The position was captured when the row was bound. Full notifies rebind rows,
                    // so it matches the current list.
                    onItemClickListener.onItemClick(position, circleItem.getId());
                } else if (id == R.id.nestGridView && !isVideo) {
                    // Passes the tapped cell's iv_image view, the row position and the index i
                    // that the holder reports, plus all of the post's picture URLs.
                    onItemClickListener.onGridViewItemClick(view.findViewById(R.id.iv_image), position, i,
                            circleItem.getPics());
                } else if (id == R.id.nestGridView || id == R.id.itemVideoPlayer) {
                    onItemClickListener.onItemVideoPlay(circleItem.getUrl());
                } else if (id == R.id.remark) {
                    onItemClickListener.onRemark(position, circleItem.getId());
                } else if (circleItem.getState() != 1) {
                    onItemClickListener.onPrice(position, circleItem);
                }
            }
        }, holder.userImg, holder.container, holder.itemVideoPlayer, holder.remark, holder.praise);
    }

    @Override
    public int getItemCount() {
        return circleItems.size();
    }

    /**
     * 刷新：替换全部
     */
    public void notifyDate2(ArrayList<CircleItem2> circleItems) {
        // Swaps in a copy; a null list throws, as in the constructor.
        this.circleItems = new ArrayList<>(circleItems);
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     */
    public void addDates(ArrayList<CircleItem2> circleItems) {
        // Appends to the adapter's own copy. The full notify redraws every row, not only the new
        // ones.
        this.circleItems.addAll(circleItems);
        notifyDataSetChanged();
    }

    public void notifyDateChangePosition(int position, CircleItem2 circleItem) {
        // Replaces one post in place, for example position 4 of 10. Position 10 or -1 is ignored.
        if (position >= 0 && position < circleItems.size()) {
            circleItems.set(position, circleItem);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onUserImgClick(String id);

        void onItemClick(int position, String id);

        void onGridViewItemClick(View view, int outPosition, int position, ArrayList<String> imageUrls);

        void onPrice(int position, CircleItem2 circleItem2);

        void onRemark(int position, String id);

        void onItemVideoPlay(String videoPath);
    }
}
