/*
 * Robolectric tests for the list screens reached from the home screen: the promo offer list, the
 * category list with its filter spinner, and the list-mode screen that replaces MainActivity when
 * key_is_horizontal is set. Every test starts with three stored rows, labeled Normal, Discount and
 * Recommended, and adds what it needs. Each screen is built from the intent the previous screen
 * started, so every step follows real navigation. Names are compared as sets, so the tests don't
 * depend on list order.
 */
package com.draritro.redeemerfree;

import static com.draritro.redeemerfree.HomeScreenTest.FAR_FUTURE;
import static com.draritro.redeemerfree.TestSupport.bind;
import static com.draritro.redeemerfree.TestSupport.boundText;
import static com.draritro.redeemerfree.TestSupport.idle;
import static com.draritro.redeemerfree.TestSupport.nextStartedActivity;
import static com.draritro.redeemerfree.TestSupport.storeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.draritro.redeemerfree.activities.ClaimAppActivity;
import com.draritro.redeemerfree.activities.HighlightedAppListActivity;
import com.draritro.redeemerfree.activities.MainActivity;
import com.draritro.redeemerfree.activities.MainListActivity;
import com.draritro.redeemerfree.activities.PromoAppListActivity;
import com.draritro.redeemerfree.activities.SettingsActivity;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startLikeThePhone();
        storeApp("Star Runner", "Normal", "Games", false, FAR_FUTURE, 1);
        storeApp("Photo Fixer", "Discount", "Tools", false, 0, 1);
        storeApp("Budget Book", "Recommended", "Tools", false, 0, 1);
    }

    /**
     * Binds each adapter position and collects its name; as a set, order and duplicates don't
     * matter.
     */
    static Set<String> names(RecyclerView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) names.add(boundText(list, i, R.id.txtAppName));
        return names;
    }

    /**
     * Selects each position whose entry matches, which is one position when entries are unique,
     * and selects nothing for an unknown entry; idle() then lets the filter and adapter update
     * before the caller reads the list.
     */
    static void select(Spinner spinner, String entry) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        idle();
    }

    @Test
    public void seeAllPromoOffersListsThemWithClaimAndStorePage() throws Exception {
        AppSalesMaster puzzle = storeApp("Pixel Puzzle", "Promocode apps", "Games", true, 0, 1);
        storeApp("Night Notes", "Hot", "Tools", true, 0, 1);
        MainActivity home = HomeScreenTest.startHome();
        home.findViewById(R.id.txtSeeAllTop).performClick();
        PromoAppListActivity promos = Robolectric.buildActivity(PromoAppListActivity.class, nextStartedActivity()).setup().get();
        RecyclerView list = promos.findViewById(R.id.listPromoApps);

        assertEquals(Set.of("Pixel Puzzle", "Night Notes"), names(list));
        // List order is not fixed, so the Pixel Puzzle position is found first and reused for both
        // clicks.
        int position = boundText(list, 0, R.id.txtAppName).equals("Pixel Puzzle") ? 0 : 1;
        bind(list, position).findViewById(R.id.viewClaim).performClick();
        Intent claim = nextStartedActivity();
        assertEquals(ClaimAppActivity.class.getName(), claim.getComponent().getClassName());
        // The claim intent carries the row's appid under "_id"; the default of -1 makes a missing
        // extra fail the assertion.
        assertEquals(puzzle.getAppid(), claim.getIntExtra("_id", -1));
        bind(list, position).findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.example.pixelpuzzle", nextStartedActivity().getDataString());
    }

    @Test
    public void categoryCardListsItsAppsAndTheSpinnerSwitchesToALabel() throws Exception {
        MainActivity home = HomeScreenTest.startHome();
        RecyclerView categories = home.findViewById(R.id.recyclerViewCategories);
        // Position 2 is the Tools card, as HomeScreenTest checks.
        bind(categories, 2).performClick();
        Intent open = nextStartedActivity();
        assertEquals("Tools", open.getStringExtra("appCategory"));

        HighlightedAppListActivity screen = Robolectric.buildActivity(HighlightedAppListActivity.class, open).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.listPromoApps);
        Spinner spinner = screen.findViewById(R.id.spinnerCategory);
        assertEquals("All", spinner.getItemAtPosition(0));
        // Only the two Tools rows show; the spinner then narrows the list by highlight label.
        assertEquals(Set.of("Photo Fixer", "Budget Book"), names(list));

        // Recommended leaves only Budget Book.
        select(spinner, "Recommended");
        assertEquals(Set.of("Budget Book"), names(list));
        bind(list, 0).findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.example.budgetbook", nextStartedActivity().getDataString());
    }

    @Test
    public void listModeForwardsToTheSpinnerListWithTheDrawer() throws Exception {
        mainApp.preferences.edit().putBoolean("key_is_horizontal", true).commit();
        // With key_is_horizontal set, MainActivity finishes during setup and starts
        // MainListActivity, whose intent is replayed here.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, HomeScreenTest.launcher()).setup().get();
        assertTrue(home.isFinishing());
        MainListActivity listMode = Robolectric.buildActivity(MainListActivity.class, nextStartedActivity()).setup().get();
        idle();

        RecyclerView list = listMode.findViewById(R.id.listPromoApps);
        // "All" leaves out Hot and Recommended apps: "Promocode apps" and "Recommended" list them
        assertEquals(Set.of("Star Runner", "Photo Fixer"), names(list));
        Spinner spinner = listMode.findViewById(R.id.spinnerCategory);
        // Choosing a category filters the list in place, while choosing "Promocode apps" opens the
        // promo list screen instead.
        select(spinner, "Games");
        assertEquals(Set.of("Star Runner"), names(list));
        select(spinner, "Promocode apps");
        assertEquals(PromoAppListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        ((NavigationView) listMode.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.navSetting, 0);
        assertEquals(SettingsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
