/*
 * Adapts a CircleHot list to a RecyclerView and adds one extra footer cell after the last item,
 * which shows a fixed "more" icon. getItemCount and getItemViewType together put content cells at
 * positions below the list size and the footer at exactly the list size. Both cell kinds inflate
 * the same layout and use the same image view. Content cells load each item's image through
 * VolleyUtil, and a footer tap goes to the registered OnItemClickListener.
 */
package com.belbenor.aishang.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbenor.aishang.R;
import com.belbenor.aishang.bean.CircleHot;
import com.belbenor.aishang.network.VolleyUtil;
import com.belbenor.aishang.utils.L;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CircleHotAdapter extends RecyclerView.Adapter {

    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_BOTTOM = 2;
    private ArrayList<CircleHot> circleHots;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CircleHotAdapter(ArrayList<CircleHot> circleHots, Context context) {
        this.circleHots = circleHots;
        this.context = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_hot, parent, false);
        // getItemViewType returns only these two types, so the null return is not reached through
        // it.
        if (viewType == ITEM_TYPE_CONTENT) {
            return new TypeViewHolder(view);
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        L.e("CircleContainerAdapter", "CircleHotAdapter----position:" + position + ",circleHots:" + circleHots.size());

        if (holder instanceof TypeViewHolder) {
                VolleyUtil.requestImgWithImageLoader(context, ((TypeViewHolder) holder).circleTypeImg, circleHots.get(position).getImg(), 0, 0);

        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).footerImg.setImageResource(R.drawable.ic_circle_more);
            ((FooterViewHolder) holder).footerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position reported here is the footer's, which equals the list size.
                        onItemClickListener.onMoreClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are content and position 3 is the footer. Larger
        // positions would also map to content, but getItemCount stops at 4.
        if (position < circleHots.size()) {
            return ITEM_TYPE_CONTENT;
        } else if (position == circleHots.size()) {
            return ITEM_TYPE_BOTTOM;
        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the footer; an empty list still shows the footer by
        // itself.
        return circleHots.size() + 1;
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleTypeImg;

        public TypeViewHolder(View itemView) {
            super(itemView);
            circleTypeImg = (CircleImageView) itemView.findViewById(R.id.circleHotImg);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView footerImg;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerImg = (CircleImageView) itemView.findViewById(R.id.circleHotImg);
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onMoreClick(int position);
    }

    /**
     * Keeps the new list by reference in place of the old one and redraws every cell.
     */
    public void notifyDateItemChange(ArrayList<CircleHot> circleHots) {
        L.e("CircleContainerAdapter", "CircleHotAdapter---,circleHots:" + circleHots.size());
        this.circleHots = circleHots;
        notifyDataSetChanged();
    }

}
