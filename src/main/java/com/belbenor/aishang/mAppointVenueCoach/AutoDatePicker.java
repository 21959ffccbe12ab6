/*
 * A DatePicker whose updateView switches it to spinners and shows or hides the day column. It
 * finds that column by the framework's internal "day" id. The setting stays until updateView is
 * called again.
 */
package com.belbenor.aishang.mAppointVenueCoach;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

/**
 * DatePicker for the dialogs: spinners only, and the day column can be hidden (birth dates are
 * picked by year and month).
 */
public class AutoDatePicker extends DatePicker {

    public AutoDatePicker(Context context) {
        super(context);
    }

    public AutoDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows year, month and day.
     */
    public void updateView() {
        updateView(true);
    }

    public void updateView(boolean showDay) {
        // Forces spinner mode, so the day spinner being toggled below is the column the user
        // actually sees.
        setCalendarViewShown(false);
        setSpinnersShown(true);
        // The id is looked up by its platform resource name. A result of 0, or no view with that
        // id, leaves the day column as it was instead of failing.
        int daySpinnerId = Resources.getSystem().getIdentifier("day", "id", "android");
        if (daySpinnerId != 0) {
            View daySpinner = findViewById(daySpinnerId);
            if (daySpinner != null) {
                daySpinner.setVisibility(showDay ? View.VISIBLE : View.GONE);
            }
        }
    }
}
