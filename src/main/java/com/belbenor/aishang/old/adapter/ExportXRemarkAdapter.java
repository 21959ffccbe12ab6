/*
 * Shows a list of comments, each with its author's picture, name, time, text and a praise icon.
 * The rows come from the adapter's own copy of RemarkDetail items. updateRemarkList replaces that
 * copy, addRemarkList appends a later page, and addRemark puts one new comment at the top. Taps on
 * the praise area and on the rest of the row go to an optional OnItemClickListener, together with
 * the row's position and the comment's id.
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
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;

import java.util.ArrayList;

/**
 * 专家视频的评论列表（XRecyclerView）
 */
public class ExportXRemarkAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The adapter's own copy: the constructor and updateRemarkList copy the caller's list, so
     * adding rows never changes the caller's list.
     */
    private ArrayList<RemarkDetail> remarkDetails;
    private OnItemClickListener onItemClickListener;

    public ExportXRemarkAdapter(Context context, ArrayList<RemarkDetail> remarkDetails) {
        this.context = context;
        this.remarkDetails = new ArrayList<>(remarkDetails);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout for every row; viewType is ignored.
        return new RemarkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_remark, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final RemarkViewHolder holder = (RemarkViewHolder) viewHolder;
        final RemarkDetail remarkDetail = remarkDetails.get(position);
        holder.title.setText(remarkDetail.getName());
        holder.time.setText(remarkDetail.getCtime());
        holder.content.setText(remarkDetail.getContent());
        // The count view is always hidden in this list.
        holder.num.setVisibility(View.GONE);
        // Head picture: -thumbnail is appended to the URL, the image is resized to 32dp square,
        // and the default user picture shows on error.
        Glide.with(context).load(remarkDetail.getImg() + "-thumbnail")
                .override(DeviceUtil.dp2px(context, 32), DeviceUtil.dp2px(context, 32))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .error(R.drawable.ic_default_user_img)
                .dontAnimate()
                .into(holder.img);
        // click 1 marks a comment the user has praised and shows the filled icon; any other value
        // shows the normal one.
        holder.imgPrice.setImageResource(remarkDetail.getClick() == 1 ? R.drawable.ic_praise_white
                : R.drawable.ic_praise_white_normal);
        // The listener receives the icon view itself, so it can change the icon without waiting
        // for a rebind.
        holder.imgPriceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onPriceClick(holder.imgPrice, position, remarkDetail.getId());
                }
            }
        });
        // A tap on the row passes the comment's id, author name and text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMarkRemark(position, remarkDetail.getId(), remarkDetail.getName(),
                            remarkDetail.getContent());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return remarkDetails.size();
    }

    /**
     * 第一页：替换全部
     */
    public void updateRemarkList(ArrayList<RemarkDetail> remarkDetails) {
        this.remarkDetails = new ArrayList<>(remarkDetails);
        notifyDataSetChanged();
    }

    /**
     * 后续页：追加
     */
    public void addRemarkList(ArrayList<RemarkDetail> remarkDetails) {
        // Appends to the current copy; the passed list itself is not kept.
        this.remarkDetails.addAll(remarkDetails);
        notifyDataSetChanged();
    }

    /**
     * 刚发表的评论放在最前面
     */
    public void addRemark(RemarkDetail remarkDetail) {
        // Inserting at 0 moves every other row down by one. The full notifyDataSetChanged rebinds
        // them, so the positions their listeners capture match the new order.
        remarkDetails.add(0, remarkDetail);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPriceClick(ImageView imageView, int position, String id);

        void onMarkRemark(int position, String id, String name, String remark);
    }

    class RemarkViewHolder extends RecyclerView.ViewHolder {
        TextView title, time, content, num;
        ImageView img, imgPrice;
        View imgPriceContainer;

        RemarkViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.mv_remark_title);
            time = (TextView) view.findViewById(R.id.mv_remark_time);
            content = (TextView) view.findViewById(R.id.mv_remark_content);
            num = (TextView) view.findViewById(R.id.num);
            img = (ImageView) view.findViewById(R.id.mv_remark_img);
            imgPrice = (ImageView) view.findViewById(R.id.imgPrice);
            imgPriceContainer = view.findViewById(R.id.imgPriceContainer);
        }
    }
}
