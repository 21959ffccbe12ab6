/*
 * Adapter that shows a list of FeatureColor entries as tag buttons labelled with each entry's
 * spec, with one spec marked as selected. getView chooses the selected or normal background by
 * comparing the entry's spec with preSpacColor. Each button's click handler resets the backgrounds
 * to normal, passes the position to the listener, then marks the clicked button as selected.
 * updateData swaps the list and the selected spec together and triggers a redraw.
 */
package com.belbenor.aishang.ui.tagcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.bean.FeatureColor;

import java.util.ArrayList;

public class TagBaseAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<FeatureColor> mList;
    private OnItemClickListener onItemClickListener;
    /**
     * Spec of the tag drawn as selected, or none when null. A click changes only backgrounds, not
     * this value, so a later redraw brings back the selection this names.
     */
    private String preSpacColor;

    public TagBaseAdapter(Context c, ArrayList<FeatureColor> list, String preSpacColor) {
        this.mContext = c;
        this.mList = list;
        this.preSpacColor = preSpacColor;
    }

    public int getCount() {
        return mList.size();
    }

    public FeatureColor getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids, so an id points to whatever item is at that position after
        // updateData.
        return position;
    }

    static class ViewHolder {
        TextView tagBtn;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.layout_tag_view, null);
            viewHolder = new ViewHolder();
            viewHolder.tagBtn = (TextView) convertView.findViewById(R.id.tag_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FeatureColor text = this.getItem(position);
        viewHolder.tagBtn.setText(text.getSpec());
        // Set either the selected or the normal background so a recycled view shows the right
        // state for this item.
        if (preSpacColor != null && preSpacColor.equals(text.getSpec())) {
            viewHolder.tagBtn.setBackgroundResource(R.drawable.shape_mail_rect_btn);
        } else {
            viewHolder.tagBtn.setBackgroundResource(R.drawable.shape_mail_rect__normal_btn);
        }
        viewHolder.tagBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, a click does not change the backgrounds either.
                if (onItemClickListener != null) {
                    // Resets the first getCount() children of the clicked view's parent before
                    // highlighting the clicked view.
                    for (int i = 0; i < getCount(); i++) {
                        ((ViewGroup) v.getParent()).getChildAt(i).setBackgroundResource(R.drawable.shape_mail_rect__normal_btn);
                    }
                    onItemClickListener.onItemClick(position);
                    v.setBackgroundResource(R.drawable.shape_mail_rect_btn);
                }
            }
        });
        return convertView;
    }

    public void updateData(ArrayList<FeatureColor> list, String preSpacColor) {
        this.preSpacColor = preSpacColor;
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
