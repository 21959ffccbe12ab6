/*
 * Links the four view fields of ExpertRemarkListFragment to the views in its layout. The
 * constructor looks up each one by id in the source view and requires it to exist with the given
 * type. unbind sets the fields back to null and may run only once; a second call throws
 * IllegalStateException because target is already cleared.
 */
package com.belbenor.aishang.old.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;

public class ExpertRemarkListFragment_ViewBinding<T extends ExpertRemarkListFragment> implements Unbinder
{
    protected T target;

    @UiThread
    public ExpertRemarkListFragment_ViewBinding(T target, View source)
    {
        this.target = target;

        // The quoted field name appears in the error raised when the view is missing or has
        // another type.
        target.xRecyclerView = Utils.findRequiredViewAsType(source, R.id.xRecyclerView, "field 'xRecyclerView'", XRecyclerView.class);
        target.backNav = Utils.findRequiredViewAsType(source, R.id.backNav, "field 'backNav'", ImageView.class);
        target.remarkNav = Utils.findRequiredViewAsType(source, R.id.remarkNav, "field 'remarkNav'", TextView.class);
        target.titleNav = Utils.findRequiredViewAsType(source, R.id.titleNav, "field 'titleNav'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.xRecyclerView = null;
        target.backNav = null;
        target.remarkNav = null;
        target.titleNav = null;

        this.target = null;
    }
}
