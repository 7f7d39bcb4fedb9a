/*
 * Robolectric tests for the sale check service, newSalecheckserviceParse, and for what triggers
 * it. Rows are created in the PromotedApps class through the createRow and parse helpers, and the
 * service runs until it stops itself. The tests then read the local app table, the posted
 * notifications and the reloadLists broadcasts the service sends. The first test follows the
 * scheduled job path into an open home screen, the second covers add, update, delete and no change
 * across repeated runs, and the third starts the service from a connectivity broadcast and its
 * alarm.
 */
package com.draritro.redeemerfree;

import static com.draritro.redeemerfree.TestSupport.boundText;
import static com.draritro.redeemerfree.TestSupport.clearClass;
import static com.draritro.redeemerfree.TestSupport.context;
import static com.draritro.redeemerfree.TestSupport.createRow;
import static com.draritro.redeemerfree.TestSupport.idle;
import static com.draritro.redeemerfree.TestSupport.idleUntil;
import static com.draritro.redeemerfree.TestSupport.nextStartedActivity;
import static com.draritro.redeemerfree.TestSupport.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.activities.HighlightAppInfoActivity;
import com.draritro.redeemerfree.activities.MainActivity;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.services.newSalecheckserviceParse;
import com.draritro.redeemerfree.utilities.AESUtils;
import com.draritro.redeemerfree.utilities.AlarmHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaleCheckTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startLikeThePhone();
        // Emptied before each test, so the check only returns rows the test created.
        clearClass("PromotedApps");
    }

    /**
     * Builds a row in the shape the service reads; the package and icon URL go through
     * AESUtils.encrypt. The package is "com.example." plus the name lowercased without spaces, so
     * "Star Runner" gives com.example.starrunner. createdon is the only timestamp that varies.
     */
    static JSONObject promoted(String name, String highlight, long createdOn) throws Exception {
        return new JSONObject().put("appname", name).put("appcategory", "Games").put("apphighlight", highlight)
                .put("appdomain", AESUtils.encrypt("com.example." + name.replace(" ", "").toLowerCase()))
                .put("appiconurl", AESUtils.encrypt("android.resource://com.draritro.redeemerfree/mipmap/ic_launcher"))
                .put("apphighlighttext", "").put("appstarcount", "4.0").put("appdownloadcount", "1,000+")
                .put("ispromocodeapp", "false").put("isdeleteit", "false").put("orderid", 1).put("appuid", 1)
                .put("offertill", 0).put("createdon", createdOn);
    }

    /**
     * The service counts as finished once it has stopped itself; idleUntil keeps running the
     * looper until then.
     */
    static void runUntilStopped(ServiceController<newSalecheckserviceParse> check) throws InterruptedException {
        idleUntil(() -> shadowOf(check.get()).isStoppedBySelf());
    }

    static void runCheck() throws InterruptedException {
        // Start id 1 with no intent, for tests that don't need the job or alarm path.
        runUntilStopped(Robolectric.buildService(newSalecheckserviceParse.class).create().startCommand(0, 1));
    }

    /**
     * Scans every broadcast sent so far, so a reload's index counts across all checks run in the
     * test.
     */
    static List<Intent> reloads() {
        List<Intent> reloads = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("reloadLists".equals(intent.getAction())) reloads.add(intent);
        }
        return reloads;
    }

    @Test
    public void scheduledCheckFillsTheTableNotifiesAndReloadsTheOpenHomeScreen() throws Exception {
        createRow("PromotedApps", promoted("Sky Painter", "App of the day", System.currentTimeMillis()));
        createRow("PromotedApps", promoted("Photo Fixer", "Discount", 1));
        MainActivity home = HomeScreenTest.startHome();
        // The home screen started before the check opens no popup, because the local table is
        // still empty.
        assertNull(nextStartedActivity());

        // The job pending under SALE_CHECK_JOB_ID is run as the system would; the service it
        // starts is then driven by hand from the captured intent.
        JobInfo job = context().getSystemService(JobScheduler.class).getPendingJob(AlarmHelper.SALE_CHECK_JOB_ID);
        TestSupport.runAsTheSystem(job);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<newSalecheckserviceParse> check =
                Robolectric.buildService(newSalecheckserviceParse.class, started).create().startCommand(0, 1);
        // The service must post a foreground notification before doing its work.
        assertNotNull(shadowOf(check.get()).getLastForegroundNotification());
        runUntilStopped(check);

        assertEquals(2, AppSalesMaster.getTotalCountApps(context()));
        List<Notification> posted = shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications();
        // The newest notification carries the "App of the day" label as its title.
        assertEquals("App of the day", posted.get(posted.size() - 1).extras.getString(Notification.EXTRA_TITLE));
        // The first reload broadcast names the labels of the changed rows, here both stored
        // labels.
        String labels = reloads().get(0).getStringExtra("reloadLists");
        assertTrue(labels, labels.contains("App of the day") && labels.contains("Discount"));

        // The open home screen reacts to the broadcast: the Discount row fills in and the
        // highlight popup starts.
        RecyclerView discount = home.findViewById(R.id.recyclerViewTop3);
        idleUntil(() -> discount.getAdapter() != null);
        assertEquals("Photo Fixer", boundText(discount, 0, R.id.txtAppName));
        assertEquals(HighlightAppInfoActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkAddsNewUpdatesKnownInPlaceAndRemovesFlaggedApps() throws Exception {
        String runner = createRow("PromotedApps", promoted("Star Runner", "Normal", 1));
        String fixer = createRow("PromotedApps", promoted("Photo Fixer", "Discount", 1));
        runCheck();
        AppSalesMaster stored = AppSalesMaster.getAppByObjectId(runner, context());
        // appIsExpired is set only locally, so the second run can show that an update keeps this
        // column.
        ContentValues expired = new ContentValues();
        expired.put("appIsExpired", 1);
        AppSalesMaster.updateApp(expired, stored.getAppid(), context());

        // The rename and the isdeleteit flag change existing server rows, and a new Recommended
        // row is added.
        parse("PUT", "classes/PromotedApps/" + runner, new JSONObject().put("appname", "Star Runner 2"));
        parse("PUT", "classes/PromotedApps/" + fixer, new JSONObject().put("isdeleteit", "true"));
        createRow("PromotedApps", promoted("Budget Book", "Recommended", 1));
        runCheck();

        AppSalesMaster updated = AppSalesMaster.getAppByObjectId(runner, context());
        // The same appid shows the row was updated in place, not removed and added again.
        assertEquals(stored.getAppid(), updated.getAppid());
        assertEquals("Star Runner 2", updated.getAppname());
        assertEquals("1", updated.isAppIsExpired());
        assertNull(AppSalesMaster.getAppByObjectId(fixer, context()));
        // Star Runner 2 and Budget Book remain; Photo Fixer is gone.
        assertEquals(2, AppSalesMaster.getTotalCountApps(context()));
        // Index 1 is the second run's reload, which names the label of each updated, removed and
        // added row.
        String labels = reloads().get(1).getStringExtra("reloadLists");
        assertTrue(labels, labels.contains("Normal") && labels.contains("Discount") && labels.contains("Recommended"));

        // A third run with no server changes sends no new reload, so the count stays at 2.
        runCheck();
        assertEquals("nothing changed, nothing to reload", 2, reloads().size());
    }

    @Test
    public void networkChangeStartsTheCheckAndSetsAnAlarmThatStartsItAgain() throws Exception {
        // CONNECTIVITY_ACTION starts the service right away and leaves an alarm; firing that alarm
        // must start the service again.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        Intent now = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(newSalecheckserviceParse.class.getName(), now.getComponent().getClassName());

        ShadowAlarmManager alarms = shadowOf(context().getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        Intent later = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(newSalecheckserviceParse.class.getName(), later.getComponent().getClassName());
    }
}
