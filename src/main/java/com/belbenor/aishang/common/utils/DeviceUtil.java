/*
 * Reads screen measures from the context's display metrics and converts dp and sp to pixels. It
 * also returns a per-install device key, made on first use and then read back from the app's
 * preferences.
 */
package com.belbenor.aishang.common.utils;

import android.content.Context;

import java.util.UUID;

/**
 * Device key and screen measures.
 */
public class DeviceUtil {

    /**
     * The key this install sends as "device": made once and kept in the preferences, so the server
     * can tell this device's session from another's.
     */
    public static String getDeviceKey(Context context) {
        String key = (String) SharedPreferencesUtils.getParam(context, "deviceKey", "");
        // A missing key reads as the "" default, so the first call generates one.
        if (key == null || key.equals("")) {
            // A UUID is 36 characters with four dashes, so the key is 32 hex characters.
            key = UUID.randomUUID().toString().replace("-", "");
            SharedPreferencesUtils.setParam(context, "deviceKey", key);
        }
        return key;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // Uses scaledDensity, so the result follows the user's font-size setting as well as screen
        // density.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found; the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusHeight(Context context) {
        return getStatusBarHeight(context);
    }
}
