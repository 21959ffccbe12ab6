/*
 * Hosts three appointment-list fragments in a ViewPager, with a TabLayoutIndicator above it.
 * onCreate sets the layout and title and binds the annotated views. initView then builds the
 * fragments, wraps them in a ViewPagerAdapter and links the tab strip to the pager. The fragments
 * list and the title array are matched by index, so tab i labels page i.
 */
package com.belbenor.aishang.appoint.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.base.BaseActivity;
import com.belbenor.aishang.adapter.ViewPagerAdapter;
import com.belbenor.aishang.appoint.view.impl.AppointDoneFragment;
import com.belbenor.aishang.appoint.view.impl.AppointNotServeFragment;
import com.belbenor.aishang.appoint.view.impl.AppointServeingFragment;
import com.belbenor.aishang.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.ui.TabLayoutIndicator;

import java.util.ArrayList;

public class MyAppointsActivity extends BaseActivity implements OnFragmentInteractionListener{

    @BindView(R.id.myTabLayout)
    TabLayoutIndicator tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private String[] title;
    private AppointNotServeFragment appointNotServeFragment;
    private AppointServeingFragment appointServeingFragment;
    private AppointDoneFragment appointDoneFragment;
    private ViewPagerAdapter viewPagerAdapter;

    private OnFragmentInteractionListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list,"预约订单");
        // Binding must follow setContentView, otherwise the required tabLayout and viewPager views
        // cannot be found.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        appointDoneFragment = AppointDoneFragment.newInstance("","");
        appointNotServeFragment = AppointNotServeFragment.newInstance("","");
        appointServeingFragment = AppointServeingFragment.newInstance("","");
        // Page order follows the order of the adds, not the order of creation: not-served,
        // serving, then done.
        fragments = new ArrayList<>(3);
        fragments.add(appointNotServeFragment);
        fragments.add(appointServeingFragment);
        fragments.add(appointDoneFragment);
        // One title per fragment, in the same order; adding a page needs a matching title here.
        title = new String[]{"全部","未完成","已完成"};

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setTitles(title);
        // The second argument selects the page shown first, index 0.
        tabLayout.setViewPager(viewPager,0);
    }

    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... extras) {

    }

}
