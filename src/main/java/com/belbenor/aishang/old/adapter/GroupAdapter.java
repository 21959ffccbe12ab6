/*
 * Binds a list of Group objects to item_group rows, each with a round thumbnail, name, member
 * count and a join or quit button chosen by the group's state. The list is shared by reference:
 * callers change it through the add, replace, remove and refresh methods, which notify the
 * RecyclerView, or read it back with getGroups. Row taps and button taps both go to one
 * OnItemClickListener.
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.mClassOrder.bean.littleclass.Group;
import com.belbenor.aishang.old.network.BigImgMap;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

// 群聊adapter
public class GroupAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list object, not a copy; direct changes to it reach the screen only after a
     * notify call.
     */
    private ArrayList<Group> groups;
    /**
     * Null until set; both click handlers then skip the callback.
     */
    private OnItemClickListener onItemClickListener;

    public GroupAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses item_group; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The click listeners look the group up in the current list, so later inserts or
        // removals are reflected.
        final Group group = groups.get(position);

        final String path = group.getPic();
        L.e("path", path);
        // Loads pic plus -thumbnail at a tenth of DeviceUtil.getWidth wide and 18 dp high, e.g.
        // 108 px wide when getWidth returns 1080, with no disk cache and ic_default_img on
        // failure.
        Glide.with(context)
                .load(path+"-thumbnail")
                .asBitmap()
                .override(DeviceUtil.getWidth(context)/10, DeviceUtil.dp2px(context,18))
                .error(R.drawable.ic_default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new BitmapImageViewTarget(((GroupViewHolder)holder).circleImageView){
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The bitmap reaches the CircleImageView first; the map key is the pic
                        // path without the -thumbnail suffix.
                        super.setResource(resource);
                        // keep the loaded bitmap for the enlarged view
                        BigImgMap.addImg(path,resource);
                    }
                });

        ((GroupViewHolder)holder).groupName.setText(group.getName());
        ((GroupViewHolder)holder).groupNum.setText(group.getNum() + "成员");
        // Only a state of exactly "0" shows 加入 on shape_btn_select; every other state shows 退出 on
        // shape_btn_normal.
        if(group.getState().equals("0")){
            ((GroupViewHolder)holder).groupJoin.setText("加入");
            ((GroupViewHolder)holder).groupJoin.setBackgroundResource(R.drawable.shape_btn_select);
        }else {
            ((GroupViewHolder)holder).groupJoin.setText("退出");
            ((GroupViewHolder)holder).groupJoin.setBackgroundResource(R.drawable.shape_btn_normal);
        }


        ((GroupViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // indexOf yields -1 once the group has left the list, and the tap is then dropped.
                if (onItemClickListener != null && groups.indexOf(group) >= 0)
                    onItemClickListener.onItemClick(groups.indexOf(group), group.getId(), group.getPic());
            }
        });
        ((GroupViewHolder)holder).groupJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button reports the whole Group rather than only its id.
                if (onItemClickListener != null && groups.indexOf(group) >= 0)
                    onItemClickListener.onAddGroupClick(groups.indexOf(group),group);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Every existing row shifts down by one; notifyItemInserted(0) announces just that insertion.
     */
    public void addGroup(Group group) {
        groups.add(0, group);
        notifyItemInserted(0);
    }

    /**
     * Appends at the end, then redraws every row.
     */
    public void notifyAddChange(Group group){
        groups.add(group);
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list and signals a full data set change, so a list of any size is
     * handled.
     */
    public void notigyGroupChange(ArrayList<Group> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }


    /**
     * A position outside 0 to size-1 makes ArrayList.remove throw before any notify call.
     */
    public void notifyDateRemovePosition(int position) {
        groups.remove(position);
        notifyDataSetChanged();
    }

    public void notifyDateChangePosition(int position, Group group) {
        groups.set(position, group);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        CircleImageView circleImageView;
        TextView groupName;
        TextView groupNum;
        TextView groupJoin;
        RelativeLayout container;
        public GroupViewHolder(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.groupImg);
            groupName= (TextView) itemView.findViewById(R.id.groupName);
            groupNum= (TextView) itemView.findViewById(R.id.groupNum);
            groupJoin= (TextView) itemView.findViewById(R.id.groupJoin);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(int position, String id, String picture);
        void onAddGroupClick(int position,Group group);
    }

    /**
     * Copies datas into the existing list object rather than swapping it, so references from
     * getGroups or the caller see the new contents.
     */
    public void refreshData(ArrayList<Group> datas) {
        groups.clear();
        groups.addAll(datas);
        notifyDataSetChanged();
    }
    /**
     * Returns the live list; changes made through it are not announced to the RecyclerView.
     */
    public ArrayList<Group> getGroups(){
        return groups;
    }
}
