/*
 * Banner image loader that fetches each image through Glide with a custom URL loader and picks the
 * URL variant from the requested width. The constructor's width and height set the decode size and
 * also drive the matrix scaling applied when a bitmap arrives. displayImage fades the view in from
 * 20% opacity and loads a tenth-size thumbnail first. On success it replaces center-crop with a
 * scale-only matrix, so the image is pinned to the top-left and any overflow is cut off on the
 * right or bottom.
 */
package com.belbenor.aishang.old.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.utils.PageSize;
import com.belbenor.aishang.old.network.MutImgDataModel;
import com.belbenor.aishang.old.network.MutImgUrlLoader;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    private int rightTop=1;
    /**
     * Starts equal to rightTop, which is the condition that turns on the matrix scaling in
     * onResourceReady.
     */
    private int position=rightTop;
    private int width;
    private int height;
    public GlideImageLoader(int width,int height){
        this.width=width;
        this.height=height;
    }
    @Override
    public void displayImage(final Context context, final Object path, final ImageView imageView) {
        // Center-crop holds only until a bitmap is ready, when the target switches the view to a
        // matrix.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewPropertyAnimation.Animator animator=new ViewPropertyAnimation.Animator() {
            @Override
            public void animate(View view) {
                // Lowering alpha first stops the view from flashing at full opacity before the 300
                // ms fade to 1 begins.
                view.setAlpha(0.2f);
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1f);
                fadeAnim.setDuration(300);
                fadeAnim.start();
            }
        };
        Glide.with(context)
                .using(new MutImgUrlLoader(context))
                .load(new MutImgDataModel(){
                    @Override
                    public String buildUrl(int width, int height) {
                        return width>=1440?path+PageSize.IMG1440:
                                width >=1080 ?path+PageSize.IMG1080:
                                        width >= 720 ?path+PageSize.IMG720:
                                                width >= 480?path+PageSize.IMG480 :
                                                        path+PageSize.IMG1080;
                    }
                }).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .override(width,height)
                .fitCenter()
                .error(R.drawable.ic_default_img)
                .priority(Priority.IMMEDIATE)
                .thumbnail(0.1f)
                .animate(animator)
                .into(new BitmapImageViewTarget(imageView){
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        super.onResourceReady(resource, glideAnimation);
                        if(position==rightTop){
                            Matrix matrix = new Matrix();
                            float scale = 1.0f;
                            float dx = 0.0f;
                            float dy = 0.0f;
                            int bitWidth = resource.getWidth();
                            int bitHeight = resource.getHeight();
                            int targetWidth=width;
                            int targetHeight=height;
                            // Compares aspect ratios without dividing and scales to fill the
                            // dimension that would otherwise fall short. For a 1080x600 target and
                            // a 500x200 bitmap, 300000 > 216000, so the scale is 3 and the result
                            // is 1500x600. A 400x400 bitmap takes the else branch with a scale of
                            // 2.7, giving 1080x1080.
                            if (targetHeight * bitWidth > targetWidth * bitHeight) {
                                /* 水平剪切 */
                                scale = (float) targetHeight / (float) bitHeight;
                                dx = (targetWidth - bitWidth * scale) * 1.0f;
                            } else {
                                /* 垂直剪切 */
                                scale = (float) targetWidth / (float) bitWidth;
                                dy = (targetHeight - bitHeight * scale) * 1.0f;
                            }
                            // Only a scale is set, so the image stays anchored at the top-left
                            // corner and the part beyond the target size is cropped.
                            matrix.setScale(scale, scale);
                            imageView.setScaleType(ImageView.ScaleType.MATRIX);
                            imageView.setImageMatrix(matrix);
                        }

                    }
                });

    }

}
