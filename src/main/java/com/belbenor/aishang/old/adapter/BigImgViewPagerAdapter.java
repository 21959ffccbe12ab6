/*
 * Pages through image urls with one BigImgFragment per page, built on demand by the state pager
 * adapter. setPrimaryItem records which fragment is on screen, and getCurrentFragment hands it
 * out; it is null until the pager has set a page.
 */
package com.belbenor.aishang.old.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.belbenor.aishang.old.fragment.BigImgFragment;

import java.util.ArrayList;

/**
 * One BigImgFragment per image url; remembers the page shown for the shared-element return.
 */
public class BigImgViewPagerAdapter extends FragmentStatePagerAdapter {
    private int startPosition;
    private ArrayList<String> data;
    private BigImgFragment currentFragment;

    public BigImgViewPagerAdapter(FragmentManager fm, Context context, int startPosition, ArrayList<String> data) {
        super(fm);
        this.startPosition = startPosition;
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        // Every fragment gets the whole list and the start position as well as its own index, so
        // it can tell whether it is the starting page.
        return BigImgFragment.getInstance(data, startPosition, position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Runs each time the pager settles on a page, so currentFragment always follows the page
        // on screen.
        currentFragment = (BigImgFragment) object;
    }

    public BigImgFragment getCurrentFragment() {
        return currentFragment;
    }
}
