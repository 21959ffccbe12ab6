/*
 * Base list adapter whose row helper comes from either one fixed layout or a per-item layout
 * chosen by a MultiItemTypeSupport. Both convert hooks are empty here, so a subclass overrides
 * only the one it needs. It also stores an item-click callback for subclasses to invoke.
 */
package com.belbenor.aishang.common.adapter.base;

import android.content.Context;

import com.belbenor.aishang.adapter.base.MultiItemTypeSupport;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper>
{
    /**
     * Null until setOnMyItemClickListener is called, and never invoked in this class.
     */
    protected OnMyItemClickListener listener;

    public QuickAdapter(Context context, int layoutResId)
    {
        super(context, layoutResId);
    }

    public QuickAdapter(Context context, int layoutResId, List<T> data)
    {
        super(context, layoutResId, data);
    }
    
    public QuickAdapter(Context context, ArrayList<T> data, MultiItemTypeSupport<T> multiItemSupport)
    {
        super(context, data, multiItemSupport);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, T item, int pos)
    {
    }

    @Override
    protected void convert(BaseAdapterHelper helper, T item)
    {
    }
    
    @Override
    protected BaseAdapterHelper getAdapterHelper(int position, View convertView, ViewGroup parent)
    {
        // With multi-item support, the layout comes from the position and its item. For example,
        // position 3 uses getLayoutId(3, data.get(3)), so data must hold at least four items.
        if(mMultiItemSupport!=null)
            return BaseAdapterHelper.get(context, convertView, parent, mMultiItemSupport.getLayoutId(position, data.get(position)), position);
        // Without multi-item support, every row uses the single layout given to the constructor.
        return BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
    }


    public interface OnMyItemClickListener
    {
        /**
         * 给ListView item点击用的
         */
        void onListItemClick();

        /**
         * 给GridView item点击用的
         */
        void onGridItemClick();
    }

    public void setOnMyItemClickListener(OnMyItemClickListener listener)
    {
        this.listener = listener;
    }
}
