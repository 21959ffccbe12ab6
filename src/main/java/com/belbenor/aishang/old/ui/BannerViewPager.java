/*
 * A horizontally scrolling banner carousel that puts one image view per item in a LinearLayout.
 * When there is more than one item, it adds a copy of the last item at the front and a copy of the
 * first at the end, so real page p sits at scroll x = (p+1)*width. scrollToPager jumps across
 * these copies so swiping wraps around. A finger release picks a target page from the fling speed
 * or the nearest page, and an AutoPlayRunnable reposts itself to move one page forward every
 * mAutoPlayDuration ms. dispatchDraw paints dots, an optional shadow strip and the current
 * banner's name over the images.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.old.bean.CircleBanner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BannerViewPager extends HorizontalScrollView {
    private final int SELECT_COLOR = 0xFF00FF00;
    private final int NORMAL_COLOR = 0xFFFFFFFF;
    private final int CIRCLE_RADIUS = 4;
    private final int MARGIN_BOTTOM = 10;
    private final int DEFAULT_IMG = R.drawable.ic_default_img;

    /**
     * dispatchDraw compares indicatorPosition against these; any other value keeps the centered
     * layout.
     */
    private final int CENTER = 1;
    private final int LEFT = 0;
    private final int RIGHT = 2;
    /**
     * Default auto-play period in milliseconds, used when the attribute is absent.
     */
    private final int DURTION = 5000;

    /**
     * Controls the translucent strip behind the dots; only the four-argument setImageList changes
     * it.
     */
    private boolean hasShadow = true;

    /**
     * Target size that Glide resizes URL images to; the constructor sets it to the screen width
     * and 184dp.
     */
    private int imgWidth = 0;
    private int imgHeight = 0;

    // 色点半径
    private int mRadius;
    // 色点与下边的距离
    private int mMarginBottom;
    // 色点与色点之间的距离
    private int mMarginOther;
    // 自动滚动时间
    private int mAutoPlayDuration;
    // 选中色点画笔颜色画笔颜色
    private int mSelectedPaintColor;
    // 画笔颜色
    private int mPaintColor;
    private int mDefaultImg;
    private int indicatorPosition;
    private int mMarginLeft;
    private int mMarginRight;
    // 选中色点画笔
    private Paint mSelectedPaint;
    // 画笔
    private Paint mNormalPaint;
    // 背景
    private Paint mBgPaint;

    private OnItemClickListener onItemClickListener;

    private int deviceWidth;

    private Context context;
    private LinearLayout container;
    /**
     * Non-null only after a CircleBanner list is set. While it is set, click ids and the caption
     * come from it.
     */
    private ArrayList<CircleBanner> circleBanners;
    private LinearLayout.LayoutParams imageParams;
    /**
     * Number of real items, not counting the two wrap copies; 0 means nothing is drawn.
     */
    private int size;
    /**
     * Real index in 0..size-1 once scrollToPager has run.
     */
    private int currentPage;
    private AutoPlayRunnable autoPlayRunnable;
    private VelocityTracker velocityTracker;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Density converts the dp defaults to pixels; for example, at density 2 the default dot
        // radius is 8 px.
        float density = getContext().getResources().getDisplayMetrics().density;

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        deviceWidth = dm.widthPixels;

        // 获取自定义属性
        // styleable 属性数组名   R.styleable.BannerViewPager
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.BannerViewPager);

        // TypedArray.getInteger()属性的下标index   直接把BannerViewPager的属性全部读出
        // getDimension()--对应format类型为dimension， 如：mRadius
        mRadius = (int) tArray.getDimension(2, CIRCLE_RADIUS * density);

        // The numeric indices are positions in the R.styleable.BannerViewPager array, so they must
        // follow that array's declared order. At density 3 the defaults give a bottom margin of 30
        // px and a dot gap of 12 px.
        mMarginBottom = tArray.getDimensionPixelSize(6, (int) (MARGIN_BOTTOM * density));
        mMarginOther = tArray.getDimensionPixelSize(7, (int) (4 * density));

        mMarginLeft = tArray.getDimensionPixelSize(8, (int) (MARGIN_BOTTOM * density));
        mMarginRight = tArray.getDimensionPixelSize(9, (int) (MARGIN_BOTTOM * density));
        // 以属性里的为准
        mAutoPlayDuration = tArray.getInt(5, DURTION);

        indicatorPosition = tArray.getInt(4, CENTER);
        mDefaultImg = tArray.getResourceId(3, DEFAULT_IMG);
        mSelectedPaintColor = tArray.getColor(0, SELECT_COLOR);

        mPaintColor = tArray.getColor(1, NORMAL_COLOR);


        tArray.recycle();
        // init must run after the attributes are read because it uses mDefaultImg, and initPaint
        // uses the two colors.
        init();
        initPaint();

        // One instance is created and reused, so removeCallbacks always matches the runnable that
        // was posted.
        autoPlayRunnable = new AutoPlayRunnable(this, mAutoPlayDuration);
        velocityTracker = VelocityTracker.obtain();
        imgWidth = deviceWidth;
        imgHeight = DeviceUtil.dp2px(context, 184);
    }

    private void init() {
        container = new LinearLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutParams(params);
        // The container is the single child that HorizontalScrollView allows; all pages live
        // inside it.
        addView(container);
        setSmoothScrollingEnabled(true);
        setHorizontalScrollBarEnabled(false);
        // Every image view shares this one params object, so onMeasure resizes all pages at once.
        // The placeholder added below uses position -1, so its click is ignored and, with size
        // still 0, no dots are drawn.
        imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageParams.width = deviceWidth;
        // 先放一张默认图片
        container.addView(makeImageView(mDefaultImg, -1));
    }

    //初始化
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
        // This is half-transparent black, used for the shadow strip.
        mBgPaint.setColor(Color.parseColor("#7f000000"));

        // The selected-dot paint also draws the caption, so the caption uses this 12dp size and
        // the selected color.
        mSelectedPaint.setTextSize(DeviceUtil.dp2px(context, 12));

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //　修改图片宽高
        imageParams.width = getMeasuredWidth();
        // Each page is exactly one viewport wide and tall, which is what the (p+1)*width scroll
        // math relies on.
        imageParams.height = getMeasuredHeight();
    }

    /**
     * Clears circleBanners, so clicks report "1". An empty array leaves the container empty and
     * size 0.
     */
    public void setImageList(int[] imageArray) {

        container.removeAllViews();
        circleBanners = null;

        size = imageArray.length;

        // For example, size 3 gives children [2,0,1,2,0], so real item i is child i+1.
        if (size > 1) {
            //最前面增加一张，相当于imageArray[size-1]
            container.addView(makeImageView(imageArray[size - 1], size - 1));
        }

        //  imageArray为传来的数组，正常的顺序显示
        for (int i = 0; i < size; i++) {
            container.addView(makeImageView(imageArray[i], i));
        }

        if (size > 1) {
            //最后面增加一张，相当于imageArray[0]，增加view
            container.addView(makeImageView(imageArray[0], 0));
        }
    }

    public void setImageList(ArrayList<CircleBanner> circleBanners, int imgWidth, int imgHeight) {
        this.imgHeight = imgHeight;
        this.imgWidth = imgWidth;
        // An empty list is ignored, and the previous views, size and banners stay as they were.
        if (circleBanners.size() != 0) {
            container.removeAllViews();

            // 图片数组 长度
            size = circleBanners.size();

            this.circleBanners = circleBanners;

            // size> 1   向数组的  前面 放一个图片view
            if (size > 1) {
                container.addView(makeImageView(circleBanners.get(size - 1).getPic(), size - 1));
            }

            for (int i = 0; i < size; i++) {
                container.addView(makeImageView(circleBanners.get(i).getPic(), i));
            }
            if (size > 1) {
                container.addView(makeImageView(circleBanners.get(0).getPic(), 0));
            }
        }
    }

    /**
     * Same as the three-argument version, except the previous imgWidth and imgHeight are kept.
     */
    public void setImageList(ArrayList<CircleBanner> circleBanners) {
        if (circleBanners.size() != 0) {
            container.removeAllViews();

            size = circleBanners.size();
            this.circleBanners = circleBanners;
            if (size > 1) {
                container.addView(makeImageView(circleBanners.get(size - 1).getPic(), size - 1));
            }

            for (int i = 0; i < size; i++) {
                container.addView(makeImageView(circleBanners.get(i).getPic(), i));
            }
            if (size > 1) {
                container.addView(makeImageView(circleBanners.get(0).getPic(), 0));
            }
        }
    }

    public void setImageList(String[] imageArray) {

        container.removeAllViews();
        circleBanners = null;

        size = imageArray.length;

        if (size > 1) {
            container.addView(makeImageView(imageArray[size - 1], size - 1));
        }

        for (int i = 0; i < size; i++) {
            container.addView(makeImageView(imageArray[i], i));
        }

        if (size > 1) {
            container.addView(makeImageView(imageArray[0], 0));
        }
    }

    /**
     * Clears circleBanners, so clicks on these views do not use any earlier
     * CircleBanner list.
     */
    public void setImageList(ArrayList<String> imageArray, boolean hasShadow, int imgWidth, int imgHeight) {
        container.removeAllViews();
        circleBanners = null;
        this.hasShadow = hasShadow;

        this.imgHeight = imgHeight;
        this.imgWidth = imgWidth;

        size = imageArray.size();

        if (size > 1) {
            container.addView(makeImageView(imageArray.get(size - 1), size - 1));
        }

        for (int i = 0; i < size; i++) {
            container.addView(makeImageView(imageArray.get(i), i));
        }

        if (size > 1) {
            container.addView(makeImageView(imageArray.get(0), 0));
        }
    }

    /**
     * The image skips Glide's disk and memory caches and is resized to the imgWidth and imgHeight
     * in effect when the view is built.
     */
    private ImageView makeImageView(String url, final int position) {
        ImageView imageView = new ImageView(context);
        // 裁剪中间区域
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParams);
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .override(imgWidth, imgHeight).into(imageView);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Copies carry the real index, so a tap on a wrap copy reports the same item
                    // as its original.
                    if (circleBanners != null && circleBanners.size() > 0) {
                        onItemClickListener.onItemClick(position, circleBanners.get(position).getId());
                    } else if (size > 0) {
                        onItemClickListener.onItemClick(position, "1");
                    }
                }
            }
        });

        return imageView;
    }

    private ImageView makeImageView(int resId, final int position) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParams);

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative position marks the default placeholder, which never reports clicks.
                if (onItemClickListener != null && position >= 0) {
                    if (circleBanners != null) {
                        onItemClickListener.onItemClick(position, circleBanners.get(position).getId());
                    } else {
                        onItemClickListener.onItemClick(position, "1");
                    }
                }
            }
        });
        return imageView;
    }

    /**
     * 是否自动轮播，建议在onResume和onPause中使用
     *
     * @param autoPlay
     */
    public void setAutoPlay(boolean autoPlay) {
        // A single item never auto-plays; stopping always removes the shared runnable.
        if (autoPlay && size > 1) {
            postDelayed(autoPlayRunnable, mAutoPlayDuration);
        } else {
            removeCallbacks(autoPlayRunnable);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A layout pass can change the width, so the current page's offset is recomputed and
        // applied without animation.
        super.onLayout(changed, l, t, r, b);
        // Every layout pass re-applies the current page without animation.
        scrollToPager(currentPage, false);
    }

    // 切换图片位置
    private void scrollToPager(int pager, boolean isSmooth) {
        // Trace with size 3 and width W: pager -1 at scrollX 0.2W becomes 3.2W over item 2 at the
        // same relative position, then scrolls to 3W.
        if (pager < 0) {
            pager = size - 1;
            setScrollX(getScrollX() + size * getWidth());
        } else if (pager >= size) {
            setScrollX(getScrollX() - getWidth() * pager);
            pager = 0;
        }
        currentPage = pager;
        if (isSmooth) {
            // The +1 skips the leading copy at child 0.
            smoothScrollTo((pager + 1) * getWidth(), 0);
        } else {
            scrollTo((pager + 1) * getWidth(), 0);
        }
    }

    // 根据速度 决定是否要切换图片

    // 1  up移动的速度
    // 2   移动方向
    // 3   切换图片   scrollToPager(toPage,true);
    // 4  重置计时器
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;

        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // 1000 means the velocity is in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);

                // 1   移动的速度
                int xVelocity = (int) velocityTracker.getXVelocity();

                int scrollX = getScrollX();
                // a:移动 速度影响下一个图片位置
                // b:单靠移动距离的一半
                int toPage;
                // Example with W=1000 and scrollX=1300: a fast fling gives toPage 1, moving
                // forward to child 2; a positive (rightward) velocity turns it into 0, moving
                // back.
                if (Math.abs(xVelocity) > 1000) {
                    // 靠前移
                    toPage = scrollX / getWidth();

                    if (xVelocity > 0) {  // 往右移动
                        toPage -= 1;   // 后退一页
                    }
                } else {
                    // A slow release goes to the nearest child: 1300 rounds to page 0 and 1600 to
                    // page 1.
                    toPage = Math.round(scrollX * 1.0f / getWidth()) - 1;
                }

                scrollToPager(toPage, true);

                // This restarts the timer that ACTION_DOWN removed in onInterceptTouchEvent.
                postDelayed(autoPlayRunnable, mAutoPlayDuration);
                // The release is consumed here, so the base class's own fling handling does not
                // run for it.
                result = true;
                break;
            default:
                result = super.onTouchEvent(ev);
                break;
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 当点击的时候，终止滚动
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当手机点击时
                removeCallbacks(autoPlayRunnable);
                break;
        }
        // The base result is returned, so taps still reach the image views' click listeners.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (size >= 1) {


            // Example for centered dots: radius 8, gap 8 and size 3 give a dot row 64 wide (48 for
            // the dots plus 16 for the gaps). With width 1080, the first center is scrollX + 540 -
            // 32 + 8 = scrollX + 516.
            int mWidth = getWidth();
            // 计算总长度
            int total = mRadius * 2 * size + mMarginOther * (size - 1);

            // 开始 位置
            // 屏幕中央 - 一半长度
            int start = getScrollX() + mWidth / 2 - total / 2 + mRadius;
            // getScrollX is added because the canvas is in scrolled content coordinates, which
            // keeps the dots fixed on screen.
            if (indicatorPosition == LEFT) {
                start = getScrollX() + mRadius + mMarginLeft;
            } else if (indicatorPosition == RIGHT) {
                // The right end of the last dot sits mMarginRight from the right edge.
                start = getScrollX() + mWidth - total + mRadius - mMarginRight;
            }


            // The strip is 2*(mMarginBottom+mRadius) tall, so the dots sit in its vertical center.
            int centerY = getHeight() - mMarginBottom - mRadius;
            if (hasShadow) {
                // 在底部画半透明背景条
                canvas.drawRect(getScrollX(), getHeight() - (mMarginBottom + mRadius) * 2,
                        getScrollX() + mWidth, getHeight(), mBgPaint);
            }

            for (int i = 0; i < size; i++) {
                // 选中的点不同

                if (i == currentPage) {
                    canvas.drawCircle(start, centerY, mRadius, mSelectedPaint);
                } else {
                    canvas.drawCircle(start, centerY, mRadius, mNormalPaint);
                }

                // 下一个点的位置
                start += mRadius * 2 + mMarginOther;

            }
            if (size > 0) {
                // Integer division picks the child at the left edge, which is then mapped to a
                // real index; copies map to their originals. With size 1 there are no copies, so
                // child 0 is item 0.
                int factPosition = getScrollX() / mWidth;
                if (size > 1) {
                    if (factPosition == 0) {
                        factPosition = size - 1;
                    } else if (factPosition == size + 1) {
                        factPosition = 0;
                    } else {
                        factPosition = factPosition - 1;
                    }
                }
                if (circleBanners != null) {
                    // The caption's baseline is mMarginBottom above the bottom, offset from the
                    // left edge by mMarginRight.
                    canvas.drawText(circleBanners.get(factPosition).getName(), getScrollX() + mMarginRight, getHeight() - mMarginBottom, mSelectedPaint);
                }
            }
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public AutoPlayRunnable getAutoPlayRunnable() {
        return autoPlayRunnable;
    }


    /**
     * The view is held through a WeakReference, so a pending post does not keep the view strongly
     * reachable.
     */
    public static class AutoPlayRunnable implements Runnable {

        private int mAutoPlayDuration;
        private WeakReference<BannerViewPager> reference;

        public AutoPlayRunnable(BannerViewPager pager, int duration) {
            reference = new WeakReference<>(pager);
            mAutoPlayDuration = duration;
        }

        @Override
        public void run() {
            BannerViewPager viewPager = reference.get();
            if (viewPager != null) {
                int mCurrentPage = viewPager.getCurrentPage();
                // The incremented page may equal size; scrollToPager wraps it back to 0.
                viewPager.scrollToPager(++mCurrentPage, true);

                // It reposts the view's stored instance, so removeCallbacks in setAutoPlay or on
                // touch can still cancel it.
                viewPager.postDelayed(viewPager.getAutoPlayRunnable(), mAutoPlayDuration);

            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * banner_id is the CircleBanner id, or "1" for plain image or URL lists.
         */
        void onItemClick(int position, String banner_id);
    }
}
