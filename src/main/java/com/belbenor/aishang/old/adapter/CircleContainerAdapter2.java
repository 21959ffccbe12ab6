package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.old.bean.CircleItem;
import com.belbenor.aishang.old.ui.NestGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * 全球通列表：先是推荐(comm)，后接最新(new)
 */
public class CircleContainerAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<CircleItem> circleItems;
    private ArrayList<CircleItem> circleItemsNewly;
    private OnItemClickListener onItemClickListener;

    public CircleContainerAdapter2(ArrayList<CircleItem> circleItems, ArrayList<CircleItem> circleItemsNewly, Context context) {
        this.circleItems = new ArrayList<>(circleItems);
        this.circleItemsNewly = new ArrayList<>(circleItemsNewly);
        this.context = context;
    }

    private CircleItem getItem(int position) {
        if (position < circleItems.size()) {
            return circleItems.get(position);
        }
        return circleItemsNewly.get(position - circleItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_container, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        final CircleItem circleItem = getItem(position);
        holder.bind(context, circleItem.getImg(), circleItem.getName(), circleItem.getRtime(), circleItem.getContent(),
                circleItem.getPics(), "1".equals(circleItem.getType()), circleItem.getState() == 1,
                circleItem.getPra(), circleItem.getNum());
        holder.attention.setVisibility(View.VISIBLE);
        holder.attention.setImageResource(circleItem.getFollow() == 1 ? R.drawable.ic_attention_focus
                : R.drawable.ic_attention_normal);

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
                    onItemClickListener.onItemClick(position, circleItem.getId(), circleItem.getFollow());
                }
            }
        });
        holder.nestGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (onItemClickListener == null) {
                    return;
                }
                if ("1".equals(circleItem.getType())) {
                    onItemClickListener.onItemVideoPlay(circleItem.getUrl());
                } else {
                    onItemClickListener.onItemClick(position, circleItem.getId(), circleItem.getFollow());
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
                    onItemClickListener.onItemRemarkClick(position, circleItem.getId(), circleItem.getFollow());
                }
            }
        });
        holder.praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 已赞过的不再提交
                if (onItemClickListener != null && circleItem.getState() != 1) {
                    onItemClickListener.onItemPriceClick(position, circleItem);
                }
            }
        });
        holder.attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemAttentionClick(position, circleItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return circleItems.size() + circleItemsNewly.size();
    }

    /**
     * 只有推荐
     */
    public void notifyCircleItemDateChange(ArrayList<CircleItem> circleItems) {
        this.circleItems = new ArrayList<>(circleItems);
        this.circleItemsNewly = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void notifyCircleItemDateChange(ArrayList<CircleItem> circleItems, ArrayList<CircleItem> circleItemsNewly) {
        this.circleItems = new ArrayList<>(circleItems);
        this.circleItemsNewly = new ArrayList<>(circleItemsNewly);
        notifyDataSetChanged();
    }

    /**
     * 只有最新
     */
    public void notifyCircleNewlyItemDateChange(ArrayList<CircleItem> circleItemsNewly) {
        this.circleItems = new ArrayList<>();
        this.circleItemsNewly = new ArrayList<>(circleItemsNewly);
        notifyDataSetChanged();
    }

    /**
     * 加载更多：追加到最新之后
     */
    public void notifyCircleNewlyItemDateAdd(ArrayList<CircleItem> circleItemsNewly) {
        this.circleItemsNewly.addAll(circleItemsNewly);
        notifyDataSetChanged();
    }

    /**
     * 点赞、关注后刷新某一条
     */
    public void notifyDateChangePosition(int position, CircleItem circleItem) {
        if (position < circleItems.size()) {
            circleItems.set(position, circleItem);
        } else if (position - circleItems.size() < circleItemsNewly.size()) {
            circleItemsNewly.set(position - circleItems.size(), circleItem);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onUserImgClick(String id);

        void onItemClick(int position, String id, int follow);

        void onItemRemarkClick(int position, String id, int follow);

        void onItemPriceClick(int position, CircleItem circleItem);

        void onItemAttentionClick(int position, CircleItem circleItem);

        void onItemVideoPlay(String videoPath);
    }

    /**
     * Views of item_circle_container; shared by the circle feed adapters.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public CircleImageView userImg;
        public TextView title, time, content, praiseNum, remarkNum;
        public ImageView attention, delete, itemVideoPlayer, praise, remark;
        public NestGridView nestGridView;

        public ItemViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            userImg = (CircleImageView) view.findViewById(R.id.userImg);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.content);
            praiseNum = (TextView) view.findViewById(R.id.praiseNum);
            remarkNum = (TextView) view.findViewById(R.id.remarkNum);
            attention = (ImageView) view.findViewById(R.id.attention);
            delete = (ImageView) view.findViewById(R.id.delete);
            itemVideoPlayer = (ImageView) view.findViewById(R.id.itemVideoPlayer);
            praise = (ImageView) view.findViewById(R.id.praise);
            remark = (ImageView) view.findViewById(R.id.remark);
            nestGridView = (NestGridView) view.findViewById(R.id.nestGridView);
        }

        /**
         * Fills the common fields of one post. For a video post the pictures are its cover and a
         * play button lies over them.
         */
        public void bind(Context context, String img, String name, String rtime, String text, ArrayList<String> pics,
                         boolean isVideo, boolean praised, String pra, String num) {
            Glide.with(context).load(img + "-thumbnail")
                    .override(DeviceUtil.dp2px(context, 36), DeviceUtil.dp2px(context, 36))
                    .error(R.drawable.ic_default_user_img)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(userImg);
            title.setText(name);
            time.setText(rtime);
            if (text == null || text.equals("")) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(text);
            }
            nestGridView.setImageUrls(pics);
            itemVideoPlayer.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            praise.setImageResource(praised ? R.drawable.ic_price_focus : R.drawable.ic_praise);
            praiseNum.setText(pra == null ? "0" : pra);
            remarkNum.setText(num == null ? "0" : num);
            attention.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }
    }
}
