/*
 * Converts dp to whole pixels using the screen's density.
 */
package com.belbenor.myvideo.utils;

import android.content.Context;

/**
 * dp/px conversion for the screen's density.
 */
public class DensityUtils {

    /** e.g. 10dp on a density-3 screen gives 30px. */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds the result: 7dp at density 1.5 gives 10.5, then 11.
        return (int) (dpValue * scale + 0.5f);
    }
}
