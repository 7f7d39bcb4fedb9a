/*
 * Static helpers that wrap single Android platform calls: creating notification channels with
 * fixed IDs and importance, switching channel vibration, registering exported broadcast receivers,
 * setting a configuration's color mode and setting a video player's audio focus request. Each
 * method forwards its arguments straight to one call and keeps no state.
 */
package com.draritro.redeemerfree.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;

import com.unity3d.services.ads.video.VideoPlayerView;

public abstract class SystemCompat
{
    public static NotificationChannel createParsePushChannel()
    {
        // Channel "parse_push" at default importance.
        return new NotificationChannel("parse_push", "Push notifications", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void disableVibration(NotificationChannel channel)
    {
        channel.enableVibration(false);
    }

    public static void requestTransientAudioFocus(VideoPlayerView videoPlayerView)
    {
        // Asks for transient focus; releaseAudioFocus below sets AUDIOFOCUS_NONE instead.
        videoPlayerView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static NotificationChannel createRedeemerChannel()
    {
        return new NotificationChannel("com.draritro.redeemerfree.channelid", "Redeemer notification channel", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static NotificationChannel getAvailabilityChannel(NotificationManager nm)
    {
        // NotificationManager returns null if no channel with this ID has been created.
        return nm.getNotificationChannel("com.google.android.gms.availability");
    }

    public static NotificationChannel createAvailabilityChannel(String channelName)
    {
        // High importance, unlike the two default-importance channels above.
        return new NotificationChannel("com.google.android.gms.availability", channelName,
            NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableVibration(NotificationChannel channel)
    {
        channel.enableVibration(true);
    }

    public static void registerExportedReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter)
    {
        // Null permission and null scheduler mean any sender may deliver and onReceive runs on the
        // main thread; RECEIVER_EXPORTED lets other apps send to it.
        context.registerReceiver(receiver, filter, null, null,
            Context.RECEIVER_EXPORTED);
    }

    public static void setColorMode(Configuration configuration, int colorMode)
    {
        // Writes the field directly on the object passed in, which the caller has to apply itself.
        configuration.colorMode = colorMode;
    }

    public static void registerActivityReceiver(MainActivity mainActivity, BroadcastReceiver receiver, IntentFilter filter)
    {
        // Same exported flag as above, without the permission and scheduler arguments.
        mainActivity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void releaseAudioFocus(VideoPlayerView videoPlayerView)
    {
        videoPlayerView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
    }
}
