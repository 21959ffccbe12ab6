/*
 * Shows up to five CircleDetailPeople avatars in a RecyclerView as 32dp circular thumbnails.
 * Tapping an avatar reports its position and uid to an optional listener. Images skip both of
 * Glide's caches, and a recycled row cancels its pending load.
 */
package com.belbenor.aishang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.bean.CircleDetailPeople;
import com.belbenor.aishang.utils.DeviceUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ShowPeopleListAdapter extends RecyclerView.Adapter {
    private ArrayList<CircleDetailPeople> circleDetailPeoples;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public ShowPeopleListAdapter(ArrayList<CircleDetailPeople> circleDetailPeoples, Context mContext) {
        this.circleDetailPeoples = circleDetailPeoples;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_price, parent, false);
        TypeViewHolder holder = new TypeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The "-thumbnail" variant is fetched fresh each time because disk and memory caching are
        // both off.
        Glide.with(mContext)
                .load(circleDetailPeoples.get(position).getImg() + "-thumbnail")
                .override(DeviceUtil.dp2px(mContext, 32), DeviceUtil.dp2px(mContext, 32))
                .error(R.drawable.ic_default_img)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .into(((TypeViewHolder) holder).circleTypeImg);
        ((TypeViewHolder) holder).circleTypeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The uid is read from the list at the bind-time position when the tap happens, so
                // it follows whatever list is current at that moment.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position, circleDetailPeoples.get(position).getUid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return circleDetailPeoples.size();
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleTypeImg;

        public TypeViewHolder(View itemView) {
            super(itemView);
            circleTypeImg = (CircleImageView) itemView.findViewById(R.id.circleTypeImg);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position,String uid);
    }

    public void notifyDateChange(ArrayList<CircleDetailPeople> list) {
        if (list != null) {
            this.circleDetailPeoples = list;
            // A null list is ignored.
            notifyDataSetChanged();
        }
    }
    /**
     * Adds only while there are fewer than five people. For example, with 4 the new entry goes to
     * index 4 and one insertion is signalled. With 5 or more the call does nothing.
     */
    public void addThumbUpPeople(CircleDetailPeople circleDetailPeople){
        int count=circleDetailPeoples.size();
        if (count<5){
            circleDetailPeoples.add(circleDetailPeople);
            notifyItemRangeInserted(count,1);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Cancels any unfinished load for this row, so a late image cannot land in a view that has
        // been reused for another person.
        Glide.clear(((TypeViewHolder)holder).circleTypeImg);
    }
}
