/*
 * RecyclerView adapter that shows one image per CircleHot item, followed by one extra footer cell
 * with a fixed "more" icon. getItemCount adds one to the list size, and getItemViewType marks that
 * last position as the footer. onBindViewHolder loads the item image or, for the footer, installs
 * the click handler that reports onMoreClick to the registered listener.
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.old.bean.CircleHot;
import com.belbenor.aishang.old.network.VolleyUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CircleHotAdapter extends RecyclerView.Adapter {

    //Item的视图类型
    public static final int ITEM_TYPE_CONTENT = 1;
    /**
     * Given to the position equal to circleHots.size(); with three items, positions 0 to 2 are
     * content and position 3 is the footer.
     */
    public static final int ITEM_TYPE_BOTTOM = 2;
    private Context context;
    private ArrayList<CircleHot> circleHots;
    private OnItemClickListener onItemClickListener;

    public CircleHotAdapter(ArrayList<CircleHot> circleHots, Context context) {
        this.circleHots = circleHots;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Both view types inflate the same layout and find the same circleHotImg view; only the
        // binding differs.
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_circle_hot, viewGroup, false);
        if (viewType == ITEM_TYPE_CONTENT) {
            return new TypeViewHolder(contentView);
        } else if (viewType == ITEM_TYPE_BOTTOM) {
            return new FooterViewHolder(contentView);
        }
        // Not reached, since getItemViewType only returns the two types above.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        L.e("CircleContainerAdapter", "CircleHotAdapter----position:" + position + ",circleHots:" + circleHots.size());
        if (viewHolder instanceof TypeViewHolder) {
            // Only content holders reach this, and they sit at positions below circleHots.size(),
            // so get(position) stays in range.
            VolleyUtil.requestImgWithImageLoader(context, ((TypeViewHolder) viewHolder).circleTypeImg, circleHots.get(position).getImg(), 0, 0);
        }
        if (viewHolder instanceof FooterViewHolder) {
            ((FooterViewHolder) viewHolder).footerImg.setImageResource(R.drawable.ic_circle_more);
            ((FooterViewHolder) viewHolder).footerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Passes the footer's position, which equals the list size at bind time.
                        onItemClickListener.onMoreClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the size would fall through to content, but getItemCount keeps
        // positions no greater than the size.
        if (position >= circleHots.size()) {
            if (position == circleHots.size()) {
                return ITEM_TYPE_BOTTOM;
            }

        }
        return ITEM_TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer, so an empty list still shows a single "more" cell.
        return circleHots.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void notifyDateItemChange(ArrayList<CircleHot> circleHots) {
        L.e("CircleContainerAdapter", "CircleHotAdapter---,circleHots:" + circleHots.size());
        // Keeps the passed list object itself, so later changes by the caller show up on the next
        // bind.
        this.circleHots = circleHots;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onMoreClick(int position);
    }

    class TypeViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleTypeImg;

        public TypeViewHolder(View view) {
            super(view);
            circleTypeImg = (CircleImageView) view.findViewById(R.id.circleHotImg);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView footerImg;

        public FooterViewHolder(View view) {
            super(view);
            footerImg = (CircleImageView) view.findViewById(R.id.circleHotImg);
        }
    }

}
