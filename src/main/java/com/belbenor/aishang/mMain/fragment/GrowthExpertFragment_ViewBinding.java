/*
 * Binds the 16 view fields of a GrowthExpertFragment. The constructor looks each one up by id in
 * the given root view and stores it on the target, and unbind sets all of them back to null and
 * forgets the target. The fields are package-private, so this class in the same package can assign
 * them directly. unbind may be called once; a second call throws IllegalStateException.
 */
package com.belbenor.aishang.mMain.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.refreshView.RefreshNestScrollView;

public class GrowthExpertFragment_ViewBinding<T extends GrowthExpertFragment> implements Unbinder {
  /**
   * Null after unbind; this is what the null check in unbind tests.
   */
  protected T target;

  /**
   * Meant for the UI thread, with the inflated layout root as source.
   */
  @UiThread
  public GrowthExpertFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class, naming the quoted field in the message, so the layout must contain all 16 ids
    // with matching view types.
    target.dietExpert = Utils.findRequiredViewAsType(source, R.id.dietExpert, "field 'dietExpert'", Button.class);
    target.heartExpert = Utils.findRequiredViewAsType(source, R.id.heartExpert, "field 'heartExpert'", Button.class);
    target.addTest = Utils.findRequiredViewAsType(source, R.id.addTest, "field 'addTest'", TextView.class);
    target.exportVideoList = Utils.findRequiredViewAsType(source, R.id.exportVideoList, "field 'exportVideoList'", FrameLayout.class);
    target.exportArticleList = Utils.findRequiredViewAsType(source, R.id.exportArticleList, "field 'exportArticleList'", FrameLayout.class);
    target.articleDetail = Utils.findRequiredViewAsType(source, R.id.articleDetail, "field 'articleDetail'", RelativeLayout.class);
    target.videoDetail = Utils.findRequiredViewAsType(source, R.id.videoDetail, "field 'videoDetail'", FrameLayout.class);
    target.itemExportVideo = Utils.findRequiredViewAsType(source, R.id.itemExportVideo, "field 'itemExportVideo'", ImageView.class);
    target.itemExportVideoType = Utils.findRequiredViewAsType(source, R.id.itemExportVideoType, "field 'itemExportVideoType'", ImageView.class);
    target.itemExportVideoTitle = Utils.findRequiredViewAsType(source, R.id.itemExportVideoTitle, "field 'itemExportVideoTitle'", TextView.class);
    target.itemExportVideoContent = Utils.findRequiredViewAsType(source, R.id.itemExportVideoContent, "field 'itemExportVideoContent'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.nestScrollView = Utils.findRequiredViewAsType(source, R.id.nestScrollView, "field 'nestScrollView'", RefreshNestScrollView.class);
  }

  /**
   * Subclasses that override unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls each view so the fragment holds no views after unbinding.
    target.dietExpert = null;
    target.heartExpert = null;
    target.addTest = null;
    target.exportVideoList = null;
    target.exportArticleList = null;
    target.articleDetail = null;
    target.videoDetail = null;
    target.itemExportVideo = null;
    target.itemExportVideoType = null;
    target.itemExportVideoTitle = null;
    target.itemExportVideoContent = null;
    target.img = null;
    target.name = null;
    target.time = null;
    target.content = null;
    target.nestScrollView = null;

    // Clearing the target makes any later unbind fail at the null check above.
    this.target = null;
  }
}
