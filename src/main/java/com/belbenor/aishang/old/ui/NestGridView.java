/*
 * GridView that measures to the full height of its rows and fills itself from a list of image
 * urls. setImageUrls picks a column count, item layout and capped width from the number of urls.
 * It then installs an adapter that loads each url into an ImageView through VolleyUtil. The
 * adapter keeps reading the same list object it was given.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.old.network.VolleyUtil;

import java.util.List;

/**
 * GridView that shows all its rows, for use inside a scrolling parent.
 */
public class NestGridView extends GridView {

    public NestGridView(Context context) {
        super(context);
    }

    public NestGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes GridView lay out every row and report their total
        // height rather than a scrolling window. The size is shifted right by two because a
        // MeasureSpec keeps its mode in the top two bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Shows the pictures of one post as a 1, 2 or 3 column grid (hidden when there are none). Each
     * image carries its url as tag and transition name, so shared-element callbacks can find it.
     */
    public void setImageUrls(final List<String> urls) {
        // A missing or empty first url counts as no pictures. The adapter is cleared too, so no
        // images from a previous list stay bound.
        if (urls == null || urls.size() == 0 || urls.get(0) == null || urls.get(0).equals("")) {
            setVisibility(View.GONE);
            setAdapter(null);
            return;
        }
        final int res;
        int columns, width;
        // Example: 3 urls give 2 columns in a 302dp grid with the two-image layout, and 5 urls
        // give 3 columns at 359dp.
        if (urls.size() == 1) {
            columns = 1;
            width = 243;
            res = R.layout.item_gridview_single_img;
        } else if (urls.size() <= 4) {
            columns = 2;
            width = 302;
            res = R.layout.item_gridview_two_img;
        } else {
            columns = 3;
            width = 359;
            res = R.layout.item_gridview;
        }
        setVisibility(View.VISIBLE);
        setNumColumns(columns);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Width is set only when layout params already exist, and is never wider than DeviceUtil
        // reports for the screen.
        if (params != null) {
            params.width = Math.min(DeviceUtil.dp2px(getContext(), width), DeviceUtil.getWidth(getContext()));
            setLayoutParams(params);
        }
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public String getItem(int position) {
                return urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // res is fixed for this adapter, so a recycled view already has the right
                    // layout.
                    convertView = LayoutInflater.from(getContext()).inflate(res, parent, false);
                }
                ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
                // Set on every bind because a recycled view may still carry the previous url.
                imageView.setTag(getItem(position));
                ViewCompat.setTransitionName(imageView, getItem(position));
                VolleyUtil.requestImgWithImageLoader(getContext(), imageView, getItem(position), 0, 0);
                return convertView;
            }
        });
    }
}
