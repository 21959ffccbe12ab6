/*
 * Shows a vertical, scrolling column of images loaded from URLs with Glide. setImageList builds
 * one ImageView per URL inside a vertical LinearLayout and records each one in sharedElements
 * under its position as a string. getView scrolls by the summed heights of the children between
 * two positions and returns the ImageView stored for the target position. A tap on an image passes
 * the view and its URL to the listener.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VerticalImageScrollView extends ScrollView {

    private LinearLayout container;
    private ArrayList<String> pics;
    private int padding;
    private int deviceWidth;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, String url);
    }

    /**
     * size holds the length of the last list given to setImageList.
     */
    int size;

    public VerticalImageScrollView(Context context) {
        this(context, null);
    }

    public VerticalImageScrollView(Context context, AttributeSet attr) {
        super(context, attr);
        // The context field is set before init because init builds the container from it.
        this.context = context;
        float density = getContext().getResources().getDisplayMetrics().density;
        // The 10 dp gap is used both as the bottom margin of each image and as part of the scroll
        // distance in getView.
        padding = (int) (10 * density);
        deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        init();
    }

    private Context context;
    private Map<String, ImageView> sharedElements = new HashMap<>();
    /**
     * Filled by getView from the laid-out child heights, including each visible image's bottom margin.
     */
    private Map<Integer, Integer> heights = new HashMap<>();
    int count = 0;

    private void init() {
        container = new LinearLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(layoutParams);
        addView(container);
        setSmoothScrollingEnabled(true);
        setBackgroundColor(Color.WHITE);
    }


    public void setImageList(final ArrayList<String> pics) {

        // An empty list returns early and keeps the views already shown.
        if (pics.size() == 0) return;
        container.removeAllViews();
        size = pics.size();
        this.pics = pics;

        for (int i = 0; i < size; i++) {
            container.addView(makeImageView(i, pics.get(i)));
        }
    }

    /**
     * Scroll distances come from laid-out heights, so this gives useful results only after layout.
     * Example: from position 1 to 3 with 400 px images it scrolls 2 × (400 + padding). If
     * prePosition is not below position, nothing scrolls.
     */
    public ImageView getView(int prePosition, int position) {
        int size = position - prePosition;
        int scrollY = 0;

        // The loop runs from prePosition up to position, covering the gap between the two.
        for (int i = prePosition; i < position; i++) {
            View child = container.getChildAt(i);
            heights.put(i, child.getVisibility() == View.GONE ? 0 : child.getHeight() + padding);
            scrollY += heights.get(i);
        }

        scrollBy(0, scrollY);
        // The lookup returns null when no image was built for that position.
        return sharedElements.get("" + position);
    }

    private ImageView makeImageView(int position, final String url) {
        ImageView imageView = new ImageView(context);
        // A null or empty URL gives a GONE view with no click listener, and getView counts it as
        // zero height.
        if (url != null && !url.equals("")) {
            imageView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParams.setMargins(0, 0, 0, padding);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(url).fitCenter().into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, url);
                    }
                }
            });
        } else {
            imageView.setVisibility(View.GONE);
        }

        sharedElements.put("" + position, imageView);
        return imageView;
    }
}
