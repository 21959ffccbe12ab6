/*
 * Binds the make-appointment screen's layout views onto fields of its activity and later releases
 * them. The constructor looks up each view by id in the given root view and casts it to the
 * field's type, failing if one is absent. unbind sets every one of those fields to null, so the
 * activity no longer holds the view tree. The calls must go in order: one construction, then at
 * most one unbind.
 */
package com.belbenor.aishang.mAppointVenueCoach.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

/**
 * Generic over the activity type, so an activity extending MakeAppointActivity can be bound with
 * the same code.
 */
public class MakeAppointActivity_ViewBinding<T extends MakeAppointActivity> implements Unbinder {
  /**
   * Set by the constructor and held only until unbind; null afterwards marks the bindings as
   * released.
   */
  protected T target;

  @UiThread
  public MakeAppointActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.appointPhoneInVenueInfo = Utils.findRequiredViewAsType(source, R.id.appointPhoneInVenueInfo, "field 'appointPhoneInVenueInfo'", TextView.class);
    target.appointPhoneInVenue = Utils.findRequiredViewAsType(source, R.id.appointPhoneInVenue, "field 'appointPhoneInVenue'", EditText.class);
    target.appoint = Utils.findRequiredViewAsType(source, R.id.appoint, "field 'appoint'", TextView.class);
    target.appointInfo = Utils.findRequiredViewAsType(source, R.id.appointInfo, "field 'appointInfo'", TextView.class);
    target.appointData = Utils.findRequiredViewAsType(source, R.id.appointData, "field 'appointData'", TextView.class);
    target.appointTimeInVenueInfo = Utils.findRequiredViewAsType(source, R.id.appointTimeInVenueInfo, "field 'appointTimeInVenueInfo'", TextView.class);
    target.appointTimeInVenue = Utils.findRequiredViewAsType(source, R.id.appointTimeInVenue, "field 'appointTimeInVenue'", EditText.class);
    target.appointTime = Utils.findRequiredViewAsType(source, R.id.appointTime, "field 'appointTime'", TextView.class);
    target.appointTimeInfo = Utils.findRequiredViewAsType(source, R.id.appointTimeInfo, "field 'appointTimeInfo'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.needPayNum = Utils.findRequiredViewAsType(source, R.id.needPayNum, "field 'needPayNum'", TextView.class);
    target.appointVenueInTimeContainer = Utils.findRequiredViewAsType(source, R.id.appointVenueInTimeContainer, "field 'appointVenueInTimeContainer'", LinearLayout.class);
    target.appointContainer = Utils.findRequiredViewAsType(source, R.id.appointContainer, "field 'appointContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing silently, because the first one clears target at
    // its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appointPhoneInVenueInfo = null;
    target.appointPhoneInVenue = null;
    target.appoint = null;
    target.appointInfo = null;
    target.appointData = null;
    target.appointTimeInVenueInfo = null;
    target.appointTimeInVenue = null;
    target.appointTime = null;
    target.appointTimeInfo = null;
    target.title = null;
    target.needPayNum = null;
    target.appointVenueInTimeContainer = null;
    target.appointContainer = null;

    // Dropping the reference lets the activity be collected and makes the check above catch a
    // repeated unbind.
    this.target = null;
  }
}
