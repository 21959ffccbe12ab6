/*
 * Logs each of the five Transition.TransitionListener callbacks at error level under the tag
 * TransitionListener and does nothing else, which lets a transition's lifecycle be traced in the
 * log; @TargetApi(19) matches the API level that introduced android.transition.
 */
package com.belbenor.aishang.old.adapter;

import android.annotation.TargetApi;
import android.transition.Transition;
import android.util.Log;

@TargetApi(19)
public class SimpleTransitionListener implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
        Log.e("TransitionListener","onTransitionStart");
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        Log.e("TransitionListener","onTransitionEnd");
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        Log.e("TransitionListener","onTransitionCancel");
    }

    @Override
    public void onTransitionPause(Transition transition) {
        Log.e("TransitionListener","onTransitionPause");
    }

    @Override
    public void onTransitionResume(Transition transition) {
        Log.e("TransitionListener","onTransitionResume");
    }
}
