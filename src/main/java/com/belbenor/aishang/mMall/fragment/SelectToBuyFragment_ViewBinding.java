/*
 * Butter Knife binding for SelectToBuyFragment. The constructor looks up each required view by id
 * in source and assigns it to the matching target field, which is why those fields are not
 * private. unbind sets every bound field to null and then drops the target.
 */
package com.belbenor.aishang.mMall.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.ui.NumberPicker;

// Generated code from Butter Knife. Do not modify!
public class SelectToBuyFragment_ViewBinding<T extends SelectToBuyFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SelectToBuyFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from
    // source or the view has another type. Binding stops at the first failure.
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    target.priceTextView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceTextView'", TextView.class);
    target.receiver = Utils.findRequiredViewAsType(source, R.id.receiver, "field 'receiver'", TextView.class);
    target.receiverPhone = Utils.findRequiredViewAsType(source, R.id.receiverPhone, "field 'receiverPhone'", TextView.class);
    target.mailTitle = Utils.findRequiredViewAsType(source, R.id.mailTitle, "field 'mailTitle'", TextView.class);
    target.mailColor = Utils.findRequiredViewAsType(source, R.id.mailColor, "field 'mailColor'", TextView.class);
    target.mailSize = Utils.findRequiredViewAsType(source, R.id.mailSize, "field 'mailSize'", TextView.class);
    target.mailImg = Utils.findRequiredViewAsType(source, R.id.mailImg, "field 'mailImg'", ImageView.class);
    target.receiverAddress = Utils.findRequiredViewAsType(source, R.id.receiverAddress, "field 'receiverAddress'", TextView.class);
    target.mailPrice = Utils.findRequiredViewAsType(source, R.id.mailPrice, "field 'mailPrice'", TextView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.numberPicker = Utils.findRequiredViewAsType(source, R.id.numberPicker, "field 'numberPicker'", NumberPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.submit = null;
    target.priceTextView = null;
    target.receiver = null;
    target.receiverPhone = null;
    target.mailTitle = null;
    target.mailColor = null;
    target.mailSize = null;
    target.mailImg = null;
    target.receiverAddress = null;
    target.mailPrice = null;
    target.close = null;
    target.numberPicker = null;

    // Clearing the target is what makes that check fail on any repeated call.
    this.target = null;
  }
}
