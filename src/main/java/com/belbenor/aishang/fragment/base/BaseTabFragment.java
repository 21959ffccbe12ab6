/*
 * Tracks whether the fragment is visible to the user from the visibility hint, and calls
 * onLazyLoad() every time that hint turns true, so subclasses can load their content on each
 * return to the tab.
 */
package com.belbenor.aishang.fragment.base;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Fragment懒加载基类，每次变为可见时调用onLazyLoad()。
 */
public abstract class BaseTabFragment extends Fragment {
    protected boolean hasLoadedOnce;
    protected boolean isPrepared;
    protected boolean isVisible;//当前Fragment是否可见

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("BaseTabFragment", "setUserVisibleHint---isVisibleToUser:" + isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onLazyLoad();
        } else {
            isVisible = false;
        }
    }

    protected abstract void onLazyLoad();
}
