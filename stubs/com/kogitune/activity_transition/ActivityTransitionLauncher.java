/*
 * Stand-in for activity-transition (com.kogitune.activity_transition.ActivityTransitionLauncher):
 * starts an activity so that it grows out of the given view (the platform's scale-up animation).
 */
package com.kogitune.activity_transition;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

public class ActivityTransitionLauncher {
    private final Activity activity;
    private View fromView;

    private ActivityTransitionLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityTransitionLauncher with(Activity activity) {
        return new ActivityTransitionLauncher(activity);
    }

    public ActivityTransitionLauncher from(View fromView) {
        this.fromView = fromView;
        return this;
    }

    public void launch(Intent intent) {
        if (fromView == null) {
            activity.startActivity(intent);
            return;
        }
        // The library puts the view's bounds into the intent for the target activity to animate,
        // but this stub adds no extras.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(fromView, 0, 0,
                fromView.getWidth(), fromView.getHeight());
        activity.startActivity(intent, options.toBundle());
    }
}
