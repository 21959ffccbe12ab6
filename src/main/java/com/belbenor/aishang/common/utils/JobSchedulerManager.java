/*
 * Keeps one scheduler wrapper for the app and schedules AliveJobService as a persisted periodic
 * job. Scheduling is skipped below Lollipop, where JobScheduler does not exist, and while the
 * service reports itself alive.
 */
package com.belbenor.aishang.common.utils;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.belbenor.aishang.jPushReceiver.AliveJobService;

/**
 * Schedules AliveJobService, the periodic job that keeps push and the launcher badge alive.
 */
public class JobSchedulerManager {

    /**
     * JobScheduler replaces a pending job with the same id, so repeated scheduling keeps a single
     * job.
     */
    private static final int JOB_ID = 1;
    /** 15 minutes, the shortest period JobScheduler runs a periodic job at. */
    private static final long PERIOD = 15 * 60 * 1000;

    private static JobSchedulerManager instance;
    private final Context context;

    private JobSchedulerManager(Context context) {
        // Holding the application context keeps the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot both create an instance.
     */
    public static synchronized JobSchedulerManager getJobSchedulerInstance(Context context) {
        if (instance == null) {
            instance = new JobSchedulerManager(context);
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startJobScheduler() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || AliveJobService.isJobServiceAlive()) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, AliveJobService.class))
                .setPeriodic(PERIOD)
                .setPersisted(true)
                .build();
        scheduler.schedule(job);
    }
}
