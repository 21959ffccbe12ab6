/*
 * Hands the badge count to the ShortcutBadger library, logs the count with the library's answer,
 * and returns that answer unchanged.
 */
package com.belbenor.aishang;

import android.content.Context;
import android.util.Log;

/**
 * Shows the number of unread push notifications on the launcher icon, through the
 * ShortcutBadger library; a count of 0 removes the badge.
 */
public class ShortcutBadger {
    private static final String TAG = "ShortcutBadger";

    /**
     * @return false when the launcher has no badge support or refused the count
     */
    public static boolean applyCount(Context context, int badgeCount) {
        // The library's class has the same simple name as this one, so it is called by its full
        // name.
        boolean success = me.leolin.shortcutbadger.ShortcutBadger.applyCount(context, badgeCount);
        Log.i(TAG, "applyCount " + badgeCount + " success " + success);
        return success;
    }
}
