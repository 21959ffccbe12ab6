/*
 * Writes error-level log lines; a null message is logged as "null".
 */
package com.belbenor.aishang.common.utils;

import android.util.Log;

/**
 * Log shorthand.
 */
public class L {

    public static void e(String tag, String msg) {
        Log.e(tag, "" + msg);
    }
}
