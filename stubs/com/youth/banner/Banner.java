/*
 * Stand-in for the youth Banner library 1.4 (com.youth.banner.Banner): a picture carousel built on
 * a ViewPager it makes itself. start() makes one ImageView per picture (filled by the app's
 * ImageLoader) plus a copy of the last before the first and of the first after the last, so paging
 * wraps round; getImageViews() returns that list, and a click on picture n (from 1) reports n.
 * Dots (and titles for style 5) show the current picture. It does not turn pages by itself.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private ViewPager viewPager;
    private LinearLayout strip;
    private TextView titleView;
    private LinearLayout indicator;

    private int bannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int indicatorGravity = BannerConfig.CENTER;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<View> imageViews = new ArrayList<>();
    private int count;
    private OnBannerClickListener onBannerClickListener;

    public Banner(Context context) {
        super(context);
        init(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCurrent(toRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Resting on a copy: jump without animation to the picture it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 0) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(count, false);
                    } else if (current == count + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });

        int pad = dp(8);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        strip.setPadding(pad, pad / 2, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        strip.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        strip.addView(indicator, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setBannerAnimation(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
        return this;
    }

    /** The pictures as paged: index 1..n are the pictures, 0 and n+1 the wrap-round copies. */
    public List<View> getImageViews() {
        return imageViews;
    }

    /** Builds the pages from the pictures set so far and shows the first. */
    public Banner start() {
        List<Object> paths = images == null ? new ArrayList<Object>() : new ArrayList<Object>(images);
        count = paths.size();
        imageViews = new ArrayList<>();
        if (count > 0) {
            imageViews.add(makeImageView(paths.get(count - 1), count));
            for (int i = 0; i < count; i++) {
                imageViews.add(makeImageView(paths.get(i), i + 1));
            }
            imageViews.add(makeImageView(paths.get(0), 1));
        }
        viewPager.setAdapter(new BannerAdapter(imageViews));
        makeIndicator();
        if (count > 0) {
            viewPager.setCurrentItem(1, false);
            showCurrent(0);
        }
        return this;
    }

    private ImageView makeImageView(Object path, final int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (imageLoader != null) {
            imageLoader.displayImage(getContext(), path, imageView);
        }
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerClickListener != null) {
                    onBannerClickListener.OnBannerClick(position);
                }
            }
        });
        return imageView;
    }

    private void makeIndicator() {
        indicator.removeAllViews();
        boolean withTitle = bannerStyle == BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE;
        boolean withDots = bannerStyle == BannerConfig.CIRCLE_INDICATOR || withTitle;
        titleView.setVisibility(withTitle ? VISIBLE : GONE);
        strip.setBackgroundColor(withTitle ? 0x44000000 : Color.TRANSPARENT);
        // Any other style hides the strip, unlike the library, which draws a number indicator for
        // its NUM_INDICATOR styles and a title for CIRCLE_INDICATOR_TITLE.
        strip.setVisibility(count > 0 && withDots ? VISIBLE : GONE);
        if (!withTitle) {
            strip.setGravity(indicatorGravity == BannerConfig.LEFT ? Gravity.LEFT | Gravity.CENTER_VERTICAL
                    : indicatorGravity == BannerConfig.RIGHT ? Gravity.RIGHT | Gravity.CENTER_VERTICAL
                    : Gravity.CENTER);
        }
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            dot.setBackground(oval);
            indicator.addView(dot, lp);
        }
    }

    private void showCurrent(int realPosition) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((GradientDrawable) indicator.getChildAt(i).getBackground())
                    .setColor(i == realPosition ? Color.WHITE : 0x88ffffff);
        }
        if (titles != null && realPosition >= 0 && realPosition < titles.size()) {
            titleView.setText(titles.get(realPosition));
        }
    }

    private int toRealPosition(int position) {
        return count == 0 ? 0 : (position - 1 + count) % count;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private static class BannerAdapter extends PagerAdapter {
        private final List<View> views;

        BannerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
