/*
 * FloatingActionButton forced to the full screen width at a fixed 48 dp height, with a drawable
 * resource as its background.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;

import com.belbenor.aishang.R;
import com.belbenor.aishang.common.utils.DeviceUtil;

public class FullWidthFloatingActionButton extends FloatingActionButton {

    private Context context;

    private int deviceWidth;
    public FullWidthFloatingActionButton(Context context) {
        super(context);
        this.context = context;
        // The width comes from display metrics once, so it is the screen width rather than the
        // parent's and is not updated later.
        deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    }

    public FullWidthFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        deviceWidth = getContext().getResources().getDisplayMetrics().widthPixels;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored and super.onMeasure is never called, so the button's own
        // sizing rules never apply.
        setMeasuredDimension(deviceWidth, DeviceUtil.dp2px(context, 48));
        // The background drawable is set again on every measure pass.
        setBackgroundDrawable(getResources().getDrawable(R.drawable.fab_background));
    }

    /**
     * Builds a filled white rectangular GradientDrawable.
     */
    GradientDrawable createShapeDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(Color.WHITE);
        return shape;
    }
}
