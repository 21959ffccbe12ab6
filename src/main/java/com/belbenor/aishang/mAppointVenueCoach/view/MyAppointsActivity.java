/*
 * Shows appointment orders as three swipeable fragment pages under a tab indicator. onCreate sets
 * the layout with its title and binds the views, then builds the pages; the fragments go into the
 * adapter's list in page order, and the tab titles are matched to those pages by array position.
 */
package com.belbenor.aishang.mAppointVenueCoach.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mAppointVenueCoach.view.impl.AppointDoneFragment;
import com.belbenor.aishang.mAppointVenueCoach.view.impl.AppointNotServeFragment;
import com.belbenor.aishang.mAppointVenueCoach.view.impl.AppointServeingFragment;
import com.belbenor.aishang.mMain.adapter.ViewPagerAdapter;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.ui.TabLayoutIndicator;

import java.util.ArrayList;

public class MyAppointsActivity extends BaseActivity implements OnFragmentInteractionListener {
    private ViewPagerAdapter viewPagerAdapter;
    private OnFragmentInteractionListener mListener;
    private AppointDoneFragment appointDoneFragment;
    private AppointNotServeFragment appointNotServeFragment;
    private AppointServeingFragment appointServeingFragment;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.myTabLayout)
    TabLayoutIndicator tabLayout;
    private ArrayList<Fragment> fragments;
    private String[] title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list,"预约订单");
        // Must run before initView, because initView dereferences the bound viewPager and
        // tabLayout, which stay null until binding.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        appointDoneFragment = AppointDoneFragment.newInstance("","");
        appointNotServeFragment = AppointNotServeFragment.newInstance("","");
        appointServeingFragment = AppointServeingFragment.newInstance("","");
        // List order is the page order: index 0 is the not-served fragment, 1 the serving fragment
        // and 2 the done fragment, and title[i] labels page i.
        fragments = new ArrayList<>(3);
        fragments.add(appointNotServeFragment);
        fragments.add(appointServeingFragment);
        fragments.add(appointDoneFragment);
        title = new String[]{"全部","未付款","已完成"};
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setTitles(title);
        // Links the indicator to the pager and selects page 0 as the starting tab.
        tabLayout.setViewPager(viewPager,0);
    }

    /**
     * Required by OnFragmentInteractionListener; the body is empty, so a fragment's request to
     * start an activity does nothing here.
     */
    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... Args) {

    }
}
