/*
 * Shows app sale records in a vertical list, filtered by the category picked in a toolbar spinner,
 * with a navigation drawer for side actions. Each spinner selection sets _currentCategory, and
 * loadData uses it to pick which AppSalesMaster query fills a new HighlightedAppsAdapter; the
 * promo-code entry opens PromoAppListActivity instead. Card taps open the store page for the
 * decrypted app domain, and a long press can delete a record and rebuild the list. A Play Billing
 * client connects, queries owned purchases and product details, and writes the "isappunlocked"
 * preference when it sees a purchase of the two known products.
 */
package com.draritro.redeemerfree.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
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
import com.draritro.redeemerfree.dataadapters.CategorySpinnerAdapter;
import com.draritro.redeemerfree.dataadapters.HighlightedAppsAdapter;
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.AESUtils;
import com.draritro.redeemerfree.utilities.AlarmHelper;
import com.draritro.redeemerfree.utilities.Helper;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainListActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    private RecyclerView recyclerViewTop;
    private LinearLayoutManager linearLayoutManager;
    private HighlightedAppsAdapter highlightedAppAdapter;
    private List<AppSalesMaster> promoApps;
    /**
     * Drives loadData; it is still empty on the first load in onCreate, and the spinner or an
     * incoming "appCategory" extra replaces it later.
     */
    private String _currentCategory = "";
    /**
     * Categories from Helper.loadCategories with four fixed display entries appended; spinner
     * positions index straight into this list.
     */
    private List<String> listCategories;
    /**
     * Null until setUpBillingClient builds it; the product query, the purchase query,
     * acknowledgement and both purchase links in showBuyDialog all go through this one client.
     */
    private BillingClient billingClient = null;

    public static final String SKU_TIP = "com.draritro.redeemerfree.tip";
    public static final String SKU_UNLOCK ="com.draritro.redeemerfree.unlock";


    /**
     * Replaced only by a successful product query with a non-empty result; showBuyDialog launches
     * index 1 from the unlock link and index 0 from the tip link.
     */
    private List<SkuDetails> skuDetails = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before the layout is inflated for the dark style to reach this
        // activity's views.
        if(mainApp.preferences.getBoolean("key_dark_theme",false))
            setTheme(R.style.DarkTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_list_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's home icon; syncState draws the icon to match whether
        // the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        if(Helper.isUnlocked()){
            Menu nav_Menu = navigationView.getMenu();
            MenuItem item=nav_Menu.findItem(R.id.navRemoveAds);
            item.setVisible(false);
        }

        final Spinner spinnerCategory = (Spinner)toolbar.findViewById(R.id.spinnerCategory);
        // The returned list must allow add, since four entries are appended; their order fixes
        // their spinner positions after the loaded categories.
        listCategories = Helper.loadCategories(MainListActivity.this);
        listCategories.add(getString(R.string.string_discountapp));
        listCategories.add(getString(R.string.string_onsaleforfree));
        listCategories.add(getString(R.string.string_recommendedapps));
        listCategories.add(getString(R.string.string_promocodeapps));
        CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(MainListActivity.this,
                R.layout.support_simple_spinner_dropdown_item, listCategories);
        spinnerCategory.setAdapter(adapter);
        // initControls assigns recyclerViewTop, which loadData dereferences, so it has to run
        // first.
        initControls();
        loadData();

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection takes the entry's text; the entry equal to the app name maps to
                // "All", which loadData treats as the unfiltered query.
                _currentCategory = spinnerCategory.getSelectedItem().toString();
                if(_currentCategory.equalsIgnoreCase(getString(R.string.app_name))){
                    _currentCategory = "All";
                }
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Do some checks for intents if has any category intent
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            _currentCategory = bundle.getString("appCategory");
            // Falls back to position 0 when no entry matches, compared ignoring case, so "games"
            // selects an entry named "Games".
            int index = 0;
            for (int i = 0; i < listCategories.size(); i++) {
                if (_currentCategory.equalsIgnoreCase(listCategories.get(i))) {
                    index = i;
                    break;
                }
            }
            // When this changes the position, the listener above fires, overwrites
            // _currentCategory with the entry's own text and reloads the list.
            spinnerCategory.setSelection(index);
        }
        // Schedule the background job
        AlarmHelper.ScheduleJob(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id= item.getItemId();

        // The home button closes this activity; every other item goes to the superclass.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Runs the item's action, then closes the drawer and reports the item as handled, whatever
        // its id.
        int id = item.getItemId();
        drawerSelection(id);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Maps each drawer item id to one action; an id not listed here does nothing. Remove-ads opens
     * the store page of the pro package.
     */
    private void drawerSelection(final int menuId) {
        switch (menuId) {
            case R.id.nav_submitappsale:
                Helper.showSubmitAppSaleDialog(this);
                break;
            case R.id.nav_submitpromocodes:
                Helper.showSubmitPromocodeDialog(this);
                break;
            case R.id.navRemoveAds:
                Helper.openPlaystoreAppPage("com.draritro.RedeemerPro",this);
                break;
            case R.id.navSetting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_moreapps:
                Helper.openMoreApps(this);
                break;
            case R.id.nav_rate:
                Helper.openPlaystoreForRating(MainListActivity.this);
                break;
            case R.id.nav_sendsuggestion:
                Helper.EmailUs(MainListActivity.this);
                break;
            case R.id.nav_contactus:
                Helper.ContactlUs(MainListActivity.this);
                break;
            case R.id.nav_about:
                Helper.showAboutDialog(this);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    private void initControls() {
        recyclerViewTop = (RecyclerView) findViewById(R.id.listPromoApps);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        recyclerViewTop.setHasFixedSize(true);
        // use a vertical layout manager
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewTop.setLayoutManager(linearLayoutManager);
    }

    /**
     * Chooses the query by category: "all" in any case loads everything, the on-sale-for-free
     * entry loads free sales, a name found among the stored distinct categories loads that
     * category, and any other value is queried as a highlight.
     */
    private void loadData() {
        List<AppSalesMaster> topSale = null;
        if(_currentCategory.equalsIgnoreCase("all")){
            topSale = AppSalesMaster.getAllApps(this, _currentCategory);
        }
        else if(_currentCategory.equalsIgnoreCase(getString(R.string.string_onsaleforfree))){
            topSale = AppSalesMaster.getAppsOnSaleForFree(this);
        } else if(_currentCategory.equalsIgnoreCase(getString(R.string.string_promocodeapps))){
            // go to promo
            Intent intent = new Intent(MainListActivity.this, PromoAppListActivity.class);
            startActivity(intent);
            // Returns before promoApps or the adapter change, so the current list stays behind the
            // started activity.
            return;
        }
        else if (AppSalesMaster.getDistinctCategories(this).contains(_currentCategory))
            topSale = AppSalesMaster.getAppsByCategory(this, _currentCategory);
        else
            topSale = AppSalesMaster.getAppsByHighlight(this, _currentCategory);
        this.promoApps = topSale;
        highlightedAppAdapter = new HighlightedAppsAdapter(promoApps, promoApps.size(), new OnTopCardClickListener(), this, new OnTopCardLongClickListener());
        // A new adapter replaces the old one on every load, which resets scrolling; the long-press
        // handler scrolls back afterwards.
        recyclerViewTop.setAdapter(highlightedAppAdapter);
    }

    /**
     * Deletes a card's record on a long press of its image, only while the delete-on-long-press
     * preference is on; when it is off, false leaves the long press unconsumed.
     */
    public class OnTopCardLongClickListener implements View.OnLongClickListener {

        private OnTopCardLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            boolean isEnabled = mainApp.preferences.getBoolean(getString(R.string.key_is_delete_on_longpress), false);
            if(isEnabled){
                switch (v.getId()) {
                    case R.id.image:
                        try {
                            // The card's tag carries its AppSalesMaster; a failure in the cast,
                            // the delete or the reload is only printed, and the press still counts
                            // as consumed.
                            AppSalesMaster item = (AppSalesMaster) v.getTag();
                            AppSalesMaster.deleteAppById(item.getAppid(), MainListActivity.this);
                            Toast.makeText(MainListActivity.this, "App deleted successfully..", Toast.LENGTH_SHORT).show();
                            // The index is read before removal, so after the rebuild the list
                            // scrolls back to that spot: deleting the card at index 4 shows the
                            // card that moved into position 4.
                            int pos = promoApps.indexOf(item);
                            promoApps.remove(item);
                            loadData();
                            recyclerViewTop.scrollToPosition(pos);
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                        break;
                }
                // True whenever the preference is on, even for a view other than the image.
                return true;
            }
            return false;
        }
    }

    /**
     * Opens a card's store page; the stored app domain is decrypted with AESUtils before being
     * handed to Helper, and any failure is only printed.
     */
    public class OnTopCardClickListener implements View.OnClickListener {

        private OnTopCardClickListener() {
        }

        @Override
        public void onClick(View v) {
            try{
                AppSalesMaster salesMaster = (AppSalesMaster)v.getTag();
                Helper.openPlaystoreAppPage(AESUtils.decrypt(salesMaster.getAppdomain()),MainListActivity.this);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    // Dialog offering the pro app, the unlock purchase and a tip
    public void showBuyDialog(){
        // Builds a title-less dialog from unlock_popup with three underlined links, each of which
        // dismisses the dialog after it acts.
        final AlertDialog dialog = new AlertDialog.Builder(MainListActivity.this).create();
        LayoutInflater inflater = LayoutInflater.from(MainListActivity.this);
        // The no-title feature is requested before show, which only happens at the end after
        // setView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(R.layout.unlock_popup, null);
        TextView txtClose = view.findViewById(R.id.txtClose);
        TextView txtBuyProApp = (TextView)view.findViewById(R.id.txtBuyProApp);
        txtBuyProApp.setPaintFlags(txtBuyProApp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtBuyProApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.openPlaystoreAppPage("com.draritro.RedeemerPro", MainListActivity.this);
                dialog.dismiss();
            }
        });

        TextView txtUnlock = (TextView)view.findViewById(R.id.txtUnlock);
        txtUnlock.setPaintFlags(txtUnlock.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without loaded product details the tap only dismisses; with them it starts the
                // purchase flow for index 1, and the result comes back in
                // purchasesUpdatedListener.
                if (skuDetails != null && !skuDetails.isEmpty()) {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails.get(1))
                            .build();
                    billingClient.launchBillingFlow(MainListActivity.this, flowParams);
                }
                dialog.dismiss();
            }
        });

        TextView txtTip = (TextView)view.findViewById(R.id.txtTip);
        txtTip.setPaintFlags(txtTip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guard as the unlock link, starting the flow for the entry at index 0.
                if (skuDetails != null && !skuDetails.isEmpty()){
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails.get(0))
                            .build();
                    billingClient.launchBillingFlow(MainListActivity.this, flowParams);
                }

                dialog.dismiss();
            }
        });

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Asks for details of the unlock and tip in-app products; the async reply replaces skuDetails
     * only on response code 0 (OK) with a non-empty list, so a failed query keeps any earlier
     * list.
     */
    private void queryAvailableProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_UNLOCK);
        skuList.add(SKU_TIP);

        List<String> skuListToQuery = new ArrayList<>(skuList);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuListToQuery)
                .setType("inapp")
                .build();

        BillingClient billingClient = this.billingClient;
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                int responseCode = billingResult.getResponseCode();

                if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    skuDetails = skuDetailsList;
                }
            }
        });
    }

    /**
     * Restores past in-app purchases: each tip or unlock product inside a purchase sets the unlock
     * flag and then passes the purchase to handlePurchase, which writes false again if the
     * purchase is not in the purchased state.
     */
    private void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    for (String sku : (ArrayList<String>) purchase.getSkus()) {
                        if (!sku.equals(SKU_TIP) && !sku.equals(SKU_UNLOCK)) {
                            continue;
                        }
                        mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();
                        handlePurchase(purchase);
                    }
                }
            }
        });
    }

    /**
     * Connects asynchronously; only a setup code of 0 (OK) runs the purchase and product queries,
     * so both wait until the connection is ready.
     */
    private void startConnection() {
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    queryPurchases();
                    queryAvailableProducts();
                }

            }
        });
    }

    /**
     * Sets the unlock flag and says a restart is needed; "Restart" calls
     * Helper.restartFirstActivity, and "Ok" only closes the alert.
     */
    private void showThanksOnPurchsed(final int responseCode){
        mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Thank you for the purchase");
        builder.setMessage("App unlocked successfully, Please restart the app.");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Restart", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Helper.restartFirstActivity(MainListActivity.this);
            }
        });
        builder.setNegativeButton("Ok", null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void handlePurchase(Purchase purchase) {

        // State 1 is the library's purchased state; any other state, such as pending (2), clears
        // the unlock flag.
        byte state = (byte) purchase.getPurchaseState();

        boolean isRestoredOrPurchased = state == 1;
        if (isRestoredOrPurchased) {
            mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();
            boolean isAknowledged = purchase.isAcknowledged();
            // An unacknowledged purchase is acknowledged with its token; the listener ignores the
            // reply, so the flag stays set whether or not this succeeds.
            if (!isAknowledged) {
                String token = purchase.getPurchaseToken();
                if (token == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                } else {
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                    AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                        }
                    };
                    billingClient.acknowledgePurchase(params, listener);
                }
            }
        } else {
            mainApp.preferences.edit().putBoolean("isappunlocked", false).commit();
        }

    }

    /**
     * Builds a client with pending purchases enabled around purchasesUpdatedListener, stores it
     * and connects; billing calls read billingClient, so this has to run before them.
     */
    private void setUpBillingClient() {
        if (this.purchasesUpdatedListener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        } else {
            BillingClient client;
            if (this.purchasesUpdatedListener != null) {
                client = BillingClient.newBuilder(this).setListener(this.purchasesUpdatedListener).enablePendingPurchases().build();
            } else {
                client = BillingClient.newBuilder(this).enablePendingPurchases().build();
            }

            this.billingClient = client;
            this.startConnection();
        }
    }

    /**
     * The field initializer runs at construction, so this listener is non-null before onCreate and
     * before setUpBillingClient checks it.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases){
            // On OK with a list, the thanks dialog shows first and then each purchase is handled;
            // a cancel does nothing, item-already-owned shows the thanks dialog without handling
            // any purchase, and other codes are ignored.
            int responseCode = billingResult.getResponseCode();
            if(responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                showThanksOnPurchsed(responseCode);

                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }

            } else {
                if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
                    if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        showThanksOnPurchsed(responseCode);
                    }
                }
            }
        }
    };

}
