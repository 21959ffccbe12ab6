/*
 * Binds a list of Group objects to RecyclerView rows, each showing a circular bitmap thumbnail,
 * the name, a member count and a join/quit button. Each thumbnail loaded through Glide is also
 * stored in BigImgMap under the group's unsuffixed picture path. Row clicks and button clicks go
 * to one optional OnItemClickListener, which receives the group's index in the list at click time
 * rather than the bound position. The adapter keeps the list reference it is given, and getGroups
 * hands that same list back, so the mutators change data the caller can also see.
 */
package com.belbenor.aishang.adapter;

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
import com.belbenor.aishang.bean.Group;
import com.belbenor.aishang.network.BigImgMap;
import com.belbenor.aishang.utils.DeviceUtil;
import com.belbenor.aishang.utils.L;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

//圈子列表
public class GroupAdapter extends RecyclerView.Adapter{
    /**
     * Only used for inflating rows, for Glide, and for the screen and dp sizes.
     */
    private Context context;
    private OnItemClickListener onItemClickListener;
    private ArrayList<Group> groups;

    public GroupAdapter(Context context, ArrayList<Group> groups) {
        this.context = context;
        this.groups=groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_group,parent,false);
        GroupViewHolder additionViewHolder=new GroupViewHolder(view);
        return additionViewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The group is captured as final so the click handlers below can look up its index when
        // clicked instead of trusting the bind-time position.
        final Group group = groups.get(position);
        final String path = group.getPic();
        L.e("path",path);
        // Requests the path with a "-thumbnail" suffix, decoded at a tenth of the screen width by
        // 18dp, with the disk cache turned off. On failure Glide shows ic_default_img.
        Glide.with(context)
                .load(path +"-thumbnail")
                .asBitmap()
                .override(DeviceUtil.getWidth(context)/10, DeviceUtil.dp2px(context,18))
                .error(R.drawable.ic_default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁止Glide缓存
                .into(new BitmapImageViewTarget(((GroupViewHolder)holder).circleImageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        // Stored under the path without the "-thumbnail" suffix, so lookups in
                        // BigImgMap use the plain picture path.
                        BigImgMap.addImg(path, resource);
                    }
                });
        ((GroupViewHolder) holder).groupName.setText(group.getName());
        ((GroupViewHolder) holder).groupNum.setText(group.getNum()+"成员");
        // getState must be non-null. Only the exact string "0" gives the join look, and any other
        // value, including an empty string, shows the quit look.
        if (group.getState().equals("0")){
            //未加入
            ((GroupViewHolder) holder).groupJoin.setText("加入");
            ((GroupViewHolder) holder).groupJoin.setBackgroundResource(R.drawable.shape_btn_select);
        }else {
            //已加入
            ((GroupViewHolder) holder).groupJoin.setText("退出");
            ((GroupViewHolder) holder).groupJoin.setBackgroundResource(R.drawable.shape_btn_normal);
        }
        ((GroupViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks do nothing until a listener is set. The position reported is the group's
                // index in the current list.
                int pos = groups.indexOf(group);
                if (onItemClickListener!=null && pos >= 0)
                    onItemClickListener.onItemClick(pos,group.getId(),group.getPic());
            }
        });
        ((GroupViewHolder) holder).groupJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // indexOf matches with equals, so with duplicate groups the first match is
                // reported. A group no longer in the list gives -1, and then no callback fires.
                int pos = groups.indexOf(group);
                if (onItemClickListener!=null && pos >= 0)
                    onItemClickListener.onAddGroupClick(pos,group);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
    /**
     * Inserts at the top and signals a single insertion, so the rows below move down by one.
     */
    public void addGroup(Group group) {
        groups.add(0, group);
        notifyItemInserted(0);
    }
    /**
     * Appends at the end but redraws every row instead of signalling one insertion.
     */
    public void notifyAddChange(Group group){
        this.groups.add(group);
        notifyDataSetChanged();
    }
    /**
     * This replaces the list reference instead of copying, and it signals a full data set change
     * so the item count follows the new list.
     */
    public void notigyGroupChange(ArrayList<Group> groups) {
        this.groups = groups;
        // 通知数据有了改变
        notifyDataSetChanged();
    }
    /**
     * An index outside 0..size-1 throws IndexOutOfBoundsException from the list before anything is
     * redrawn.
     */
    public void notifyDateRemovePosition(int position) {
        groups.remove(position);
        notifyDataSetChanged();
    }
    /**
     * Replaces the group at that index. The full data set change issued after notifyItemChanged
     * redraws every row anyway.
     */
    public void notifyDateChangePosition(int position,Group group){
        groups.set(position,group);
        notifyItemChanged(position);
        notifyDataSetChanged();
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    class GroupViewHolder extends RecyclerView.ViewHolder{
        CircleImageView circleImageView;
        TextView groupName,groupNum,groupJoin;
        RelativeLayout container;
        public GroupViewHolder(View itemView) {
            super(itemView);
            circleImageView= (CircleImageView) itemView.findViewById(R.id.groupImg);
            groupName= (TextView) itemView.findViewById(R.id.groupName);
            groupNum= (TextView) itemView.findViewById(R.id.groupNum);
            groupJoin= (TextView) itemView.findViewById(R.id.groupJoin);
            container= (RelativeLayout) itemView.findViewById(R.id.container);
        }
    }
    /**
     * onItemClick receives the group's id and picture path for a row click. onAddGroupClick
     * receives the whole group for the join/quit button, whose meaning depends on getState.
     */
    public interface OnItemClickListener{
        void onItemClick(int position,String circleId,String path);
        void onAddGroupClick(int position,Group group);
    }
    /**
     * Copies into the held list in place, so holders of that list see the new contents. datas must
     * be a different list, because clear() would empty it first and leave no rows.
     */
    public void refreshData(ArrayList<Group> datas) {
        groups.clear();
        groups.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so any change made through it must be followed by one of
     * the notify methods.
     */
    public ArrayList<Group> getGroups() {
        return groups;
    }
}
