/*
 * Stand-in for the youth Banner library 1.4 (com.youth.banner.Transformer): page animations for
 * Banner.setBannerAnimation.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Unlike the library, whose Transformer fields hold transformer classes that Banner instantiates
 * itself, these fields hold ready PageTransformer instances.
 */
public class Transformer {
    /** Plain sliding pages. */
    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };

    /** Pages turn over around their vertical axis, in place. */
    public static final ViewPager.PageTransformer FlipHorizontal = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            float rotation = 180f * position;
            page.setTranslationX(-page.getWidth() * position);
            page.setPivotX(page.getWidth() * 0.5f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(rotation);
            // the back half of the turn is hidden, so it cannot take touches either
            page.setVisibility(rotation > 90f || rotation < -90f ? View.INVISIBLE : View.VISIBLE);
        }
    };
}
