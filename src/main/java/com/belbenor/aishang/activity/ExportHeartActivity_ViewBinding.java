/*
 * Connects ExportHeartActivity's annotated view fields to the views with matching ids in a given
 * root view, and clears them again on unbind. The constructor looks up each id in source and
 * checks its type before storing it in the target. unbind nulls every field and then the target
 * itself, so a second call fails.
 */
package com.belbenor.aishang.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * T can be ExportHeartActivity or a subclass, so the same binding serves both.
 */
public class ExportHeartActivity_ViewBinding<T extends ExportHeartActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind uses it to detect a repeated call.
   */
  protected T target;

  @UiThread
  public ExportHeartActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is only used in the error raised when the id is missing or has
    // another view type.
    target.itemExportVideo = Utils.findRequiredViewAsType(source, R.id.itemExportVideo, "field 'itemExportVideo'", ImageView.class);
    target.itemExportVideoType = Utils.findRequiredViewAsType(source, R.id.itemExportVideoType, "field 'itemExportVideoType'", ImageView.class);
    target.itemExportVideoTitle = Utils.findRequiredViewAsType(source, R.id.itemExportVideoTitle, "field 'itemExportVideoTitle'", TextView.class);
    target.itemExportVideoContent = Utils.findRequiredViewAsType(source, R.id.itemExportVideoContent, "field 'itemExportVideoContent'", TextView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.exportVideoList = Utils.findRequiredViewAsType(source, R.id.exportVideoList, "field 'exportVideoList'", FrameLayout.class);
    target.exportArticleList = Utils.findRequiredViewAsType(source, R.id.exportArticleList, "field 'exportArticleList'", FrameLayout.class);
    target.articleDetail = Utils.findRequiredViewAsType(source, R.id.articleDetail, "field 'articleDetail'", FrameLayout.class);
    target.videoDetail = Utils.findRequiredViewAsType(source, R.id.videoDetail, "field 'videoDetail'", FrameLayout.class);
    target.addTest = Utils.findRequiredViewAsType(source, R.id.addTest, "field 'addTest'", TextView.class);
    target.buyVip = Utils.findRequiredViewAsType(source, R.id.buyVip, "field 'buyVip'", TextView.class);
    target.containerNotMember = Utils.findRequiredViewAsType(source, R.id.containerNotMember, "field 'containerNotMember'", RelativeLayout.class);
    target.containerMember = Utils.findRequiredViewAsType(source, R.id.containerMember, "field 'containerMember'", RelativeLayout.class);
    target.contentMember = Utils.findRequiredViewAsType(source, R.id.contentMember, "field 'contentMember'", TextView.class);
    target.imgMember = Utils.findRequiredViewAsType(source, R.id.imgMember, "field 'imgMember'", CircleImageView.class);
    target.vipStatusInfo = Utils.findRequiredViewAsType(source, R.id.vipStatusInfo, "field 'vipStatusInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Releases every view reference so the activity no longer holds the view tree after unbinding.
    target.itemExportVideo = null;
    target.itemExportVideoType = null;
    target.itemExportVideoTitle = null;
    target.itemExportVideoContent = null;
    target.img = null;
    target.name = null;
    target.time = null;
    target.content = null;
    target.exportVideoList = null;
    target.exportArticleList = null;
    target.articleDetail = null;
    target.videoDetail = null;
    target.addTest = null;
    target.buyVip = null;
    target.containerNotMember = null;
    target.containerMember = null;
    target.contentMember = null;
    target.imgMember = null;
    target.vipStatusInfo = null;

    this.target = null;
  }
}
