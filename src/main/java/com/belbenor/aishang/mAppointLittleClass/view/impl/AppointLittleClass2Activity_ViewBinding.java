/*
 * Binds AppointLittleClass2Activity's annotated view fields for ButterKnife. The constructor looks
 * up six views by id in the source view and assigns each to the matching field on the target.
 * unbind sets those fields back to null and drops the target. A second call to unbind throws,
 * because the target is cleared by the first.
 */
package com.belbenor.aishang.mAppointLittleClass.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.refreshView.xrecyclerview.progressindicator.AVLoadingIndicatorView;

public class AppointLittleClass2Activity_ViewBinding<T extends AppointLittleClass2Activity> implements Unbinder {
  protected T target;

  @UiThread
  public AppointLittleClass2Activity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name appears in that error.
    target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.webViewContainer, "field 'webViewContainer'", FrameLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.aVLoadingIndicatorView, "field 'progressView'", AVLoadingIndicatorView.class);
    target.appoint = Utils.findRequiredViewAsType(source, R.id.appoint, "field 'appoint'", Button.class);
    target.join = Utils.findRequiredViewAsType(source, R.id.join, "field 'join'", Button.class);
    target.hotline = Utils.findRequiredViewAsType(source, R.id.hotLine, "field 'hotline'", TextView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webViewContainer = null;
    target.progressView = null;
    target.appoint = null;
    target.join = null;
    target.hotline = null;
    target.imgTitle = null;

    // Clearing the target is what makes a later unbind hit the guard above.
    this.target = null;
  }
}
