/*
 * Checks, under Robolectric, what the settings screen, the home screen's navigation drawer and its
 * options menu do when used: a stored preference, a dialog with a given title, or a started
 * activity pointing at a mail or store target. Static helpers open SettingsActivity, click a
 * preference by key through its PreferenceFragment, read the newest dialog's title and unwrap
 * chooser intents. Started intents come from one queue in start order, so each assertion must read
 * the intent of the action just before it.
 */
package com.draritro.redeemerfree;

import static com.draritro.redeemerfree.TestSupport.context;
import static com.draritro.redeemerfree.TestSupport.idle;
import static com.draritro.redeemerfree.TestSupport.nextStartedActivity;
import static com.draritro.redeemerfree.TestSupport.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.draritro.redeemerfree.activities.MainActivity;
import com.draritro.redeemerfree.activities.MainListActivity;
import com.draritro.redeemerfree.activities.SettingsActivity;
import com.draritro.redeemerfree.activities.UnlockMessageActivity;
import com.draritro.redeemerfree.utilities.Helper;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndActionsTest {
    private static final String MAIL = "mailto:support@promocodes.example";
    /**
     * Every store page a test expects begins with this, and the package name follows it.
     */
    private static final String STORE = "market://details?id=";

    @Before
    public void setUp() {
        // Registers Picasso's provider, which hands Picasso the application context, before any
        // screen is built.
        TestSupport.startLikeThePhone();
    }

    static SettingsActivity openSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        return settings;
    }

    static void click(SettingsActivity settings, String key) {
        // Clicking through the preference screen runs the preference's click handling as a tap
        // would; idle then runs what it posted, such as a dialog or an activity start.
        preference(settings, key).performClick(fragment(settings).getPreferenceScreen());
        idle();
    }

    static Preference preference(SettingsActivity settings, String key) {
        return fragment(settings).findPreference(key);
    }

    static PreferenceFragment fragment(SettingsActivity settings) {
        // The settings fragment sits in the activity's content frame and is a framework
        // PreferenceFragment, not an AndroidX one; a fragment of another type there fails this
        // cast.
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog may return one already dismissed, so the title is read only from a
        // dialog still showing.
        assertTrue(dialog.isShowing());
        // The lookup uses AppCompat's alert title id, so it finds a title only in AppCompat alert
        // dialogs; any other dialog gives null and the next line throws.
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    /** The data of the next started activity, or of the intent inside a chooser. */
    static String nextTarget() {
        Intent intent = nextStartedActivity();
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.getDataString();
    }

    @Test
    public void settingsApplyDarkThemeAndRefuseLockedOptionsUntilPaid() throws Exception {
        SettingsActivity settings = openSettings();
        assertNotNull(settings.getSupportActionBar());
        assertEquals("1.0", preference(settings, "key_version").getSummary().toString());

        // Turning the dark theme on stores the flag and starts a screen; building MainActivity
        // from that intent shows that its theme now resolves the night primary colour.
        click(settings, "key_dark_theme");
        assertTrue(mainApp.preferences.getBoolean("key_dark_theme", false));
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup().get();
        assertEquals(context().getColor(R.color.colorPrimaryNight), TestSupport.primaryColor(dark));

        // Both options stay false while the app is locked: each click shows the unlock dialog and
        // starts nothing.
        click(settings, "key_is_horizontal");
        click(settings, "key_is_delete_on_longpress");
        assertFalse(mainApp.preferences.getBoolean("key_is_horizontal", false));
        assertFalse(mainApp.preferences.getBoolean("key_is_delete_on_longpress", false));
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txtUnlock));
        assertNull(nextStartedActivity());

        // commit writes synchronously, so the unlock flag is in place before the next click reads
        // it.
        mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();
        click(settings, "key_is_horizontal");
        assertTrue(mainApp.preferences.getBoolean("key_is_horizontal", false));
        // With the horizontal option now on, the restarted home screen finishes at once and starts
        // MainListActivity instead.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(MainListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsLinksOpenPrivacyRateMoreAppsAndFeedback() {
        SettingsActivity settings = openSettings();
        click(settings, "key_privacyplicy");
        assertEquals("Privacy policy", dialogTitle());
        click(settings, "key_rate_app");
        assertEquals(STORE + "com.draritro.redeemerfree", nextTarget());
        click(settings, "key_license");
        assertEquals("market://search?q=pub:Draritro", nextTarget());
        click(settings, "key_send_feedback");
        assertEquals(MAIL, nextTarget());
    }

    @Test
    public void drawerAndMenuActionsOpenTheirDialogsMailAndStorePages() throws Exception {
        MainActivity home = HomeScreenTest.startHome();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();

        drawer.performIdentifierAction(R.id.nav_submitappsale, 0);
        AlertDialog submit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first EditText in the dialog's view tree takes the package name of the app on sale.
        views(submit.getWindow().getDecorView(), EditText.class).get(0).setText("com.example.sale");
        submit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The mail intent comes wrapped in a chooser, and the typed package name travels as its
        // text.
        Intent mail = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MAIL, mail.getDataString());
        assertEquals("com.example.sale", mail.getStringExtra(Intent.EXTRA_TEXT));

        drawer.performIdentifierAction(R.id.nav_submitpromocodes, 0);
        assertEquals("Submit promocodes", dialogTitle());
        drawer.performIdentifierAction(R.id.nav_about, 0);
        assertEquals("Redeemer", dialogTitle());
        drawer.performIdentifierAction(R.id.nav_contactus, 0);
        assertEquals(MAIL, nextTarget());
        drawer.performIdentifierAction(R.id.nav_sendsuggestion, 0);
        assertEquals(MAIL, nextTarget());
        drawer.performIdentifierAction(R.id.nav_rate, 0);
        assertEquals(STORE + "com.draritro.redeemerfree", nextTarget());
        drawer.performIdentifierAction(R.id.nav_moreapps, 0);
        assertEquals("market://search?q=pub:Draritro", nextTarget());
        drawer.performIdentifierAction(R.id.navSetting, 0);
        assertEquals(SettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        // clickMenuItem returns true when the activity handles the item; the menu's more-apps item
        // opens the license dialog, while the drawer's opens the store search.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_moreapps));
        assertEquals("License", dialogTitle());
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_privacy));
        assertEquals("Privacy policy", dialogTitle());
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_about));
        assertEquals("Redeemer", dialogTitle());
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_rate));
        assertEquals(STORE + "com.draritro.redeemerfree", nextTarget());
    }

    @Test
    public void removeAdsOffersPurchasesThatBillingLeavesUnpaid() throws Exception {
        MainActivity home = HomeScreenTest.startHome();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();

        // Tapping unlock closes the dialog, but billing completes no purchase, so the app stays
        // locked and no screen starts.
        drawer.performIdentifierAction(R.id.navRemoveAds, 0);
        Dialog buy = ShadowDialog.getLatestDialog();
        buy.findViewById(R.id.txtUnlock).performClick();
        idle();
        assertFalse(buy.isShowing());
        assertFalse(Helper.isUnlocked());
        assertNull(nextStartedActivity());

        drawer.performIdentifierAction(R.id.navRemoveAds, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtBuyProApp).performClick();
        assertEquals(STORE + "com.example.RedeemerPro", nextTarget());

        // Built with no intent, the unlock message screen sends its claim view to a store page.
        UnlockMessageActivity unlock = Robolectric.buildActivity(UnlockMessageActivity.class).setup().get();
        unlock.findViewById(R.id.viewClaim).performClick();
        assertEquals(STORE + "com.draritro.RedeemerPro", nextTarget());
    }
}
