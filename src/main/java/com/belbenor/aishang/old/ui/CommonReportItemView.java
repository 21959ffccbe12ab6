/*
 * A bare View subclass with the code and XML constructors, adding no drawing, measuring or
 * behaviour.
 */
package com.belbenor.aishang.old.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CommonReportItemView extends View {

    public CommonReportItemView(Context context) {
        super(context);
    }

    public CommonReportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
