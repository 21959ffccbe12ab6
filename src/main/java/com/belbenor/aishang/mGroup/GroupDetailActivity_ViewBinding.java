/*
 * Looks up each required view in the source hierarchy by id, casts it to the expected type and
 * stores it in the matching field of the target activity. unbind then clears those fields and
 * drops the stored target so the views can be released. A missing id or a wrong view type makes
 * the constructor fail at once, not at first use. Binding is one-shot: unbind may be called only
 * once per instance.
 */
package com.belbenor.aishang.mGroup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.refreshView.xrecyclerview.XRecyclerView;

public class GroupDetailActivity_ViewBinding<T extends GroupDetailActivity> implements Unbinder {
    /**
     * Holds the activity from construction until unbind. Null here means the bindings were already
     * cleared.
     */
    protected T target;

    @UiThread
    public GroupDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted description only names the field in the error that ButterKnife raises when
        // the id is absent or the view has another type.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
        target.toolBar = Utils.findRequiredViewAsType(source, R.id.toolBar, "field 'toolBar'", Toolbar.class);
        target.fabJoin = Utils.findRequiredViewAsType(source, R.id.fabJoin, "field 'fabJoin'", TextView.class);
        target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fabAdd, "field 'fabAdd'", FloatingActionButton.class);

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", XRecyclerView.class);
        target.bannerInNum = Utils.findRequiredViewAsType(source, R.id.bannerInNum, "field 'bannerInNum'", TextView.class);
        target.bannerImg = Utils.findRequiredViewAsType(source, R.id.bannerImg, "field 'bannerImg'", ImageView.class);
        // bg is bound as a plain View, so no type cast is checked for it.
        target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");

        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call fails here, because the first call nulls target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.container = null;
        target.toolBar = null;
        target.fabJoin = null;
        target.fabAdd = null;

        target.recyclerView = null;
        target.bannerInNum = null;
        target.bannerImg = null;
        target.bg = null;

        target.appBarLayout = null;
        target.collapsingToolbarLayout =null;

        // Clearing the reference is what makes the check above trip on a repeated call.
        this.target = null;
    }
}
