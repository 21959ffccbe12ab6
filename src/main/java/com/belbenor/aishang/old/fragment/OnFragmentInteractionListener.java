package com.belbenor.aishang.old.fragment;

import android.app.Activity;

/**
 * This interface must be implemented by activities that contain this
 * fragment to allow an interaction in this fragment to be communicated
 * to the activity and potentially other fragments contained in that
 * activity.
 *
 * fragment 和 activity两者之间的响应操作
 */
public interface OnFragmentInteractionListener {
    /**
     * Asks the host to open an activity. The extras are passed in order as plain strings, and
     * their meaning depends on the caller.
     */
    void onStartActivity(Class<? extends Activity> activity,String... extra1);
}
