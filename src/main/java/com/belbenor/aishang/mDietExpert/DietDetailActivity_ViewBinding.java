/*
 * Connects DietDetailActivity's annotated fields to views in a given root, looking up each id and
 * casting it to the field's type. unbind clears every field and the stored target, so it can only
 * be called once per binding.
 */
package com.belbenor.aishang.mDietExpert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class DietDetailActivity_ViewBinding<T extends DietDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DietDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or wrong view type throws, with a message naming the field, instead of leaving
    // it null.
    target.verticalTextScrollView = Utils.findRequiredViewAsType(source, R.id.verticalTextScrollView, "field 'verticalTextScrollView'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userSex = Utils.findRequiredViewAsType(source, R.id.userSex, "field 'userSex'", TextView.class);
    target.userAge = Utils.findRequiredViewAsType(source, R.id.userAge, "field 'userAge'", TextView.class);
    target.userType = Utils.findRequiredViewAsType(source, R.id.userType, "field 'userType'", TextView.class);
    target.userWork = Utils.findRequiredViewAsType(source, R.id.userWork, "field 'userWork'", TextView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.userImg, "field 'userImg'", CircleImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.verticalTextScrollView = null;
    target.userName = null;
    target.userSex = null;
    target.userAge = null;
    target.userType = null;
    target.userWork = null;
    target.userImg = null;
    target.scrollView = null;

    this.target = null;
  }
}
