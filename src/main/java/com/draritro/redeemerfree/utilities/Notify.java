/*
 * Builds the app's alert notifications and registers the notification channel they are posted to.
 * Constructing a Notify, or calling createDefaultChannel directly, sets up the channel on Android
 * 8.0 and later, with vibration taken from the shared preference prefIsVibrateOnAlarm. The three
 * builder methods share one recipe and differ only in the action on the intent that opens
 * MainActivity, and each reads the same preference to pick its vibration pattern. They return a
 * builder that has not been posted, so the caller builds it and shows it, for example through the
 * manager from getNotifManager.
 */
package com.draritro.redeemerfree.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.activities.MainActivity;
import com.draritro.redeemerfree.activities.SystemCompat;
import com.draritro.redeemerfree.mainApp;

public class Notify extends ContextWrapper {
    public static final String NOTIFY_CHANNELID = "com.draritro.redeemerfree.channelid";
    public static final String NOTIFY_CHANNELNAME = "Redeemer notification channel";
    /**
     * Fetched on first use from the context passed to getNotifManager, then reused for all later
     * calls, whatever context they pass.
     */
    private static NotificationManager notificationManager;

    public Notify(Context mContext) {
        super(mContext);
        // Channel setup runs on every construction and does nothing on versions below API 26.
        createDefaultChannel(mContext);
    }

    public static void createDefaultChannel(Context context) {
        // Channels exist only from API 26 on; older versions take vibration and priority from each
        // builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = SystemCompat.createRedeemerChannel();

            // The preference defaults to false, so vibration stays off until the user turns it on.
            if (mainApp.preferences.getBoolean("prefIsVibrateOnAlarm",false))
                SystemCompat.enableVibration(channel);
            else
                SystemCompat.disableVibration(channel);

            getNotifManager(context).createNotificationChannel(channel);
        }
    }

    public static NotificationCompat.Builder getAppOfTheMonthNotification(String aTitle, String aMessage, int atId, Context mContext){
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setAction("appofthemonth");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // atId is the request code. With FLAG_UPDATE_CURRENT, a later call with the same id and an
        // equal intent updates the existing pending intent instead of adding a second one. The
        // action string keeps this intent distinct from the weekly and plain ones even when the
        // ids are equal.
        PendingIntent pIntent = PendingIntent.getActivity(mContext, atId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A pattern of a single zero means no wait and no vibration. When the preference is on,
        // {1000,1000} waits one second and then vibrates for one second. This pattern and the
        // priority apply only below API 26, where there are no channels.
        long[] vibratePattern = new long[] { 0 };

        if (mainApp.preferences.getBoolean("prefIsVibrateOnAlarm",false))
            vibratePattern = new long[] {1000,1000};

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, Notify.NOTIFY_CHANNELID);
        builder.setSmallIcon(R.drawable.notif_sale);
        // title, content intent and text
        builder.setContentTitle(aTitle);
        builder.setContentIntent(pIntent);
        builder.setContentText(aMessage);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(aMessage);
        builder.setStyle(bigTextStyle);
        // Tapping the notification dismisses it as well as opening MainActivity.
        builder.setAutoCancel(true);
        // Public visibility shows the full title and text on the lock screen.
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVibrate(vibratePattern);
        builder.setLargeIcon(Helper.drawableToBitmap(mContext.getResources().getDrawable(R.mipmap.ic_launcher)));
        builder.setOngoing(false);

        return builder;
    }
    /**
     * Same as getAppOfTheMonthNotification except for the intent action appoftheweek, which the
     * opened activity can read to tell the two kinds apart.
     */
    public static NotificationCompat.Builder getAppOfTheWeekNotification(String aTitle, String aMessage, int atId, Context mContext){
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setAction("appoftheweek");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pIntent = PendingIntent.getActivity(mContext, atId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long[] vibratePattern = new long[] { 0 };

        if (mainApp.preferences.getBoolean("prefIsVibrateOnAlarm",false))
            vibratePattern = new long[] {1000,1000};

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, Notify.NOTIFY_CHANNELID);
        builder.setSmallIcon(R.drawable.notif_sale);
        // title, content intent and text
        builder.setContentTitle(aTitle);
        builder.setContentIntent(pIntent);
        builder.setContentText(aMessage);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(aMessage);
        builder.setStyle(bigTextStyle);
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVibrate(vibratePattern);
        builder.setLargeIcon(Helper.drawableToBitmap(mContext.getResources().getDrawable(R.mipmap.ic_launcher)));
        builder.setOngoing(false);

        return builder;
    }

    public static NotificationManager getNotifManager(Context context) {
        // Only the first context is ever used here, because its system service is then kept in the
        // static field.
        if (notificationManager == null)
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        return notificationManager;
    }

    /**
     * Same recipe with no intent action, so a tap just opens MainActivity. Like the others, it
     * only returns a builder and posts nothing itself.
     */
    public static NotificationCompat.Builder notifyOnTime(String aTitle, String aMessage, int atId, Context mContext) {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pIntent = PendingIntent.getActivity(mContext, atId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long[] vibratePattern = new long[] { 0 };

        if (mainApp.preferences.getBoolean("prefIsVibrateOnAlarm",false))
            vibratePattern = new long[] {1000,1000};

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, Notify.NOTIFY_CHANNELID);
        builder.setSmallIcon(R.drawable.notif_sale);
        // title, content intent and text
        builder.setContentTitle(aTitle);
        builder.setContentIntent(pIntent);
        builder.setContentText(aMessage);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(aMessage);
        builder.setStyle(bigTextStyle);
        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setVibrate(vibratePattern);
        builder.setLargeIcon(Helper.drawableToBitmap(mContext.getResources().getDrawable(R.mipmap.ic_launcher)));
        builder.setOngoing(false);

        return builder;
    }


}
