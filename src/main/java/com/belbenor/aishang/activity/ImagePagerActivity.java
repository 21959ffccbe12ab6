/*
 * Reads a list of image URLs and a start index from the launching intent, and shows one URL per
 * ViewPager page through Glide. A "page of total" label follows the pager. The adapter reads the
 * same urls field that onCreate fills, so that field must be set before setAdapter. Every page
 * view also finishes the activity when tapped.
 */
package com.belbenor.aishang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen pager over the "image_urls" list, opened at "image_index"; a tap closes it.
 */
public class ImagePagerActivity extends AppCompatActivity {
    private static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final String EXTRA_IMAGE_URLS = "image_urls";

    private ViewPager pager;
    private TextView indicator;
    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // A missing extra becomes an empty list, so getCount and the indicator never meet null;
        // the pager then shows no pages.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TextView) findViewById(R.id.indicator);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps the index into 0..count-1, so the label is taken from getCurrentItem
        // rather than from the raw extra.
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions are 0-based, so page 0 of 4 reads as 1 of 4 in the viewpager_indicator format.
        indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so comparing identity
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view added in instantiateItem, so removing it undoes exactly that
            // page.
            container.removeView((View) object);
        }
    }
}
