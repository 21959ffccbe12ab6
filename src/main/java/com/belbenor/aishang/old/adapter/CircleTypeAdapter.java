/*
 * RecyclerView adapter that shows each CircleType as an icon with its name. The icon comes from a
 * local drawable id when getResId is non-zero, and from the getPic source otherwise. Tapping the
 * item container reports the position, id and name to the registered OnItemClickListener.
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.old.bean.CircleType;

import java.util.ArrayList;

public class CircleTypeAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<CircleType> circleTypes;
    private OnItemClickListener onItemClickListener;

    public CircleTypeAdapter(ArrayList<CircleType> circleTypes, Context context) {
        this.circleTypes = circleTypes;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_circle_type, viewGroup, false);
        return new TypeViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // The resource id takes priority over pic. When the id is 0 and pic is null, neither
        // branch runs and no image load is started for this holder.
        if (circleTypes.get(position).getResId() != 0) {
            // Loaded at a 44dp square and centre-cropped, with both memory and disk caches skipped
            // so every bind loads again; failures show ic_default_img.
            Glide.with(context)
                    .load(circleTypes.get(position).getResId())
                    .override(DeviceUtil.dp2px(context, 44), DeviceUtil.dp2px(context, 44))
                    .error(R.drawable.ic_default_img)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .into(((TypeViewHolder) viewHolder).circleTypeImg);
        }else if (circleTypes.get(position).getResId() == 0 && circleTypes.get(position).getPic() != null){
            Glide.with(context)
                    .load(circleTypes.get(position).getPic())
                    .override(DeviceUtil.dp2px(context, 44), DeviceUtil.dp2px(context, 44))
                    .error(R.drawable.ic_default_img)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .into(((TypeViewHolder) viewHolder).circleTypeImg);
        }
        ((TypeViewHolder) viewHolder).circleTypeText.setText(circleTypes.get(position).getName());
        ((TypeViewHolder) viewHolder).containerType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Reads the item at click time through the captured position.
                    onItemClickListener.onItemClick(position, circleTypes.get(position).getId(), circleTypes.get(position).getName());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return circleTypes.size();
    }

    public void notifyCircleItemDateChange(ArrayList<CircleType> circleTypes) {
        // Copies the new items into the list held since the constructor, so that list object,
        // possibly the caller's, changes in place.
        this.circleTypes.clear();
        this.circleTypes.addAll(circleTypes);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String cid, String cname);//cid:圈子id,cname:圈子名称
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView circleTypeImg;
        private TextView circleTypeText;
        private LinearLayout containerType;

        public TypeViewHolder(View view) {
            super(view);
            circleTypeImg = (ImageView) view.findViewById(R.id.circleTypeImg);
            circleTypeText = (TextView) view.findViewById(R.id.circleTypeText);
            containerType = (LinearLayout) view.findViewById(R.id.containerType);
        }
    }
}
