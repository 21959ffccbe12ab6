/*
 * Hosts a two-page tabbed pager built on each onCreateView: page 0 is a CommunicationFragment2 and
 * page 1 a MutualHelpFragment, both held through the child fragment manager. A floating button
 * shown only on page 0 opens a two-item chooser, and each choice starts a publishing activity with
 * a slide-up transition. The host activity is captured in onAttach as the listener and is also
 * cast to Context for those intents and to AppCompatActivity to install the toolbar, so the host
 * must be all three. updateByNotification forwards to both pages, and onResume and onPause report
 * page start and end to StatService under one name.
 */
package com.belbenor.aishang.mMain.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import com.belbenor.aishang.common.utils.DeviceUtil;
import com.belbenor.aishang.mDynamic.PublicVideoActivity;
import com.belbenor.aishang.mDynamic.PublishActivity;
import com.belbenor.aishang.mMain.adapter.ViewPagerAdapter;
import com.belbenor.aishang.old.fragment.CommunicationFragment2;
import com.belbenor.aishang.old.fragment.MutualHelpFragment;
import com.belbenor.aishang.old.fragment.OnFragmentInteractionListener;
import com.belbenor.aishang.old.ui.TabLayoutIndicator;

import java.util.ArrayList;

public class CircleFragment extends Fragment {


    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.tabLayout)
    TabLayoutIndicator tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.toolBar)
    Toolbar toolBar;

    /**
     * Page fragments stay null until onCreateView runs; updateByNotification dereferences both, so
     * it must not be called before the view exists.
     */
    private MutualHelpFragment mutualHelpFragment;
    private CommunicationFragment2 communicationFragment;

    /**
     * Host activity, set in onAttach and cleared in onDetach; it is cast to AppCompatActivity and
     * Context, so it is only usable while attached.
     */
    private OnFragmentInteractionListener mListener;

    public static CircleFragment newInstance() {
        return new CircleFragment();
    }


    public CircleFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_circle, container, false);
        // Fills the @BindView fields from root; every later use of fab, tabLayout, viewPager and
        // toolBar depends on this running first.
        ButterKnife.bind(this, root);

        // Clears the default title text; the cast below throws ClassCastException when the host is
        // not an AppCompatActivity.
        toolBar.setTitle("");
        ((AppCompatActivity) mListener).setSupportActionBar(toolBar);

        ImageView imageViewTitle = (ImageView) root.findViewById(R.id.imageViewTitle);
        // Loads the header drawable at 17 by 11 dp, converted to this device's pixels, without
        // disk caching.
        Glide.with(this)
                .load(R.drawable.ic_header_title)
                .override(DeviceUtil.dp2px(getActivity(), 17), DeviceUtil.dp2px(getActivity(), 11))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageViewTitle);

        mutualHelpFragment = MutualHelpFragment.newInstance();
        communicationFragment = CommunicationFragment2.newInstance();

        // Order matters: index 0 is the communication page and index 1 the mutual-help page,
        // matching the titles array and the fab logic keyed on position 0.
        ArrayList<Fragment> fragments = new ArrayList<>(2);
        fragments.add(communicationFragment);
        fragments.add(mutualHelpFragment);
        String[] title = {"全球通", "帮帮团"};

        ViewPagerAdapter viewPagerAdapter = new
                ViewPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(viewPagerAdapter);
        tabLayout.setTitles(title);
        // Links the indicator to the pager and starts on page 0, where the fab is visible.
        tabLayout.setViewPager(viewPager, 0);


        tabLayout.setOnPageChangeListener(new TabLayoutIndicator.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only while leaving page 0, positionOffset runs from 0 toward 1, so alpha is 1 at
                // offset 0, 0.5 at 0.25 and 0 at 0.5, and the fab has faded out by halfway.
                if (position == 0) {
                    fab.setAlpha(1 - 2 * positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {

                // Visibility, not alpha, decides whether the fab can be tapped, since a GONE view
                // gets no clicks.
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
                actionPublish();
            }
        });

        // Fades the pager in from 10% to full opacity over 500 ms each time the view is created.
        viewPager.setAlpha(0.1f);
        viewPager.animate().alpha(1).setDuration(500).start();

        return root;
    }

    /**
     * Item 0 opens the video publisher and item 1 the image publisher; any other index leaves the
     * dialog open.
     */
    private void actionPublish() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(new String[]{"视频", "图片"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openVideo();
                        dialog.dismiss();
                        break;
                    case 1:
                        openImg();
                        dialog.dismiss();
                        break;
                }
            }
        });

        builder.create().show();
    }

    private void openImg() {
        // The extras tell PublishActivity which path started it; overridePendingTransition must
        // follow startActivity to replace that launch's animation.
        Intent intent = new Intent((Context) mListener, PublishActivity.class);
        intent.putExtra("fromWho", "article");
        intent.putExtra("notShare2", true);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
    }

    private void openVideo() {
        Intent intent = new Intent((Context) mListener, PublicVideoActivity.class);
        intent.putExtra("fromWho", "articleVideo");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.bottom_top_anim, R.anim.alpha_hide);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that don't implement the listener fail here at attach time instead of at the later
        // casts.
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
        // Drops the activity reference, so the fragment no longer holds the host after detach.
        mListener = null;
    }

    public void updateByNotification() {
        communicationFragment.updateByNotification();
        mutualHelpFragment.updateByNotification();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so start and end events
        // match.
        StatService.onPageStart(getActivity(), "CircleFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "CircleFragment");
    }
}
