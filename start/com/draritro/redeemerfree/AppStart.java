/*
 * Replays the app's start step by step, each step waiting on the main looper for the effect of the
 * one before. The manifest's launcher activity is built and awaited until its placeholder list has
 * an adapter. Next, each pending job runs as the system would, and the sale check service is
 * started from the intent the job left and runs until it stops itself. The notifications, the home
 * rows and a screenshot are printed afterwards, and any activity left queued is opened and
 * described. Any wait longer than twenty seconds ends the run with an AssertionError.
 */
package com.draritro.redeemerfree;

import static com.draritro.redeemerfree.TestSupport.bind;
import static com.draritro.redeemerfree.TestSupport.boundText;
import static com.draritro.redeemerfree.TestSupport.idle;
import static com.draritro.redeemerfree.TestSupport.idleUntil;
import static com.draritro.redeemerfree.TestSupport.views;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.services.newSalecheckserviceParse;
import com.draritro.redeemerfree.widgets.ScaleTransitionPagerTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, with Robolectric as the phone: the launcher entry of the manifest creates the
 * Application and the home screen, the system runs the scheduled sale check against the local
 * backend, and the home screen reloads from the check's broadcast. It prints what the screen shows
 * and, where Robolectric's native graphics draw (linux x86_64), saves target/home-screen.png.
 * It is not a test and asserts nothing: start.sh runs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    /**
     * Each pair is a home list's view id and the string resource of its heading; print reports the
     * lists in this order.
     */
    private static final int[][] ROWS = {
            {R.id.recyclerViewTop, R.string.string_promocodeapps}, {R.id.recyclerViewTop2, R.string.string_onsaleforfree},
            {R.id.recyclerViewTop3, R.string.string_discountapp}, {R.id.recyclerViewTop4, R.string.string_recommendedapps}};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.startLikeThePhone();
        // The manifest's launcher entry decides which activity opens, so the class is loaded by
        // the name it gives rather than named here.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        idleUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerViewTopDummy)).getAdapter() != null);
        print(home, "home screen as it opens (local database still empty)");

        // Every pending job goes to SchedulingService.onStartJob, whatever service the job names;
        // the printed name only reports it.
        for (JobInfo job : app.getSystemService(JobScheduler.class).getAllPendingJobs()) {
            System.out.println("[app] the system runs scheduled job " + job.getId() + ": " + job.getService().getShortClassName());
            TestSupport.runAsTheSystem(job);
        }
        // The intent of the next started service, left by the job, becomes the start command of
        // the sale check service built here.
        Intent check = shadowOf(app).getNextStartedService();
        ServiceController<newSalecheckserviceParse> service =
                Robolectric.buildService(newSalecheckserviceParse.class, check).create().startCommand(0, 1);
        // The check counts as done only once the service calls stopSelf.
        idleUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        idleUntil(() -> ((RecyclerView) home.findViewById(R.id.recyclerViewTop)).getAdapter() != null);
        // Ten more passes let work posted during the reload run before anything is printed.
        for (int i = 0; i < 10; i++) idle();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            System.out.println("[app] notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " - " + n.extras.getString(Notification.EXTRA_TEXT));
        }
        print(home, "home screen after the sale check");
        screenshot(home);

        // An activity started during the start, if any, is opened; an intent without a component
        // names no class and is skipped.
        Intent popup = shadowOf(app).getNextStartedActivity();
        if (popup != null && popup.getComponent() != null) {
            Activity shown = Robolectric.buildActivity(Activity.class.getClassLoader()
                    .loadClass(popup.getComponent().getClassName()).asSubclass(Activity.class), popup).setup().get();
            List<String> titles = new ArrayList<>();
            for (ScaleTransitionPagerTitleView title : views(shown.getWindow().getDecorView(), ScaleTransitionPagerTitleView.class)) {
                titles.add(title.getText().toString());
            }
            TextView name = shown.findViewById(R.id.txtAppName1);
            System.out.println("[app] popup opened: " + popup.getComponent().getShortClassName() + ", titles " + titles
                    + (name != null ? ", showing " + name.getText() : ""));
        }
    }

    private static void print(Activity home, String heading) {
        System.out.println("[app] " + heading + ":");
        for (int[] row : ROWS) {
            RecyclerView list = home.findViewById(row[0]);
            List<String> names = new ArrayList<>();
            // The adapter is checked on every pass, so a list without one yields no names.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                names.add(boundText(list, i, R.id.txtAppName) + " [" + boundText(list, i, R.id.txtClaim) + "]");
            }
            // A list that is not visible is reported as placeholders even if its adapter has
            // items.
            System.out.println("[app]   " + home.getString(row[1]) + ": " + (list.getVisibility() == View.VISIBLE ? names : "(placeholders)"));
        }
        RecyclerView categories = home.findViewById(R.id.recyclerViewCategories);
        List<Object> tags = new ArrayList<>();
        // Unlike the rows, the categories list must already have an adapter, or this throws.
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) tags.add(bind(categories, i).getTag());
        System.out.println("[app]   categories: " + tags);
    }

    private static void screenshot(Activity home) throws Exception {
        // The screenshot is taken only in NATIVE graphics mode, which the run selects by system
        // property.
        if (!"NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            System.out.println("[app] no screenshot: Robolectric's native graphics draw on linux x86_64 only");
            return;
        }
        View root = home.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at density 3, so a full-screen decor view
        // makes a 1080 by 1920 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/home-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] screenshot: " + file.getAbsolutePath());
    }
}
