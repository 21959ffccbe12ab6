/*
 * Visibility transition that slides one title view vertically and animates no other view. The
 * start capture records the negative of the view's on-screen top, and the end capture records
 * zero. On appear the title moves from that offset into place, and on disappear it moves back out
 * along the same path.
 */
package com.belbenor.aishang.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.view.View;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class TitleEnterTransition extends Visibility {
	/**
	 * Key under which both captures store the Y translation, so onAppear and onDisappear can read
	 * matching values.
	 */
	private static final String TOP_TRANSITION_Y="TitleEnterTransition:change_transY:transitionY";

	private View titleView;
	private Context context;

	/**
	 * Only this exact view instance gets an animator.
	 */
	public TitleEnterTransition(View titleView, Context context) {
		this.titleView = titleView;
		this.context = context;
	}


	@Override
	public void captureStartValues(TransitionValues transitionValues) {
		super.captureStartValues(transitionValues);

		Rect rect = new Rect();
		// The global visible rect gives the view's top in window coordinates.
		transitionValues.view.getGlobalVisibleRect(rect);

		// Negating the top places the view just above the screen's top edge. For example, a top of
		// 120 stores -120f.
		transitionValues.values.put(TOP_TRANSITION_Y, (float) -rect.top);

	}
	@Override
	public void captureEndValues(TransitionValues transitionValues) {
		super.captureEndValues(transitionValues);

		// The end offset is zero, meaning the view rests at its laid-out position.
		transitionValues.values.put(TOP_TRANSITION_Y, 0f);

	}


	@Override
	public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {

		// Visibility's implementation picks appear or disappear and calls the overrides below.
		return super.createAnimator(sceneRoot, startValues, endValues);
	}

	@Override
	public Animator onAppear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
		ObjectAnimator translateAnimator = null;
		// Returns null when either capture is missing, which means no animation for that view.
		if (startValues == null || endValues == null) {
			return null;
		}else{
			// The values are stored as Float and are unboxed here when read.
			float startTransY = (float)startValues.values.get(TOP_TRANSITION_Y);
			float endTransY = (float)endValues.values.get(TOP_TRANSITION_Y);

			// Equal offsets, as when the top is already 0, or views other than titleView, produce
			// no animator.
			if (view ==titleView && startTransY!=endTransY) {
				translateAnimator = ObjectAnimator.ofFloat(titleView, View.TRANSLATION_Y, startTransY, endTransY);
			}
		}
		return translateAnimator;
	}
	@Override
	public Animator onDisappear(ViewGroup sceneRoot, View view, TransitionValues startValues, TransitionValues endValues) {
		ObjectAnimator translateAnimator = null;
		if (startValues == null || endValues == null) {
			return null;
		}else{
			float startTransY = (float)startValues.values.get(TOP_TRANSITION_Y);
			float endTransY = (float)endValues.values.get(TOP_TRANSITION_Y);

			if (view ==titleView && startTransY!=endTransY) {
				// The endpoints are reversed, so the view moves from 0 up to the negative top.
				translateAnimator = ObjectAnimator.ofFloat(titleView, View.TRANSLATION_Y, endTransY, startTransY);
			}
		}
		return translateAnimator;
	}
}
