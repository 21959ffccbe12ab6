/*
 * Binds GrowthExpertFragment's annotated fields: the constructor finds each view by id in the
 * given root, checks its type and stores it in the target field, and unbind nulls all of those
 * fields and drops the target reference. A binder can be unbound only once; a second call throws.
 */
package com.belbenor.aishang.mDietExpert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

/**
 * Generic over T so the same binder also serves subclasses of the fragment, whose inherited fields
 * it fills.
 */
public class GrowthExpertFragment_ViewBinding<T extends GrowthExpertFragment> implements Unbinder {
  protected T target;

  /**
   * Must run on the UI thread; findRequiredViewAsType throws when an id is missing from source or
   * the view has the wrong type, and the quoted field name identifies the failing binding in that
   * error.
   */
  @UiThread
  public GrowthExpertFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.recyclerViewDietician = Utils.findRequiredViewAsType(source, R.id.recyclerViewDietician, "field 'recyclerViewDietician'", RecyclerView.class);
    target.recyclerView2 = Utils.findRequiredViewAsType(source, R.id.recyclerView2, "field 'recyclerView2'", RecyclerView.class);
    target.moreDiet = Utils.findRequiredViewAsType(source, R.id.moreDiet, "field 'moreDiet'", FrameLayout.class);
    target.vipStatusInfo = Utils.findRequiredViewAsType(source, R.id.vipStatusInfo, "field 'vipStatusInfo'", TextView.class);
    target.containerNotMember = Utils.findRequiredViewAsType(source, R.id.containerNotMember, "field 'containerNotMember'", RelativeLayout.class);
    target.containerMember = Utils.findRequiredViewAsType(source, R.id.containerMember, "field 'containerMember'", RelativeLayout.class);
    target.buyVip = Utils.findRequiredViewAsType(source, R.id.buyVip, "field 'buyVip'", TextView.class);
    target.titleMember = Utils.findRequiredViewAsType(source, R.id.titleMember, "field 'titleMember'", TextView.class);
    target.contentMember = Utils.findRequiredViewAsType(source, R.id.contentMember, "field 'contentMember'", TextView.class);
    target.imgMember = Utils.findRequiredViewAsType(source, R.id.imgMember, "field 'imgMember'", ImageView.class);
    target.moreHTML = Utils.findRequiredViewAsType(source, R.id.moreHTML, "field 'moreHTML'", TextView.class);
    target.hotline = Utils.findRequiredViewAsType(source, R.id.hotline, "field 'hotline'", TextView.class);
    target.headerLeftImg = Utils.findRequiredViewAsType(source, R.id.headerLeftImg, "field 'headerLeftImg'", ImageView.class);
    target.articleDetail = Utils.findRequiredViewAsType(source, R.id.articleDetail, "field 'articleDetail'", FrameLayout.class);
    target.moreExportArticleList = Utils.findRequiredViewAsType(source, R.id.moreExportArticleList, "field 'moreExportArticleList'", FrameLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  /**
   * Subclass binders that override this must call super so these fields are also cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails fast instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;
    target.recyclerViewDietician = null;
    target.recyclerView2 = null;
    target.moreDiet = null;
    target.vipStatusInfo = null;
    target.containerNotMember = null;
    target.containerMember = null;
    target.buyVip = null;
    target.titleMember = null;
    target.contentMember = null;
    target.imgMember = null;
    target.moreHTML = null;
    target.hotline = null;
    target.headerLeftImg = null;
    target.articleDetail = null;
    target.moreExportArticleList = null;
    target.img = null;
    target.name = null;
    target.time = null;
    target.content = null;

    // Dropping the reference releases the fragment and makes any later unbind call hit the check
    // above.
    this.target = null;
  }
}
