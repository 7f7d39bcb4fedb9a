package com.draritro.redeemerfree.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import k1.b_2;

public class SchedulingService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        b_2.a(getApplicationContext());
        // Returning false marks the job finished once b_2.a returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False means a stopped job is not rescheduled.
        return false;
    }
}
