/*
 * Scrollable picker drawn straight onto the canvas. Adapter item views are measured, laid out and
 * drawn around currentItem, shifted by scrollingOffset, with two lines framing the center slot.
 * Drags and flings feed pixel deltas into doScroll, which turns every whole item height of offset
 * into a change of currentItem. A Scroller, stepped from computeScroll, runs flings and the final
 * snap to a whole item. Changing listeners hear each index change, and scrolling listeners hear
 * the start and end of each scroll.
 */
package com.belbenor.aishang.old.ui.old.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.belbenor.aishang.old.ui.old.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：显示 visibleItems 项，当前项居中；拖动或甩动后停在最近的一项上
 */
public class WheelView extends View {
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    /**
     * Offsets of this many pixels or fewer are set to zero without animating.
     */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    /**
     * When true, indexes wrap past both ends of the adapter.
     */
    private boolean isCyclic = false;
    /**
     * 0 means not measured yet; getItemHeight fills it and a new adapter resets it.
     */
    private int itemHeight = 0;
    /** pixels the items are shifted down from their rest place */
    private int scrollingOffset;
    /**
     * True between the started and finished notifications, so each scroll reports each end only
     * once.
     */
    private boolean isScrollingPerformed;
    /** a fling or the move back to a whole item is running on the scroller */
    private boolean isScrollerRunning;
    /**
     * Scroller position seen at the last computeScroll, so each frame applies only the change
     * since then. It is reset to 0 before each fling or snap because both start at 0.
     */
    private int lastScrollY;

    private Scroller scroller;
    private GestureDetector gestureDetector;
    /**
     * Last view the adapter returned, passed back for reuse. One view is rebound for each visible
     * row while drawing.
     */
    private View cachedView;
    private Paint linePaint = new Paint();

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    /**
     * Data changes re-measure and redraw, but the cached item height stays.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling or snap at its current offset.
                scroller.forceFinished(true);
                isScrollerRunning = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                // distanceY is the old position minus the new one, so negating it gives the
                // finger's downward move as a positive offset.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                // The fling starts at y 0 with bounds of the whole int range, so only its velocity
                // limits the travel.
                lastScrollY = 0;
                int max = 0x7FFFFFFF;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
                isScrollerRunning = true;
                invalidate();
                return true;
            }
        });
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // The cached view and item height belong to the old adapter, so both are dropped.
        cachedView = null;
        itemHeight = 0;
        scrollingOffset = 0;
        int count = getItemsCount();
        // Keeps currentItem in range for a shorter list, without notifying changing listeners. For
        // example, 7 with a 5-item adapter becomes 4, and an empty adapter gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        invalidateWheel();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // Measured height is item height times this count, hence the new layout.
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel to the item (wrapped when cyclic, ignored when out of range otherwise) and
     * tells the changing listeners.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // The double modulo wraps negative indexes too: with 12 items, -1 becomes 11 and 13
            // becomes 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
        // Any partial scroll is dropped even when the index is unchanged. doScroll saves and
        // restores its offset around this call for that reason.
        scrollingOffset = 0;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void invalidateWheel() {
        // Layout is requested because an adapter that had no items may now give a real item
        // height.
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        // Cached after the first measured item. Until an item exists, the 40dp default is returned
        // uncached, so measuring is tried again later.
        if (itemHeight > 0) {
            return itemHeight;
        }
        int min = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        if (getItemsCount() > 0) {
            View view = viewAdapter.getItem(0, cachedView, null);
            if (view != null) {
                cachedView = view;
                // Measured unconstrained to get the item's natural height, never below 40dp: a
                // 30dp item still gets a 40dp row.
                view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = Math.max(min, view.getMeasuredHeight());
                return itemHeight;
            }
        }
        return min;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Falls back to 100dp when the parent sets no width.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (100 * getResources().getDisplayMetrics().density);
        }
        // For example, 40dp rows with 5 visible items ask for 200dp, which resolveSize may cut to
        // fit the parent.
        int height = getItemHeight() * visibleItems;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int h = getItemHeight();
        // Top of the center slot, where the current item sits when scrollingOffset is 0.
        int centerTop = (getHeight() - h) / 2;
        if (count > 0) {
            // One extra row on each side, so rows sliding in during a scroll are already drawn.
            // With 5 visible items, rows -3 to 3 around currentItem are drawn.
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (isCyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                // The same cached view is rebound, measured, laid out and drawn for each row in
                // turn.
                View view = viewAdapter.getItem(index, cachedView, null);
                if (view == null) {
                    continue;
                }
                cachedView = view;
                view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                view.layout(0, 0, getWidth(), h);
                // For example, with h 120 and offset 30, the row above the current one (i = -1) is
                // drawn 90px above centerTop.
                int top = centerTop + i * h + scrollingOffset;
                canvas.save();
                canvas.translate(0, top);
                view.draw(canvas);
                canvas.restore();
            }
        }
        // The lines are drawn even with no items, framing the center slot.
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even while disabled or empty, so they don't reach anything behind
        // the wheel.
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // Keeps a scrolling parent from taking over vertical moves meant for the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // An UP the detector doesn't handle ends a plain drag, so the wheel snaps. After a fling,
        // onFling returns true and the scroller takes over instead.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Runs on every draw; the flag keeps it from acting when no fling or snap is running.
        if (!isScrollerRunning) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // The scroller gives absolute positions from 0, so only the step since the last frame
            // goes to doScroll.
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                invalidate();
                return;
            }
        }
        isScrollerRunning = false;
        // A fling that stops between items chains into a snap. Once the offset is 0, the scroll is
        // reported finished.
        if (scrollingOffset != 0) {
            justify();
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        // Reports the start once per scroll, however many drag events arrive.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /**
     * Scrolls back to the nearest whole item.
     */
    private void justify() {
        int h = getItemHeight();
        int offset = scrollingOffset;
        // Snaps toward the nearer item. With h 100, an offset of 70 moves on by 30 to the next
        // item, while 40 moves back by 40.
        if (Math.abs(offset) > h / 2) {
            offset += offset > 0 ? -h : h;
        }
        if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
            // Marked as scrolling so finishScrolling reports the end once the snap completes.
            isScrollingPerformed = true;
            isScrollerRunning = true;
            lastScrollY = 0;
            // A 300ms scroll from 0 to -offset, applied frame by frame in computeScroll.
            scroller.startScroll(0, 0, 0, -offset, 300);
            invalidate();
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        scrollingOffset += delta;
        // Division truncates toward zero, so only whole item heights change the selection. With h
        // 100, an offset of 250 gives 2 steps and -250 gives -2.
        int steps = scrollingOffset / h;
        int pos = currentItem - steps;
        if (isCyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            // At the start of a non-cyclic list the selection stops at 0, and the offset is capped
            // half an item past it: currentItem 2 with h 100 allows at most 250.
            steps = currentItem;
            pos = 0;
            scrollingOffset = Math.min(scrollingOffset, steps * h + h / 2);
        } else if (pos >= count) {
            // Likewise, at the end the offset may go at most half an item beyond the last item.
            steps = currentItem - count + 1;
            pos = count - 1;
            scrollingOffset = Math.max(scrollingOffset, steps * h - h / 2);
        }
        // setCurrentItem zeros scrollingOffset, so the offset is saved and the whole items
        // consumed are subtracted afterwards: 250 with 2 steps leaves 50.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - steps * h;
        invalidate();
    }
}
