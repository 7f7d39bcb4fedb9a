/*
 * Reacts to any broadcast by starting the sale check at once and scheduling a second check through
 * ServiceReceiver ten seconds later.
 */
package com.draritro.redeemerfree.bdreceivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class NetworkUpdatesReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 10,000 ms after now on the elapsed clock, which keeps counting during sleep.
        long when = SystemClock.elapsedRealtime() + 1000 * 10;
        Intent newIntent = new Intent(context, ServiceReceiver.class);
        newIntent.setAction(ServiceReceiver.SERVICEACTION);
        // FLAG_CANCEL_CURRENT on request code 61 replaces any earlier pending intent with this
        // code, so repeated broadcasts leave one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 61, newIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, when, pendingIntent);

        ServiceReceiver.startSaleCheck(context);
    }
}
