/*
 * Shows a user's class orders on two tabs over a ViewPager. onCreate sets the titled layout, binds
 * the views with ButterKnife and then calls initView. initView builds the two fragments, gives
 * them to the pager adapter and links the tab indicator. Requests from the fragments to
 * onStartActivity are ignored.
 */
package com.belbenor.aishang.mClassOrder;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbenor.aishang.R;
import com.belbenor.aishang.mClassOrder.fragment.FreeClassOrderFragment;
import com.belbenor.aishang.mClassOrder.fragment.PayClassOrderFragment;
import com.belbenor.aishang.mMain.adapter.ViewPagerAdapter;
import com.belbenor.aishang.old.activity.base.BaseActivity;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.ui.TabLayoutIndicator;

import java.util.ArrayList;

/**
 * 课程订单：免费预约的课程（Video/orderList type=1）与付费报名的课程（type=0）两页
 */
public class ClassOrderActivity extends BaseActivity implements OnFragmentInteractionListener {
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.myTabLayout)
    TabLayoutIndicator tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list, "课程订单");
        // Binding must come after setContentView, because ButterKnife finds viewPager and
        // myTabLayout in the layout just inflated. initView needs both.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The list order sets the tab order, and the titles array below must keep the same
        // indices: 0 is free, 1 is paid.
        ArrayList<Fragment> fragments = new ArrayList<>(2);
        fragments.add(FreeClassOrderFragment.newInstance("", ""));
        fragments.add(PayClassOrderFragment.newInstance("", ""));
        String[] title = new String[]{"免费课程", "付费课程"};
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        tabLayout.setTitles(title);
        // Links the tabs to the pager and selects page 0, so the free-class tab opens first.
        tabLayout.setViewPager(viewPager, 0);
    }

    @Override
    public void onStartActivity(Class<? extends Activity> mainClass, String... args) {

    }
}
