package com.draritro.redeemerfree.utilities;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.draritro.redeemerfree.services.SchedulingService;

public class AlarmHelper {
    public static final int SALE_CHECK_JOB_ID = 61;

    /**
     * Schedules the periodic sale check (SchedulingService) for when a network is available.
     * Scheduling again replaces the pending job.
     */
    public static void ScheduleJob(Context context) {
        JobInfo job = new JobInfo.Builder(SALE_CHECK_JOB_ID, new ComponentName(context, SchedulingService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(AlarmManager.INTERVAL_HOUR)
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
