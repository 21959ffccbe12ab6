/*
 * Serves fragments by index from the list given at construction and reports the title at the same
 * index. Both lists are kept as passed, not copied. titles needs at least as many entries as
 * fragments, or getPageTitle throws.
 */
package com.belbenor.aishang.old.adapter.old;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages with titles, for a TabLayout set up with the ViewPager.
 */
public class CollPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public CollPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
