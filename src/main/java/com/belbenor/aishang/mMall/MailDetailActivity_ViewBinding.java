/*
 * Fills MailDetailActivity's annotated view fields from a root view and clears them again. The
 * constructor looks up each id with Utils.findRequiredViewAsType, which fails when a view is
 * missing or has another type, so every bound field is non-null after construction. unbind nulls
 * each field and then its own target, so a second call throws IllegalStateException.
 */
package com.belbenor.aishang.mMall;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

public class MailDetailActivity_ViewBinding<T extends MailDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MailDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.selectContainer = Utils.findRequiredViewAsType(source, R.id.selectContainer, "field 'selectContainer'", FrameLayout.class);
    target.fabBuy = Utils.findRequiredViewAsType(source, R.id.fabBuy, "field 'fabBuy'", TextView.class);
    target.prePrice = Utils.findRequiredViewAsType(source, R.id.prePrice, "field 'prePrice'", TextView.class);
    target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.webViewContainer, "field 'webViewContainer'", FrameLayout.class);
    target.bannerImg = Utils.findRequiredViewAsType(source, R.id.bannerImg, "field 'bannerImg'", ImageView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.textSizeInfo = Utils.findRequiredViewAsType(source, R.id.textSizeInfo, "field 'textSizeInfo'", TextView.class);
    target.verticalTextScrollView = Utils.findRequiredViewAsType(source, R.id.verticalTextScrollView, "field 'verticalTextScrollView'", TextView.class);
    // titleName is bound to the view with id title, not to one called titleName.
    target.titleName = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so unbinding twice is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selectContainer = null;
    target.fabBuy = null;
    target.prePrice = null;
    target.webViewContainer = null;
    target.bannerImg = null;
    target.price = null;
    target.textSizeInfo = null;
    target.verticalTextScrollView = null;
    target.titleName = null;

    this.target = null;
  }
}
