/*
 * Static helpers with no state of their own, used by the screens for unlock checks, category
 * lists, store and mail intents and small dialogs. Store links go through openStore, which tries
 * the store app and falls back to the web. The feedback actions and the submit dialogs both end in
 * sendMail. The plain text dialogs all go through showMessage. isUnlocked reads
 * mainApp.preferences, which is assigned in mainApp.onCreate.
 */
package com.draritro.redeemerfree.utilities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.activities.MainActivity;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.mainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared actions of the screens: the unlock state, the category lists, store and mail intents and
 * the small dialogs of the drawer and the menu.
 */
public class Helper {

    /**
     * This reads the shared preferences that mainApp.onCreate set up, and returns false while the
     * key has never been written.
     */
    public static boolean isUnlocked() {
        return mainApp.preferences.getBoolean("isappunlocked", false);
    }

    /** The app name (read as "All" by the list screen), then the stored categories. */
    public static List<String> loadCategories(Context context) {
        return withCategories(context.getString(R.string.app_name), context);
    }

    public static List<String> loadCategoriesWithAll(Context context) {
        return withCategories("All", context);
    }

    /**
     * Puts the fixed first entry at index 0 and then the stored categories, giving for example
     * ["All", "Games", "Tools"]. The list screen relies on that first position.
     */
    private static List<String> withCategories(String first, Context context) {
        List<String> categories = new ArrayList<>();
        categories.add(first);
        categories.addAll(AppSalesMaster.getDistinctCategories(context));
        return categories;
    }

    /** Starts the app again from its first screen, so a changed theme or mode takes effect. */
    public static void restartFirstActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the app's task, so the new
        // MainActivity is the only one left. NEW_TASK also lets this be started from a Context
        // that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void openPlaystoreAppPage(String packageName, Context context) {
        openStore("details?id=" + packageName, "apps/details?id=" + packageName, context);
    }

    public static void openPlaystoreForRating(Context context) {
        openPlaystoreAppPage(context.getPackageName(), context);
    }

    public static void openMoreApps(Context context) {
        String search = "search?q=pub:" + context.getString(R.string.developer_name);
        openStore(search, search, context);
    }

    /** The store app at the given page, or the store's web page where no store app is installed. */
    private static void openStore(String marketPage, String webPage, Context context) {
        try {
            openURL("market://" + marketPage, context);
        } catch (ActivityNotFoundException ex) {
            openURL("https://play.google.com/store/" + webPage, context);
        }
    }

    public static void openURL(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the Context passed in may be the application or a service
        // rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void EmailUs(Context context) {
        sendMail(context, "Suggestion for " + context.getString(R.string.app_name), "");
    }

    public static void ContactlUs(Context context) {
        sendMail(context, "Contact " + context.getString(R.string.app_name), "");
    }

    private static void sendMail(Context context, String subject, String body) {
        // ACTION_SENDTO with a mailto: URI offers only apps that can send email, addressed to the
        // support address.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The flag goes on the chooser intent because the chooser is what gets started from a
        // Context that may not be an Activity.
        context.startActivity(Intent.createChooser(intent, subject).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void showAboutDialog(Context context) {
        showMessage(context, context.getString(R.string.app_name), context.getString(R.string.about_text));
    }

    public static void ShowLicenseDialog(Context context) {
        showMessage(context, "License", context.getString(R.string.license_text));
    }

    public static void showPrivacyPolicy(Context context) {
        showMessage(context, "Privacy policy", context.getString(R.string.privacy_text));
    }

    private static void showMessage(Context context, String title, String message) {
        // With a null listener, the OK button just closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showSubmitAppSaleDialog(Context context) {
        showSubmitDialog(context, "Submit an app sale", "Store link or package name of the app on sale");
    }

    public static void showSubmitPromocodeDialog(Context context) {
        showSubmitDialog(context, "Submit promocodes", "Package name of the app, then its promocodes");
    }

    /** Asks for the submission and mails it to the app's support address. */
    private static void showSubmitDialog(final Context context, final String title, String hint) {
        final EditText input = new EditText(context);
        input.setHint(hint);
        new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog title becomes the mail subject and the typed text becomes the
                        // body. Empty text is still sent.
                        sendMail(context, title, input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that already has a bitmap returns that same bitmap. Other drawables are
        // drawn onto a new one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables that have no natural
        // size, and createBitmap rejects zero or negative sizes. Math.max(1, …) therefore gives at
        // least a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
