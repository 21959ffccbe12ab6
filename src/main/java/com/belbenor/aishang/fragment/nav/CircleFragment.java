/*
 * Hosts the community screen, with a toolbar, a two-page ViewPager and a floating button that
 * opens PublishActivity. onAttach must run first, because onCreateView casts the host stored there
 * to AppCompatActivity. onCreateView builds the child fragments, the titles and the adapter, and
 * wires page changes to the button's fade and visibility. The parent reaches into both child
 * fragments through updateByNotification(). onResume and onPause report paired page start and end
 * events.
 */
package com.belbenor.aishang.fragment.nav;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbenor.aishang.R;
import com.belbenor.aishang.activity.PublishActivity;
import com.belbenor.aishang.adapter.ViewPagerAdapter;
import com.belbenor.aishang.fragment.CommunicationFragment2;
import com.belbenor.aishang.fragment.MutualHelpFragment;
import com.belbenor.aishang.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.ui.TabLayoutIndicator;
import com.belbenor.aishang.utils.DeviceUtil;

import java.util.ArrayList;

/**
 * 社区Fragment
 */
public class CircleFragment extends Fragment {

    @BindView(R.id.tabLayout)
    TabLayoutIndicator tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    private View root;
    private String[] title;
    private MutualHelpFragment mutualHelpFragment;
    private CommunicationFragment2 communicationFragment;
    private ArrayList<Fragment> fragments;
    private ViewPagerAdapter viewPagerAdapter;
    @BindView(R.id.toolBar)
    Toolbar toolBar;
    /**
     * Host activity set in onAttach and cleared in onDetach; onCreateView and the button click
     * both cast it, so they need a non-null host.
     */
    private OnFragmentInteractionListener mListener;

    public static CircleFragment newInstance() {
        CircleFragment fragment = new CircleFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.fragment_circle, container, false);
        ButterKnife.bind(this, root);
        toolBar.setTitle("");
        ((AppCompatActivity) mListener).setSupportActionBar(toolBar);
        ImageView imageViewTitle = (ImageView) root.findViewById(R.id.imageViewTitle);
        Glide.with(this).load(R.drawable.ic_header_title).override(DeviceUtil.dp2px(getActivity(), 17), DeviceUtil.dp2px(getActivity(), 11)).
                diskCacheStrategy(DiskCacheStrategy.NONE).into(imageViewTitle);

        mutualHelpFragment = MutualHelpFragment.newInstance();
        communicationFragment = CommunicationFragment2.newInstance();
        // The list order sets the page order: index 0 is the communication page and index 1 the
        // mutual-help page, and the titles below must stay in the same order.
        fragments = new ArrayList<>(2);
        fragments.add(communicationFragment);
        fragments.add(mutualHelpFragment);
        title = new String[]{"全球通", "帮帮团"};
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setTitles(title);
        // Links the indicator to the pager and starts on page 0, the only page where the button is
        // shown.
        tabLayout.setViewPager(viewPager, 0);
        tabLayout.setOnPageChangeListener(new TabLayoutIndicator.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While dragging away from page 0 the button fades twice as fast as the swipe: an
                // offset of 0.25 gives alpha 0.5, and 0.5 gives alpha 0.
                if (position == 0) {
                    fab.setAlpha(1 - positionOffset * 2);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Only page 0 keeps the button; selecting page 1 removes it from layout with GONE.
                if (position == 0) {
                    fab.setVisibility(View.VISIBLE);
                } else {
                    fab.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] startingLocation = new int[2];
                fab.getLocationOnScreen(startingLocation);
                // The button's centre on screen goes to PublishActivity as the reveal origin; cy
                // is raised by 26 dp, so at density 3.0 it sits 78 px above the centre.
                int cx = startingLocation[0] + fab.getWidth() / 2;
                /*减少的高度等于getResources().getDisplayMetrics().density * 26*/
                int cy = (int) (startingLocation[1] + fab.getHeight() / 2 - getResources().getDisplayMetrics().density * 26);
                Intent intent = new Intent((Context) mListener, PublishActivity.class);
                intent.putExtra("fromWho", "article");
                intent.putExtra("cx", cx);
                intent.putExtra("cy", cy);
                // The shared-element transition runs only on API 22 and above, because the check
                // is strictly greater than 21. API 21 and below use a plain start with a slide-up
                // enter and fade-out exit animation.
                if (Build.VERSION.SDK_INT > 21) {
                    ViewCompat.setTransitionName(fab, "fabAddShare");
                    ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            getActivity(),
                            fab,
                            ViewCompat.getTransitionName(fab));
                    ActivityCompat.startActivity(getActivity(), intent, optionsCompat.toBundle());
                } else {
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
                }
            }
        });
        // The pager fades in from 0.1 to full opacity over 500 ms each time the view is created.
        viewPager.setAlpha(0.1f);
        viewPager.animate().alpha(1.0f).setDuration(500).start();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that doesn't implement OnFragmentInteractionListener fails right away with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void refreshCommItem(int position, int follow) {
    }

    /**
     * Forwards a notification refresh to both child pages. The children are only created in
     * onCreateView, so calling this before the view exists throws NullPointerException.
     */
    public void updateByNotification() {
        communicationFragment.updateByNotification();
        mutualHelpFragment.updateByNotification();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts a statistics page session named "CircleFragment"; the same name ends it in
        // onPause.
        StatService.onPageStart(getActivity(), "CircleFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "CircleFragment");
    }
}
