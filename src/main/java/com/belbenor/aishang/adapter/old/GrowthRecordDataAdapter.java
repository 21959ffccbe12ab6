/*
 * Feeds an ExpandableListView with one group per GrowthRecordData, labelled with getNian plus 年,
 * and one child per string in its getYue list, labelled with 月. The highlight lives in
 * selectGroup, selectChild and isFirst. Both setters change it and refresh every row, and the view
 * getters colour a row light green only when isFirst is false and its positions match. The
 * constructor copies the given list, so later changes to the caller's list reach the adapter only
 * through addAll.
 */
package com.belbenor.aishang.adapter.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.bean.old.GrowthRecordData;

import java.util.ArrayList;

/**
 * 成长记录的时间轴：年份为组，月份为子项；选中的年、月高亮，选"最近"时都不高亮
 */
public class GrowthRecordDataAdapter extends BaseExpandableListAdapter {
    private ArrayList<GrowthRecordData> datas;
    private Context context;
    private int selectGroup = -1;
    private int selectChild = -1;
    /**
     * While true, nothing is highlighted whatever positions are selected; it starts true, so a new
     * adapter shows no selection.
     */
    private boolean isFirst = true;

    public GrowthRecordDataAdapter(ArrayList<GrowthRecordData> datas, Context context) {
        // Copied, so the adapter owns its list; a null argument would throw here.
        this.datas = new ArrayList<>(datas);
        this.context = context;
    }

    public void addAll(ArrayList<GrowthRecordData> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setSelectPosition(int groupPosition, int childPosition, boolean isFirst) {
        this.selectGroup = groupPosition;
        this.selectChild = childPosition;
        this.isFirst = isFirst;
        notifyDataSetChanged();
    }

    public void setFirst(boolean isFirst) {
        this.isFirst = isFirst;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return datas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<String> yue = datas.get(groupPosition).getYue();
        // A group with no month list has no children, which also keeps getChild from ever being
        // asked for one.
        return yue == null ? 0 : yue.size();
    }

    @Override
    public GrowthRecordData getGroup(int groupPosition) {
        return datas.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return datas.get(groupPosition).getYue().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_growth_record_year, parent, false);
        }
        TextView year = (TextView) convertView.findViewById(R.id.year);
        year.setText(getGroup(groupPosition).getNian() + "年");
        // Unselected years are set back to white on every bind, since a recycled row would
        // otherwise keep an old highlight.
        year.setBackgroundResource(!isFirst && groupPosition == selectGroup ? R.color.lightGreen : R.color.white);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_growth_record_month, parent, false);
        }
        TextView month = (TextView) convertView.findViewById(R.id.month);
        month.setText(getChild(groupPosition, childPosition) + "月");
        // A month is highlighted only when its group is the selected group too; e.g. selectGroup 1
        // and selectChild 0 colour only the first child of the second group.
        month.setBackgroundResource(!isFirst && groupPosition == selectGroup && childPosition == selectChild
                ? R.color.lightGreen : R.color.colorPrimary);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
