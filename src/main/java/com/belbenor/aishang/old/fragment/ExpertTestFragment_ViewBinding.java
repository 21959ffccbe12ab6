/*
 * Binds ExpertTestFragment's view fields to the views with matching ids in a given root. The
 * constructor fills every field, and unbind sets them all back to null so the fragment no longer
 * holds the views. The two calls must happen in that order, and only once each.
 */
package com.belbenor.aishang.old.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

public class ExpertTestFragment_ViewBinding<T extends ExpertTestFragment> implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public ExpertTestFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a wrong view type makes it fail, using the quoted
    // field name in its message.
    target.expertTestInfo = Utils.findRequiredViewAsType(source, R.id.expertTestInfo, "field 'expertTestInfo'", TextView.class);
    target.expertTestModelTitle = Utils.findRequiredViewAsType(source, R.id.expertTestModelTitle, "field 'expertTestModelTitle'", TextView.class);
    target.expertTestTitle = Utils.findRequiredViewAsType(source, R.id.expertTestTitle, "field 'expertTestTitle'", TextView.class);
    target.nextItem = Utils.findRequiredViewAsType(source, R.id.nextItem, "field 'nextItem'", ImageView.class);
    target.expertTestA = Utils.findRequiredViewAsType(source, R.id.expertTestA, "field 'expertTestA'", RadioButton.class);
    target.expertTestB = Utils.findRequiredViewAsType(source, R.id.expertTestB, "field 'expertTestB'", RadioButton.class);
    target.expertTestGroup = Utils.findRequiredViewAsType(source, R.id.expertTestGroup, "field 'expertTestGroup'", RadioGroup.class);
    target.pageNum = Utils.findRequiredViewAsType(source, R.id.pageNum, "field 'pageNum'", TextView.class);
    target.submitTest = Utils.findRequiredViewAsType(source, R.id.submitTest, "field 'submitTest'", TextView.class);
    target.info0 = Utils.findRequiredViewAsType(source, R.id.info0, "field 'info0'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.expertTestInfo = null;
    target.expertTestModelTitle = null;
    target.expertTestTitle = null;
    target.nextItem = null;
    target.expertTestA = null;
    target.expertTestB = null;
    target.expertTestGroup = null;
    target.pageNum = null;
    target.submitTest = null;
    target.info0 = null;

    // Dropping the reference is what makes a later unbind call throw.
    this.target = null;
  }
}
