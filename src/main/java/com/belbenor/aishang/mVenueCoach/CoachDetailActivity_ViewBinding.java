/*
 * Connects CoachDetailActivity's annotated view fields to the inflated layout, and later
 * disconnects them. The constructor looks up each of the fourteen views by id under the given root
 * view and casts it to its field's type. unbind sets those same fields to null and drops the
 * target, so it can succeed only once per binding.
 */
package com.belbenor.aishang.mVenueCoach;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;
import com.belbenor.aishang.old.ui.HorizontalCoachlImgViewPager;

/**
 * The type parameter lets a subclass of CoachDetailActivity use the same bindings; target becomes
 * null after unbind.
 */
public class CoachDetailActivity_ViewBinding<T extends CoachDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public CoachDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, when an id is missing or the
        // view has another type, so the layout must contain every id below.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", HorizontalCoachlImgViewPager.class);
        target.coach_img = Utils.findRequiredViewAsType(source, R.id.coach_img, "field 'coach_img'", ImageView.class);
        target.coach_name = Utils.findRequiredViewAsType(source, R.id.coach_name, "field 'coach_name'", TextView.class);
        target.coach_sex = Utils.findRequiredViewAsType(source, R.id.coach_sex, "field 'coach_sex'", TextView.class);
        target.coach_age = Utils.findRequiredViewAsType(source, R.id.coach_age, "field 'coach_age'", TextView.class);
        target.coach_weight = Utils.findRequiredViewAsType(source, R.id.coach_weight, "field 'coach_weight'", TextView.class);
        target.coach_school = Utils.findRequiredViewAsType(source, R.id.coach_school, "field 'coach_school'", TextView.class);
        target.coach_experience = Utils.findRequiredViewAsType(source, R.id.coach_experience, "field 'coach_experience'", TextView.class);
        target.good = Utils.findRequiredViewAsType(source, R.id.good, "field 'good'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
        target.appoint = Utils.findRequiredViewAsType(source, R.id.appoint, "field 'appoint'", TextView.class);
        target.appointInfo = Utils.findRequiredViewAsType(source, R.id.appointInfo, "field 'appointInfo'", TextView.class);
        target.openTime = Utils.findRequiredViewAsType(source, R.id.openTime, "field 'openTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.scrollView = null;
        target.viewPager = null;
        target.coach_img = null;
        target.coach_name = null;
        target.coach_sex = null;
        target.coach_age = null;
        target.coach_weight = null;
        target.coach_school = null;
        target.coach_experience = null;
        target.good = null;
        target.info = null;
        target.appoint = null;
        target.appointInfo = null;
        target.openTime = null;

        // Dropping the reference releases the activity and makes a repeated unbind detectable.
        this.target = null;
    }
}
