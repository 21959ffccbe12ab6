/*
 * Stand-in for ConvenientBanner 2.x (com.bigkoo.convenientbanner.ConvenientBanner): pages built by
 * the app's Holders on a ViewPager it makes itself. Paging wraps round (a copy of the last page
 * before the first and of the first after the last) unless setCanLoop(false). The page-change
 * listener gets the page's own position (0..n-1). No dots are drawn: the app sets no indicator
 * pictures, so setPageIndicatorAlign has nothing to place.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends LinearLayout {
    /**
     * This stub defines only CENTER_HORIZONTAL, while the library's enum also has
     * ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT.
     */
    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    private ViewPager viewPager;
    private CBViewHolderCreator holderCreator;
    private List<T> datas = new ArrayList<>();
    private boolean canLoop = true;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public ConvenientBanner(Context context) {
        super(context);
        init(context);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(toRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Resting on a copy: jump without animation to the page it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && isLooping()) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(datas.size(), false);
                    } else if (current == datas.size() + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        rebuild(0);
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        return this;
    }

    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        if (this.canLoop != canLoop) {
            int real = toRealPosition(viewPager.getCurrentItem());
            this.canLoop = canLoop;
            rebuild(real);
        }
    }

    private boolean isLooping() {
        return canLoop && datas != null && datas.size() > 1;
    }

    private void rebuild(int realPosition) {
        if (holderCreator == null || datas == null) {
            return;
        }
        viewPager.setAdapter(new HolderAdapter());
        viewPager.setCurrentItem(isLooping() ? realPosition + 1 : realPosition, false);
    }

    private int toRealPosition(int position) {
        if (!isLooping()) {
            return position;
        }
        int n = datas.size();
        return (position - 1 + n) % n;
    }

    private class HolderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return isLooping() ? datas.size() + 2 : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            int real = toRealPosition(position);
            Holder<T> holder = holderCreator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), real, datas.get(real));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
