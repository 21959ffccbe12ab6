/*
 * Shows the community circle feed in a RecyclerView: CommNewAdapter supplies the rows, recommended
 * first and newest after, and ItemViewHolder fills each row from one CircleItem. onBindViewHolder
 * binds the post, then sends every tap on the row's views and pictures through the holder's single
 * OnPostClickListener. That listener maps the clicked view's id to one method of
 * OnItemClickListener. The outer listener is optional and is read at tap time, so taps before it
 * is set are dropped. The plain-value bind overload lets a row of this layout be filled without a
 * CircleItem.
 */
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
public class CircleContainerAdapter2 extends CommNewAdapter<CircleItem> {
    /**
     * Receives the decoded taps; while null, every tap is ignored.
     */
    private OnItemClickListener onItemClickListener;

    public CircleContainerAdapter2(ArrayList<CircleItem> circleItems, ArrayList<CircleItem> circleItemsNewly, Context context) {
        super(circleItems, circleItemsNewly, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_container, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // position counts across both lists of CommNewAdapter; getItem maps it to the right one.
        final CircleItem circleItem = getItem(position);
        holder.bind(context, circleItem);
        // A new listener is set on each bind so it captures this row's circleItem and position. On
        // a recycled holder it replaces the previous row's listener, because a View keeps only the
        // last OnClickListener set on it.
        holder.setOnClickListener(new ItemViewHolder.OnPostClickListener() {
            @Override
            public void onClick(int id, View view, int i) {
                if (onItemClickListener == null) {
                    return;
                }
                // Branches are tried in order. The last one catches the only remaining registered
                // view, the praise button, and is skipped once state is 1.
                if (id == R.id.userImg) {
                    onItemClickListener.onUserImgClick(circleItem.getUid());
                } else if (id == R.id.itemVideoPlayer || id == R.id.nestGridView && "1".equals(circleItem.getType())) {
                    onItemClickListener.onItemVideoPlay(circleItem.getUrl());
                } else if (id == R.id.container || id == R.id.nestGridView) {
                    onItemClickListener.onItemClick(position, circleItem.getId(), circleItem.getFollow());
                } else if (id == R.id.remark) {
                    onItemClickListener.onItemRemarkClick(position, circleItem.getId(), circleItem.getFollow());
                } else if (id == R.id.attention) {
                    onItemClickListener.onItemAttentionClick(position, circleItem);
                } else if (circleItem.getState() != 1) {
                    // 已赞过的不再提交
                    onItemClickListener.onItemPriceClick(position, circleItem);
                }
            }
        }, holder.userImg, holder.container, holder.itemVideoPlayer, holder.remark, holder.praise, holder.attention);
    }

    /**
     * Can be replaced, or cleared with null, at any time; each tap reads the field when it
     * happens.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * position is the adapter position at bind time. After updating the item, a screen can pass it
     * to notifyDateChangePosition.
     */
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
        /**
         * Public so the adapter can hand these views to setOnClickListener.
         */
        public View container;
        public CircleImageView userImg;
        public TextView title, time, content, praiseNum, remarkNum;
        public ImageView attention, delete, itemVideoPlayer, praise, remark;
        public NestGridView nestGridView;

        public ItemViewHolder(View view) {
            // Each view is looked up once here, so binding a recycled row needs no further
            // searches.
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
            // The head picture is requested with -thumbnail appended to its URL and resized to
            // 36dp square in pixels. On error the default user picture shows, and dontAnimate
            // turns off the fade-in.
            Glide.with(context).load(img + "-thumbnail")
                    .override(DeviceUtil.dp2px(context, 36), DeviceUtil.dp2px(context, 36))
                    .error(R.drawable.ic_default_user_img)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .dontAnimate()
                    .into(userImg);
            title.setText(name);
            time.setText(rtime);
            // Null or empty text hides the view so it takes no space. VISIBLE is set again in the
            // other branch because a recycled row may have hidden it.
            if (text == null || text.equals("")) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(text);
            }
            nestGridView.setImageUrls(pics);
            itemVideoPlayer.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            praise.setImageResource(praised ? R.drawable.ic_price_focus : R.drawable.ic_praise);
            // Counts arrive as strings; a null count shows as 0.
            praiseNum.setText(pra == null ? "0" : pra);
            remarkNum.setText(num == null ? "0" : num);
            // Both are hidden by default. The CircleItem overload shows attention again
            // afterwards, so its call order matters.
            attention.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
        }

        /**
         * A circle post: the common fields and the follow button.
         */
        public void bind(Context context, CircleItem circleItem) {
            // The common bind runs first because it hides attention; showing and setting the icon
            // afterwards keeps the follow button. Example: follow 1 shows ic_attention_focus,
            // while 0 or any other value shows ic_attention_normal.
            bind(context, circleItem.getImg(), circleItem.getName(), circleItem.getRtime(), circleItem.getContent(),
                    circleItem.getPics(), "1".equals(circleItem.getType()), circleItem.getState() == 1,
                    circleItem.getPra(), circleItem.getNum());
            attention.setVisibility(View.VISIBLE);
            attention.setImageResource(circleItem.getFollow() == 1 ? R.drawable.ic_attention_focus
                    : R.drawable.ic_attention_normal);
        }

        /**
         * Sends clicks on the given views and on the pictures to one listener.
         */
        public void setOnClickListener(final OnPostClickListener listener, View... views) {
            // One shared listener serves all views; the index -1 marks a tap that is not on a
            // picture.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v.getId(), v, -1);
                }
            };
            for (View view : views) {
                view.setOnClickListener(click);
            }
            // Picture taps report R.id.nestGridView instead of the cell's own id, so the adapter
            // can tell them from other taps; i is the picture's index.
            nestGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    listener.onClick(R.id.nestGridView, view, i);
                }
            });
        }

        public interface OnPostClickListener {
            /**
             * id is the clicked view's id; a picture comes as R.id.nestGridView with its view and index i.
             */
            void onClick(int id, View view, int i);
        }
    }
}
