/*
 * Glide target that sets the loaded drawable as the view's background rather than its image, so it
 * works with any View. On failure it uses the error drawable the same way, or clears the
 * background when there is none.
 */
package com.belbenor.aishang.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

public class GlideViewTarget<T extends View> extends ViewTarget<T,GlideDrawable> {
   public GlideViewTarget(T view) {
       super(view);
   }
   @Override
   public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable>
          glideAnimation) {
       view.setBackground(resource.getCurrent());
    }
    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        view.setBackground(errorDrawable != null ? errorDrawable.getCurrent() : null);
    }
 }
