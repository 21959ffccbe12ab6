/*
 * Connects each annotated view field of ExpertVideoDetailActivity to its view in the layout and
 * clears them again. The constructor looks up every id under source and fails if any is missing or
 * of another type, so the layout must hold all thirteen views. unbind nulls the same fields and
 * drops the target, and after that a second unbind throws.
 */
package com.belbenor.aishang.mMentalExpert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.ui.NestListView;

/**
 * T lets one binding serve the activity or any subclass of it while still writing its fields
 * directly.
 */
public class ExpertVideoDetailActivity_ViewBinding<T extends ExpertVideoDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ExpertVideoDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup names the field in its error text, so a layout without that id, or with a
    // different view type, fails at bind time with that field in the message.
    target.historyVideoList = Utils.findRequiredViewAsType(source, R.id.historyVideoList, "field 'historyVideoList'", NestListView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.praise = Utils.findRequiredViewAsType(source, R.id.praise, "field 'praise'", ImageView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.videoImg = Utils.findRequiredViewAsType(source, R.id.videoImg, "field 'videoImg'", ImageView.class);
    target.videoStatus = Utils.findRequiredViewAsType(source, R.id.videoStatus, "field 'videoStatus'", ImageView.class);
    target.videoTitle = Utils.findRequiredViewAsType(source, R.id.videoTitle, "field 'videoTitle'", TextView.class);
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.videoTime, "field 'videoTime'", TextView.class);
    target.videoWho = Utils.findRequiredViewAsType(source, R.id.videoWho, "field 'videoWho'", TextView.class);
    target.videoContent = Utils.findRequiredViewAsType(source, R.id.videoContent, "field 'videoContent'", TextView.class);
    target.praiseNumInfo = Utils.findRequiredViewAsType(source, R.id.praiseNumInfo, "field 'praiseNumInfo'", TextView.class);
    target.remarkNumInfo = Utils.findRequiredViewAsType(source, R.id.remarkNumInfo, "field 'remarkNumInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so this rejects a second call after the fields were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.historyVideoList = null;
    target.nestedScrollView = null;
    target.praise = null;
    target.remark = null;
    target.play = null;
    target.videoImg = null;
    target.videoStatus = null;
    target.videoTitle = null;
    target.videoTime = null;
    target.videoWho = null;
    target.videoContent = null;
    target.praiseNumInfo = null;
    target.remarkNumInfo = null;

    // Releasing the target drops the last reference to the activity and arms the guard against
    // repeat unbinds.
    this.target = null;
  }
}
