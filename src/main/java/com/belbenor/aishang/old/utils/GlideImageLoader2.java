/*
 * Banner image loader that shows a small thumbnail variant first, then the width-matched full
 * image, and paints each result as the view's background rather than its image. The thumbnail is a
 * plain Glide request on path plus THUMBNAIL. The main request goes through the custom URL loader,
 * skips the memory cache and is center-cropped to the constructor's size.
 */
package com.belbenor.aishang.old.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.utils.PageSize;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader2 extends ImageLoader {
    private int width;
    private int height;
    public GlideImageLoader2(int width,int height){
        this.width=width;
        this.height=height;
    }
    @Override
    public void displayImage(final Context context, final Object path, final ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // path must be a String here; any other type throws ClassCastException.
        String url= (String) path+PageSize.THUMBNAIL;
        //缩略图请求
        DrawableRequestBuilder<String> thumbnailRequest = Glide
                .with(context).load(url);
        Glide.with(context)
                .using(new MutImgUrlLoader(context))
                .load(new MutImgDataModel(){
                    @Override
                    public String buildUrl(int width, int height) {
                        // Uses the same width tiers as GlideImageLoader, where anything under 480
                        // falls back to the 1080 variant.
                        return width>=1440?path+PageSize.IMG1440:
                                width >=1080 ?path+PageSize.IMG1080:
                                        width >= 720 ?path+PageSize.IMG720:
                                                width >= 480?path+PageSize.IMG480 :
                                                        path+PageSize.IMG1080;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(width,height)
                .skipMemoryCache(true)
                .centerCrop()
                .priority(Priority.IMMEDIATE)
                .error(R.drawable.ic_default_img)
                .thumbnail(thumbnailRequest)
                .into(new ImageViewTarget<GlideDrawable>(imageView){
                    @Override
                    protected void setResource(GlideDrawable resource) {
                        // Runs for the thumbnail and again for the full image, so the larger
                        // result replaces the background. A background is drawn to the view's
                        // bounds, so the center-crop scale type set above has no effect on it.
                        view.setBackground(resource.getCurrent());
                        L.e("LoaderSize","getIntrinsicWidth"+resource.getIntrinsicWidth()+",getIntrinsicHeight"+resource.getIntrinsicHeight());
                    }
                });

    }

}
