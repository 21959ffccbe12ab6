/*
 * Connects AppointDetailActivity's annotated fields to the views in its layout and clears them
 * again. ButterKnife.bind in the activity finds this class by name and calls the constructor,
 * which looks up each view by id under the source view and casts it to the field's type. unbind
 * nulls every field and the stored target, so it can run only once per binding.
 */
package com.belbenor.aishang.mAppointVenueCoach.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbenor.aishang.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AppointDetailActivity_ViewBinding<T extends AppointDetailActivity> implements Unbinder {
    /**
     * Holds the activity until unbind; unbind checks this reference for null to catch repeated
     * calls.
     */
    protected T target;

    @UiThread
    public AppointDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is missing from the layout or
        // the view has another type, so the layout ids and the field types must stay in step.
        target.headerReport = Utils.findRequiredViewAsType(source, R.id.headerReport, "field 'headerReport'", ImageView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
        target.complaint = Utils.findRequiredViewAsType(source, R.id.complaint, "field 'complaint'", TextView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        target.appointName = Utils.findRequiredViewAsType(source, R.id.appointName, "field 'appointName'", TextView.class);
        target.appointType = Utils.findRequiredViewAsType(source, R.id.appointType, "field 'appointType'", TextView.class);
        target.appointData = Utils.findRequiredViewAsType(source, R.id.appointData, "field 'appointData'", TextView.class);
        target.appointTime = Utils.findRequiredViewAsType(source, R.id.appointTime, "field 'appointTime'", TextView.class);
        target.orderNum = Utils.findRequiredViewAsType(source, R.id.orderNum, "field 'orderNum'", TextView.class);
        target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", TextView.class);
        target.userImg = Utils.findRequiredViewAsType(source, R.id.userImg, "field 'userImg'", CircleImageView.class);
        target.appointPhone = Utils.findRequiredViewAsType(source, R.id.appointPhone, "field 'appointPhone'", TextView.class);
        target.appointPhoneInfo = Utils.findRequiredViewAsType(source, R.id.appointPhoneInfo, "field 'appointPhoneInfo'", TextView.class);
        target.actionAppoint = Utils.findRequiredViewAsType(source, R.id.actionAppoint, "field 'actionAppoint'", TextView.class);
        target.appointTimeEdit = Utils.findRequiredViewAsType(source, R.id.appointTimeEdit, "field 'appointTimeEdit'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of passing silently, because the target is nulled at the
        // end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.headerReport = null;
        target.container = null;
        target.complaint = null;
        target.name = null;
        target.time = null;
        target.appointName = null;
        target.appointType = null;
        target.appointData = null;
        target.appointTime = null;
        target.orderNum = null;
        target.pay = null;
        target.userImg = null;
        target.appointPhone = null;
        target.appointPhoneInfo = null;
        target.actionAppoint = null;
        target.appointTimeEdit = null;

        // Dropping the reference releases the activity and marks this binding as cleared.
        this.target = null;
    }
}
