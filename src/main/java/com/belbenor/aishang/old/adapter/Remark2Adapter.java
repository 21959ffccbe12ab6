/*
 * Adds an accept-answer control to the rows of BaseRemarkAdapter. onBind receives each row's
 * holder and RemarkDetail and sets the praise icon from the row's click flag and from isMy. Taps
 * on that icon and on the author's picture go to an optional OnItemClickListener. A row already
 * accepted (click 1) sends no further praise taps.
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mDynamic.adapter.BaseRemarkAdapter;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;

import java.util.ArrayList;

/**
 * 帮帮团的回答列表：发帖人(isMy 为 "1")可以采纳一条回答
 */
public class Remark2Adapter extends BaseRemarkAdapter {
    /**
     * Set by the constructor or by the two-argument updateRemarkList; only "1" shows the control
     * on rows not yet accepted.
     */
    private String isMy;
    private OnItemClickListener onItemClickListener;

    public Remark2Adapter(Context context, ArrayList<RemarkDetail> remarkDetails, String isMy) {
        super(context, remarkDetails);
        this.isMy = isMy;
    }

    @Override
    protected void onBind(RemarkViewHolder holder, View convertView, final int position,
                          final RemarkDetail remarkDetail) {
        final ImageView praise = holder.praise;
        // An accepted row shows ic_like_focus to everyone. Otherwise only the owner sees
        // ic_resolved_nurmal, and everyone else sees no icon, since a GONE view receives no taps.
        if (remarkDetail.getClick() == 1) {
            praise.setVisibility(View.VISIBLE);
            praise.setImageResource(R.drawable.ic_like_focus);
        } else if ("1".equals(isMy)) {
            praise.setVisibility(View.VISIBLE);
            praise.setImageResource(R.drawable.ic_resolved_nurmal);
        } else {
            praise.setVisibility(View.GONE);
        }
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // click is checked again, so an accepted row never reports a tap, even to the
                // owner.
                if (onItemClickListener != null && remarkDetail.getClick() != 1) {
                    onItemClickListener.onPriceClick(praise, position, remarkDetail.getId());
                }
            }
        });
        holder.userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClickUserImg(remarkDetail.getUid());
                }
            }
        });
    }

    public void updateRemarkList(ArrayList<RemarkDetail> remarkDetails, String isMy) {
        // isMy is stored before the list, so rows bound from the new list already use the new
        // value.
        this.isMy = isMy;
        updateRemarkList(remarkDetails);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPriceClick(ImageView view, int position, String id);

        void onClickUserImg(String userId);
    }
}
