/*
 * Generated-style ButterKnife binder that looks up every view HomeFragment needs in a given root
 * view and stores each one in a field of the fragment. The constructor fills all fields in one
 * pass, and unbind() sets the same fields back to null. The binder keeps a reference to the
 * fragment between those two calls, so each instance can be unbound exactly once.
 */
package com.belbenor.aishang.mMain.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * Holds the fragment whose fields are filled; it stays non-null from construction until unbind()
   * clears it, and unbind() uses it to detect a second call.
   */
  protected T target;

  @UiThread
  public HomeFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each typed lookup fails with an exception if the id is missing from source; the quoted field
    // name only feeds that error message, so a layout change fails here at bind time rather than
    // later in the fragment.
    target.headerLeftImg = Utils.findRequiredViewAsType(source, R.id.headerLeftImg, "field 'headerLeftImg'", ImageView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.topicimg = Utils.findRequiredViewAsType(source, R.id.topicimg, "field 'topicimg'", ImageView.class);
    target.topicname = Utils.findRequiredViewAsType(source, R.id.topicname, "field 'topicname'", TextView.class);
    target.topictime = Utils.findRequiredViewAsType(source, R.id.topictime, "field 'topictime'", TextView.class);
    target.topiccontent = Utils.findRequiredViewAsType(source, R.id.topiccontent, "field 'topiccontent'", TextView.class);
    target.shopNewTitle = Utils.findRequiredViewAsType(source, R.id.shopNewTitle, "field 'shopNewTitle'", TextView.class);
    target.shopNewPrice = Utils.findRequiredViewAsType(source, R.id.shopNewPrice, "field 'shopNewPrice'", TextView.class);
    target.shopNewStatus = Utils.findRequiredViewAsType(source, R.id.shopNewStatus, "field 'shopNewStatus'", ImageView.class);
    target.shopSuggestPrice = Utils.findRequiredViewAsType(source, R.id.shopSuggestPrice, "field 'shopSuggestPrice'", TextView.class);
    target.shopSuggestTitle = Utils.findRequiredViewAsType(source, R.id.shopSuggestTitle, "field 'shopSuggestTitle'", TextView.class);
    target.imageViewShopSuggestStatus = Utils.findRequiredViewAsType(source, R.id.imageViewShopSuggestStatus, "field 'imageViewShopSuggestStatus'", ImageView.class);
    target.imageViewShopSuggest = Utils.findRequiredViewAsType(source, R.id.imageViewShopSuggest, "field 'imageViewShopSuggest'", ImageView.class);
    target.imageViewShopNew = Utils.findRequiredViewAsType(source, R.id.imageViewShopNew, "field 'imageViewShopNew'", ImageView.class);
    target.recommendVenue = Utils.findRequiredViewAsType(source, R.id.recommendVenue, "field 'recommendVenue'", RecyclerView.class);
    target.videoTitleInfo = Utils.findRequiredViewAsType(source, R.id.videoTitleInfo, "field 'videoTitleInfo'", TextView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.rightArrow, "field 'rightArrow'", ImageView.class);
    target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
    target.imageViewTitle = Utils.findRequiredViewAsType(source, R.id.imageViewTitle, "field 'imageViewTitle'", ImageView.class);
    target.topicTitle = Utils.findRequiredViewAsType(source, R.id.topicTitle, "field 'topicTitle'", TextView.class);
    // From here the lookups are untyped and only require the id to exist, so these fields are
    // plain View references and their concrete class is never checked.
    target.topic = Utils.findRequiredView(source, R.id.topic, "field 'topic'");
    target.hotTopic = Utils.findRequiredView(source, R.id.hotTopic, "field 'hotTopic'");
    target.shopTitleNarrow = Utils.findRequiredView(source, R.id.shopTitleNarrow, "field 'shopTitleNarrow'");
    target.shopTitle = Utils.findRequiredView(source, R.id.shopTitle, "field 'shopTitle'");
    target.shopNew = Utils.findRequiredView(source, R.id.shopNew, "field 'shopNew'");
    target.shopSuggest = Utils.findRequiredView(source, R.id.shopSuggest, "field 'shopSuggest'");
    target.game = Utils.findRequiredView(source, R.id.game, "field 'game'");
    target.integration = Utils.findRequiredView(source, R.id.integration, "field 'integration'");
  }

  /**
   * Subclasses that override this must call super so the fragment's fields are cleared and the
   * target is released.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws, so callers must unbind once per
    // binder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headerLeftImg = null;
    target.banner = null;
    target.topicimg = null;
    target.topicname = null;
    target.topictime = null;
    target.topiccontent = null;
    target.shopNewTitle = null;
    target.shopNewPrice = null;
    target.shopNewStatus = null;
    target.shopSuggestPrice = null;
    target.shopSuggestTitle = null;
    target.imageViewShopSuggestStatus = null;
    target.imageViewShopSuggest = null;
    target.imageViewShopNew = null;
    target.recommendVenue = null;
    target.videoTitleInfo = null;
    target.rightArrow = null;
    target.sign = null;
    target.imageViewTitle = null;
    target.topicTitle = null;
    target.topic = null;
    target.hotTopic = null;
    target.shopTitleNarrow = null;
    target.shopTitle = null;
    target.shopNew = null;
    target.shopSuggest = null;
    target.game = null;
    target.integration = null;

    // Dropping the reference stops the binder from keeping the fragment alive and arms the check
    // against a second unbind().
    this.target = null;
  }
}
