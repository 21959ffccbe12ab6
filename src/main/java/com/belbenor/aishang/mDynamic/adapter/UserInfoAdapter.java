/*
 * RecyclerView adapter for the posts on a user's profile page. Every row uses the profile's own
 * avatar and name, held in adapter fields rather than read from each item. A delete button shows
 * only when isMine is set. refresh replaces the list and those fields, loadMore appends and
 * updates them, and the position methods replace or remove single posts. Taps go to the listener
 * with the post's id, bid and type, so the receiver can tell which kind of post it is.
 */
package com.belbenor.aishang.mDynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mDynamic.bean.UserInfoItem;
import com.belbenor.aishang.old.adapter.CircleContainerAdapter2.ItemViewHolder;

import java.util.ArrayList;

/**
 * 个人主页的发布列表：圈子(type 1)、话题(type 2)、群组(type 3)，都以该用户的头像和名字显示
 */
public class UserInfoAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<UserInfoItem> items;
    private String userImg;
    private String userName;
    private boolean isMine;
    private OnItemClickListener onItemClickListener;

    public UserInfoAdapter(Context context, ArrayList<UserInfoItem> items) {
        this.context = context;
        // Copied list; null throws. userImg and userName stay null until refresh or loadMore, so
        // rows bound before then get null for both.
        this.items = new ArrayList<>(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_container, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final UserInfoItem item = items.get(position);
        // A post counts as video when its url is non-empty, not by its type. For example, url ""
        // or null makes it an image post.
        final boolean isVideo = item.getUrl() != null && !item.getUrl().equals("");
        holder.bind(context, userImg, userName, item.getRtime(), item.getContent(), item.getPics(), isVideo,
                item.getState() == 1, item.getPra(), item.getNum());
        holder.nestGridView.setTag("gridView:" + position);
        // Set on every bind, so a recycled row never keeps a delete button shown for another
        // profile.
        holder.delete.setVisibility(isMine ? View.VISIBLE : View.GONE);

        // No avatar view is registered, so avatar taps are not routed. delete is matched before
        // the last branch, so it never reaches onPrice. That branch, praise in practice, runs only
        // when state is not 1.
        holder.setOnClickListener(new ItemViewHolder.OnPostClickListener() {
            @Override
            public void onClick(int id, View view, int i) {
                if (onItemClickListener == null) {
                    return;
                }
                if (id == R.id.container) {
                    // bid and type go along with the id so the receiver can open the right kind of
                    // detail.
                    onItemClickListener.onItemClick(position, item.getId(), item.getBid(), item.getType());
                } else if (id == R.id.nestGridView && !isVideo) {
                    onItemClickListener.onGridViewItemClick(view.findViewById(R.id.iv_image), position, i, item.getPics());
                } else if (id == R.id.nestGridView || id == R.id.itemVideoPlayer) {
                    onItemClickListener.onItemVideoPlay(item.getUrl());
                } else if (id == R.id.remark) {
                    onItemClickListener.onRemark(position, item.getId(), item.getBid(), item.getType());
                } else if (id == R.id.delete) {
                    onItemClickListener.onDelete(position, item.getId(), item.getType());
                } else if (item.getState() != 1) {
                    onItemClickListener.onPrice(position, item, item.getType());
                }
            }
        }, holder.container, holder.itemVideoPlayer, holder.remark, holder.praise, holder.delete);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 第一页：替换全部
     */
    public void refresh(String userImg, String userName, boolean isMine, ArrayList<UserInfoItem> items) {
        this.userImg = userImg;
        this.userName = userName;
        this.isMine = isMine;
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Appends to the current copy and overwrites the header fields, so after the redraw old and
     * new rows all show the latest avatar and name.
     */
    public void loadMore(String userImg, String userName, boolean isMine, ArrayList<UserInfoItem> items) {
        this.userImg = userImg;
        this.userName = userName;
        this.isMine = isMine;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void notifyDateChangePosition(int position, UserInfoItem item) {
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
            notifyDataSetChanged();
        }
    }

    /**
     * Positions outside the list are ignored. Removing position 2 of 5 makes the old row 3 the new
     * row 2, and the full notify rebinds the captured positions.
     */
    public void notifyDateDeletePosition(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String id, String bid, String type);

        void onGridViewItemClick(View view, int currentPosition, int position, ArrayList<String> imageUrls);

        void onPrice(int position, UserInfoItem circleItem, String type);

        void onRemark(int position, String id, String bid, String type);

        void onDelete(int position, String id, String type);

        void onItemVideoPlay(String videoPath);
    }
}
