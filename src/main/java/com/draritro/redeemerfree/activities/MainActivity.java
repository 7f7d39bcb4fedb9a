/*
 * Runs the app's home screen: four horizontal lists of app deals (promo-code apps, apps on sale
 * for free, discounted apps, recommended apps) plus a category strip, with an optional message
 * card, rating card and dark-theme card. onCreate applies the theme, hands off to MainListActivity
 * in horizontal mode, builds the drawer, calls initControls, starts a full loadAllData(""),
 * connects billing and, for a locked app, initializes Unity Ads. loadAllData shows placeholder
 * rows first, fetches the lists from AppSalesMaster on a background thread, then binds fresh
 * adapters on the main thread. The highlight screen opens only after both the first-open ad path
 * has finished (isFirstOpenAdShown) and a load has run checkForTodaysHighlight. While the activity
 * is started, a "reloadLists" broadcast reloads only the sections it names, and billing results
 * set or clear the "isappunlocked" preference.
 */
package com.draritro.redeemerfree.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.dataadapters.AppSalesAdapter;
import com.draritro.redeemerfree.dataadapters.CategoryAdapter;
import com.draritro.redeemerfree.dataadapters.DummyAppSalesAdapter;
import com.draritro.redeemerfree.dataadapters.DummyPromoAppAdapter;
import com.draritro.redeemerfree.dataadapters.PromoAppAdapter;
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.AESUtils;
import com.draritro.redeemerfree.utilities.AlarmHelper;
import com.draritro.redeemerfree.utilities.Helper;
import com.google.android.material.navigation.NavigationView;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the see-all links and theme controls, as the Unity Ads
 * initialization listener, and as the navigation drawer's item listener.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, IUnityAdsInitializationListener, NavigationView.OnNavigationItemSelectedListener {
    private RecyclerView recyclerViewPromocodes, recyclerViewAppsFreeSale, recyclerViewDiscountApps, recyclerViewPromocodesDummy, recyclerViewTop2Dummy, recyclerViewTop4Dummy, recyclerViewRecommendedApps;
    private RecyclerView recyclerViewTop3Dummy, recyclerViewCategories;
    private TextView txtSeeAllPromo, txtSeeAllAppsFree, txtSeeAllAppsDiscounts;
    private LinearLayoutManager linearLayoutManager, linearLayoutManager2, linearLayoutManager3, linearLayoutManager4, linearLayoutManager5;
    private TextView txtSeeAllAppsRecommended, txtSeeAllAppsHighlightAll, txtMessage, txtMessageTitle;
    private CardView viewDarkTheme, viewMessage;
    private AppCompatRatingBar viewRatingBar;
    private CardView viewRatingBarContainer;
    private SwitchCompat chkDarkTheme;
    /**
     * Set true in onResume and false in onPause.
     */
    boolean isActivityActive = false;
    private CategoryAdapter categoryAdapter;
    long lastAdShownTimeInMili = 0;
    int countForVideoAd = 0;
    /**
     * Set when a promo-code claim opens ClaimAppActivity and cleared again in onResume.
     */
    boolean isClaimClicked = false;
    /**
     * One of the two gates for checkForTodaysHighlight. It is set by every ad outcome that reaches
     * onFirstOpenAdDone, or set directly in onCreate when the app is unlocked and no ad is
     * requested.
     */
    boolean isFirstOpenAdShown = false;
    /**
     * Set only after the highlight activity has been started, so the popup opens at most once in
     * this activity's lifetime.
     */
    boolean isHighlightOfTHeDayChecked = false;


    int countForUnityAd = 0;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean unityTestMode = false;
    /**
     * Placement id used both to load the interstitial and to show it.
     */
    private String adUnitId = "video";

    /**
     * Receives the outcome of UnityAds.load. A loaded ad is shown behind a short progress dialog,
     * and a load failure releases the highlight gate right away.
     */
    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // If the activity is finishing or no longer resumed, the loaded ad is dropped.
            // onFirstOpenAdDone is not called on this path, so isFirstOpenAdShown stays false.
            if (isFinishing())
                return;
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                return;
            // The final true makes the dialog indeterminate. The dialog stays up until the delayed
            // runnable dismisses it.
            final ProgressDialog adConfirmDialog = ProgressDialog.show(MainActivity.this, "Advertisement", "Advertisement will be shown only once, Please Wait....", true);
            adConfirmDialog.show();
            // Handler() binds to the looper of the calling thread, the main thread here. The ad is
            // shown 3090 ms after the load, and the dialog is dismissed right after UnityAds.show
            // is called, not when the ad closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityAds.show(MainActivity.this, adUnitId, new UnityAdsShowOptions(), showListener);
                    adConfirmDialog.dismiss();
                }
            }, 3090);
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // A failed load counts as a finished ad, so the highlight check is not blocked
            // forever.
            onFirstOpenAdDone();
        }
    };


    /**
     * Start and click events are ignored. Failure and completion both end the first-open ad and
     * let the highlight popup proceed.
     */
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {

        @Override
        public void onUnityAdsShowStart(String placementId) {
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
        }

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            onFirstOpenAdDone();
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            onFirstOpenAdDone();
        }
    };

    /**
     * The first-open ad was shown, or none could be: the highlight popup may open now.
     */
    private void onFirstOpenAdDone() {
        isFirstOpenAdShown = true;
        checkForTodaysHighlight();
    }


    /**
     * Set at the end of initControls. The reload broadcast checks it and builds the controls first
     * if they are not ready.
     */
    private boolean isAllControlsInitialized = false;
    private boolean isWelcomedOnce = false;
    /**
     * The first back press sets this and only shows a toast. Every later press goes to the default
     * back handling.
     */
    private boolean isBackPressed = false;
    private boolean isVideoReady = false;
    public String videoPlacementId = "video";
    /**
     * Holds five placeholder rows, rebuilt on each loadDummyList call and shown while real data
     * loads.
     */
    private List<AppSalesMaster> dummyList = new ArrayList<>();

    /**
     * These section lists are replaced, not refilled, by loadAllData.doInBackground. The load*
     * methods then build a new adapter from whichever list object the field holds at that moment.
     */
    private List<AppSalesMaster> promoApps = new ArrayList<>();
    private List<AppSalesMaster> listAppsFreeSale = new ArrayList<>();
    private List<AppSalesMaster> listAppsDiscountSale = new ArrayList<>();
    private List<AppSalesMaster> listAppsRecommended = new ArrayList<>();
    /**
     * Category names shown in the horizontal category strip, filled once in onCreate.
     */
    private List<String> listCategories = new ArrayList<>();

    private PromoAppAdapter promoAppAdapter;
    private AppSalesAdapter appAdapterFreeSale;
    private AppSalesAdapter appAdapterDiscountSale;
    private AppSalesAdapter appAdapterRecommended;

    /**
     * Stays null until setUpBillingClient runs in onCreate. Every billing call and callback below
     * assumes it has been built.
     */
    private BillingClient billingClient = null;
    /**
     * Stays null until queryAvailableProducts gets an OK, non-empty answer. The buy dialog does
     * nothing for its purchase links while this is null or empty.
     */
    private List<SkuDetails> skuDetails = null;

    /**
     * Product ids queried as in-app items. Owning either one is treated as unlocking the app in
     * queryPurchases.
     */
    public static final String SKU_UNLOCK = "com.example.redeemerfree.unlock";
    public static final String SKU_TIP = "com.example.redeemerfree.tip";


    /**
     * Response code 0 is BillingResponseCode.OK in the Play Billing library. The thanks dialog,
     * which also sets "isappunlocked", is shown before any purchase's state is read.
     * handlePurchase then runs for each purchase and sets the flag back to false for a pending
     * one, so for a pending purchase the final stored value is false.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();
            if (responseCode == 0 && purchases != null) {
                showThanksOnPurchsed(responseCode);
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (responseCode == 1) {
                // Handle an error caused by a user cancelling the purchase flow.
            } else if (responseCode == 7) {
                // The item is already owned.
                showThanksOnPurchsed(responseCode);
            }
        }
    };

    /**
     * Opens HighlightAppInfoActivity when the first app of the day or of the month has an id above
     * the stored "lastHighlightedAppId" (0 when unset). Example: stored 10, day id 12, month id
     * 11. Both beat 10, so 12 is written first and then 11, leaving 11 stored and the popup
     * opened. Any exception from the lookups is swallowed and nothing opens.
     */
    private void checkForTodaysHighlight() {
        if (isHighlightOfTHeDayChecked)
            return;
        // Waits for the first-open ad to finish. onFirstOpenAdDone calls back in here once it has.
        if (!isFirstOpenAdShown)
            return;

        try {
            List<AppSalesMaster> appGameOfTheDay = AppSalesMaster.getAppGameOfTheDay(MainActivity.this);
            // Read once, so both comparisons below use the old value, even if the day check has
            // just written a new one.
            int lastAppId = mainApp.preferences.getInt("lastHighlightedAppId", 0);
            List<AppSalesMaster> appGameOfTheMonth = AppSalesMaster.getAppGameOfTheMonth(MainActivity.this);

            boolean flag_check = false;
            if (appGameOfTheDay != null && appGameOfTheDay.size() > 0 && appGameOfTheDay.get(0).getAppid() > lastAppId) {
                flag_check = true;
                // commit writes synchronously, so the new id is on disk before the activity
                // starts.
                mainApp.preferences.edit().putInt("lastHighlightedAppId", appGameOfTheDay.get(0).getAppid()).commit();
            }
            if (appGameOfTheMonth != null && appGameOfTheMonth.size() > 0 && appGameOfTheMonth.get(0).getAppid() > lastAppId) {
                flag_check = true;
                mainApp.preferences.edit().putInt("lastHighlightedAppId", appGameOfTheMonth.get(0).getAppid()).commit();
            }
            // With no newer id, the checked flag stays false, so a later reload of a day or month
            // section can try again.
            if (!flag_check)
                return;

            isHighlightOfTHeDayChecked = true;
            startActivity(new Intent(MainActivity.this, HighlightAppInfoActivity.class));
        } catch (Exception ex) {
        }
    }

    /**
     * Maps drawer item ids to dialogs, screens or store links. Any id not listed is ignored.
     */
    private void drawerSelection(int menuItemId) {
        switch (menuItemId) {
            case R.id.nav_submitappsale:
                Helper.showSubmitAppSaleDialog(this);
                break;
            case R.id.nav_submitpromocodes:
                Helper.showSubmitPromocodeDialog(this);
                break;
            case R.id.navSetting:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                break;
            case R.id.nav_about:
                Helper.showAboutDialog(this);
                break;
            case R.id.nav_contactus:
                Helper.ContactlUs(this);
                break;
            case R.id.nav_rate:
                Helper.openPlaystoreForRating(this);
                break;
            case R.id.nav_moreapps:
                Helper.openMoreApps(this);
                break;
            case R.id.nav_sendsuggestion:
                Helper.EmailUs(this);
                break;
            case R.id.navRemoveAds:
                showBuyDialog();
                break;
        }
    }

    /**
     * Reduces the library state to two cases. PENDING becomes 2, and every other state, PURCHASED
     * or UNSPECIFIED_STATE, becomes 1 and unlocks the app.
     */
    private void handlePurchase(Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        if (purchaseState == Purchase.PurchaseState.PENDING) {
            purchaseState = 2;
        } else {
            purchaseState = 1;
        }
        if (purchaseState == 1) {
            // The unlock is stored before acknowledgement is requested and does not depend on its
            // result.
            mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();
            // Only an unacknowledged purchase is acknowledged. The acknowledgement response is
            // received and ignored.
            if (!purchase.isAcknowledged()) {
                String purchaseTokenn = purchase.getPurchaseToken();
                if (purchaseTokenn == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                AcknowledgePurchaseParams ackParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseTokenn).build();
                AcknowledgePurchaseResponseListener ack = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult br) {
                    }
                };
                // Relies on billingClient already being built, which holds because only its own
                // callbacks reach this method.
                billingClient.acknowledgePurchase(ackParams, ack);
            }
        } else {
            // A pending purchase clears the unlock flag, overriding any true value written just
            // before it by showThanksOnPurchsed or queryPurchases.
            mainApp.preferences.edit().putBoolean("isappunlocked", false).commit();
        }
    }

    /**
     * Must run after setContentView, since every view here comes from findViewById.
     * manageRatingBar runs first and increments "openCount", which the dark-theme check below then
     * reads.
     */
    private void initControls() {
        manageMessage();
        manageRatingBar();
        viewDarkTheme = (CardView) findViewById(R.id.viewDarkTheme);
        viewDarkTheme.setOnClickListener(this);

        // With openCount bumped by manageRatingBar, the card shows on the first three opens
        // (counts 1 to 3). From the fourth open, where the count is 4, it is hidden.
        if (mainApp.preferences.getInt("openCount", 0) > 3)
            viewDarkTheme.setVisibility(View.GONE);

        chkDarkTheme = (SwitchCompat) findViewById(R.id.chkDarkTheme);
        chkDarkTheme.setOnClickListener(this);
        // Sets the switch to the stored theme choice without running its click listener.
        chkDarkTheme.setChecked(mainApp.preferences.getBoolean(getString(R.string.key_isdark_theme), false));

        txtSeeAllPromo = (TextView) findViewById(R.id.txtSeeAllTop);
        txtSeeAllPromo.setOnClickListener(this);
        txtSeeAllAppsFree = (TextView) findViewById(R.id.txtSeeAllTop2);
        txtSeeAllAppsFree.setOnClickListener(this);
        txtSeeAllAppsDiscounts = (TextView) findViewById(R.id.txtSeeAllDiscount);
        txtSeeAllAppsDiscounts.setOnClickListener(this);
        txtSeeAllAppsRecommended = (TextView) findViewById(R.id.txtSeeAllRecommanded);
        txtSeeAllAppsRecommended.setOnClickListener(this);
        txtSeeAllAppsHighlightAll = (TextView) findViewById(R.id.txtSeeAllHighlights);
        txtSeeAllAppsHighlightAll.setOnClickListener(this);

        // Each section has a real RecyclerView and a placeholder one. Only the real views get
        // layout managers here, and the placeholders get theirs in loadDummyList.
        recyclerViewPromocodes = (RecyclerView) findViewById(R.id.recyclerViewTop);
        recyclerViewPromocodesDummy = (RecyclerView) findViewById(R.id.recyclerViewTopDummy);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewPromocodes.setLayoutManager(linearLayoutManager);

        recyclerViewAppsFreeSale = (RecyclerView) findViewById(R.id.recyclerViewTop2);
        recyclerViewTop2Dummy = (RecyclerView) findViewById(R.id.recyclerViewTop2Dummy);
        linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewAppsFreeSale.setLayoutManager(linearLayoutManager2);

        recyclerViewDiscountApps = (RecyclerView) findViewById(R.id.recyclerViewTop3);
        recyclerViewTop3Dummy = (RecyclerView) findViewById(R.id.recyclerViewTop3Dummy);
        linearLayoutManager3 = new LinearLayoutManager(this);
        linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewDiscountApps.setLayoutManager(linearLayoutManager3);

        recyclerViewRecommendedApps = (RecyclerView) findViewById(R.id.recyclerViewTop4);
        recyclerViewTop4Dummy = (RecyclerView) findViewById(R.id.recyclerViewTop4Dummy);
        linearLayoutManager4 = new LinearLayoutManager(this);
        linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewRecommendedApps.setLayoutManager(linearLayoutManager4);

        recyclerViewCategories = (RecyclerView) findViewById(R.id.recyclerViewCategories);
        linearLayoutManager5 = new LinearLayoutManager(this);
        linearLayoutManager5.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewCategories.setLayoutManager(linearLayoutManager5);

        // Read by the reload broadcast receiver, which calls initControls itself when this is
        // still false.
        isAllControlsInitialized = true;
    }

    /**
     * Builds a new adapter on every call and, with data, swaps the placeholder view for the real
     * one. On the empty branch the placeholder's visibility is left as loadDummyList set it.
     */
    private void loadAppSalesList() {
        if (listAppsFreeSale.size() > 0) {
            appAdapterFreeSale = new AppSalesAdapter(listAppsFreeSale, listAppsFreeSale.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewAppsFreeSale.setAdapter(appAdapterFreeSale);
            recyclerViewTop2Dummy.setVisibility(View.GONE);
            recyclerViewAppsFreeSale.setVisibility(View.VISIBLE);
        } else {
            // an emptied list drops the adapter that still counts its removed rows
            recyclerViewAppsFreeSale.setAdapter(null);
        }
    }

    /**
     * Same pattern as loadAppSalesList, for the discounted section.
     */
    private void loadDiscountedAppList() {
        if (listAppsDiscountSale.size() > 0) {
            appAdapterDiscountSale = new AppSalesAdapter(listAppsDiscountSale, listAppsDiscountSale.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewDiscountApps.setAdapter(appAdapterDiscountSale);
            recyclerViewTop3Dummy.setVisibility(View.GONE);
            recyclerViewDiscountApps.setVisibility(View.VISIBLE);
        } else {
            recyclerViewDiscountApps.setAdapter(null);
        }
    }

    /**
     * Builds five placeholder rows (id -1, object id "-1", this app's package name as domain) and
     * shows them in place of the real lists. An empty string covers all four sections. Otherwise
     * each section whose resource string occurs in loadChecks is covered.
     */
    private void loadDummyList(String loadChecks) {
        dummyList = new ArrayList<>();
        dummyList.clear();
        String companyPackageName = getPackageName();

        for (int i = 0; i < 5; i++) {
            AppSalesMaster appDetails = new AppSalesMaster();
            appDetails.setObjectId("-1");
            appDetails.setAppCategory("category");
            appDetails.setAppCreatedOn(System.currentTimeMillis());
            appDetails.setAppdescription("description");

            appDetails.setAppdomain(companyPackageName);
            appDetails.setAppname("App Name");
            appDetails.setAppid(-1);

            dummyList.add(appDetails);
        }
        // One adapter instance is shared by up to three placeholder RecyclerViews. The promo
        // placeholder gets its own DummyPromoAppAdapter.
        DummyAppSalesAdapter dummyAppSalesAdapter = new DummyAppSalesAdapter(dummyList, dummyList.size(), this);
        // Empty means a full reload, which is what onCreate passes to loadAllData.
        if (loadChecks.length() == 0) {
            recyclerViewPromocodesDummy.setVisibility(View.VISIBLE);
            recyclerViewPromocodes.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewPromocodesDummy.setLayoutManager(linearLayoutManager);
            DummyPromoAppAdapter dummyPromoAppAdapter = new DummyPromoAppAdapter(dummyList, dummyList.size(), MainActivity.this);
            recyclerViewPromocodesDummy.setAdapter(dummyPromoAppAdapter);

            recyclerViewTop2Dummy.setVisibility(View.VISIBLE);
            recyclerViewAppsFreeSale.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
            linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewTop2Dummy.setLayoutManager(linearLayoutManager2);
            recyclerViewTop2Dummy.setAdapter(dummyAppSalesAdapter);

            recyclerViewTop3Dummy.setVisibility(View.VISIBLE);
            recyclerViewDiscountApps.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
            linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewTop3Dummy.setLayoutManager(linearLayoutManager3);
            recyclerViewTop3Dummy.setAdapter(dummyAppSalesAdapter);

            recyclerViewTop4Dummy.setVisibility(View.VISIBLE);
            recyclerViewRecommendedApps.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(this);
            linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerViewTop4Dummy.setLayoutManager(linearLayoutManager4);
            recyclerViewTop4Dummy.setAdapter(dummyAppSalesAdapter);
        } else {
            // Matching is by substring, so one loadChecks string can name several sections at
            // once.
            if (loadChecks.contains(getString(R.string.string_promocodeapps))) {
                recyclerViewPromocodesDummy.setVisibility(View.VISIBLE);
                recyclerViewPromocodes.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewPromocodesDummy.setLayoutManager(linearLayoutManager);
                DummyPromoAppAdapter dummyPromoAppAdapter = new DummyPromoAppAdapter(dummyList, dummyList.size(), MainActivity.this);
                recyclerViewPromocodesDummy.setAdapter(dummyPromoAppAdapter);
            }

            // A "normal" entry also reloads the free-sale section, as in doInBackground and
            // onPostExecute.
            if (loadChecks.contains(getString(R.string.string_onsaleforfree)) || loadChecks.contains(getString(R.string.string_normal))) {
                recyclerViewTop2Dummy.setVisibility(View.VISIBLE);
                recyclerViewAppsFreeSale.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
                linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewTop2Dummy.setLayoutManager(linearLayoutManager2);
                recyclerViewTop2Dummy.setAdapter(dummyAppSalesAdapter);
            }
            if (loadChecks.contains(getString(R.string.string_discountapp))) {
                recyclerViewTop3Dummy.setVisibility(View.VISIBLE);
                recyclerViewDiscountApps.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
                linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewTop3Dummy.setLayoutManager(linearLayoutManager3);
                recyclerViewTop3Dummy.setAdapter(dummyAppSalesAdapter);
            }
            if (loadChecks.contains(getString(R.string.string_recommendedapps))) {
                recyclerViewTop4Dummy.setVisibility(View.VISIBLE);
                recyclerViewRecommendedApps.setVisibility(View.GONE);
                LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(this);
                linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerViewTop4Dummy.setLayoutManager(linearLayoutManager4);
                recyclerViewTop4Dummy.setAdapter(dummyAppSalesAdapter);
            }
        }
    }

    /**
     * Builds a new promo adapter from promoApps. With data, the real list replaces the
     * placeholder. When empty, the adapter is removed and the placeholder stays as it was.
     */
    private void loadPromoAppList() {
        if (promoApps.size() > 0) {
            promoAppAdapter = new PromoAppAdapter(promoApps, promoApps.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewPromocodes.setAdapter(promoAppAdapter);
            recyclerViewPromocodesDummy.setVisibility(View.GONE);
            recyclerViewPromocodes.setVisibility(View.VISIBLE);
        } else {
            recyclerViewPromocodes.setAdapter(null);
        }
    }

    /**
     * Same pattern as the other sections, for the recommended list.
     */
    private void loadRecommendedAppList() {
        if (listAppsRecommended.size() > 0) {
            appAdapterRecommended = new AppSalesAdapter(listAppsRecommended, listAppsRecommended.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
            recyclerViewRecommendedApps.setAdapter(appAdapterRecommended);
            recyclerViewTop4Dummy.setVisibility(View.GONE);
            recyclerViewRecommendedApps.setVisibility(View.VISIBLE);
        } else {
            recyclerViewRecommendedApps.setAdapter(null);
        }
    }

    /**
     * Shows a stored message card once, 5 s after opening. "key_message_expiry" holds a time in
     * milliseconds, and 0 means no message.
     */
    private void manageMessage() {
        long futureTime = mainApp.preferences.getLong("key_message_expiry", 0);
        if (futureTime == 0)
            return;
        // Example: expiry now+3600000 and now T. The card is scheduled and the expiry is rewritten
        // to T-120000, so on the next open futureTime is below the current time and nothing shows.
        long currTime = System.currentTimeMillis();
        if (futureTime > currTime) {
            // mark the message as shown so it appears only once
            mainApp.preferences.edit().putLong("key_message_expiry", currTime - (120 * 1000)).commit();

            viewMessage = (CardView) findViewById(R.id.viewMessage);
            txtMessage = (TextView) findViewById(R.id.txtMessage);
            txtMessageTitle = (TextView) findViewById(R.id.txtMessageTitle);
            txtMessageTitle.setText(mainApp.preferences.getString("key_new_message_title", ""));
            txtMessage.setText(mainApp.preferences.getString("key_new_message", ""));

            // Tapping the card slides it out to the left. When the animation ends, the card is set
            // to GONE.
            final Animation animOut = AnimationUtils.loadAnimation(MainActivity.this, R.anim.out_to_left);
            animOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    viewMessage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            viewMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewMessage.startAnimation(animOut);
                }
            });
            // The card enters from the right 5000 ms after opening, using a Handler on the main
            // looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewMessage.setVisibility(View.VISIBLE);
                    viewMessage.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.enter_from_right));
                }
            }, 5000);
        }
    }

    /**
     * Counts opens up to 4, returning early while the count is below 4. Trace: the first four
     * opens store 1 to 4 and return. The fifth open reads 4 and goes on to show the rating card,
     * and it keeps doing so on each open until a rating is given.
     */
    private void manageRatingBar() {
        int openCount = mainApp.preferences.getInt("openCount", 0);
        if (openCount < 4) {
            mainApp.preferences.edit().putInt("openCount", ++openCount).commit();
            return;
        }

        // Views are looked up only past the threshold, so on the first four opens viewRatingBar
        // and viewRatingBarContainer stay null.
        viewRatingBar = (AppCompatRatingBar) findViewById(R.id.viewRatingBar);
        viewRatingBarContainer = (CardView) findViewById(R.id.viewRatingBarContainer);

        // Once a rating was given, no listener or entry animation is set up, and the card keeps
        // its layout visibility.
        if (mainApp.preferences.getBoolean("ratingDone", false))
            return;

        final Animation animOut = AnimationUtils.loadAnimation(MainActivity.this, R.anim.out_to_left);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewRatingBarContainer.setVisibility(View.GONE);
                // A rating above 3 sends the user to the store listing after the card has slid
                // out.
                if (viewRatingBar.getRating() > 3)
                    Helper.openPlaystoreForRating(MainActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Any change marks the rating as done, since the listener ignores fromUser.
        viewRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mainApp.preferences.edit().putBoolean("ratingDone", true).commit();
                viewRatingBarContainer.startAnimation(animOut);
            }
        });
        // The rating card slides in 3000 ms after opening.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewRatingBarContainer.setVisibility(View.VISIBLE);
                viewRatingBarContainer.startAnimation(AnimationUtils.loadAnimation(MainActivity.this, R.anim.enter_from_right));
            }
        }, 3000);
    }

    /**
     * Asks Play Billing for the details of both product ids as in-app items. The list is kept only
     * on response code 0 with at least one entry, in the order the library returns it.
     * showBuyDialog picks entries from that list by index.
     */
    private void queryAvailableProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_UNLOCK);
        skuList.add(SKU_TIP);
        ArrayList<String> skuListFinal = new ArrayList<>(skuList);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(skuListFinal).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult br, List<SkuDetails> skuDetailsList) {
                // Process the result.
                int responseCode = br.getResponseCode();
                if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    skuDetails = skuDetailsList;
                }
            }
        });
    }

    /**
     * Runs after a successful connection. Each returned purchase that contains either product id
     * sets the unlock flag and goes through handlePurchase, which resets the flag to false if that
     * purchase is pending.
     */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult br, List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    for (String sku : purchase.getSkus()) {
                        if (sku.equals(SKU_TIP) || sku.equals(SKU_UNLOCK)) {
                            mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();
                            handlePurchase(purchase);
                        }
                    }
                }
            }
        });
    }

    private void saveSearchSuggestionToDisk(List collection) {
        String topics = "";
        for (int i = 0; i < collection.size(); i++) {
            topics += collection.get(0).toString() + "~";
        }
    }

    /**
     * Builds the billing client with the purchase listener and pending purchases enabled, then
     * connects. All queries wait for the connection callback.
     */
    private void setUpBillingClient() {
        if (purchasesUpdatedListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for"
                    + " purchases updates.");
        }

        if (purchasesUpdatedListener != null) {
            billingClient = BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        } else {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().build();
        }
        startConnection();
    }

    /**
     * Exit confirmation that cannot be dismissed by tapping outside. "Yes" finishes the activity,
     * and "No" only closes the dialog.
     */
    private void showMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Do you want to exit?");
        builder.setTitle("Alert!");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Stores the unlock flag before showing the dialog. "Restart" relaunches the app's first
     * activity through Helper.restartFirstActivity, and "Ok" only closes the dialog.
     */
    private void showThanksOnPurchsed(int responseCode) {
        mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Thank you for the purchase");
        builder.setMessage("App unlocked successfully, Please restart the app.");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Restart", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Helper.restartFirstActivity(MainActivity.this);
            }
        });
        builder.setNegativeButton("Ok", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Response code 0 is BillingResponseCode.OK. Only then are owned purchases and product details
     * queried. A disconnection is received and nothing is done with it.
     */
    private void startConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == 0) {
                    // The billing client is ready. You can query purchases here.
                    queryPurchases();
                    queryAvailableProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }



    /**
     * Only requests a load. Showing the ad and releasing the highlight gate happen in loadListener
     * and showListener.
     */
    public void DisplayInterstitialAd() {
        UnityAds.load(adUnitId, loadListener);
    }

    /**
     * On API 26 and above, returns false if app notifications are off or if any single channel is
     * blocked. Example: three channels with one set to IMPORTANCE_NONE gives false. Below API 26
     * the compat library's app-level check decides.
     */
    public boolean isPushNotificationAllowed() {
        boolean isAllowed = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
            if (!manager.areNotificationsEnabled())
                return false;
            List<NotificationChannel> channels = manager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE)
                    return false;
            }
        } else
            isAllowed = NotificationManagerCompat.from(this).areNotificationsEnabled();
        return isAllowed;
    }

    /**
     * A back press that closes the drawer also counts as the first press, so the toast appears at
     * the same time.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);

        if (!isBackPressed) {
            Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show();
            isVideoReady = false;
            isBackPressed = true;
        } else
            super.onBackPressed();
    }

    /**
     * See-all links open the list screens. All but the promo link pass a section name as the
     * "appCategory" extra. Both theme controls save the choice and restart the app so the theme is
     * applied from onCreate.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSeeAllTop:
                startActivity(new Intent(MainActivity.this, PromoAppListActivity.class));
                break;
            case R.id.txtSeeAllTop2:
                Intent all2 = new Intent(MainActivity.this, HighlightedAppListActivity.class);
                all2.putExtra("appCategory", getString(R.string.string_onsaleforfree));
                startActivity(all2);
                break;
            case R.id.txtSeeAllDiscount:
                Intent all3 = new Intent(MainActivity.this, HighlightedAppListActivity.class);
                all3.putExtra("appCategory", getString(R.string.string_discountapp));
                startActivity(all3);
                break;
            case R.id.txtSeeAllRecommanded:
                Intent all4 = new Intent(MainActivity.this, HighlightedAppListActivity.class);
                all4.putExtra("appCategory", getString(R.string.string_recommendedapps));
                startActivity(all4);
                break;
            case R.id.viewDarkTheme:
                // A click on the card does not reach the switch, so the switch is flipped here
                // before its new state is saved.
                chkDarkTheme.setChecked(!chkDarkTheme.isChecked());
                mainApp.preferences.edit().putBoolean(getString(R.string.key_isdark_theme), chkDarkTheme.isChecked()).commit();
                Helper.restartFirstActivity(MainActivity.this);
                break;

            case R.id.chkDarkTheme:
                // A click on the switch has already toggled it, so only its current state is
                // saved.
                mainApp.preferences.edit().putBoolean(getString(R.string.key_isdark_theme), chkDarkTheme.isChecked()).commit();
                Helper.restartFirstActivity(MainActivity.this);
                break;
        }
    }


    /**
     * setTheme must come before super.onCreate to take effect. The dark theme is skipped in
     * horizontal mode because that mode leaves this screen at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean isDarkTheme = mainApp.preferences.getBoolean("key_dark_theme", false);
        if (isDarkTheme) {
            boolean isHorizontal = mainApp.preferences.getBoolean("key_is_horizontal", false);
            if (!isHorizontal)
                setTheme(R.style.DarkTheme);
        }
        super.onCreate(savedInstanceState);

        boolean isHorizontal = mainApp.preferences.getBoolean("key_is_horizontal", false);
        // In horizontal mode, MainListActivity replaces this screen and the method returns before
        // any layout, data load, billing or ads are set up.
        if (isHorizontal) {
            startActivity(new Intent(MainActivity.this, MainListActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txt = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The toolbar title uses a font loaded from the app's assets.
        Typeface customFont = Typeface.createFromAsset(getResources().getAssets(), "fonts/insomnia.ttf");
        txt.setTypeface(customFont);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // An unlocked app hides the drawer's remove-ads entry.
        if (Helper.isUnlocked()) {
            navigationView.getMenu().findItem(R.id.navRemoveAds).setVisible(false);
        }

        initControls();

        // Publishes this instance through the app-wide static mActivity field.
        mainApp.mActivity = this;

        // The empty string requests a full load of all four sections, followed by the highlight
        // check.
        new loadAllData("").execute();

        listCategories = Helper.loadCategoriesWithAll(MainActivity.this);
        // The category adapter gets the same card click listener, whose viewTopCategory case opens
        // the list for the tapped category.
        categoryAdapter = new CategoryAdapter(listCategories, listCategories.size(), new OnTopCardClickListener());
        recyclerViewCategories.setAdapter(categoryAdapter);

        AlarmHelper.ScheduleJob(getApplicationContext());

        // Establish connection to billing client
        setUpBillingClient();


        // For a locked app, initialization continues in onInitializationComplete, which loads the
        // ad, or in onInitializationFailed, which releases the highlight gate.
        if (!Helper.isUnlocked()) {
            UnityAds.initialize(getApplicationContext(), unityGameID, unityTestMode, this);
        } else {
            // no ad for an unlocked app: the highlight check runs once the lists are loaded
            isFirstOpenAdShown = true;
        }


        // When notifications are blocked, offers to open this app's notification settings. The
        // dialog has only a positive button.
        if (!isPushNotificationAllowed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Allow Push Notification");
            builder.setMessage("Push notification is off,\nEnable push notification for app to see the app notification.");
            builder.setIcon(R.mipmap.ic_launcher);
            DialogInterface.OnClickListener onPositive = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    // These strings match Settings.ACTION_APP_NOTIFICATION_SETTINGS and
                    // Settings.EXTRA_APP_PACKAGE, so the settings page opens for this package.
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    startActivity(intent);
                }
            };
            builder.setPositiveButton(android.R.string.yes, onPositive);
            builder.create().show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    /**
     * SDK is ready, so the interstitial load is requested.
     */
    @Override
    public void onInitializationComplete() {
        DisplayInterstitialAd();
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        return true;
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
        // Initialization failure ends the ad path so the highlight popup can still open.
        onFirstOpenAdDone();
    }

    /**
     * Returning true marks the item as handled. The drawer is closed after every selection.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        drawerSelection(item.getItemId());
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The moreapps item opens the license dialog. Returning false for other ids leaves
            // them to the default handling.
            case R.id.action_about:
                Helper.showAboutDialog(this);
                return true;
            case R.id.action_rate:
                Helper.openPlaystoreForRating(this);
                return true;
            case R.id.action_moreapps:
                Helper.ShowLicenseDialog(this);
                return true;
            case R.id.action_privacy:
                Helper.showPrivacyPolicy(MainActivity.this);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityActive = false;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Clears the flag set when a claim opened ClaimAppActivity, once this screen is back in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityActive = true;
        if (isClaimClicked) {
            isClaimClicked = false;
        }

    }

    /**
     * The receiver is registered here and unregistered in onStop. These two must stay paired,
     * because unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered. On API 26 and above, registration goes through
     * SystemCompat.registerActivityReceiver.
     */
    @Override
    public void onStart() {
        super.onStart();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("reloadLists");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SystemCompat.registerActivityReceiver(this, broadcastReceiver, intentFilter);
        } else
            registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    /**
     * Runs only while the activity is started. The intent's string extra under the key
     * "reloadLists" names the sections to reload, and an intent with no extras is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAllControlsInitialized) {
                initControls();
            }

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String chks = intent.getStringExtra("reloadLists");
                new loadAllData(chks).execute();
            }
        }
    };

    /**
     * onPreExecute (main thread) shows placeholders for the requested sections, doInBackground
     * fetches data from AppSalesMaster into the activity's list fields, and onPostExecute (main
     * thread) binds adapters. The actions string uses the same substring rules as loadDummyList.
     */
    public final class loadAllData extends AsyncTask<Void, Void, String> {
        private String actions = "";

        public loadAllData(String actions) {
            this.actions = actions;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Placeholders cover exactly the sections about to be fetched, so no real list shows
            // stale data while loading.
            loadDummyList(actions);
        }

        @Override
        public String doInBackground(Void... params) {
            // An empty actions string fetches all four sections. The day and month highlights are
            // read later, by checkForTodaysHighlight.
            if (actions.length() == 0) {
                promoApps.clear();
                promoApps = AppSalesMaster.getPromocodeOffers(MainActivity.this, getString(R.string.string_promocodeapps));

                listAppsFreeSale.clear();
                listAppsFreeSale = AppSalesMaster.getAppsOnSaleForFree(MainActivity.this);

                listAppsDiscountSale.clear();
                listAppsDiscountSale = AppSalesMaster.getAppsByHighlight(MainActivity.this, getString(R.string.string_discountapp));

                listAppsRecommended.clear();
                listAppsRecommended = AppSalesMaster.getAppsByHighlight(MainActivity.this, getString(R.string.string_recommendedapps));
            } else {
                if (actions.contains(getString(R.string.string_promocodeapps))) {
                    promoApps.clear();
                    promoApps = AppSalesMaster.getPromocodeOffers(MainActivity.this, getString(R.string.string_promocodeapps));
                }
                if (actions.contains(getString(R.string.string_onsaleforfree)) || actions.contains(getString(R.string.string_normal))) {
                    listAppsFreeSale.clear();
                    listAppsFreeSale = AppSalesMaster.getAppsOnSaleForFree(MainActivity.this);
                }

                if (actions.contains(getString(R.string.string_discountapp))) {
                    listAppsDiscountSale.clear();
                    listAppsDiscountSale = AppSalesMaster.getAppsByHighlight(MainActivity.this, getString(R.string.string_discountapp));
                }
                if (actions.contains(getString(R.string.string_recommendedapps))) {
                    listAppsRecommended.clear();
                    listAppsRecommended = AppSalesMaster.getAppsByHighlight(MainActivity.this, getString(R.string.string_recommendedapps));
                }
            }
            return "Executed";
        } // doInBackground

        @Override
        public void onPostExecute(String result) {
            // A full load always runs the highlight check. A partial reload runs it only when a
            // day or month highlight section was named.
            if (actions.length() == 0) {
                loadPromoAppList();
                loadAppSalesList();
                loadDiscountedAppList();
                loadRecommendedAppList();

                checkForTodaysHighlight();
            } else {
                if (actions.contains(getString(R.string.string_promocodeapps)))
                    loadPromoAppList();
                if (actions.contains(getString(R.string.string_onsaleforfree)) || actions.contains(getString(R.string.string_normal)))
                    loadAppSalesList();
                if (actions.contains(getString(R.string.string_discountapp)))
                    loadDiscountedAppList();
                if (actions.contains(getString(R.string.string_recommendedapps)))
                    loadRecommendedAppList();

                if (actions.contains(getString(R.string.string_appoftheday)) || actions.contains(getString(R.string.string_appofthemonth)) || actions.contains(getString(R.string.string_gameoftheday)) || actions.contains(getString(R.string.string_gameofthemonth)))
                    checkForTodaysHighlight();
            }
        } // onPostExecute
    }

    /**
     * Shows the unlock popup with no title bar. The pro link opens another app's store page. The
     * unlock link launches billing for the entry at index 1 of skuDetails and the tip link for
     * index 0, both only when skuDetails is non-empty. Each link then closes the dialog.
     */
    public void showBuyDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Must be requested before the dialog is shown for the title bar to be removed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View viewRoot = inflater.inflate(R.layout.unlock_popup, null);


        View txtClose = viewRoot.findViewById(R.id.txtClose);
        TextView txtBuyProApp = (TextView) viewRoot.findViewById(R.id.txtBuyProApp);
        // OR-ing the underline flag keeps the paint flags the view already had.
        txtBuyProApp.setPaintFlags(txtBuyProApp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtBuyProApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.openPlaystoreAppPage("com.example.RedeemerPro", MainActivity.this);
                dialog.dismiss();
            }
        });
        TextView txtUnlock = (TextView) viewRoot.findViewById(R.id.txtUnlock);
        txtUnlock.setPaintFlags(txtUnlock.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skuDetails != null && !skuDetails.isEmpty()) {
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails.get(1));
                    BillingFlowParams flowParams = builder.build();
                    billingClient.launchBillingFlow(MainActivity.this, flowParams);
                }
                dialog.dismiss();
            }
        });
        TextView txtTip = (TextView) viewRoot.findViewById(R.id.txtTip);
        txtTip.setPaintFlags(txtTip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (skuDetails != null && !skuDetails.isEmpty()) {
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setSkuDetails(skuDetails.get(0));
                    BillingFlowParams flowParams = builder.build();
                    billingClient.launchBillingFlow(MainActivity.this, flowParams);
                }
                dialog.dismiss();
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setView(viewRoot);
        dialog.show();
    }

    /**
     * Dispatches on the clicked view's id. Card views carry an AppSalesMaster in their tag, and
     * category views carry the category name. The private constructor means only this activity
     * creates instances.
     */
    public class OnTopCardClickListener implements View.OnClickListener {
        private OnTopCardClickListener() {
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.image:
                    try {
                        AppSalesMaster appSales = (AppSalesMaster) view.getTag();
                        // The stored app domain is decrypted with AESUtils before the store page
                        // opens. A decryption failure is printed and nothing opens.
                        Helper.openPlaystoreAppPage(AESUtils.decrypt(appSales.getAppdomain()), MainActivity.this);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case R.id.viewTopCategory:
                    String category = view.getTag().toString();
                    Intent inCategory = new Intent(MainActivity.this, HighlightedAppListActivity.class);
                    inCategory.putExtra("appCategory", category);
                    startActivity(inCategory);
                    break;
                case R.id.viewClaim:
                    AppSalesMaster appSales = (AppSalesMaster) view.getTag();
                    // The flag is a String. Any value other than "false", ignoring case ("true",
                    // "yes" and so on), makes the app a promo-code app.
                    boolean isPromoApp = !appSales.isAppIsPromocodeApp().equalsIgnoreCase("false");
                    if (!isPromoApp) {
                        try {
                            Helper.openPlaystoreAppPage(AESUtils.decrypt(appSales.getAppdomain()), MainActivity.this);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // Set before ClaimAppActivity starts, and cleared by onResume on return.
                        MainActivity.this.isClaimClicked = true;
                        Intent in = new Intent(MainActivity.this, ClaimAppActivity.class);
                        in.putExtra("_id", appSales.getAppid());
                        startActivity(in);
                    }
                    break;
            }
        }
    }

    /**
     * Deletes a tapped app when the delete-on-long-press setting is on, or else returns false so
     * the view keeps its default long-press handling. The row is removed from the list matching
     * its highlight, with "hot" going to the promo list and any unlisted highlight to the
     * free-sale list. That section's adapter is then rebuilt and scrolled to the removed row's old
     * index.
     */
    public class OnTopCardLongClickListener implements View.OnLongClickListener {
        private OnTopCardLongClickListener() {
        }

        @Override
        public boolean onLongClick(View view) {
            if (!mainApp.preferences.getBoolean(getString(R.string.key_is_delete_on_longpress), false))
                return false;
            switch (view.getId()) {
                case R.id.image:
                    try {
                        AppSalesMaster appSales = (AppSalesMaster) view.getTag();
                        int appId = appSales.getAppid();
                        // The stored record is deleted before the in-memory list is changed. If
                        // deleteAppById throws, the catch prints it and the lists are left
                        // untouched.
                        AppSalesMaster.deleteAppById(appId, MainActivity.this);
                        Toast.makeText(MainActivity.this, "App deleted successfully..", Toast.LENGTH_SHORT).show();
                        int indexToRemove = 0;
                        if (appSales.getAppHighlight().equalsIgnoreCase(getString(R.string.string_recommendedapps))) {
                            indexToRemove = listAppsRecommended.indexOf(appSales);
                            listAppsRecommended.remove(appSales);
                            loadRecommendedAppList();
                            recyclerViewRecommendedApps.scrollToPosition(indexToRemove);
                        } else if (appSales.getAppHighlight().equalsIgnoreCase(getString(R.string.string_discountapp))) {
                            indexToRemove = listAppsDiscountSale.indexOf(appSales);
                            listAppsDiscountSale.remove(appSales);
                            loadDiscountedAppList();
                            recyclerViewDiscountApps.scrollToPosition(indexToRemove);
                        } else if (appSales.getAppHighlight().equalsIgnoreCase(getString(R.string.string_promocodeapps)) || appSales.getAppHighlight().equalsIgnoreCase(getString(R.string.string_hot))) {
                            indexToRemove = promoApps.indexOf(appSales);
                            promoApps.remove(appSales);
                            loadPromoAppList();
                            recyclerViewPromocodes.scrollToPosition(indexToRemove);
                        } else {
                            indexToRemove = listAppsFreeSale.indexOf(appSales);
                            listAppsFreeSale.remove(appSales);
                            loadAppSalesList();
                            recyclerViewAppsFreeSale.scrollToPosition(indexToRemove);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
            // Consumes the long press for every view id once the setting is on, even ids with no
            // case.
            return true;
        }
    }
}
