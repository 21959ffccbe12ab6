/*
 * Implements every Transition.TransitionListener callback by logging its name at error level under
 * the tag "TransitionListener", and does nothing else. Subclasses can override just the callbacks
 * they need. TargetApi(19) tells lint this is meant for API 19 and up, where android.transition
 * exists.
 */
package com.belbenor.aishang.adapter;

import android.annotation.TargetApi;
import android.transition.Transition;
import android.util.Log;

@TargetApi(19)
public class SimpleTransitionListener implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
        Log.e("TransitionListener", "onTransitionStart");
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        Log.e("TransitionListener", "onTransitionEnd");
    }

    @Override
    public void onTransitionCancel(Transition transition) {
        Log.e("TransitionListener", "onTransitionCancel");
    }

    @Override
    public void onTransitionPause(Transition transition) {
        Log.e("TransitionListener", "onTransitionPause");
    }

    @Override
    public void onTransitionResume(Transition transition) {
        Log.e("TransitionListener", "onTransitionResume");
    }
}
