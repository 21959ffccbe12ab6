/*
 * Builds a screen with a toolbar and two swipeable pages, a test page and a history report page,
 * switched through a tab indicator. onCreateView inflates the layout, binds the views with
 * ButterKnife and installs the toolbar as the activity's action bar. It then creates both child
 * fragments and hands them, in tab order, to a ViewPagerAdapter backed by the child fragment
 * manager. updateByNotification forwards to the history report page, so it depends on onCreateView
 * having run first.
 */
package com.belbenor.aishang.fragment.nav;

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
import com.belbenor.aishang.adapter.ViewPagerAdapter;
import com.belbenor.aishang.fragment.NavHistoryReportFragment;
import com.belbenor.aishang.fragment.NavTestFragment;
import com.belbenor.aishang.ui.TabLayoutIndicator;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class TestFragment extends Fragment {

    /**
     * Filled in by ButterKnife.bind in onCreateView, like the two views below; all three are null
     * before that call.
     */
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.tabLayout)
    TabLayoutIndicator tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private NavTestFragment navTestFragment;
    private NavHistoryReportFragment navHistoryReportFragment;

    private View root;
    /**
     * Page list in tab order: index 0 is the test page and index 1 the history report page,
     * matching the order of the entries in title.
     */
    private ArrayList<Fragment> fragments;
    private String[] title;
    private ViewPagerAdapter viewPagerAdapter;

    public TestFragment() {
        // Required empty public constructor
    }

    public static TestFragment newInstance() {
        TestFragment fragment = new TestFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_test, container, false);
        // Must run before any bound field is used, because toolBar, tabLayout and viewPager are
        // only assigned here.
        ButterKnife.bind(this, root);

        // An empty title keeps the toolbar from showing any text once it becomes the action bar.
        toolBar.setTitle("");
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolBar);

        navTestFragment = NavTestFragment.newInstance("", "");
        navHistoryReportFragment = NavHistoryReportFragment.newInstance("", "");

        fragments = new ArrayList<>(2);
        fragments.add(navTestFragment);
        fragments.add(navHistoryReportFragment);

        title = new String[] { "开始测试", "往期报告" };

        // The child fragment manager ties the two pages to this fragment's lifecycle rather than
        // to the activity's.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // The two titles line up by index with the fragments list, so reordering one list means
        // reordering the other.
        tabLayout.setTitles(title);
        tabLayout.setViewPager(viewPager, 0);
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
     * Only valid after onCreateView, because navHistoryReportFragment is assigned there and is
     * null until then.
     */
    public void updateByNotification() {
        navHistoryReportFragment.updateByNotification();
    }

}
