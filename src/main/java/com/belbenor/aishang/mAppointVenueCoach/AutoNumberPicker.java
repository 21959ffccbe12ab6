/*
 * A NumberPicker with one helper, updatePicker, which clears the label array before a caller sets
 * a new value range.
 */
package com.belbenor.aishang.mAppointVenueCoach;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * NumberPicker that can switch between a list of labels and a plain number range.
 */
public class AutoNumberPicker extends NumberPicker {

    public AutoNumberPicker(Context context) {
        super(context);
    }

    public AutoNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops the displayed labels so that a new min/max range can be set; NumberPicker throws when
     * the range outgrows the labels.
     */
    public void updatePicker() {
        // Call this before setMinValue or setMaxValue. NumberPicker picks the label at value minus
        // min, so a range of 0..59 over 3 labels would read past the array.
        setDisplayedValues(null);
    }
}
