/*
 * Hosts two child pages, one to start a test and one for past reports, in a ViewPager switched by
 * a tab indicator under a toolbar. Each onCreateView builds both child fragments anew and gives
 * them to the child fragment manager through the adapter. updateByNotification forwards to the
 * report page.
 */
package com.belbenor.aishang.old.fragment.nav;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mMain.adapter.ViewPagerAdapter;
import com.belbenor.aishang.old.fragment.NavHistoryReportFragment;
import com.belbenor.aishang.old.fragment.NavTestFragment;
import com.belbenor.aishang.old.ui.TabLayoutIndicator;

import java.util.ArrayList;

/**
 * 测试
 */
public class TestFragment extends Fragment {
    private View root;
    private ArrayList<Fragment> fragments;
    private NavTestFragment navTestFragment;
    private NavHistoryReportFragment navHistoryReportFragment;
    private ViewPagerAdapter viewPagerAdapter;
    private String[] title;
    /**
     * These three views are bound by ButterKnife in onCreateView and are null before that.
     */
    @BindView(R.id.tabLayout)
    TabLayoutIndicator tabLayout;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    public static TestFragment newInstance() {
        TestFragment fragment = new TestFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_test, container, false);
        // Must run before any use of tabLayout, toolBar or viewPager below.
        ButterKnife.bind(this, root);
        toolBar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolBar);

        navTestFragment = NavTestFragment.newInstance("", "");
        navHistoryReportFragment = NavHistoryReportFragment.newInstance("", "");

        // The list order sets the page order: index 0 is the test and index 1 the reports.
        fragments = new ArrayList<Fragment>(2);
        fragments.add(navTestFragment);
        fragments.add(navHistoryReportFragment);
        // Titles pair with the fragments by index, so both must keep the same order and length.
        title = new String[]{"开始测试", "往期报告"};
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setTitles(title);
        tabLayout.setViewPager(viewPager, 0);
        // All three callbacks are empty, so page changes trigger nothing here.
        tabLayout.setOnPageChangeListener(new TabLayoutIndicator.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return root;
    }

    /**
     * Requires onCreateView to have run, since navHistoryReportFragment is only created there.
     */
    public void updateByNotification() {
        navHistoryReportFragment.updateByNotification();
    }

}
