/*
 * Horizontal image carousel with a dot indicator. When there are two or more URLs, setImageList
 * also adds a copy of the last image before the first and a copy of the first after the last. So
 * page p sits at child p + 1, at scroll offset (p + 1) * width. Touch release, auto play and every
 * layout pass all go through scrollToPager, which wraps past either end by jumping onto the
 * matching copy before scrolling. scrollToPager also sets currentPage, which dispatchDraw uses to
 * highlight a dot. Auto play is a self-reposting runnable that a touch down cancels and a touch up
 * restarts.
 */
package com.belbenor.aishang.old.ui;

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
import com.belbenor.aishang.old.network.VolleyUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 带指示器的图片横向轮播控件
 */
public class BigImgViewPager extends HorizontalScrollView {
    // 指示器位置分左中右三种
    private final int SELECT_COLOR;
    private final int NORMAL_COLOR;
    private final int CIRCLE_RADIUS;
    private final int MARGIN_BOTTOM;
    private final int DEFAULT_IMG;
    /**
     * Indicator position codes compared with indicatorPosition: 0 places the dots left, 1 centred,
     * 2 right.
     */
    private final int CENTER;
    private final int LEFT;
    private final int RIGHT;
    /**
     * Default auto play interval in milliseconds, later passed to postDelayed.
     */
    private final int DURTION;
    private Context context;
    private int size;              // 轮播图片的数量大小

    private ArrayList<String> imgUrls;

    private int currentPage;       // 当前的页数位置
    private int deviceWidth;
    private int mRadius;           // 小圆点的半径大小
    private int mMarginBottom;
    private int mMarginOther;
    private int mMarginLeft;
    private int mMarginRight;
    private int mAutoPlayDuration;
    private int indicatorPosition;
    private int mDefaultImg;
    private int mSelectedPaintColor;
    private int mPaintColor;
    private boolean mAutoPlay;

    private LinearLayout container;     // 图片滑动显示的 HorizontalScrollView 容器
    /**
     * One LayoutParams object shared by every ImageView, so resizing it in onMeasure resizes all
     * pages at once.
     */
    private LinearLayout.LayoutParams imageParams;

    private OnItemClickListener onItemClickListener;
    private VelocityTracker velocityTracker;    // 跟踪速度管理
    private AutoPlayRunnable autoPlayRunnable;  // 自动播放的任务

    private Paint mNormalPaint;
    private Paint mSelectedPaint;
    private Paint mBgPaint;

    public BigImgViewPager(Context context) {
        this(context, null);
    }

    public BigImgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.SELECT_COLOR = 0XFF00FF00;
        this.NORMAL_COLOR = 0XFFFFFFFF;
        this.CIRCLE_RADIUS = 4;
        this.MARGIN_BOTTOM = 10;
        this.DEFAULT_IMG = R.drawable.ic_default_img;
        this.CENTER = 1;
        this.LEFT = 0;
        this.RIGHT = 2;
        this.DURTION = 5000;

        this.context = context;
        final float density = getContext().getResources().getDisplayMetrics().density;
        deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager);
        // Each attribute falls back to a dp default scaled by screen density; for example, at
        // density 2 the dot radius defaults to 8 px and the bottom margin to 20 px.
        mRadius = (int) typedArray.getDimension(2, density * CIRCLE_RADIUS);
        mMarginBottom = typedArray.getDimensionPixelSize(6, (int) (MARGIN_BOTTOM * density));
        mMarginOther = typedArray.getDimensionPixelSize(7, (int) (CIRCLE_RADIUS * density));
        mMarginLeft = typedArray.getDimensionPixelSize(8, (int) (MARGIN_BOTTOM * density));
        mMarginRight = typedArray.getDimensionPixelSize(9, (int) (MARGIN_BOTTOM * density));
        mAutoPlayDuration = typedArray.getInt(5, DURTION);
        this.indicatorPosition = typedArray.getInt(4, CENTER);
        this.mDefaultImg = typedArray.getResourceId(3, DEFAULT_IMG);
        this.mSelectedPaintColor = typedArray.getColor(0, SELECT_COLOR);
        this.mPaintColor = typedArray.getColor(1, NORMAL_COLOR);
        typedArray.recycle();

        init();
        initPaint();
        // The runnable captures the interval at construction, so it uses the attribute value read
        // above.
        autoPlayRunnable = new AutoPlayRunnable(this, mAutoPlayDuration);
        velocityTracker = VelocityTracker.obtain();
    }

    private void init() {
        container = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(params);
        addView(container);

        setSmoothScrollingEnabled(true);
        setHorizontalScrollBarEnabled(false);

        imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.width = deviceWidth;
        // Until URLs arrive, the container holds a single placeholder image; size stays 0, so no
        // dots are drawn yet.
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
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgPaint.setColor(Color.parseColor("#963a3c48"));

        mSelectedPaint.setTextSize(32);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each page is made exactly as large as this view, which keeps page p at offset (p + 1) *
        // getWidth() as scrollToPager assumes.
        imageParams.width = getMeasuredWidth();
        imageParams.height = getMeasuredHeight();
    }

    /**
     * 初始化非空得滑动图片数据
     */
    public void setImageList(final ArrayList<String> imgUrls, int currentPosition) {
        // An empty list leaves the current pages untouched; a null list throws here.
        if (imgUrls.size() == 0) {
            return;
        }
        container.removeAllViews();
        this.size = imgUrls.size();
        this.imgUrls = imgUrls;
        // currentPosition is not range checked; adding the views requests a layout, and onLayout
        // then scrolls to this page.
        this.currentPage = currentPosition;

        // 首尾各多放一张，用于循环滑动
        if (size > 1) {
            // Example with three images: the children become [img2, img0, img1, img2, img0], so
            // page 0 is child 1 at offset width.
            container.addView(makeImageView(imgUrls.get(size - 1), size - 1));
        }
        for (int i = 0; i < size; i++) {
            container.addView(makeImageView(imgUrls.get(i), i));
        }
        if (size > 1) {
            container.addView(makeImageView(imgUrls.get(0), 0));
        }
    }

    private ImageView makeImageView(String url, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParams);
        VolleyUtil.requestImgWithImageLoader(context, imageView, url, 0, 0);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return imageView;
    }

    /**
     * 初始化的默认图片
     */
    private ImageView makeImageView(int resId, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParams);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return imageView;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        // A single image has nothing to cycle to, so auto play is only scheduled for two or more;
        // the runnable then keeps reposting itself until it is removed.
        if (autoPlay && size > 1) {
            postDelayed(autoPlayRunnable, mAutoPlayDuration);
        } else {
            removeCallbacks(autoPlayRunnable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass returns to the current page with no animation.
        scrollToPager(currentPage, false);
    }

    /**
     * pager is a page index, not a child index. Below 0 it becomes size - 1 and the offset first
     * jumps forward by size widths onto the trailing copy. At size it jumps back onto the leading
     * copy and becomes 0. Only then is (pager + 1) * width scrolled to, so the move looks
     * continuous.
     */
    private void scrollToPager(int pager, boolean isSmooth) {
        // 当滑动到左边最后一个,恢复到正常显示位置
        // 意味着当滑动到最后一个的时候，就会覆盖上一个(实现原因)
        if (pager < 0) {
            // Example, size 3, width 100, scrollX 80 after dragging right from page 0: scrollX
            // becomes 380 on the copy of image 2, then scrolls to 300, which is page 2.
            pager = size - 1;
            setScrollX(this.getScrollX() + (size) * this.getWidth());
        }
        // 当滑动到最右边的最后一个，恢复到正常显示位置
        else if (pager >= size) {
            // Example, auto play from page 2 at scrollX 300 asks for page 3: scrollX becomes 0 on
            // the leading copy of image 2, which looks the same, then scrolls to 100, which is
            // page 0.
            setScrollX(this.getScrollX() - (this.getWidth() * pager));
            pager = 0;
        }
        // currentPage changes before the scroll starts, so the highlighted dot moves at once.
        currentPage = pager;
        if (isSmooth) {
            smoothScrollTo((pager + 1) * this.getWidth(), 0);
        } else {
            scrollTo((pager + 1) * this.getWidth(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);   // pixel/second
                int velocityX = (int) velocityTracker.getXVelocity();
                int startX = this.getScrollX();
                int postion;
                // 速度超过1000，认为是快速滑动，瞬间到达下一页
                if (Math.abs(velocityX) > 1000) {
                    // startX / width truncates to the index of the child under the left edge,
                    // which read as a page index is the next page. A rightward fling (positive
                    // velocity) steps back one more, to the previous page. Example, width 100 on
                    // page 0: scrollX 130 gives page 1; scrollX 70 gives -1, which wraps to the
                    // last page.
                    postion = startX / getWidth();
                    if (velocityX > 0) {
                        postion--;
                    }
                }
                // 慢速滑动，未超过当前页宽度的0.5倍，返回；超过则滑动一页
                else {
                    // A slow drag snaps to the nearest child, minus one to turn it into a page
                    // index; for example, scrollX 160 at width 100 rounds to child 2, which is
                    // page 1.
                    postion = Math.round(startX * 1.0f / getWidth()) - 1;
                }
                scrollToPager(postion, true);
                // 开启定时器
                if (mAutoPlay && size > 1) {
                    postDelayed(autoPlayRunnable, mAutoPlayDuration);
                }
                // Returning true on release without calling super skips HorizontalScrollView's own
                // fling, so only the snap above moves the pages.
                return true;
        }
        return super.onTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any new touch cancels the pending auto play step; the up or cancel branch of
            // onTouchEvent posts it again.
            removeCallbacks(autoPlayRunnable);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 图片的轮播指示圈标注
        if (size < 1) {
            // Nothing is drawn until setImageList has stored at least one URL.
            return;
        }

        // Coordinates add getScrollX() because the canvas is in scrolled content space; this keeps
        // the strip and dots fixed on screen while pages slide under them. Centred example: radius
        // 8, gap 8, three dots, width 400 give a 64 px row whose first centre is 176 px from the
        // left.
        final int width = this.getWidth();
        // 所有点占用的宽度
        int allPointWidth = mRadius * 2 * size + mMarginOther * (size - 1);
        // 第一点圆心距离left的偏移量
        int offsetX = this.getScrollX() + width / 2 - allPointWidth / 2 + mRadius;
        // 指示点靠左
        if (indicatorPosition == LEFT) {
            offsetX = this.getScrollX() + this.mRadius + mMarginLeft;                // 偏移量
        }
        // 指示点靠右
        else if (indicatorPosition == RIGHT) {
            // This puts the last dot's right edge at width - mMarginRight.
            offsetX = this.getScrollX() + width - allPointWidth + this.mRadius - mMarginRight;
        }
        // 圆心距离最上方的偏移量
        int offsetY = getHeight() - mMarginBottom - mRadius;
        // 先绘制一个半透明的背景
        canvas.drawRect(this.getScrollX(), this.getHeight() - (mMarginBottom + mRadius) * 2, this.getScrollX() + width, this.getHeight(), mBgPaint);
        // 绘制指示点
        for (int i = 0; i < size; i++) {
            // The strip is (mMarginBottom + mRadius) * 2 tall and the dot centres sit
            // mMarginBottom + mRadius above the bottom, so the dots lie on its midline; a margin
            // of 20 and a radius of 8 give a 56 px strip with centres 28 px up.
            if (i == currentPage) {
                canvas.drawCircle(offsetX, offsetY, mRadius, mSelectedPaint);
            } else {
                canvas.drawCircle(offsetX, offsetY, mRadius, mNormalPaint);
            }
            offsetX += (mRadius * 2 + mMarginOther);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public AutoPlayRunnable getAutoPlayRunnable() {
        return autoPlayRunnable;
    }

    public static class AutoPlayRunnable implements Runnable {
        /**
         * Held weakly so a queued runnable does not keep a discarded carousel alive; once the view
         * is collected, run does nothing and the cycle stops.
         */
        private WeakReference<BigImgViewPager> reference;
        private int mAutoPlayDuration;

        public AutoPlayRunnable(BigImgViewPager viewPager, int duration) {
            this.reference = new WeakReference<BigImgViewPager>(viewPager);
            mAutoPlayDuration = duration;
        }

        @Override
        public void run() {
            BigImgViewPager viewPager = reference.get();
            if (viewPager != null) {
                int postion = viewPager.getCurrentPage();
                // As a nested class it may call the private scrollToPager; asking for one past the
                // last page wraps to page 0 there.
                viewPager.scrollToPager(postion + 1, true);
                // Reposting from inside run is what makes auto play repeat; removeCallbacks on
                // touch down or setAutoPlay(false) breaks the chain.
                viewPager.postDelayed(viewPager.getAutoPlayRunnable(), mAutoPlayDuration);
            }
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, String url);
    }

}
