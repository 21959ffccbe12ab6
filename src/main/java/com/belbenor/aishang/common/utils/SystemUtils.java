/*
 * Checks whether some running process has exactly the given name. It asks the ActivityManager for
 * the running app processes and compares each process name with an exact, case-sensitive equals. A
 * null manager or a null process list both end in false, as does a null packageName.
 */
package com.belbenor.aishang.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * Whether a process of the app packageName is running.
     */
    public static boolean isAPPALive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
