/*
 * TabLayout bound to a ViewPager by setViewPager, which must come after setTitles because tabs are
 * built from the titles held at that moment. Two listeners go on the pager: TabLayout's own sync
 * listener moves the tab indicator with the pages, and forwarder relays every page event to the
 * optional PageChangeListener. That listener is read when each event arrives, so it may be set
 * before or after binding. Selecting a tab moves the pager through ViewPagerOnTabSelectedListener.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Tab strip over a ViewPager whose adapter has no page titles: the titles are given with
 * {@link #setTitles(String[])}, tab i labels page i. Page changes are handed on to the
 * {@link PageChangeListener}.
 */
public class TabLayoutIndicator extends TabLayout {

    private String[] titles;
    private ViewPager viewPager;
    /**
     * Kept so this exact listener can be removed from the old pager when another one is bound.
     */
    private TabLayoutOnPageChangeListener tabSync;
    private PageChangeListener pageChangeListener;
    /**
     * One instance for the view's whole life, so the same object can be removed from a previous
     * pager.
     */
    private ViewPager.OnPageChangeListener forwarder = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public TabLayoutIndicator(Context context) {
        super(context);
    }

    public TabLayoutIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitles(String[] titles) {
        // Takes effect only at the next setViewPager call.
        this.titles = titles;
    }

    /**
     * Makes one tab per title, ties tabs and pages together and selects the given page.
     */
    public void setViewPager(ViewPager pager, int position) {
        // Detaches from the previous pager so it no longer drives or receives these tabs.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(tabSync);
            viewPager.removeOnPageChangeListener(forwarder);
        }
        this.viewPager = pager;
        removeAllTabs();
        if (titles != null) {
            for (String title : titles) {
                // Passing false keeps the first added tab from being selected automatically;
                // selection happens once, at the end.
                addTab(newTab().setText(title), false);
            }
        }
        // Removes the tab listener tied to any earlier pager before adding the one for this pager.
        clearOnTabSelectedListeners();
        tabSync = new TabLayoutOnPageChangeListener(this);
        pager.addOnPageChangeListener(tabSync);
        pager.addOnPageChangeListener(forwarder);
        addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(pager));
        // Tabs were added unselected, so the tab is selected explicitly. If position has no tab,
        // such as 3 with three titles, getTabAt returns null and no tab is selected here.
        pager.setCurrentItem(position, false);
        Tab tab = getTabAt(position);
        if (tab != null) {
            tab.select();
        }
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
