/*
 * Turns a broadcast into a start of the newSalecheckserviceParse service, carrying over the action
 * and any extras; startSaleCheck takes the same path without broadcasting.
 */
package com.draritro.redeemerfree.bdreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.draritro.redeemerfree.services.newSalecheckserviceParse;

public class ServiceReceiver extends BroadcastReceiver {
    /**
     * Action that onReceive passes on to the service as the service intent's own action.
     */
    public static final String SERVICEACTION = "com.draritro.redeemerfree.bdreceivers.ServiceReceiver.SERVICEACTION";

    public ServiceReceiver() {
    }

    /**
     * Starts the sale check now, as the alarm's broadcast to this receiver does.
     */
    public static void startSaleCheck(Context context) {
        // Runs onReceive directly on a new instance with no extras; nothing is broadcast.
        new ServiceReceiver().onReceive(context, new Intent(SERVICEACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, newSalecheckserviceParse.class);
        serviceIntent.setAction(intent.getAction());
        Bundle bundle = intent.getExtras();
        if (bundle != null)
            serviceIntent.putExtras(bundle);
        // API 26 and later need startForegroundService to start a service from the background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
