/*
 * Builds the five main navigation fragments and switches among them by index inside one container.
 * The constructor stores the home page's banner, video and image lists before calling
 * initFragment, because the home fragment is created from them. Each fragment is first looked up
 * in the FragmentManager by its class's simple name, and a new one is created only if none is
 * found. showFragment and showHomeFragment both go through addFragment. addFragment attaches the
 * chosen fragment on first use under that same tag, then shows it and hides every other attached
 * fragment in one transaction.
 */
package com.belbenor.aishang.adapter.nav;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belbenor.aishang.R;
import com.belbenor.aishang.bean.MainBanner;
import com.belbenor.aishang.bean.MainVideo;
import com.belbenor.aishang.fragment.nav.CircleFragment;
import com.belbenor.aishang.fragment.nav.HomeNewFragment;
import com.belbenor.aishang.fragment.nav.MineFragment;
import com.belbenor.aishang.fragment.nav.NewGrowthExpertFragment;
import com.belbenor.aishang.fragment.nav.VideoFragment;

import java.util.ArrayList;

public class NavAdapter
{
	private FragmentManager manager;
	private ArrayList<Fragment> fragments;
	/**
	 * These initial lists are replaced by the constructor's arguments.
	 */
	private ArrayList<MainBanner> mainBanners = new ArrayList<MainBanner>(1);
	private ArrayList<MainVideo> mainVideos = new ArrayList<MainVideo>(1);
	private ArrayList<String> networkImages = new ArrayList<String>();

	public NavAdapter(FragmentManager manager, ArrayList<MainBanner> mainBanners, ArrayList<MainVideo> mainVideos, ArrayList<String> networkImages)
	{
		this.manager = manager;
		this.mainBanners = mainBanners;
		this.mainVideos = mainVideos;
		this.networkImages = networkImages;
		initFragment();
	}

	public ArrayList<Fragment> getFragments()
	{
		return fragments;
	}

	private void initFragment()
	{
		// The order of the adds below fixes the indices callers pass: 0 home, 1 NewGrowthExpert, 2
		// video, 3 circle, 4 mine.
		fragments = new ArrayList<Fragment>(5);
		// Looking fragments up by tag reuses ones the FragmentManager restored after recreation,
		// instead of stacking duplicates in the container.
		CircleFragment circleFragment = (CircleFragment) manager.findFragmentByTag(CircleFragment.class.getSimpleName());
		HomeNewFragment homeFragment = (HomeNewFragment) manager.findFragmentByTag(HomeNewFragment.class.getSimpleName());
		MineFragment mineFragment = (MineFragment) manager.findFragmentByTag(MineFragment.class.getSimpleName());
		NewGrowthExpertFragment testFragment = (NewGrowthExpertFragment) manager.findFragmentByTag(NewGrowthExpertFragment.class.getSimpleName());
		VideoFragment videoFragment = (VideoFragment) manager.findFragmentByTag(VideoFragment.class.getSimpleName());
		if (circleFragment == null)
			circleFragment = CircleFragment.newInstance();
		// The banner, video and image lists reach the home fragment only when a new instance is
		// created here.
		if (homeFragment == null)
			homeFragment = HomeNewFragment.newInstance(mainBanners,mainVideos,networkImages);
		if (mineFragment == null)
			mineFragment = MineFragment.newInstance();
		if (testFragment == null)
			testFragment = NewGrowthExpertFragment.newInstance();
		if (videoFragment == null)
			videoFragment = VideoFragment.newInstance("", "");
		fragments.add(homeFragment);
		fragments.add(testFragment);
		fragments.add(videoFragment);
		fragments.add(circleFragment);
		fragments.add(mineFragment);
	}

	private void addFragment(int curr)
	{
		FragmentTransaction fragmentTransaction = manager.beginTransaction();
		// curr must be 0 to 4; any other value throws IndexOutOfBoundsException before anything is
		// committed.
		Fragment fragment = fragments.get(curr);
		if (!fragment.isAdded())
			fragmentTransaction.add(R.id.fragmentContainer, fragment, fragment.getClass().getSimpleName());
		for (int i = 0; i < fragments.size(); i++)
		{
			Fragment f = fragments.get(i);
			// A fragment added in this same transaction does not report isAdded() until the commit
			// runs, so it is neither shown nor hidden here; the add itself makes it visible.
			if (i == curr && f != null && f.isAdded())
				fragmentTransaction.show(f);
			else if (f != null && f.isAdded())
				fragmentTransaction.hide(f);
		}
		// commitAllowingStateLoss lets the switch go through even after the activity has saved its
		// state, at the risk that this change is not kept on restore.
		fragmentTransaction.commitAllowingStateLoss();

	}
	
	public void showFragment(int curr)
	{
		addFragment(curr);
	}
	
	
	public void showHomeFragment()
	{
		// Index 0 is the home fragment because of the add order in initFragment.
		addFragment(0);
	}
}
