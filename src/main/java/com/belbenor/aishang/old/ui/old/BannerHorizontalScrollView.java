/*
 * Shows a row of images as full-width pages in a horizontal scroller, with looping auto-play,
 * swipe snapping and a row of indicator dots. The image setters fill an inner horizontal
 * LinearLayout. For more than one image they wrap the real pages with a copy of the last image in
 * front and a copy of the first at the end, so page p sits at scroll offset (p + 1) * width.
 * scrollToPager is the one place that changes currentPage, and auto-play, touch release and layout
 * all go through it. dispatchDraw reads currentPage to pick the highlighted dot, and auto-play is
 * removed when a touch starts and posted again on release.
 */
package com.belbenor.aishang.old.ui.old;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belbenor.aishang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BannerHorizontalScrollView extends HorizontalScrollView {
    private final int SELECT_COLOR = Color.GREEN;// 默认选中颜色
    private final int NORMAL_COLOR = Color.WHITE;// 默认普通颜色
    private final int CIRCLE_RADIUS = 4;// 默认原点半径dp
    private final int MARGIN_BOTTOM = 10;// 默认Y中心距离底部的距离dp
    private final int DEFAULT_IMG = R.drawable.ic_default_img;// 默认背景图片
    private final int CENTER = 1;
    private final int LEFT = 0;
    private final int RIGHT = 2;
    private final int DURTION = 5000;

    private int mRadius;// 圆点半径
    private int mMarginOther;// 圆点之间的间距
    private int mMarginLeft;// 圆点距离左边的距离
    private int mMarginRight;// 圆点距离右边的距离
    private int mMarginBottom;// 圆点到底部的距离
    private int mAutoPlayDuration;// 滚动时间间隔
    private int mSelectedPaintColor;// 选中圆点颜色
    private int mPaintColor;// 普通圆点颜色
    /**
     * 指示器位置 0：左 1：中 2：右
     */
    private int indicatorPosition;
    private int mDefaultImg;// 默认图片

    private LinearLayout container;
    private Context context;
    /**
     * Screen width in pixels, used only as the first page width before a measure pass replaces it.
     */
    private int deviceWidth;
    /**
     * One LayoutParams object shared by every page ImageView, so resizing it in onMeasure changes
     * all pages at once.
     */
    private LinearLayout.LayoutParams imageParams;

    /**
     * Index of the real page shown, 0 to size - 1, not the child index in container, which is one
     * higher when the copies are present.
     */
    private int currentPage;
    /**
     * Number of real images from the last setImageList call, copies not counted; it stays 0 until
     * a list is set, so the placeholder page draws no dots.
     */
    private int size;

    private AutoPlayRunnable autoPlayRunnable;
    private VelocityTracker velocityTracker;
    private Paint mSelectedPaint;
    private Paint mNormalPaint;
    private OnItemClickListener onItemClickListener;

    public BannerHorizontalScrollView(Context context) {
        this(context, null);
    }

    /**
     * Reads the BannerViewPager attributes by raw index (0 selected color, 1 normal color, 2
     * radius, 3 default image, 4 indicator position, 5 interval, 6 to 9 margins) and converts the
     * dp defaults with the screen density; with density 2 the radius and dot gap default to 8 px
     * and the bottom, left and right margins to 20 px.
     */
    public BannerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        float density = getContext().getResources().getDisplayMetrics().density;
        deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager);
        mRadius = (int) ta.getDimension(2, CIRCLE_RADIUS * density);
        mMarginBottom = (int) ta.getDimension(6, MARGIN_BOTTOM * density);
        mMarginOther = (int) ta.getDimension(7, CIRCLE_RADIUS * density);
        mMarginLeft = (int) ta.getDimension(8, MARGIN_BOTTOM * density);
        mMarginRight = (int) ta.getDimension(9, MARGIN_BOTTOM * density);
        mAutoPlayDuration = ta.getInt(5, DURTION);
        indicatorPosition = ta.getInt(4, CENTER);
        mDefaultImg = ta.getResourceId(3, DEFAULT_IMG);
        mSelectedPaintColor = ta.getColor(0, SELECT_COLOR);
        mPaintColor = ta.getColor(1, NORMAL_COLOR);
        // The TypedArray is recycled here, so every attribute must already be copied into a field
        // above.
        ta.recycle();
        init();
        initPaint();
        // The runnable keeps its own copy of the interval read above.
        autoPlayRunnable = new AutoPlayRunnable(this, mAutoPlayDuration);
        velocityTracker = VelocityTracker.obtain();
    }

    /**
     * Builds the single child a HorizontalScrollView holds, a horizontal LinearLayout for the
     * pages, with the default image as a placeholder page until a list is set.
     */
    private void init() {
        container = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(params);
        addView(container);
        this.setSmoothScrollingEnabled(true);
        this.setHorizontalScrollBarEnabled(false);
        imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Pages start at screen width; onMeasure later overwrites this with the view's own
        // measured size.
        imageParams.width = deviceWidth;
        // Position -1 marks the placeholder, so its click listener never reports an item.
        container.addView(makeImageView(mDefaultImg, -1));
    }

    private void initPaint() {
        mSelectedPaint = new Paint();
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(mSelectedPaintColor);
        mNormalPaint = new Paint();
        mNormalPaint.setAntiAlias(true);
        mNormalPaint.setStyle(Paint.Style.FILL);
        mNormalPaint.setColor(mPaintColor);
    }

    /**
     * Copies the measured size into the shared page params after the superclass has measured, so
     * the children pick up the new size at their next measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        imageParams.width = getMeasuredWidth();
        imageParams.height = getMeasuredHeight();
    }

    /**
     * Replaces all pages; with images A, B, C the container holds C, A, B, C, A, and each copy
     * reports the index of the image it repeats. One image gets no copies, and an empty array
     * leaves the container empty with size 0.
     */
    public void setImageList(int[] imageArray) {
        container.removeAllViews();
        size = imageArray.length;

        if (size > 1)
            container.addView(makeImageView(imageArray[size - 1], size - 1));
        for (int i = 0; i < size; i++) {
            container.addView(makeImageView(imageArray[i], i));
        }
        if (size > 1) {
            container.addView(makeImageView(imageArray[0], 0));
        }
    }

    /**
     * Same page order as the resource version, with each string handed to the image loader.
     */
    public void setImageList(String[] imageArray) {
        container.removeAllViews();
        size = imageArray.length;

        if (size > 1)
            container.addView(makeImageView(imageArray[size - 1], size - 1));
        for (int i = 0; i < size; i++) {
            container.addView(makeImageView(imageArray[i], i));
        }
        if (size > 1) {
            container.addView(makeImageView(imageArray[0], 0));
        }
    }

    /**
     * Same page order as the array versions, taken from the list.
     */
    public void setImageList(ArrayList<String> networkImages) {
        container.removeAllViews();
        size = networkImages.size();
        if (size > 1)
            container.addView(makeImageView(networkImages.get(size - 1), size - 1));
        for (int i = 0; i < size; i++) {
            container.addView(makeImageView(networkImages.get(i), i));
        }
        if (size > 1) {
            container.addView(makeImageView(networkImages.get(0), 0));
        }
    }

    /**
     * String pages are loaded through the shared ImageLoader instance, which the app must have
     * initialised; unlike the resource version, any position is reported to the listener.
     */
    private ImageView makeImageView(String url, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParams);
        ImageLoader.getInstance().displayImage(url, imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });
        return imageView;
    }

    /**
     * Resource pages ignore clicks with a negative position, which only the placeholder from init
     * uses.
     */
    private ImageView makeImageView(int resID, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resID);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParams);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    if (position >= 0)
                        onItemClickListener.onItemClick(position);
                }
            }
        });
        return imageView;
    }

    /**
     * Posts the first delayed step only when there is more than one image; after that the runnable
     * reposts itself. Passing false, or having fewer than two images, removes any pending step.
     */
    public void setAutoPlay(boolean isAutoPlay) {
        if (isAutoPlay && size > 1) {
            postDelayed(autoPlayRunnable, mAutoPlayDuration);
        } else {
            removeCallbacks(autoPlayRunnable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass snaps to the current page without animation.
        scrollToPager(currentPage, false);
    }

    /**
     * Moves to a real page, wrapping an index past either end by first jumping the scroll onto the
     * copy with the same image and then moving to (position + 1) * width. With size 3 and width
     * 100, from scroll 0 (leading copy of page 2) position -1 becomes page 2 and the scroll jumps
     * to 300; from page 2 at 300, auto-play asks for 3, the scroll jumps to 0 and then slides to
     * page 0 at 100.
     */
    private void scrollToPager(int position, boolean smooth) {
        if (position < 0) {
            position = size - 1;
            setScrollX(getScrollX() + size * getWidth());
        } else if (position >= size) {
            // The jump subtracts position * width from the current scroll, so a drag that ended on
            // the trailing copy at 400 with position 3 lands on page 0 at 100.
            setScrollX(getScrollX() - position * getWidth());
            position = 0;
        }
        currentPage = position;
        if (smooth)
            smoothScrollTo((position + 1) * getWidth(), 0);
        else
            scrollTo((position + 1) * getWidth(), 0);
    }

    /**
     * Down and move events go to HorizontalScrollView so the content follows the finger; release
     * and cancel are handled here instead, snapping to a page and posting auto-play, so the base
     * class does not run its own fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Units of 1000 give pixels per second, the unit of the 1000 threshold below.
                velocityTracker.computeCurrentVelocity(1000);
                int xV = (int) velocityTracker.getXVelocity();
                int scrollXDistance = getScrollX();
                int position;
                // A fling faster than 1000 px/s goes to the neighbour in the fling direction: with
                // width 100 and scroll 250 the floor is 2, page 2, for a leftward fling, and a
                // rightward fling (positive velocity) takes one less, page 1.
                if (Math.abs(xV) > 1000) {
                    position = scrollXDistance / getWidth();
                    // 右滑
                    if (xV > 0) {
                        position--;
                    }
                } else {
                    // A slow release snaps to the nearest child and subtracts one to turn the
                    // child index into a page: scroll 250 rounds to 3, page 2, and scroll 240
                    // rounds to 2, page 1. Results of -1 or size point at a copy and are wrapped
                    // by scrollToPager.
                    float positionFloat = scrollXDistance * 1.0f / getWidth();
                    position = Math.round(positionFloat) - 1;
                }
                scrollToPager(position, true);
                // Auto-play was removed on touch down in onInterceptTouchEvent; this post checks
                // neither size nor the setAutoPlay setting.
                postDelayed(autoPlayRunnable, mAutoPlayDuration);
                break;
            }
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

    /**
     * Removes the pending auto-play step as soon as a touch starts, before the touch is handled,
     * and leaves the interception decision to the superclass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlayRunnable);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Dots are drawn after the children so they sit on top of the images; the canvas is in
     * scrolled coordinates, so getScrollX() is added to keep the dots fixed on screen.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Example: size 3, radius 8 and gap 8 give a row of 3 * 16 + 2 * 8 = 64 px; in a 400 px
        // view the centred row puts the first centre at scroll + 200 - 32 + 8, so the centres are
        // 176, 200 and 224 from the left edge.
        int width = getWidth();
        // 总长度
        int sumLenth = mRadius * 2 * size + mMarginOther * (size - 1);
        // 第一个圆点圆心的X坐标
        int autalCentral = getScrollX() + width / 2 - sumLenth / 2 + mRadius;
        // Left and right layouts replace the centred start; any other indicatorPosition value
        // keeps the centred row.
        if (indicatorPosition == LEFT)
            autalCentral = getScrollX() + mRadius + mMarginLeft;
        else if (indicatorPosition == RIGHT)
            autalCentral = getScrollX() + width - sumLenth + mRadius - mMarginRight;
        // The lower edge of each dot sits mMarginBottom above the bottom of the view.
        int autalCY = getHeight() - mMarginBottom - mRadius;

        for (int i = 0; i < size; i++) {
            if (i == currentPage) {
                canvas.drawCircle(autalCentral, autalCY, mRadius, mSelectedPaint);
            } else {
                canvas.drawCircle(autalCentral, autalCY, mRadius, mNormalPaint);
            }
            autalCentral += 2 * mRadius + mMarginOther;
        }
    }

    /**
     * Advances one page per run and reposts itself; the weak reference means a queued runnable
     * does nothing once the view has been collected, instead of holding it.
     */
    public static class AutoPlayRunnable implements Runnable {
        private WeakReference<BannerHorizontalScrollView> reference;
        private int mAutoPlayDuration;

        public AutoPlayRunnable(BannerHorizontalScrollView view, int duration) {
            reference = new WeakReference<>(view);
            mAutoPlayDuration = duration;
        }

        @Override
        public void run() {
            BannerHorizontalScrollView view = reference.get();
            if (view != null) {
                int position = view.getCurrentPage();
                // Going past the last page gives size, which scrollToPager wraps to page 0.
                position++;
                view.scrollToPager(position, true);
                // The view returns this same instance, so removeCallbacks on the view stops the
                // chain.
                view.postDelayed(view.getAutoPlayRunnable(), mAutoPlayDuration);
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public AutoPlayRunnable getAutoPlayRunnable() {
        return autoPlayRunnable;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
