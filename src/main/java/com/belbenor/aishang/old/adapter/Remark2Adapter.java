package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mDynamic.adapter.RemarkAdapter;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;

import java.util.ArrayList;

/**
 * 帮帮团的回答列表：发帖人(isMy 为 "1")可以采纳一条回答
 */
public class Remark2Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<RemarkDetail> remarkDetails;
    private String isMy;
    private OnItemClickListener onItemClickListener;

    public Remark2Adapter(Context context, ArrayList<RemarkDetail> remarkDetails, String isMy) {
        this.context = context;
        this.remarkDetails = remarkDetails != null ? new ArrayList<>(remarkDetails) : new ArrayList<RemarkDetail>();
        this.isMy = isMy;
    }

    @Override
    public int getCount() {
        return remarkDetails.size();
    }

    @Override
    public RemarkDetail getItem(int position) {
        return remarkDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RemarkAdapter.RemarkViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remark, parent, false);
            holder = new RemarkAdapter.RemarkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RemarkAdapter.RemarkViewHolder) convertView.getTag();
        }
        final RemarkDetail remarkDetail = getItem(position);
        holder.bind(context, remarkDetail);
        final ImageView praise = holder.praise;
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
        return convertView;
    }

    public void updateRemarkList(ArrayList<RemarkDetail> remarkDetails, String isMy) {
        this.isMy = isMy;
        this.remarkDetails = remarkDetails != null ? new ArrayList<>(remarkDetails) : new ArrayList<RemarkDetail>();
        notifyDataSetChanged();
    }

    public void addRemark(RemarkDetail remarkDetail) {
        remarkDetails.add(0, remarkDetail);
        notifyDataSetChanged();
    }

    /**
     * 采纳成功
     */
    public void doThumbUp(int position) {
        if (position >= 0 && position < remarkDetails.size()) {
            remarkDetails.get(position).setClick(1);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onPriceClick(ImageView view, int position, String id);

        void onClickUserImg(String userId);
    }
}
