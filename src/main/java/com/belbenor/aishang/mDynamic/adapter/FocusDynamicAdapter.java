package com.belbenor.aishang.mDynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mDynamic.bean.CircleItem2;
import com.belbenor.aishang.old.adapter.CircleContainerAdapter2;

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
        this.circleItems = new ArrayList<>(circleItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_container, parent, false);
        return new CircleContainerAdapter2.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CircleContainerAdapter2.ItemViewHolder holder = (CircleContainerAdapter2.ItemViewHolder) viewHolder;
        final CircleItem2 circleItem = circleItems.get(position);
        final boolean isVideo = "1".equals(circleItem.getType());
        holder.bind(context, circleItem.getImg(), circleItem.getName(), circleItem.getRtime(), circleItem.getContent(),
                circleItem.getPics(), isVideo, circleItem.getState() == 1, circleItem.getPra(), circleItem.getNum());
        // 返回时按 tag 找回共享元素
        holder.nestGridView.setTag("gridView:" + position);

        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserImgClick(circleItem.getUid());
                }
            }
        });
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, circleItem.getId());
                }
            }
        });
        holder.nestGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (onItemClickListener == null) {
                    return;
                }
                if (isVideo) {
                    onItemClickListener.onItemVideoPlay(circleItem.getUrl());
                } else {
                    onItemClickListener.onGridViewItemClick(view.findViewById(R.id.iv_image), position, i,
                            circleItem.getPics());
                }
            }
        });
        holder.itemVideoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemVideoPlay(circleItem.getUrl());
                }
            }
        });
        holder.remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onRemark(position, circleItem.getId());
                }
            }
        });
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null && circleItem.getState() != 1) {
                    onItemClickListener.onPrice(position, circleItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return circleItems.size();
    }

    /**
     * 刷新：替换全部
     */
    public void notifyDate2(ArrayList<CircleItem2> circleItems) {
        this.circleItems = new ArrayList<>(circleItems);
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     */
    public void addDates(ArrayList<CircleItem2> circleItems) {
        this.circleItems.addAll(circleItems);
        notifyDataSetChanged();
    }

    public void notifyDateChangePosition(int position, CircleItem2 circleItem) {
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
