/*
 * A base for tab fragments that load lazily: each time the framework marks the fragment visible,
 * isVisible is set and onLazyLoad runs, and when hidden isVisible is cleared. hasLoadedOnce and
 * isPrepared are left for subclasses to manage.
 */
package com.belbenor.aishang.old.fragment.base;

import android.support.v4.app.Fragment;
import android.util.Log;

public abstract class BaseTabFragment extends Fragment {
	/**
	 * 是否已被加载过一次
	 */
	protected boolean hasLoadedOnce;
	
	protected boolean isPrepared;
	
	protected boolean isVisible;
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.i("BaseTabFragment", "setUserVisibleHint---isVisibleToUser:" +isVisibleToUser);
		if (this.getUserVisibleHint()) {
			isVisible = true;
			onLazyLoad();
		} else {
			isVisible = false;
		}

	}
	
	protected abstract void onLazyLoad();
}
