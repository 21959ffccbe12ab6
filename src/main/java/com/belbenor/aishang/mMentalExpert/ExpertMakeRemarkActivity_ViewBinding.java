/*
 * Wires ExpertMakeRemarkActivity's annotated view fields to the inflated layout and clears them
 * again. The constructor looks up each required view by id and casts it to the field's type.
 * unbind nulls every field and drops the target, so it may run once only.
 */
package com.belbenor.aishang.mMentalExpert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

public class ExpertMakeRemarkActivity_ViewBinding<T extends ExpertMakeRemarkActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExpertMakeRemarkActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup uses findRequiredViewAsType, so a missing id or wrong view class fails here
    // rather than at first use; the quoted field name is used in that failure message.
    target.headerLeftImg = Utils.findRequiredViewAsType(source, R.id.headerLeftImg, "field 'headerLeftImg'", ImageView.class);
    target.headerRight = Utils.findRequiredViewAsType(source, R.id.headerRight, "field 'headerRight'", TextView.class);
    target.remarkInfo = Utils.findRequiredViewAsType(source, R.id.remarkInfo, "field 'remarkInfo'", EditText.class);
    // The layout id is "contact" while the field is contactInfo, so renaming either side has to
    // keep this line in step.
    target.contactInfo = Utils.findRequiredViewAsType(source, R.id.contact, "field 'contactInfo'", EditText.class);
    target.info1 = Utils.findRequiredViewAsType(source, R.id.info1, "field 'info1'", TextView.class);
    target.info2 = Utils.findRequiredViewAsType(source, R.id.info2, "field 'info2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerLeftImg = null;
    target.headerRight = null;
    target.remarkInfo = null;
    target.contactInfo = null;
    target.info1 = null;
    target.info2 = null;

    // Clearing target last is what makes the guard above trip on a repeat call.
    this.target = null;
  }
}
