/*
 * Switches a single container, R.id.fragmentContainer, between five fragments, showing one at a
 * time by index. The constructor first looks up each fragment by its simple class name, the same
 * tag addFragment uses. This reuses instances the FragmentManager restored after recreation
 * instead of stacking duplicates, and new instances are created only when a lookup fails.
 * showFragment adds the chosen fragment if needed and hides every other added one in a single
 * transaction.
 */
package com.belbenor.aishang.mMain.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mMain.fragment.CircleFragment;
import com.belbenor.aishang.mMain.fragment.GrowthExpertFragment;
import com.belbenor.aishang.mMain.fragment.HomeFragment;
import com.belbenor.aishang.mMain.fragment.MineFragment;
import com.belbenor.aishang.mMain.fragment.VideoFragment;

import java.util.ArrayList;

public class NavAdapter {
    private FragmentManager manager;
    private ArrayList<Fragment> fragments;

    public NavAdapter(FragmentManager manager) {
        this.manager = manager;
        initFragment();
    }
    /**
     * List order fixes the indices showFragment takes: 0 home, 1 GrowthExpertFragment, 2 video, 3
     * circle, 4 mine.
     */
    private void initFragment() {
        fragments = new ArrayList(5);
        CircleFragment circleFragment = (CircleFragment) manager.findFragmentByTag(CircleFragment.class.getSimpleName());
        HomeFragment homeFragment = (HomeFragment) manager.findFragmentByTag(HomeFragment.class.getSimpleName());
        MineFragment mineFragment = (MineFragment) manager.findFragmentByTag(MineFragment.class.getSimpleName());
        GrowthExpertFragment testFragment = (GrowthExpertFragment) manager.findFragmentByTag(GrowthExpertFragment.class.getSimpleName());
        VideoFragment videoFragment = (VideoFragment) manager.findFragmentByTag(VideoFragment.class.getSimpleName());

        if (circleFragment == null) {
            circleFragment = CircleFragment.newInstance();
        }
        if (homeFragment == null) {
            homeFragment = HomeFragment.newInstance();
        }
        if (mineFragment == null) {
            mineFragment = MineFragment.newInstance();
        }

        if (testFragment == null) {
            testFragment = GrowthExpertFragment.newInstance();
        }
        if (videoFragment == null) {
            videoFragment = VideoFragment.newInstance();
        }
        fragments.add(homeFragment);
        fragments.add(testFragment);
        fragments.add(videoFragment);
        fragments.add(circleFragment);
        fragments.add(mineFragment);
    }

    private void addFragment(int curr) {
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // An index outside 0 to 4 throws IndexOutOfBoundsException before any change is committed.
        Fragment fragment = fragments.get(curr);
        // Fragments are added only when first shown.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName());
        }
        // A fragment added in this same transaction still reports isAdded() false until the commit
        // runs, so the loop skips it and it appears through add itself; every other added fragment
        // is hidden.
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fm = fragments.get(i);
            if (i == curr && fm != null && fm.isAdded()) {
                fragmentTransaction.show(fm);
            } else if (fm != null && fm.isAdded()) {
                fragmentTransaction.hide(fm);
            }
        }
        // Lets the switch go through even after the host has saved its state, at the cost that
        // this change can be lost if that saved state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showFragment(int curr) {
        addFragment(curr);
    }
}
