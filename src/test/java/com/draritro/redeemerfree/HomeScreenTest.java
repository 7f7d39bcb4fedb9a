/*
 * Robolectric tests for the home screen, MainActivity, started from a launcher intent. Each test
 * first seeds rows or preferences, then builds the activity through startHome or its own
 * controller and lets background work finish. It then checks lists, dialogs, toasts, the
 * started-activity queue or stored preferences. mainApp.preferences is used both to set conditions
 * and to confirm what the screen wrote. ListScreensTest and SaleCheckTest reuse startHome,
 * launcher and FAR_FUTURE.
 */
package com.draritro.redeemerfree;

import static com.draritro.redeemerfree.TestSupport.bind;
import static com.draritro.redeemerfree.TestSupport.boundText;
import static com.draritro.redeemerfree.TestSupport.context;
import static com.draritro.redeemerfree.TestSupport.idle;
import static com.draritro.redeemerfree.TestSupport.idleUntil;
import static com.draritro.redeemerfree.TestSupport.nextStartedActivity;
import static com.draritro.redeemerfree.TestSupport.storeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.activities.HighlightAppInfoActivity;
import com.draritro.redeemerfree.activities.MainActivity;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.dataadapters.DummyPromoAppAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Passed as the fifth storeApp argument for the "Normal" row, here and in ListScreensTest.
     */
    static final long FAR_FUTURE = 4102444800000L;

    @Before
    public void setUp() {
        TestSupport.startLikeThePhone();
    }

    /**
     * Mirrors a phone launcher start: MAIN action, LAUNCHER category, limited to this app's
     * package.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
    }

    /**
     * setup() runs create through visible; finishAsyncTasks then lets list loading complete, so
     * callers can read adapters straight away.
     */
    static MainActivity startHome() throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        TestSupport.finishAsyncTasks();
        return home;
    }

    static RecyclerView list(MainActivity home, int id) {
        return home.findViewById(id);
    }

    @Test
    public void homeScreenShowsPlaceholdersThenTheFourRowsAndCategories() throws Exception {
        // One row per highlight label, so each of the four home rows holds exactly one app: Top,
        // Top2, Top3 and Top4 as asserted below.
        storeApp("Pixel Puzzle", "Promocode apps", "Games", true, 0, 1);
        storeApp("Star Runner", "Normal", "Games", false, FAR_FUTURE, 1);
        storeApp("Photo Fixer", "Discount", "Tools", false, 0, 1);
        storeApp("Budget Book", "Recommended", "Tools", false, 0, 1);

        // Only create() runs at first, so the placeholder adapter can be seen before start and
        // resume load the real lists.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).create();
        MainActivity home = controller.get();
        assertTrue(list(home, R.id.recyclerViewTopDummy).getAdapter() instanceof DummyPromoAppAdapter);
        controller.start().resume().visible();
        // Waits until the Recommended list, Top4, has an adapter before any row is checked.
        idleUntil(() -> list(home, R.id.recyclerViewTop4).getAdapter() != null);

        assertEquals(View.GONE, list(home, R.id.recyclerViewTopDummy).getVisibility());
        assertEquals("Pixel Puzzle", boundText(list(home, R.id.recyclerViewTop), 0, R.id.txtAppName));
        assertEquals("Star Runner", boundText(list(home, R.id.recyclerViewTop2), 0, R.id.txtAppName));
        assertEquals("Photo Fixer", boundText(list(home, R.id.recyclerViewTop3), 0, R.id.txtAppName));
        assertEquals("Budget Book", boundText(list(home, R.id.recyclerViewTop4), 0, R.id.txtAppName));
        RecyclerView categories = list(home, R.id.recyclerViewCategories);
        // Two distinct categories, Games and Tools, plus a leading All card give three items, with
        // Tools at position 2.
        assertEquals(3, categories.getAdapter().getItemCount());
        // The All card is identified by its view tag rather than by text.
        assertEquals("All", bind(categories, 0).getTag());
        assertEquals("Tools", boundText(categories, 2, R.id.txtAppCategory));
        assertEquals(4, ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().size());
    }

    @Test
    public void darkThemeCardStoresTheChoiceAndRestartsDark() throws Exception {
        MainActivity home = startHome();
        // The tap saves key_dark_theme and starts MainActivity again; that restart intent is
        // replayed into a new activity to confirm the night primary color.
        home.findViewById(R.id.viewDarkTheme).performClick();

        assertTrue(mainApp.preferences.getBoolean("key_dark_theme", false));
        Intent restart = nextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity dark = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(context().getColor(R.color.colorPrimaryNight), TestSupport.primaryColor(dark));
    }

    @Test
    public void longPressDeletesTheAppWhenEnabled() throws Exception {
        storeApp("Budget Book", "Recommended", "Tools", false, 0, 1);
        storeApp("Note Pad", "Recommended", "Tools", false, 0, 1);
        MainActivity home = startHome();
        RecyclerView recommended = list(home, R.id.recyclerViewTop4);

        // With the preference unset, the long-press listener returns false and nothing is deleted.
        assertFalse(bind(recommended, 0).findViewById(R.id.image).performLongClick());
        mainApp.preferences.edit().putBoolean("key_is_delete_on_longpress", true).commit();
        // The card is bound again after the preference change, and its name is read first because
        // either row may sit at position 0.
        View card = bind(recommended, 0);
        String deleted = ((TextView) card.findViewById(R.id.txtAppName)).getText().toString();
        assertTrue(card.findViewById(R.id.image).performLongClick());

        // The lookup key is "obj-" followed by the deleted name, the form this test expects the
        // stored rows to carry.
        assertNull(AppSalesMaster.getAppByObjectId("obj-" + deleted, context()));
        assertEquals(1, AppSalesMaster.getTotalCountApps(context()));
        assertEquals(1, recommended.getAdapter().getItemCount());
        assertFalse(deleted.equals(boundText(recommended, 0, R.id.txtAppName)));
    }

    @Test
    public void fifthStartSlidesInTheRatingBarAndHighStarsOpenTheStore() throws Exception {
        // openCount starts at 4, so this start is the fifth; the bar stays hidden at first and
        // appears within 3 seconds of looper time.
        mainApp.preferences.edit().putInt("openCount", 4).commit();
        MainActivity home = startHome();
        View container = home.findViewById(R.id.viewRatingBarContainer);
        assertEquals(View.GONE, container.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, container.getVisibility());

        ((android.widget.RatingBar) home.findViewById(R.id.viewRatingBar)).setRating(5);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, container.getVisibility());
        assertEquals("market://details?id=com.draritro.redeemerfree", nextStartedActivity().getDataString());
    }

    @Test
    public void savedMessageIsShownOnceAndDismissedByATap() throws Exception {
        // The expiry lies one hour (3600000 ms) ahead, so the message is still due; once shown,
        // the stored expiry must lie in the past, so it won't show again.
        mainApp.preferences.edit().putString("key_new_message_title", "News")
                .putString("key_new_message", "Codes for two new games")
                .putLong("key_message_expiry", System.currentTimeMillis() + 3600000).commit();
        MainActivity home = startHome();
        View card = home.findViewById(R.id.viewMessage);
        // Five seconds of looper time covers the delayed reveal of the message card.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Codes for two new games", ((TextView) home.findViewById(R.id.txtMessage)).getText().toString());
        assertTrue(mainApp.preferences.getLong("key_message_expiry", 0) < System.currentTimeMillis());
        card.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void notificationsOffAsksToOpenTheirSettings() throws Exception {
        // With notifications disabled, startup shows an AlertDialog whose positive button must
        // open this package's notification settings.
        shadowOf(context().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        startHome();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = nextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(context().getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void highlightPopupOpensAfterTheAdAnswerOrAtOnceWhenUnlocked() throws Exception {
        long now = System.currentTimeMillis();
        // The "App of the day" row carrying the current time starts the popup on the first start,
        // and its appid is saved as lastHighlightedAppId.
        AppSalesMaster day = storeApp("Sky Painter", "App of the day", "Games", false, 0, now);
        startHome();
        assertEquals(HighlightAppInfoActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertEquals(day.getAppid(), mainApp.preferences.getInt("lastHighlightedAppId", 0));

        // A second start with the same highlighted app starts no activity.
        startHome();
        assertNull("shown once", nextStartedActivity());

        // With isappunlocked set and a new "Game of the month" row, the next start opens the popup
        // at once.
        mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();
        storeApp("Cloud Chess", "Game of the month", "Games", false, 0, now);
        startHome();
        assertEquals(HighlightAppInfoActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheDrawerAndWarnsThenExits() throws Exception {
        MainActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the first back press has an open drawer to close.
        drawer.openDrawer(GravityCompat.START, false);

        // The drawer closes with an animation, so the loop steps the looper and scroller in 50 ms
        // slices, at most 40 times (2 seconds), until it is shut.
        home.onBackPressed();
        for (int i = 0; i < 40 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // After one back press the exit warning is already shown and the activity is still
        // running; only the second press finishes it.
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
