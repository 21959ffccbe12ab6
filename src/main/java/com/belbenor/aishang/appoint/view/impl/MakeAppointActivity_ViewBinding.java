/*
 * Wires the eleven TextView fields of a MakeAppointActivity to views found under a given root
 * view, and clears them again on unbind. The constructor looks up every id at once, so a layout
 * lacking any of them fails right there. unbind nulls the same fields and then drops the target,
 * so a binding can be released only once.
 */
package com.belbenor.aishang.appoint.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

/**
 * Generic over T, so any subclass of MakeAppointActivity can use this same binding.
 */
public class MakeAppointActivity_ViewBinding<T extends MakeAppointActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MakeAppointActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view that is not a TextView, throws with the
    // quoted field name in its message.
    target.appoint = Utils.findRequiredViewAsType(source, R.id.appoint, "field 'appoint'", TextView.class);
    target.appointInfo = Utils.findRequiredViewAsType(source, R.id.appointInfo, "field 'appointInfo'", TextView.class);
    target.appointData = Utils.findRequiredViewAsType(source, R.id.appointData, "field 'appointData'", TextView.class);
    target.appointTime = Utils.findRequiredViewAsType(source, R.id.appointTime, "field 'appointTime'", TextView.class);
    target.appointTimeInfo = Utils.findRequiredViewAsType(source, R.id.appointTimeInfo, "field 'appointTimeInfo'", TextView.class);
    target.appointEndTimeInfo = Utils.findRequiredViewAsType(source, R.id.appointEndTimeInfo, "field 'appointEndTimeInfo'", TextView.class);
    target.appointEndTime = Utils.findRequiredViewAsType(source, R.id.appointEndTime, "field 'appointEndTime'", TextView.class);
    target.appointOpenTimeInfo = Utils.findRequiredViewAsType(source, R.id.appointOpenTimeInfo, "field 'appointOpenTimeInfo'", TextView.class);
    target.appointOpenTime = Utils.findRequiredViewAsType(source, R.id.appointOpenTime, "field 'appointOpenTime'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.needPayNum = Utils.findRequiredViewAsType(source, R.id.needPayNum, "field 'needPayNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or any call after the target was cleared, throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appoint = null;
    target.appointInfo = null;
    target.appointData = null;
    target.appointTime = null;
    target.appointTimeInfo = null;
    target.appointEndTimeInfo = null;
    target.appointEndTime = null;
    target.appointOpenTimeInfo = null;
    target.appointOpenTime = null;
    target.title = null;
    target.needPayNum = null;

    // Dropping the reference stops this binding from holding the activity and marks the binding as
    // spent.
    this.target = null;
  }
}
