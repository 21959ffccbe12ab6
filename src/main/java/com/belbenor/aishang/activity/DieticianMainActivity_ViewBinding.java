/*
 * Connects DieticianMainActivity's @BindView fields to views under a root view, and later clears
 * them. The constructor looks up each id with Utils.findRequiredViewAsType, which throws if a view
 * is missing or has another type, and stores the result on the target. unbind sets the same fields
 * and the target reference to null, so a second unbind throws IllegalStateException. Fields such
 * as emptyView are not handled here, because the activity looks them up itself.
 */
package com.belbenor.aishang.activity;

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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Generic over the activity type, so a subclass of DieticianMainActivity can be bound as well.
 */
public class DieticianMainActivity_ViewBinding<T extends DieticianMainActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses null to detect a repeated call.
   */
  protected T target;

  @UiThread
  public DieticianMainActivity_ViewBinding(T target, View source) {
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
    // The view under imgMember must be a CircleImageView, not just any ImageView.
    target.imgMember = Utils.findRequiredViewAsType(source, R.id.imgMember, "field 'imgMember'", CircleImageView.class);
    target.dietBg = Utils.findRequiredViewAsType(source, R.id.dietBg, "field 'dietBg'", ImageView.class);
    target.moreHTML = Utils.findRequiredViewAsType(source, R.id.moreHTML, "field 'moreHTML'", TextView.class);
    target.hotline = Utils.findRequiredViewAsType(source, R.id.hotline, "field 'hotline'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here.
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
    target.dietBg = null;
    target.moreHTML = null;
    target.hotline = null;

    // Cleared last so the guard above rejects any later call.
    this.target = null;
  }
}
