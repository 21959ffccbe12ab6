/*
 * Shows hot CircleHot entries as rows with an avatar loaded through VolleyUtil and a name. A tap
 * on the fix text reports the bound position and the entry's id to an optional listener. The
 * adapter works directly on the list reference it was given or was last handed through
 * notigyGroupChange.
 */
package com.belbenor.aishang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.bean.CircleHot;
import com.belbenor.aishang.network.VolleyUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HotPeopleListAdapter extends RecyclerView.Adapter{
    private Context context;
    private OnItemClickListener onItemClickListener;
    private ArrayList<CircleHot> circleHots;

    public HotPeopleListAdapter(Context context, ArrayList<CircleHot> list) {
        this.context = context;
        this.circleHots = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_circle_hot_list,parent,false);
        GroupViewHolder groupViewHolder=new GroupViewHolder(view);
        return groupViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CircleHot group = circleHots.get(position);
        // The image comes from the entry's getImg URL, and the two zero arguments are passed
        // straight to VolleyUtil.
        VolleyUtil.requestImgWithImageLoader(context, ((GroupViewHolder) holder).circleHotImg, group.getImg(), 0, 0);
        ((GroupViewHolder) holder).hotName.setText(group.getName());
        ((GroupViewHolder) holder).fix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when the row was bound, and a null listener makes
                // the tap do nothing.
                if (onItemClickListener!=null)
                    onItemClickListener.onItemClick(position,group.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return circleHots.size();
    }
    /**
     * Adds at the top of the shared list and animates a single insertion at index 0.
     */
    public void addGroup(CircleHot group) {
        circleHots.add(0, group);
        notifyItemInserted(0);
    }

    /**
     * This swaps in the caller's list and redraws every row.
     */
    public void notigyGroupChange(ArrayList<CircleHot> groups) {
        this.circleHots = groups;
        // 通知数据有了改变
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    class GroupViewHolder extends RecyclerView.ViewHolder{
        CircleImageView circleHotImg;
        TextView hotName,fix;
        public GroupViewHolder(View itemView) {
            super(itemView);
            circleHotImg= (CircleImageView) itemView.findViewById(R.id.circleHotImg);
            hotName= (TextView) itemView.findViewById(R.id.hotName);
            fix= (TextView) itemView.findViewById(R.id.fix);
        }
    }
    /**
     * Callers get the bound row index and the CircleHot id.
     */
    public interface OnItemClickListener{
        void onItemClick(int position,String circleId);
    }
}
