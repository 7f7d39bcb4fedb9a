/*
 * onStartCommand puts the service in the foreground on Android O and later, then asks the backend
 * for up to 1000 PromotedApps rows in the background. The callback hands them to storeApps and
 * then stops the service using its startId. storeApps matches each row to the local table by
 * objectId and collects the highlight label of every row it adds, updates or deletes. It then
 * sends all of those labels in one broadcast. notifyHighlight runs only for rows that are added,
 * and toAppSalesMaster copies the backend fields into the local model.
 */
package com.draritro.redeemerfree.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.backend.PromotedApps;
import com.draritro.redeemerfree.utilities.Notify;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The sale check: reads PromotedApps from the backend into the apps table (a new objectId is added,
 * a known one updated in place, one flagged isdeleteit removed), notifies a newly stored app or game
 * of the day or month, sends "reloadLists" naming the highlight labels whose rows changed, and
 * stops itself.
 */
public class newSalecheckserviceParse extends Service {
    /**
     * The same number is used as the foreground notification id and as the id argument to
     * notifyOnTime.
     */
    private static final int FOREGROUND_ID = 61;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only runs when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Started with startForegroundService from Android O on, so it must go to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notify.createDefaultChannel(this);
            startForeground(FOREGROUND_ID, Notify.notifyOnTime(getString(R.string.app_name),
                    "Checking for new app sales", FOREGROUND_ID, this).build());
        }
        ParseQuery<PromotedApps> query = ParseQuery.getQuery(PromotedApps.class);
        // Only the first 1000 rows come back. Any rows after that are not seen in this run, so
        // they are neither added, updated nor deleted.
        query.setLimit(1000);
        query.findInBackground(new FindCallback<PromotedApps>() {
            @Override
            public void done(List<PromotedApps> promotedApps, ParseException e) {
                // If the query fails, promotedApps is null and nothing is stored.
                // stopSelf(startId) is still called either way. It stops the service only if no
                // newer start request has come in since.
                if (promotedApps != null) {
                    storeApps(promotedApps);
                }
                stopSelf(startId);
            }
        });
        // START_NOT_STICKY means that if the process is killed before the callback runs, the
        // system does not recreate the service for this request.
        return START_NOT_STICKY;
    }

    private void storeApps(List<PromotedApps> promotedApps) {
        // A LinkedHashSet holds each label only once, in the order it was first added. For
        // example, three changed rows labelled Hot, Normal and Hot produce the text "Hot,Normal".
        Set<String> changedLabels = new LinkedHashSet<>();
        for (PromotedApps promoted : promotedApps) {
            AppSalesMaster stored = AppSalesMaster.getAppByObjectId(promoted.getObjectId(), this);
            // The delete flag is matched against "true" without regard to case. A deleted row that
            // was never stored locally changes nothing and adds no label.
            if ("true".equalsIgnoreCase(promoted.getIsdeleteit())) {
                if (stored != null) {
                    AppSalesMaster.deleteAppById(stored.getAppid(), this);
                    // The removed row's label is recorded so that the list which showed it gets
                    // reloaded.
                    changedLabels.add(stored.getAppHighlight());
                }
                continue;
            }
            AppSalesMaster app = toAppSalesMaster(promoted);
            if (stored == null) {
                // A new row always starts as not expired, which is the value "0".
                app.setAppIsExpired("0");
                AppSalesMaster.addApp(app, this);
                // Only newly added rows can trigger a notification. Updating an existing row never
                // sends one again.
                notifyHighlight(app);
            } else {
                // appIsExpired is the app's own: set when a claim finds no code left.
                ContentValues values = AppSalesMaster.toContentValues(app);
                // appIsExpired is removed from both sides before the comparison. That way a
                // difference in expiry alone is not treated as a change, and updateApp leaves the
                // stored expiry value untouched.
                values.remove("appIsExpired");
                ContentValues storedValues = AppSalesMaster.toContentValues(stored);
                storedValues.remove("appIsExpired");
                // If every other value matches, nothing is written and no label is added. The
                // continue also skips the label step at the end of the loop.
                if (values.equals(storedValues)) {
                    continue;
                }
                AppSalesMaster.updateApp(values, stored.getAppid(), this);
                // Both the stored label and, a few lines below, the new label are added. An app
                // that moves from Hot to Normal therefore reloads both lists.
                changedLabels.add(stored.getAppHighlight());
            }
            // This step is reached only for rows that were added or actually changed.
            changedLabels.add(app.getAppHighlight());
        }
        if (!changedLabels.isEmpty()) {
            Intent broadcast = new Intent();
            broadcast.setAction("reloadLists");
            broadcast.putExtra("reloadLists", TextUtils.join(",", changedLabels));
            sendBroadcast(broadcast);
        }
    }

    private void notifyHighlight(AppSalesMaster app) {
        String highlight = app.getAppHighlight();
        NotificationCompat.Builder notification;
        // The month labels are checked before the day labels, and the highlight is compared with
        // the string resources. Any other label returns without a notification.
        if (getString(R.string.string_appofthemonth).equals(highlight) || getString(R.string.string_gameofthemonth).equals(highlight)) {
            notification = Notify.getAppOfTheMonthNotification(highlight, app.getAppname(), app.getAppid(), this);
        } else if (getString(R.string.string_appoftheday).equals(highlight) || getString(R.string.string_gameoftheday).equals(highlight)) {
            notification = Notify.notifyOnTime(highlight, app.getAppname(), app.getAppid(), this);
        } else {
            return;
        }
        // The app's id is used as the notification id, so a later notification for the same app
        // replaces the earlier one.
        Notify.getNotifManager(this).notify(app.getAppid(), notification.build());
    }

    /**
     * Builds a new AppSalesMaster from the backend row one field at a time. appIsExpired is not
     * copied here: storeApps sets it for new rows and leaves it out of comparisons for stored
     * ones.
     */
    private static AppSalesMaster toAppSalesMaster(PromotedApps promoted) {
        AppSalesMaster app = new AppSalesMaster();
        app.setObjectId(promoted.getObjectId());
        app.setAppCategory(promoted.getAppcategory());
        app.setAppCreatedOn(promoted.getCreatedon());
        app.setAppdescription(promoted.getAppdescription());
        app.setAppdomain(promoted.getAppdomain());
        app.setAppHighlight(promoted.getApphighlight());
        app.setAppHighlightText(promoted.getApphighlighttext());
        app.setAppIconUrl(promoted.getAppiconurl());
        app.setAppImage1(promoted.getAppimage1());
        app.setAppImage2(promoted.getAppimage2());
        app.setAppImage3(promoted.getAppimage3());
        app.setAppImage4(promoted.getAppimage4());
        app.setAppImage5(promoted.getAppimage5());
        app.setAppIsDeleteIt(promoted.getIsdeleteit());
        app.setAppIsLive(promoted.getIslive());
        app.setAppIsPromocodeApp(promoted.getIspromocodeapp());
        app.setAppIsPublished(promoted.getIspublished());
        app.setAppMessageText(promoted.getMessagetext());
        app.setAppname(promoted.getAppname());
        app.setAppOrderid(promoted.getOrderid());
        app.setAppOfferTill(promoted.getOffertill());
        app.setAppLikesCount(promoted.getApplikecount());
        app.setAppStarCount(promoted.getAppstarcount());
        app.setAppDownloadCount(promoted.getAppdownloadcount());
        app.setAppType(promoted.getApptype());
        app.setAppuid(promoted.getAppuid());
        return app;
    }
}
