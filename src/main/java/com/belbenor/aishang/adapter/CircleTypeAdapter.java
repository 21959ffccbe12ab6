/*
 * Binds a list of circle types to RecyclerView cells that show a 44dp image and a name. Tapping a
 * cell reports its position, id and name to the registered listener. Each image comes from a
 * drawable resource id when one is set, or else from the pic value, and Glide loads it with both
 * memory and disk caching skipped. notifyCircleItemDateChange refills the existing list object in
 * place and does not swap it for a new one.
 */
package com.belbenor.aishang.adapter;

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
import com.belbenor.aishang.bean.CircleType;
import com.belbenor.aishang.utils.DeviceUtil;

import java.util.ArrayList;

public class CircleTypeAdapter extends RecyclerView.Adapter {

    private ArrayList<CircleType> circleTypes;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CircleTypeAdapter(ArrayList<CircleType> circleTypes, Context context) {
        this.circleTypes = circleTypes;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_type, parent, false);
        return new TypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A non-zero resId wins over pic. When resId is 0 and pic is null, neither load runs and
        // the recycled ImageView keeps the image it showed before.
        if (circleTypes.get(position).getResId() != 0) {
            // Both loads are sized to 44dp square, center-cropped, and show ic_default_img on
            // error.
            Glide.with(context).
                    load(circleTypes.get(position).getResId()).
                    override(DeviceUtil.dp2px(context,  44), DeviceUtil.dp2px(context, 44)).
                    error(R.drawable.ic_default_img).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                    centerCrop().
                    into(((TypeViewHolder) holder).circleTypeImg);
        } else if(circleTypes.get(position).getResId()==0&&circleTypes.get(position).getPic()!=null) {
            Glide.with(context).
                    load(circleTypes.get(position).getPic()).
                    override(DeviceUtil.dp2px(context,  44), DeviceUtil.dp2px(context, 44)).
                     error(R.drawable.ic_default_img).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                     centerCrop().
                     into(((TypeViewHolder) holder).circleTypeImg);
        }
        ((TypeViewHolder) holder).circleTypeText.setText(circleTypes.get(position).getName());

        ((TypeViewHolder) holder).containerType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is captured when the cell is bound, and the id and name are
                    // read from the list at click time using that index.
                    onItemClickListener.onItemClick(position, circleTypes.get(position).getId(),circleTypes.get(position).getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return circleTypes.size();
    }

    public void notifyCircleItemDateChange(ArrayList<CircleType> items) {
        // Empties and refills the list given to the constructor, so any caller holding that list
        // sees the new contents too.
        circleTypes.clear();
        circleTypes.addAll(items);
        notifyDataSetChanged();
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        private ImageView circleTypeImg;
        private TextView circleTypeText;
        private LinearLayout containerType;

        public TypeViewHolder(View itemView) {
            super(itemView);
            circleTypeImg = (ImageView) itemView.findViewById(R.id.circleTypeImg);
            circleTypeText = (TextView) itemView.findViewById(R.id.circleTypeText);
            containerType = (LinearLayout) itemView.findViewById(R.id.containerType);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, String typeId, String typeName);
    }
}
