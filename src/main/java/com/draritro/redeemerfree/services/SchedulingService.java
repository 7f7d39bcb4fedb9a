package com.draritro.redeemerfree.services;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.draritro.redeemerfree.bdreceivers.ServiceReceiver;

public class SchedulingService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        ServiceReceiver.startSaleCheck(getApplicationContext());
        // Returning false marks the job finished once the check is started.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // False means a stopped job is not rescheduled.
        return false;
    }
}
