/*
 * Binds the five views of an AppointLittleClass2Activity (the web container, the loading
 * indicator, two buttons and the hotline text) to its fields from a root view, and clears them on
 * unbind.
 */
package com.belbenor.aishang.appointLittleClass.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;
import com.belbenor.aishang.ui.xrecyclerview.progressindicator.AVLoadingIndicatorView;

public class AppointLittleClass2Activity_ViewBinding<T extends AppointLittleClass2Activity> implements Unbinder {
  protected T target;

  @UiThread
  public AppointLittleClass2Activity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required and type-checked, so a layout that lacks an id or holds the wrong
    // view type fails here.
    target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.webViewContainer, "field 'webViewContainer'", FrameLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.aVLoadingIndicatorView, "field 'progressView'", AVLoadingIndicatorView.class);
    target.appoint = Utils.findRequiredViewAsType(source, R.id.appoint, "field 'appoint'", Button.class);
    target.join = Utils.findRequiredViewAsType(source, R.id.join, "field 'join'", Button.class);
    target.hotline = Utils.findRequiredViewAsType(source, R.id.hotLine, "field 'hotline'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws; after that check the fields are nulled and the target is dropped, so
    // the activity is no longer held.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webViewContainer = null;
    target.progressView = null;
    target.appoint = null;
    target.join = null;
    target.hotline = null;

    this.target = null;
  }
}
