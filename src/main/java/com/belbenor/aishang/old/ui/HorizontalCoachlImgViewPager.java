/*
 * Shows a horizontally scrolling row of square images, sized so that three tiles plus their gaps
 * fill the screen width. The constructor works out the tile size from the display metrics and adds
 * one horizontal LinearLayout container. setImageList then fills the container with one ImageView
 * per URL, or with a placeholder text when the list is null or empty, loading each picture with
 * Glide and handing the loaded bitmap to BigImgMap. onInterceptTouchEvent decides for each gesture
 * whether this view takes the touch; taps go to an optional OnItemClickListener, and getView finds
 * a tile again by its URL tag.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.old.network.BigImgMap;

import java.util.ArrayList;

public class HorizontalCoachlImgViewPager extends HorizontalScrollView {

    private ArrayList<String> pics;
    private LinearLayout container;
    /**
     * 默认显示的项数
     */
    private int defatImgCount = 3;
    /**
     * 图片间的间隔
     */
    private int padding;
    private int deviceWidth;
    private int imgWidth;
    private int imgHeight;
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * count is the index of the tile being built, which makeImageView reads to pick margins; size
     * is the list length.
     */
    int count;
    int size;

    public HorizontalCoachlImgViewPager(Context context) {
        this(context, null);
    }

    public HorizontalCoachlImgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getContext().getResources().getDisplayMetrics().density;
        padding = (int) (10 * density);
        // Width left for the tiles: screen width minus a 16 dp margin on each side and the gaps
        // between tiles. For example, at 1080 px wide and density 3, with dp2px(16) giving 48,
        // this is 1080 - 96 - 60 = 924, so each tile is 308 px wide and high.
        deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels - DeviceUtil.dp2px(context, 16) * 2 - padding * (defatImgCount - 1);
        imgWidth = deviceWidth / defatImgCount;
        imgHeight = deviceWidth / defatImgCount;
        init();
    }

    /**
     * mIsBeingDragged marks a gesture already found to be mainly vertical; startX and startY hold
     * the ACTION_DOWN point.
     */
    private int mTouchSlop;
    private boolean mIsBeingDragged;
    private float startX, startY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean consume = false;
        final float x = ev.getX();
        final float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float displacementX = Math.abs(x - startX);
                    float displacementY = Math.abs(y - startY);
                    // A mainly vertical move past the touch slop is not intercepted, and once
                    // flagged, every later move in the same gesture returns false at once.
                    if (displacementX < displacementY) {
                        if (displacementY > mTouchSlop) {
                            mIsBeingDragged = true;
                            return consume;
                        }
                    } else if (displacementX > displacementY) {
                        if (displacementX > mTouchSlop) {
                            L.e("onInterceptTouchEvent", "getScrollX()" + getScrollX() + ",getWidth()" + getWidth() + ",computeHorizontalScrollRange()" + computeHorizontalScrollRange());
                            // 已滑到最右端时继续左滑，不拦截
                            if ((x - startX) < 0 && ((getScrollX() + getWidth()) >= computeHorizontalScrollRange())) {
                                return consume;
                            }
                        }
                    }
                } else {
                    return consume;
                }
                break;
            // ACTION_DOWN starts a new gesture by recording the point and clearing the flag; UP
            // and CANCEL clear the flag too.
            case MotionEvent.ACTION_DOWN:
                startY = y;
                startX = x;
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mIsBeingDragged = false;
                break;
        }
        consume = super.onInterceptTouchEvent(ev);
        return consume;
    }

    private void init() {
        container = new LinearLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Top and bottom margins of one gap keep the tiles off the scroll view's edges.
        params.bottomMargin = padding;
        params.topMargin = padding;
        container.setLayoutParams(params);
        addView(container);

        setSmoothScrollingEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(Color.WHITE);
    }

    public void setImageList(ArrayList<String> pics) {
        // Both branches remove the old children, so repeated calls replace the row instead of
        // adding to it.
        if (pics == null || pics.isEmpty()) {
            container.removeAllViews();
            container.addView(makeTextView());
        } else {
            container.removeAllViews();
            size = pics.size();
            this.pics = pics;
            // count is reset before the loop because makeImageView reads it to tell the first,
            // middle and last tiles apart.
            count = 0;
            for (int i = 0; i < size; i++) {
                container.addView(makeImageView(i, pics.get(i)));
                count++;
            }
        }

    }

    private TextView makeTextView() {
        LinearLayout.LayoutParams imageParamsInner = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds the margins and gaps back onto deviceWidth, which gives the full screen width, so
        // the message centres across the screen; its height matches a tile.
        imageParamsInner.width = deviceWidth + DeviceUtil.dp2px(context, 16) * 2 + padding * (defatImgCount - 1);
        imageParamsInner.height = imgHeight;
        TextView tv = new TextView(context);
        tv.setText("没有图片");
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(imageParamsInner);
        return tv;
    }

    private ImageView makeImageView(final int position, final String url) {
        LinearLayout.LayoutParams imageParamsInner = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParamsInner.width = imgWidth;
        imageParamsInner.height = imgHeight;
        // The first tile gets a 16 dp start margin and the last a 16 dp end margin, and each inner
        // side gets half a gap, so neighbours end up one full padding apart. With a single picture
        // only the first branch runs.
        if (count == (0)) {
            imageParamsInner.leftMargin = DeviceUtil.dp2px(context, 16);
            imageParamsInner.rightMargin = padding / 2;
        } else if (count == (size - 1)) {
            imageParamsInner.rightMargin = DeviceUtil.dp2px(context, 16);
            imageParamsInner.leftMargin = padding / 2;
        } else {
            imageParamsInner.rightMargin = padding / 2;
            imageParamsInner.leftMargin = padding / 2;
        }
        final ImageView imageView = new ImageView(context);
        // The URL is both the tag that getView searches for and the shared-element transition
        // name.
        imageView.setTag(url);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParamsInner);

        ViewCompat.setTransitionName(imageView, url);

        // Requests the URL with "-bigThumbnail" appended, as a bitmap sized to the tile, with a
        // tenth-size thumbnail first and no disk cache; if loading fails, ic_default_img is shown.
        Glide.with(context).load(url + "-bigThumbnail").asBitmap().error(R.drawable.ic_default_img)
                .override(imgWidth, imgHeight)
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Each loaded bitmap is stored under the plain URL, without the suffix,
                        // before it is displayed.
                        BigImgMap.addImg(url, resource);
                        super.setResource(resource);
                    }
                });

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemPositionClick(imageView, url, position);
            }
        });

        return imageView;
    }

    /**
     * Returns null when no tile has this URL, for example after an empty list; with duplicate URLs
     * only one of the matching tiles is returned.
     */
    public ImageView getView(String url) {
        ImageView iv = (ImageView) findViewWithTag(url);
        return iv;
    }

    public static interface OnItemClickListener {
        /**
         * Receives the tapped ImageView, its URL and its index in the list passed to setImageList.
         */
        void onItemPositionClick(ImageView view, String Pic, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
