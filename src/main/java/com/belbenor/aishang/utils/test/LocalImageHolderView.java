/*
 * Gives a ConvenientBanner page a center-cropped ImageView and later fills it with the page's
 * drawable resource id.
 */
package com.belbenor.aishang.utils.test;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * One page of a ConvenientBanner that shows a local drawable.
 */
public class LocalImageHolderView implements Holder<Integer> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        // Relies on createView having run first on this holder, since imageView is set only there.
        imageView.setImageResource(data);
    }
}
