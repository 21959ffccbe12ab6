package com.belbenor.aishang.mDynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.mDynamic.bean.RemarkDetail;

import java.util.ArrayList;

/**
 * 评论列表（圈子、话题、小组详情）
 */
public class RemarkAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RemarkDetail> remarkDetails;
    private OnItemClickListener onItemClickListener;

    public RemarkAdapter(Context context, ArrayList<RemarkDetail> remarkDetails) {
        this.context = context;
        this.remarkDetails = remarkDetails != null ? new ArrayList<>(remarkDetails) : new ArrayList<RemarkDetail>();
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
        RemarkViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remark, parent, false);
            holder = new RemarkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RemarkViewHolder) convertView.getTag();
        }
        final RemarkDetail remarkDetail = getItem(position);
        holder.bind(context, remarkDetail);
        final ImageView userImg = holder.userImg;
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onPriceClick(userImg, position, remarkDetail.getUid());
                }
            }
        });
        // 点一条评论即回复它
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMarkRemark(position, remarkDetail.getId(), remarkDetail.getName(),
                            remarkDetail.getContent());
                }
            }
        });
        return convertView;
    }

    public void updateRemarkList(ArrayList<RemarkDetail> remarkDetails) {
        this.remarkDetails = remarkDetails != null ? new ArrayList<>(remarkDetails) : new ArrayList<RemarkDetail>();
        notifyDataSetChanged();
    }

    /**
     * 新发表的评论放在最前面
     */
    public void addRemark(RemarkDetail remarkDetail) {
        remarkDetails.add(0, remarkDetail);
        notifyDataSetChanged();
    }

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
        /**
         * 点头像，id 是评论人的 uid
         */
        void onPriceClick(ImageView view, int position, String id);

        /**
         * 回复评论：评论 id、评论人、评论内容
         */
        void onMarkRemark(int position, String id, String originalName, String originalContent);
    }

    /**
     * Views of item_remark.
     */
    public static class RemarkViewHolder {
        public ImageView userImg, praise;
        public TextView name, time, content, recover;

        public RemarkViewHolder(View view) {
            userImg = (ImageView) view.findViewById(R.id.userImg);
            praise = (ImageView) view.findViewById(R.id.praise);
            name = (TextView) view.findViewById(R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            content = (TextView) view.findViewById(R.id.content);
            recover = (TextView) view.findViewById(R.id.recover);
        }

        public void bind(Context context, RemarkDetail remarkDetail) {
            Glide.with(context).load(remarkDetail.getImg() + "-thumbnail")
                    .override(DeviceUtil.dp2px(context, 32), DeviceUtil.dp2px(context, 32))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.ic_default_user_img)
                    .dontAnimate()
                    .into(userImg);
            name.setText(remarkDetail.getName());
            time.setText(remarkDetail.getCtime());
            content.setText(remarkDetail.getContent());
            if (remarkDetail.getRecover() != null && remarkDetail.getRecover().getName() != null) {
                recover.setVisibility(View.VISIBLE);
                recover.setText("回复 " + remarkDetail.getRecover().getName() + "：" + remarkDetail.getRecover().getContent());
            } else {
                recover.setVisibility(View.GONE);
            }
            praise.setVisibility(View.GONE);
        }
    }
}
