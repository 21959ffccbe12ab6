/*
 * Base ListView adapter for comment rows. It keeps its own copy of the list and inflates
 * item_remark once per row view, caching a RemarkViewHolder in the view tag. It fills the shared
 * fields and then passes the row to the subclass's onBind for its own display and clicks. Every
 * list change (replace, prepend, mark) ends with notifyDataSetChanged, which rebinds all rows.
 */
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
 * 评论列表(item_remark)的共用部分；子类接上各自的点击
 */
public abstract class BaseRemarkAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<RemarkDetail> remarkDetails;

    public BaseRemarkAdapter(Context context, ArrayList<RemarkDetail> remarkDetails) {
        this.context = context;
        // The list is copied, so the caller's later edits don't reach the adapter unseen. Null
        // becomes an empty list and getCount returns 0.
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
        // The position is the id, so ids shift when rows move. For example, after addRemark the
        // old row 0 has id 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RemarkViewHolder holder;
        // A new row view gets a holder stored in its tag. Recycled views take it back, so
        // findViewById runs once per view, not once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remark, parent, false);
            holder = new RemarkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RemarkViewHolder) convertView.getTag();
        }
        RemarkDetail remarkDetail = getItem(position);
        // Shared fields are filled before onBind, so a subclass can override them, for example by
        // showing praise, which bind hides.
        holder.bind(context, remarkDetail);
        onBind(holder, convertView, position, remarkDetail);
        return convertView;
    }

    /**
     * 共用字段填好之后：各自的显示和点击
     */
    protected abstract void onBind(RemarkViewHolder holder, View convertView, int position, RemarkDetail remarkDetail);

    public void updateRemarkList(ArrayList<RemarkDetail> remarkDetails) {
        // Same copy and null rules as the constructor.
        this.remarkDetails = remarkDetails != null ? new ArrayList<>(remarkDetails) : new ArrayList<RemarkDetail>();
        notifyDataSetChanged();
    }

    /**
     * 新发表的评论放在最前面
     */
    public void addRemark(RemarkDetail remarkDetail) {
        // Inserting at 0 moves every other comment down one place. The full notify rebinds rows,
        // so click handlers pick up the new positions.
        remarkDetails.add(0, remarkDetail);
        notifyDataSetChanged();
    }

    public void doThumbUp(int position) {
        // Positions outside the list are ignored. bind always hides praise, so a subclass's onBind
        // must show this flag if it is to be seen.
        if (position >= 0 && position < remarkDetails.size()) {
            remarkDetails.get(position).setClick(1);
            notifyDataSetChanged();
        }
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
            // Appends "-thumbnail" to the avatar URL, loads it at 32dp square and caches the
            // resized result on disk. A failed load shows the default user image, and dontAnimate
            // skips the fade.
            Glide.with(context).load(remarkDetail.getImg() + "-thumbnail")
                    .override(DeviceUtil.dp2px(context, 32), DeviceUtil.dp2px(context, 32))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.drawable.ic_default_user_img)
                    .dontAnimate()
                    .into(userImg);
            name.setText(remarkDetail.getName());
            time.setText(remarkDetail.getCtime());
            content.setText(remarkDetail.getContent());
            // The reply line shows only when there is a replied-to comment with a name. For
            // example, name A and content hi shows the reply prefix, then A, then hi.
            if (remarkDetail.getRecover() != null && remarkDetail.getRecover().getName() != null) {
                recover.setVisibility(View.VISIBLE);
                recover.setText("回复 " + remarkDetail.getRecover().getName() + "：" + remarkDetail.getRecover().getContent());
            } else {
                recover.setVisibility(View.GONE);
            }
            // Hidden on every bind, so a reused row never keeps a praise icon that a subclass
            // showed for another comment.
            praise.setVisibility(View.GONE);
        }
    }
}
