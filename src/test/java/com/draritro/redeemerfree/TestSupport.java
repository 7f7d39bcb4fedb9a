package com.draritro.redeemerfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dalvik.system.CloseGuard;

import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.services.SchedulingService;
import com.draritro.redeemerfree.utilities.AESUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Helpers of the tests: the local database, the main looper and the Parse backend (master key). */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Does what the phone does at the app's start and Robolectric leaves out: creates the
     * manifest's Picasso provider, which hands Picasso the application context. Like a release
     * build, it leaves CloseGuard's leak reports off.
     */
    public static void startLikeThePhone() {
        CloseGuard.setEnabled(false);
        Robolectric.setupContentProvider(PicassoProvider.class, context().getPackageName() + ".com.squareup.picasso");
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: Parse answers on it from its own threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    /** Runs a scheduled job as the system does: its JobService gets onStartJob. */
    public static void runAsTheSystem(JobInfo job) {
        Robolectric.buildService(SchedulingService.class).create().get().onStartJob(new JobParameters(null, null,
                job.getId(), job.getExtras(), new Bundle(), null, 0, false, false, false, null, null, null));
    }

    /** The colour a screen's theme gives to colorPrimary: the dark themes' differs. */
    public static int primaryColor(Activity screen) {
        TypedValue primary = new TypedValue();
        screen.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        return primary.data;
    }

    /** Lets the app's AsyncTasks finish their background work and deliver their results. */
    public static void finishAsyncTasks() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        idle();
    }

    /** Stores an app in the local table as the sale check does, domain and icon encrypted. */
    public static AppSalesMaster storeApp(String name, String highlight, String category, boolean promo,
                                          long offerTill, long createdOn) throws Exception {
        AppSalesMaster app = new AppSalesMaster();
        app.setObjectId("obj-" + name);
        app.setAppname(name);
        app.setAppdomain(AESUtils.encrypt("com.example." + name.replace(" ", "").toLowerCase()));
        app.setAppIconUrl(AESUtils.encrypt("android.resource://com.draritro.redeemerfree/mipmap/ic_launcher"));
        app.setAppHighlight(highlight);
        app.setAppHighlightText("");
        app.setAppCategory(category);
        app.setAppIsPromocodeApp(String.valueOf(promo));
        app.setAppIsExpired("0");
        app.setAppStarCount("4.0");
        app.setAppDownloadCount("1,000+");
        app.setAppOfferTill(offerTill);
        app.setAppCreatedOn(createdOn);
        return AppSalesMaster.addApp(app, context());
    }

    /** The text a row's adapter binds at a position into the card view with the given id. */
    public static String boundText(RecyclerView list, int position, int textViewId) {
        return ((TextView) bind(list, position).findViewById(textViewId)).getText().toString();
    }

    /** A card of the list as its adapter creates and binds it, with its listeners. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View bind(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The views of a type under a root, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    public static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // ---- Parse backend, with the master key, at the address the app's settings name ----

    public static JSONObject parse(String method, String route, JSONObject body) throws Exception {
        URL url = new URL(context().getString(R.string.parse_server_url) + route);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Parse-Application-Id", context().getString(R.string.parse_app_id));
        connection.setRequestProperty("X-Parse-Master-Key", System.getProperty("parse.masterKey", "testMasterKey"));
        connection.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static JSONArray parseRows(String className) throws Exception {
        return parse("GET", "classes/" + className + "?order=-orderid", null).getJSONArray("results");
    }

    public static void clearClass(String className) throws Exception {
        JSONArray rows = parseRows(className);
        for (int i = 0; i < rows.length(); i++) {
            parse("DELETE", "classes/" + className + "/" + rows.getJSONObject(i).getString("objectId"), null);
        }
    }

    public static String createRow(String className, JSONObject row) throws Exception {
        return parse("POST", "classes/" + className, row).getString("objectId");
    }
}
