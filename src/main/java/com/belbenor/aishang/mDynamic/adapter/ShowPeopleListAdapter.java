/*
 * A RecyclerView adapter that shows the people of a circle as 32dp round avatars and reports the
 * position and uid of whichever avatar is tapped. The list is held by reference: notifyDateChange
 * swaps it wholesale, and addThumbUpPeople appends to it only while it has fewer than five
 * entries. Glide requests are cleared when a holder is recycled, so an old avatar never shows on a
 * reused row.
 */
package com.belbenor.aishang.mDynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.mDynamic.bean.CircleDetailPeople;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ShowPeopleListAdapter extends RecyclerView.Adapter{
    private ArrayList<CircleDetailPeople> circleDetailPeoples;
    private Context context;
    private OnItemClickListener onItemClickListener;
    public ShowPeopleListAdapter( ArrayList<CircleDetailPeople> circleDetailPeoples, Context context){
        this.circleDetailPeoples = circleDetailPeoples;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_price, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The thumbnail variant of each image is requested at the avatar size, with both disk and
        // memory caching turned off, so every bind loads it again.
        Glide.with(context).load(circleDetailPeoples.get(position).getImg()+"-thumbnail").override(DeviceUtil.dp2px(context,32), DeviceUtil.dp2px(context,32)).error(R.drawable.ic_default_img).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(((TypeViewHolder)holder).circleTypeImg);
        ((TypeViewHolder)holder).circleTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is used here, so it can go stale if items
                // shift without the row being rebound.
                if (onItemClickListener != null)onItemClickListener.onItemClick(position,circleDetailPeoples.get(position).getUid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return circleDetailPeoples.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class TypeViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView circleTypeImg;
        public TypeViewHolder(View itemView) {
            super(itemView);
            circleTypeImg = (CircleImageView) itemView.findViewById(R.id.circleTypeImg);
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
       // Clearing the request stops a load still in flight from painting its bitmap onto the
       // holder once that holder is reused for another person.
       Glide.clear(((TypeViewHolder)holder).circleTypeImg);
    }

    public interface OnItemClickListener{
        void onItemClick(int position,String uid);
    }
    /**
     * A null list is ignored and the old one stays. A non-null list replaces the field, so later
     * appends change the caller's list.
     */
    public void notifyDateChange(ArrayList<CircleDetailPeople> circleDetailPeoples){
        if (circleDetailPeoples != null) {
            this.circleDetailPeoples = circleDetailPeoples;
            notifyDataSetChanged();
        }
    }

    public void addThumbUpPeople(CircleDetailPeople circleDetailPeople){
        // The current size is used as the insert index. For example, with 4 people the new one
        // goes in at index 4. With 5 or more, nothing is added or notified.
        int position = circleDetailPeoples.size();
        if (position < 5){
            circleDetailPeoples.add(circleDetailPeople);
            notifyItemRangeInserted(position,1);
        }
    }
}
