/*
 * Binds CircleHot entries to item_circle_hot_list rows showing an image fetched through VolleyUtil
 * and a name, with a fix view that reports taps to an OnItemClickListener. The list is held by
 * reference and is grown at the head with addGroup or swapped wholesale with notigyGroupChange.
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.bean.CircleHot;
import com.belbenor.aishang.old.network.VolleyUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HotPeopleListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list object, not a copy.
     */
    private ArrayList<CircleHot> circleHots;
    /**
     * Null until setOnItemClickListener runs; taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public HotPeopleListAdapter(Context context, ArrayList<CircleHot> circleHots) {
        this.context = context;
        this.circleHots = circleHots;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_hot_list, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CircleHot group = circleHots.get(position);
        // The image request is issued on every bind, including when a recycled holder is rebound
        // to another entry.
        VolleyUtil.requestImgWithImageLoader(context, ((GroupViewHolder)holder).circleHotImg,
                group.getImg(), 0, 0);
        ((GroupViewHolder)holder).hotName.setText(group.getName());
        ((GroupViewHolder)holder).fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    // Reports the position this row was bound with, plus the entry's id.
                    onItemClickListener.onItemClick(position,group.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return circleHots.size();
    }

    public void addGroup(CircleHot group) {
        // Index 0 pushes every existing entry down one place; notifyItemInserted(0) announces only
        // that insertion.
        circleHots.add(0, group);
        notifyItemInserted(0);
    }

    /**
     * Swaps the list and redraws every row.
     */
    public void notigyGroupChange(ArrayList<CircleHot> groups) {
        // Drops the reference to the old list; later addGroup calls modify the new one.
        this.circleHots = groups;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the image, the name and the clickable fix.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {
        CircleImageView circleHotImg;
        TextView hotName;
        TextView fix;
        public GroupViewHolder(View itemView) {
            super(itemView);
            circleHotImg = (CircleImageView) itemView.findViewById(R.id.circleHotImg);
            hotName= (TextView) itemView.findViewById(R.id.hotName);
            fix = (TextView) itemView.findViewById(R.id.fix);
        }
    }
    public interface OnItemClickListener {
        /**
         * Receives the bound position and the CircleHot id; nothing else is passed.
         */
        void onItemClick(int position, String id);

    }


}
