/*
 * Concrete comment adapter. After the base class fills a row, onBind attaches an avatar tap and a
 * whole-row tap, which forward to an optional listener.
 */
package com.belbenor.aishang.mDynamic.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belbenor.aishang.mDynamic.bean.RemarkDetail;

import java.util.ArrayList;

/**
 * 评论列表（圈子、话题、小组详情）
 */
public class RemarkAdapter extends BaseRemarkAdapter {
    private OnItemClickListener onItemClickListener;

    public RemarkAdapter(Context context, ArrayList<RemarkDetail> remarkDetails) {
        super(context, remarkDetails);
    }

    @Override
    protected void onBind(final RemarkViewHolder holder, View convertView, final int position,
                          final RemarkDetail remarkDetail) {
        // Handlers are set again on every bind because row views are recycled. The captured final
        // position and remarkDetail make each tap report the comment now shown. The listener is
        // checked at tap time.
        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Passes the commenter's uid, taken from the bound comment.
                    onItemClickListener.onPriceClick(holder.userImg, position, remarkDetail.getUid());
                }
            }
        });
        // 点一条评论即回复它
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Passes the tapped comment's id, author name and content, so the reply can
                    // name and quote it.
                    onItemClickListener.onMarkRemark(position, remarkDetail.getId(), remarkDetail.getName(),
                            remarkDetail.getContent());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 点头像，id 是评论人的 uid
         */
        void onPriceClick(ImageView view, int position, String id);

        /**
         * 回复评论：评论 id、评论人、评论内容
         */
        void onMarkRemark(int position, String id, String originalName, String originalContent);
    }
}
