/*
 * Shows a horizontally scrolling row of round images, each with a caption, followed by one fixed
 * trailing round image. The constructor works out the touch slop and pixel sizes, and `init`
 * builds a single horizontal `LinearLayout` that holds only the trailing image. `setImageList`
 * replaces the item columns at the front of that row and then moves the trailing image's start
 * margin so that it sits at the right edge when the row is narrower than the screen. Clicking an
 * item reports its id through `onItemPositionClick`, and clicking the trailing image reports
 * `onItemClick`. `onInterceptTouchEvent` declines to take vertical drags, and leftward drags once
 * the row is scrolled to its end.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.common.utils.L;
import com.belbenor.aishang.old.bean.CircleHot;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * The list items are kept in index order before the trailing image. The item count is kept in
 * `size`, so a later list can remove exactly that many views from the front.
 */
public class HorizontalImgViewPager extends HorizontalScrollView {

    /**
     * The only direct child of this scroll view. Items are inserted at index 0, and the trailing
     * image stays last.
     */
    private LinearLayout container;
    private int mTouchSlop;
    private float startY;
    private float startX;
    /**
     * Set once a move is mostly vertical. After that, later moves skip the intercept check until
     * the next down, up or cancel.
     */
    private boolean mIsBeingDragged;
    /**
     * Shared by the trailing image, so margins changed later in `setImageList` move that image.
     */
    private LinearLayout.LayoutParams imageParams;
    private Context context;
    private ArrayList<CircleHot> circleHots;
    /**
     * 10dp in pixels, for example 20 px at density 2. Half of it is used as the gap between items.
     */
    private int padding;
    private CircleImageView emptyView;
    private int deviceWidth;
    private OnItemClickListener onItemClickListener;
    private int defautImgCount = 5;
    private int mDefaultImg;

    public HorizontalImgViewPager(Context context) {
        this(context, null);
    }

    public HorizontalImgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //实例化一个ViewConfiguration对象
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Movement smaller than this, in either axis, is not treated as a drag.
        mTouchSlop = configuration.getScaledTouchSlop();
        mDefaultImg = R.drawable.ic_circle_more;
        float density = getContext().getResources().getDisplayMetrics().density;
        padding = (int) (10 * density);
        deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //条件为拦截
        boolean intercept = false;
        //获取当前点的X和Y坐标
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            //摁下
            case MotionEvent.ACTION_DOWN: {
                // The start point of the gesture. Every later move is measured against it.
                startY = y;
                startX = x;
                mIsBeingDragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A vertical drag was already detected in this gesture. Returning false without
                // calling super leaves the whole gesture to the children.
                if (mIsBeingDragged) {
                    return intercept;
                }
                //绝对值获取距离
                float dx = Math.abs(x - startX);
                float dy = Math.abs(y - startY);
                // The move is mostly vertical and past the slop, so the gesture is marked and this
                // view does not claim it.
                if (dx < dy && dy > mTouchSlop) {
                    //表示开始拖动
                    mIsBeingDragged = true;
                    //竖向拖动
                    return intercept;
                }
                if (dx > dy && dx > mTouchSlop) {
                    L.e("onInterceptTouchEvent", "getScrollX()" + getScrollX() +
                            ",getWidth()" + getWidth() + ",computeHorizontalScrollRange()" + computeHorizontalScrollRange());
                    // A leftward finger move when the right edge is already showing (scrollX +
                    // width >= scroll range) has nowhere to scroll. The view returns false so that
                    // it does not take the gesture.
                    if (x - startX < 0 && getScrollX() + getWidth() >= computeHorizontalScrollRange()) {
                        return intercept;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // All other cases fall back to the `HorizontalScrollView` rule for intercepting.
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }

    private void init() {
        container = new LinearLayout(context);
        ViewGroup.LayoutParams conParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 初始化 LinearLayout
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Content that is narrower than the container is pushed to the right.
        container.setGravity(Gravity.RIGHT);
        container.setLayoutParams(conParams);
        addView(container);
        setSmoothScrollingEnabled(true);
        setHorizontalScrollBarEnabled(false);
        imageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.width = DeviceUtil.dp2px(context, 56);
        imageParams.height = DeviceUtil.dp2px(context, 56);
        // A 16dp start margin and 10dp on the other sides. `setImageList` later overrides the
        // start margin.
        imageParams.setMargins(DeviceUtil.dp2px(context, 16), padding, padding, padding);
        // Adds the trailing image before any list exists, so the row is never empty.
        container.addView(makeImageView(mDefaultImg), 0);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Builds the trailing round image from a drawable resource, using the shared `imageParams`. It
     * also stores the image in `emptyView`.
     */
    private ImageView makeImageView(int mDefaultImg) {
        emptyView = new CircleImageView(context);
        Glide.with(context)
                .load(mDefaultImg)
                .override(DeviceUtil.dp2px(context, 50), DeviceUtil.dp2px(context, 50))
                .into(emptyView);
        emptyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //设置图片参数
        emptyView.setLayoutParams(imageParams);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick();
                }
            }
        });
        return emptyView;
    }

    /**
     * `size` is the number of item views currently at the front of `container`. `count` is a loop
     * counter that `makeImageView` reads to find the leftmost item.
     */
    int size;
    int count;
    /**
     * Running width in pixels of the items plus their start margins, built up by `makeImageView`
     * and read afterwards in `setImageList`.
     */
    private int marginLeft;


    /**
     * 设置数据源
     */
    public void setImageList(final ArrayList<CircleHot> circleHots) {
        // An empty list returns early, so the items already shown stay in place.
        if (circleHots.size() == 0) {
            return;
        }
        // Removes only the previous items, which sit at indexes 0 to size-1. The trailing image
        // after them is kept.
        container.removeViews(0, size);
        size = circleHots.size();
        this.circleHots = circleHots;
        imageParams.setMargins(DeviceUtil.dp2px(context, 16), padding, padding, padding);
        //添加imageview
        count = 0;
        marginLeft = 0;
        // The loop walks the list backwards and inserts each item at index 0, so the row ends up
        // in list order. On the last pass, `count` equals `size`, and that pass builds the first
        // item.
        for (int i = size - 1; i >= 0; i--) {
            count++;
            container.addView(makeImageView(circleHots.get(i).getImg(), circleHots.get(i).getName(), circleHots.get(i).getId()), 0);
        }
        // Row width so far: the trailing image, the items, and two 16dp margins. Example: if dp2px
        // gives 112 for 56 and 32 for 16, with `padding` at 20, three items make `marginLeft` =
        // 336 + 32 + 10 + 10 = 388 and `widthDis` = 112 + 388 + 64 = 564.
        int widthDis = DeviceUtil.dp2px(context, 56) + marginLeft + DeviceUtil.dp2px(context, 16) * 2;

        if (widthDis < DeviceUtil.getWidth(context)) {
            // When the row fits on the screen, the trailing image's start margin fills the gap.
            // With the example above and a 1080 px screen, the margin is 1080 - 564 = 516, which
            // puts the image against the right edge.
            imageParams.setMarginStart(DeviceUtil.getWidth(context) - widthDis);
        } else {
            // When the row overflows, the trailing image keeps a small gap before it and gets a
            // 16dp end margin so it can scroll fully into view.
            imageParams.setMarginStart(padding / 2);
            imageParams.setMarginEnd(DeviceUtil.dp2px(context, 16));
        }

    }

    /**
     * Builds one vertical column: a 56dp round image above a one-line caption. Each call adds the
     * column's width and start margin to `marginLeft`.
     */
    private LinearLayout makeImageView(String img, String name, final String id) {
        LinearLayout childImageContainer = new LinearLayout(context);
        LinearLayout.LayoutParams childContainerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        childContainerParams.width = DeviceUtil.dp2px(context, 56);
        marginLeft += DeviceUtil.dp2px(context, 56);
        childContainerParams.setMargins(padding / 2, padding, padding / 2, padding);
        // The leftmost item gets a 16dp start margin and the others get half the padding.
        // `marginLeft` records whichever one applies.
        if (count == size) {
            childContainerParams.leftMargin = DeviceUtil.dp2px(context, 16);
            imageParams.leftMargin = padding / 2;
            marginLeft += DeviceUtil.dp2px(context, 16);
        } else {
            childContainerParams.leftMargin = padding / 2;
            marginLeft += padding / 2;
        }
        childImageContainer.setOrientation(LinearLayout.VERTICAL);
        childImageContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        childImageContainer.setLayoutParams(childContainerParams);
        LinearLayout.LayoutParams imageParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams2.width = DeviceUtil.dp2px(context, 56);
        imageParams2.height = DeviceUtil.dp2px(context, 56);
        CircleImageView imageView = new CircleImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        //设置图片参数
        imageView.setLayoutParams(imageParams2);

        // The "-thumbnail" suffix is appended to the image address, and the image is decoded at
        // 32dp. Glide caches the resized result on disk but not in memory.
        Glide.with(context)
                .load(img + "-thumbnail")
                .override(DeviceUtil.dp2px(context, 32), DeviceUtil.dp2px(context, 32))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .skipMemoryCache(true)
                .into(imageView);
        childImageContainer.addView(imageView, imageParams2);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textViewParams.topMargin = DeviceUtil.dp2px(context, 2);
        TextView textView = new TextView(context);
        textView.setText(name);
        textView.setSingleLine(true);
        childImageContainer.addView(textView, textViewParams);
        childImageContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The id captured when this column was built is the one passed to the
                    // listener.
                    onItemClickListener.onItemPositionClick(id);
                }
            }
        });
        return childImageContainer;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick();

        void onItemPositionClick(String id);
    }


}
