/*
 * Supplies one tag view per FeatureColor entry, showing its spec text and drawing as selected the
 * entry whose spec equals preSpacColor. Views are recycled through a ViewHolder kept as the view's
 * tag. A click on a tag acts only when a listener is set: it resets the background of the clicked
 * view's siblings, reports the position to the listener, then marks the clicked view. updateData
 * swaps the list and the selected spec together and asks the host to redraw.
 */
package com.belbenor.aishang.mMall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mMall.bean.FeatureColor;

import java.util.ArrayList;

/**
 *选择颜色的列表适配器
 */

public class TagBaseAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<FeatureColor> mList;
    private OnItemClickListener onItemClickListener;
    /**
     * Spec text of the entry drawn as selected; null leaves every entry normal. Only the
     * constructor and updateData set it, not clicks.
     */
    private String preSpacColor;
    public TagBaseAdapter(Context context,ArrayList<FeatureColor> list,String preSpacColor) {
        this.mContext = context;
        this.mList = list;
        this.preSpacColor=preSpacColor;
    }

    @Override
    public int getCount() {
        // mList is read directly, so it must not be null.
        return mList.size();
    }

    @Override
    public FeatureColor getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied
            // here.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_view, null);
            holder = new ViewHolder();
            holder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FeatureColor text=getItem(position);
        holder.tagBtn.setText(text.getSpec());
        // Set either the selected or the normal background so a recycled view shows the right
        // state for this item.
        if (preSpacColor!=null&&preSpacColor.equals(text.getSpec())){
            holder.tagBtn.setBackgroundResource(R.drawable.shape_mail_rect_btn);
        } else {
            holder.tagBtn.setBackgroundResource(R.drawable.shape_mail_rect__normal_btn);
        }
        holder.tagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    // Walks getCount() children of the clicked view's parent, treating child index
                    // i as list position i.
                    for (int i=0;i<getCount();i++){
                        ((ViewGroup)v.getParent()).getChildAt(i).setBackgroundResource(R.drawable.shape_mail_rect__normal_btn);
                    }
                    // Reports the position captured when this view was bound, then marks the
                    // clicked view after the listener returns.
                    onItemClickListener.onItemClick(position);
                    v.setBackgroundResource(R.drawable.shape_mail_rect_btn);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tagBtn;
    }

    /**
     * notifyDataSetChanged makes getView rebind every entry against the new list and selected
     * spec.
     */
    public void updateData(ArrayList<FeatureColor> mList,String preSpacColor) {
        this.preSpacColor=preSpacColor;
        this.mList = mList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the adapter position of the clicked tag.
         */
        void onItemClick(int tag);
    }
}
