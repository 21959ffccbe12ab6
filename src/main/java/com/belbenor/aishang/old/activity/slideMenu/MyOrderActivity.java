/*
 * Shows orders in four swipeable pages, one per tab: all, awaiting payment, awaiting use and
 * awaiting review. onCreate binds the views, runs an empty initData, builds the tabs and pages,
 * then sets up the title bar. The page titles and fragments are kept in two lists with matching
 * indexes and passed together to CollPageAdapter, which drives the ViewPager.
 */
package com.belbenor.aishang.old.activity.slideMenu;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.activity.oldBase.BaseFragmentActivity;
import com.belbenor.aishang.old.adapter.old.CollPageAdapter;
import com.belbenor.aishang.old.fragment.old.LeftOrderAllFrag;
import com.belbenor.aishang.old.fragment.old.LeftOrderEvaluateFrag;
import com.belbenor.aishang.old.fragment.old.LeftOrderPayFrag;
import com.belbenor.aishang.old.fragment.old.LeftOrderUsedFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简介：滑动菜单中的订单管理 界面，主要通过 tablayout+viewpager 来完成
 */
public class MyOrderActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;//标签布局，注意引入的包不同
    private ViewPager viewPager;//视图页
    private LeftOrderAllFrag all;       //全部列表
    private LeftOrderEvaluateFrag evaluate;    //待评价列表
    private LeftOrderPayFrag pay;        //待付款列表
    private LeftOrderUsedFrag used;      //待使用列表

    private List<Fragment> list_pager;
    private List<String> list_title;

    private CollPageAdapter mColl;

    private TextView mTitle;//标题
    private ImageButton mTitleBack;//标题 返回按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        initView();
        initData();
        gettablayouts();
        setWri();
    }

    private void initData() {


    }

    /**
     * 功能简介：title初始化
     */
    public void setWri() {
        // The title bar shows the screen name, and its back button closes the screen.
        mTitle.setText("订单管理");
        mTitleBack.setVisibility(View.VISIBLE);
        mTitleBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    /**
     * 功能简介：获取其中的组件
     */
    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.left_order_tablayout);
        viewPager = (ViewPager) findViewById(R.id.left_order_viewpager);
        mTitle = (TextView) findViewById(R.id.title_title);
        mTitleBack = (ImageButton) findViewById(R.id.title_back);
    }

    /**
     * 功能简介：初始化标签及对应的页面
     */
    public void gettablayouts() {

        list_title = new ArrayList<>();
        list_title.add("全部");
        list_title.add("待付款");
        list_title.add("待使用");
        list_title.add("待评价");
        // MODE_FIXED splits the bar width among the four tabs instead of letting the tabs scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // setupWithViewPager below removes existing tabs and rebuilds them from the adapter's page
        // titles, so the labels finally shown come from the adapter.
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(0)));        //默认显示
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(list_title.get(3)));

        all = new LeftOrderAllFrag();
        pay = new LeftOrderPayFrag();
        used = new LeftOrderUsedFrag();
        evaluate = new LeftOrderEvaluateFrag();

        // The order must match list_title: index 0 is all, 1 pay, 2 used and 3 evaluate.
        // Reordering one list without the other puts the wrong label on a page.
        list_pager = new ArrayList<Fragment>();
        list_pager.add(all);
        list_pager.add(pay);
        list_pager.add(used);
        list_pager.add(evaluate);

        mColl = new CollPageAdapter(getSupportFragmentManager(), list_pager, list_title);
        viewPager.setAdapter(mColl);
        // Links the tabs and pages so that swiping a page selects its tab, and tapping a tab moves
        // to its page.
        tabLayout.setupWithViewPager(viewPager);
    }

}
