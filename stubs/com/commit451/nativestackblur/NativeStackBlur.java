/*
 * Stand-in for NativeStackBlur (com.commit451.nativestackblur.NativeStackBlur), a native blur: not rebuilt here,
 * it hands the bitmap back as it is.
 */
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    public static Bitmap process(Bitmap original, int radius) {
        // The radius is ignored.
        return original;
    }
}
