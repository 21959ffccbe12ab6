/*
 * Connects PayActivity's annotated view fields to views found in the given source view, and clears
 * them again on unbind. The constructor looks up each id as a required view of the stated type, so
 * a missing id or a view of the wrong type fails at bind time with a message naming the field.
 * unbind nulls every field and the target reference.
 */
package com.belbenor.aishang.mMentalExpert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

/**
 * The generic bound lets the same binding serve PayActivity and any subclass of it.
 */
public class PayActivity_ViewBinding<T extends PayActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; it being null marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public PayActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is independent, so their order does not matter. The quoted field name appears
    // only in the failure message.
    target.submitPay = Utils.findRequiredViewAsType(source, R.id.submitPay, "field 'submitPay'", TextView.class);
    target.orderName = Utils.findRequiredViewAsType(source, R.id.orderName, "field 'orderName'", TextView.class);
    target.orderNum = Utils.findRequiredViewAsType(source, R.id.orderNum, "field 'orderNum'", TextView.class);
    target.payWay = Utils.findRequiredViewAsType(source, R.id.payWay, "field 'payWay'", LinearLayout.class);
    target.orderWeixinPayWay = Utils.findRequiredViewAsType(source, R.id.orderWeixinPayWay, "field 'orderWeixinPayWay'", ImageView.class);
    target.orderZhifuBaoPayWay = Utils.findRequiredViewAsType(source, R.id.orderZhifuBaoPayWay, "field 'orderZhifuBaoPayWay'", ImageView.class);
    target.orderWeixinPayWayContainer = Utils.findRequiredViewAsType(source, R.id.orderWeixinPayWayContainer, "field 'orderWeixinPayWayContainer'", FrameLayout.class);
    target.orderzhifubaoPayWayContainer = Utils.findRequiredViewAsType(source, R.id.orderzhifubaoPayWayContainer, "field 'orderzhifubaoPayWayContainer'", FrameLayout.class);
    target.classTimeContent = Utils.findRequiredViewAsType(source, R.id.classTimeContent, "field 'classTimeContent'", TextView.class);
    target.classPlaceContent = Utils.findRequiredViewAsType(source, R.id.classPlaceContent, "field 'classPlaceContent'", TextView.class);
    target.totalClassTimeContent = Utils.findRequiredViewAsType(source, R.id.totalClassTimeContent, "field 'totalClassTimeContent'", TextView.class);
    target.orderPriceContent = Utils.findRequiredViewAsType(source, R.id.orderPriceContent, "field 'orderPriceContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a partial clear leaves the
    // binding marked as unbound.
    this.target = null;

    // Clearing each view field releases the views so the activity does not keep them after unbind.
    target.submitPay = null;
    target.orderName = null;
    target.orderNum = null;
    target.payWay = null;
    target.orderWeixinPayWay = null;
    target.orderZhifuBaoPayWay = null;
    target.orderWeixinPayWayContainer = null;
    target.orderzhifubaoPayWayContainer = null;
    target.classTimeContent = null;
    target.classPlaceContent = null;
    target.totalClassTimeContent = null;
    target.orderPriceContent = null;
  }
}
