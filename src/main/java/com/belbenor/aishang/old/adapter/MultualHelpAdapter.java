/*
 * Shows the mutual help list: CommNewAdapter supplies the rows, hot requests first and newest
 * after, and each MutualHelp is bound into a PostViewHolder. The holder's bind fills the shared
 * fields and hides the status icon. onBindViewHolder must therefore set the praise icon and show
 * the status after it. One View.OnClickListener per row decides from the view id what the tap
 * means and calls the optional OnItemClickListener. Praise taps are not reported for rows already
 * praised (click 1).
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.mMutualHelp.bean.MutualHelp;

import java.util.ArrayList;

/**
 * 帮帮团列表：先是热门求助(comm)，后接最新求助(new)
 */
public class MultualHelpAdapter extends CommNewAdapter<MutualHelp> {
    /**
     * Null until set; taps are ignored meanwhile.
     */
    private OnItemClickListener onItemClickListener;

    public MultualHelpAdapter(ArrayList<MutualHelp> mutualHelps, ArrayList<MutualHelp> mutualHelpsNewly, Context context) {
        super(mutualHelps, mutualHelpsNewly, context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single row layout; viewType is not used.
        return new PostViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_replay, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        PostViewHolder holder = (PostViewHolder) viewHolder;
        final MutualHelp mutualHelp = getItem(position);
        // The shared fields go first, because the lines after it replace what bind leaves for the
        // praise and status icons.
        holder.bind(context, mutualHelp.getImg(), mutualHelp.getName(), mutualHelp.getRtime(), mutualHelp.getContent(),
                mutualHelp.getTitle_img(), mutualHelp.getPra(), mutualHelp.getNum());
        // click 1 shows the filled icon; the same value blocks repeat praise taps below.
        holder.praise.setImageResource(mutualHelp.getClick() == 1 ? R.drawable.ic_stick_focus : R.drawable.ic_stick_normal);
        // bind hid status, so it is shown again here. state "1" picks ic_resolved_nurmal and any
        // other value ic_resolved_focus.
        holder.status.setVisibility(View.VISIBLE);
        holder.status.setImageResource("1".equals(mutualHelp.getState()) ? R.drawable.ic_resolved_nurmal
                : R.drawable.ic_resolved_focus);

        // A new listener per bind captures this row's item and position and replaces the listener
        // left from the row's previous use.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null) {
                    return;
                }
                // Only four views are registered, so the final branch handles the praise button.
                if (v.getId() == R.id.userImg) {
                    onItemClickListener.onUserImgClick(mutualHelp.getUid());
                } else if (v.getId() == R.id.itemContainer) {
                    onItemClickListener.onItemClick(position, mutualHelp.getId());
                } else if (v.getId() == R.id.remarkNumInfo) {
                    onItemClickListener.onItemRemarkClick(position, mutualHelp.getId());
                } else if (mutualHelp.getClick() != 1) {
                    onItemClickListener.onItemPriceClick(position, mutualHelp);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * innerid is the value of MutualHelp.getId() for the tapped row.
     */
    public interface OnItemClickListener {
        void onUserImgClick(String id);

        void onItemClick(int position, String innerid);

        void onItemRemarkClick(int position, String innerid);

        void onItemPriceClick(int position, MutualHelp circleItem);
    }

    /**
     * Views of item_my_replay: one post with the poster, text, one picture and counts.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so the adapter can set the praise and status icons after bind.
         */
        public View itemContainer;
        public ImageView userImg, img, praise, status;
        public TextView title, time, content, remarkNumInfo, praiseNumInfo;

        public PostViewHolder(View view) {
            super(view);
            itemContainer = view.findViewById(R.id.itemContainer);
            userImg = (ImageView) view.findViewById(R.id.userImg);
            img = (ImageView) view.findViewById(R.id.img);
            praise = (ImageView) view.findViewById(R.id.praise);
            status = (ImageView) view.findViewById(R.id.status);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.content);
            remarkNumInfo = (TextView) view.findViewById(R.id.remarkNumInfo);
            praiseNumInfo = (TextView) view.findViewById(R.id.praiseNumInfo);
        }

        /**
         * Fills the shared fields of a row. The praise icon is not set here, and status is left
         * hidden, so callers set both afterwards.
         */
        public void bind(Context context, String headImg, String name, String rtime, String text, String titleImg,
                         String pra, String num) {
            title.setText(name);
            time.setText(rtime);
            // Head picture: -thumbnail suffix, 32dp square, and ic_default_img on error.
            Glide.with(context).load(headImg + "-thumbnail")
                    .override(DeviceUtil.dp2px(context, 32), DeviceUtil.dp2px(context, 32))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.ic_default_img)
                    .dontAnimate()
                    .into(userImg);
            // Null or empty text hides the view. VISIBLE is restored in the other branch for
            // recycled rows.
            if (text == null || text.equals("")) {
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(text);
            }
            // With no picture the view is hidden, and Glide.clear cancels any load still running
            // for this recycled view, so an earlier row's picture cannot land in it.
            if (titleImg == null || titleImg.equals("")) {
                img.setVisibility(View.GONE);
                Glide.clear(img);
            } else {
                img.setVisibility(View.VISIBLE);
                // The picture is sized to the device width by 280dp and scaled to fit inside that
                // box without cropping.
                Glide.with(context).load(titleImg)
                        .override(DeviceUtil.getWidth(context), DeviceUtil.dp2px(context, 280))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .error(R.drawable.ic_default_img)
                        .fitCenter()
                        .into(img);
            }
            // A null count shows as 0.
            praiseNumInfo.setText(pra == null ? "0" : pra);
            remarkNumInfo.setText(num == null ? "0" : num);
            // Hidden by default; callers that need the status icon show it after bind.
            status.setVisibility(View.GONE);
        }

        /**
         * Sends clicks on the poster, the post, its comment count and its praise button to one listener.
         */
        public void setOnClickListener(View.OnClickListener listener) {
            userImg.setOnClickListener(listener);
            itemContainer.setOnClickListener(listener);
            remarkNumInfo.setOnClickListener(listener);
            praise.setOnClickListener(listener);
        }
    }
}
