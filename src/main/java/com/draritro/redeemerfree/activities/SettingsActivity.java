/*
 * Hosts the settings preference screen and a Google Play Billing client that unlocks the paid
 * options. onCreate applies the dark theme if set, installs MainPreferenceFragment with a
 * back-reference to this activity, then builds the billing client; once the connection succeeds it
 * loads owned purchases and the details of the unlock and tip products. Locked toggles in the
 * fragment call showBuyDialog, whose unlock and tip links start a purchase flow from the cached
 * skuDetails, and results come back through purchasesUpdatedListener into handlePurchase. The
 * activity and fragment share the "isappunlocked" flag in mainApp.preferences, always written with
 * commit(), plus the billingClient and skuDetails fields.
 */
package com.draritro.redeemerfree.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity displays the settings screen
 */
public class SettingsActivity extends AppCompatPreferenceActivity
{
    /**
     * Product IDs sent in queryAvailableProducts and matched against each purchase in
     * queryPurchases.
     */
    public static final String SKU_UNLOCK = "com.draritro.redeemerfree.unlock";
    public static final String SKU_TIP = "com.draritro.redeemerfree.tip";

    private static final String TAG = "SettingsActivity";

    /**
     * Built in setUpBillingClient from onCreate, so it is null until then; every query,
     * acknowledgement and purchase flow goes through it.
     */
    private BillingClient billingClient = null;
    /**
     * Set only by a successful, non-empty details response, so it stays null until the async query
     * finishes, and until then the buy dialog's unlock and tip links only close the dialog.
     */
    private List<SkuDetails> skuDetails = null;

    /**
     * Receives the outcome of each launchBillingFlow started from showBuyDialog, after the Play
     * purchase screen closes.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener =
        new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
            {
                int responseCode = billingResult.getResponseCode();
                // 0: OK
                if (responseCode == 0 && purchases != null)
                {
                    // The thanks dialog writes the flag true before the loop, so for a pending
                    // purchase (state 2) the flag is first set true here and then set false by
                    // handlePurchase.
                    showThanksOnPurchsed(responseCode);
                    for (Purchase purchase : purchases)
                    {
                        handlePurchase(purchase);
                    }
                }
                // 7: item already owned
                else if (responseCode == 7)
                {
                    // An already-owned item brings no purchase list to process; the dialog alone
                    // records the unlock.
                    showThanksOnPurchsed(responseCode);
                }
            }
        };

    /**
     * Only state 1 sets the flag true and acknowledges the purchase if needed; pending (2) and any
     * other value take the else branch and clear the flag.
     */
    private void handlePurchase(Purchase purchase)
    {
        // Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.
        // Any state other than pending (2) counts as purchased (1)
        int purchaseState = purchase.getPurchaseState();

        boolean purchased;
        if (purchaseState == 1)
        {
            purchased = true;
        }
        else
        {
            purchased = false;
        }
        if (purchased)
        {
            mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();

            // Play Billing refunds purchases that are never acknowledged, so each purchased,
            // unacknowledged item is acknowledged once here; ones already acknowledged are
            // skipped.
            if (!purchase.isAcknowledged())
            {
                String purchaseToken = purchase.getPurchaseToken();
                if (purchaseToken == null)
                {
                    // Thrown on the thread of the billing callback that called handlePurchase.
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                AcknowledgePurchaseParams ackPurchase = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();

                AcknowledgePurchaseResponseListener ackPurchaseResponseListener = new AcknowledgePurchaseResponseListener()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult ackBillingResult)
                    {
                        //Async listener, whenever you want, may catch the acknowledged here
                    }
                };
                // The outcome is delivered to the empty listener above, so a failed
                // acknowledgement has no effect on the flag.
                billingClient.acknowledgePurchase(ackPurchase, ackPurchaseResponseListener);
            }
        }
        else
        {
            mainApp.preferences.edit().putBoolean("isappunlocked", false).commit();
        }
    }

    /**
     * Asks for both product IDs in one request as in-app (one-time) products; the answer arrives
     * later in the listener below.
     */
    private void queryAvailableProducts()
    {
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_UNLOCK);
        skuList.add(SKU_TIP);

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(new ArrayList<>(skuList)).build();

        billingClient.querySkuDetailsAsync(params,
            new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                {
                    int responseCode = billingResult.getResponseCode();
                    // Very important to check if the list is empty or not. You cannot be sure.
                    if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty())
                    {
                        // Stores the list in the order the library returned it; showBuyDialog
                        // reads entry 1 for the unlock and entry 0 for the tip.
                        skuDetails = skuDetailsList;
                    }
                }
            });
    }

    // Marks the app unlocked when an unlock or tip purchase is found
    private void queryPurchases()
    {
        // Each SKU of each owned purchase is compared; a match sets the flag true and then
        // handlePurchase, which can set it back to false if the purchase state is not 1. A
        // purchase holding both SKUs is handled once per matching SKU.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
            new PurchasesResponseListener()
            {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list)
                {
                    //Check for all the purchases needs to be checked, we don't
                    //need to filter tip purchase
                    for (Purchase purchase : list)
                    {
                        for (String sku : purchase.getSkus())
                        {
                            if (sku.equals(SKU_TIP) || sku.equals(SKU_UNLOCK))
                            {
                                mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();
                                handlePurchase(purchase);
                            }
                        }
                    }
                }
            });
    }

    /**
     * The listener has to be attached before build() so purchase results reach onPurchasesUpdated;
     * enablePendingPurchases() is required by the library for build() to succeed.
     */
    private void setUpBillingClient()
    {
        if (purchasesUpdatedListener == null)
        {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        billingClient = purchasesUpdatedListener != null ?
            BillingClient.newBuilder(this).setListener(purchasesUpdatedListener).enablePendingPurchases().build()
            : BillingClient.newBuilder(this).enablePendingPurchases().build();

        // Queries cannot run yet; they wait for the connection callback in startConnection.
        startConnection();
    }

    /**
     * Writes the flag true for any response code passed in, then offers Restart, which calls
     * Helper.restartFirstActivity, or Ok, which only closes the dialog.
     */
    private void showThanksOnPurchsed(int responseCode)
    {
        mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Thank you for the purchase");
        builder.setMessage("App unlocked successfully, Please restart the app.");
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setPositiveButton("Restart", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Helper.restartFirstActivity(SettingsActivity.this);
            }
        });
        builder.setNegativeButton("Ok", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Only a setup result of 0 (OK) triggers the purchase and product queries; the disconnect
     * callback is empty, so no reconnect is attempted.
     */
    private void startConnection()
    {
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == 0)
                {
                //The BillingClient is ready. You can query purchases here.
                    queryPurchases();
                    queryAvailableProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate so the activity's views are created with it.
        if (mainApp.preferences.getBoolean("key_dark_theme", false))
            setTheme(R.style.AppThemeSettingsDark);

        super.onCreate(savedInstanceState);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MainPreferenceFragment fragment = new MainPreferenceFragment();
        // The fragment needs this reference so its locked toggles can open showBuyDialog.
        fragment.setParentActivity(this); //To set up in-app billings

        // Replaces the whole content area with the preference fragment.
        getFragmentManager().beginTransaction()
            .replace(android.R.id.content, fragment)
            .commit();

        // Billing starts after the fragment is committed, so a locked toggle can open the buy
        // dialog before skuDetails has arrived.
        setUpBillingClient();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The toolbar's home arrow behaves like Back; the call still falls through to the
        // superclass.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Main PreferenceFragment
     */

    public static class MainPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener
    {
        /**
         * Set by SettingsActivity.onCreate through setParentActivity before the fragment is
         * attached; used by the locked toggles to open the buy dialog.
         */
        SettingsActivity appCompatActivity;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            // Every findPreference call below depends on keys defined in R.xml.preferences; a
            // missing key gives null and the next call throws.
            addPreferencesFromResource(R.xml.preferences);

            final Preference send_feedback_btn = findPreference(getString(R.string.key_send_feedback));
            send_feedback_btn.setOnPreferenceClickListener(this);

            Preference btn = findPreference(getString(R.string.key_isdark_theme));
            // Returning true lets the new dark-theme value be saved, then
            // Helper.restartFirstActivity is called with the application context.
            btn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    Context appContext = preference.getContext().getApplicationContext();
                    Helper.restartFirstActivity(appContext);
                    return true;
                }
            });

            btn = findPreference(getString(R.string.key_is_horizontal));
            btn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    // While locked, returning false rejects the change so the stored value and the
                    // switch stay as they were, and the buy dialog is shown instead.
                    if (!Helper.isUnlocked())
                    {
                        appCompatActivity.showBuyDialog();
                        return false;
                    }
                    Context appContext = preference.getContext().getApplicationContext();
                    Helper.restartFirstActivity(appContext);
                    return true;
                }
            });
            // Same locked check as the horizontal option, but an accepted change needs no restart.
            btn = findPreference(getString(R.string.key_is_delete_on_longpress));
            btn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
            {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue)
                {
                    if (!Helper.isUnlocked())
                    {
                        appCompatActivity.showBuyDialog();
                        return false;
                    }
                    return true;
                }
            });

            final Preference privacy_btn = findPreference(getString(R.string.key_privacyplicy));
            privacy_btn.setOnPreferenceClickListener(this);

            // Looked up by a literal key rather than a string resource.
            Preference version_btn = findPreference("key_version");
            try
            {
                // The summary shows this package's versionName; if the package lookup fails the
                // summary is left unchanged.
                String app_ver = getActivity().getPackageName();
                app_ver = getActivity().getPackageManager().getPackageInfo(app_ver, 0).versionName;
                version_btn.setSummary(app_ver + "");
            } catch (PackageManager.NameNotFoundException e)
            {
            }

            final Preference rate_btn = findPreference(getString(R.string.key_rate_app));
            rate_btn.setOnPreferenceClickListener(this);

            final Preference license_btn = findPreference(getString(R.string.key_license));
            license_btn.setOnPreferenceClickListener(this);
        }

        /**
         * One listener serves the four clickable entries, picked by comparing keys
         * case-insensitively; it returns true for every preference, including unmatched ones.
         */
        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            // Figure out which preference was clicked
            if (preference.getKey().equalsIgnoreCase(getString(R.string.key_license)))
            {
                // The license entry calls Helper.openMoreApps.
                Helper.openMoreApps(getActivity());
            }
            else if (preference.getKey().equalsIgnoreCase(getString(R.string.key_privacyplicy)))
            {
                Helper.showPrivacyPolicy(getActivity());
            }
            else if (preference.getKey().equalsIgnoreCase(getString(R.string.key_rate_app)))
            {
                Helper.openPlaystoreForRating(getActivity());
            }
            else if (preference.getKey().equalsIgnoreCase(getString(R.string.key_send_feedback)))
            {
                Helper.EmailUs(getActivity());
            }
            return true;
        }

        public void setParentActivity(SettingsActivity activity)
        {
            appCompatActivity = activity;
        }
    }

    /**
     * Builds a title-less dialog from the unlock_popup layout with four links: the paid app's
     * store page, unlock purchase, tip purchase and close. Every link closes the dialog after
     * acting.
     */
    public void showBuyDialog()
    {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        //Gets the layout inflater
        LayoutInflater inflater = LayoutInflater.from(this);

        // Window features have to be requested before the dialog is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View dView = inflater.inflate(R.layout.unlock_popup, null);

        TextView dialogClose = (TextView) dView.findViewById(R.id.txtClose);

        final TextView dialog_proapp = (TextView) dView.findViewById(R.id.txtBuyProApp);
        dialog_proapp.setPaintFlags(dialog_proapp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // underline

        dialog_proapp.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Opens the store page of the separate paid package instead of an in-app
                    // purchase.
                    Helper.openPlaystoreAppPage("com.draritro.RedeemerPro", SettingsActivity.this);
                    dialog.dismiss();
                }
            });
        TextView dialog_unlock = (TextView) dView.findViewById(R.id.txtUnlock);
        dialog_unlock.setPaintFlags(dialog_unlock.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // underline

        dialog_unlock.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // With no product details yet the purchase is skipped and the dialog still
                    // closes.
                    if (skuDetails != null && !skuDetails.isEmpty())
                    {
                        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
                        // The unlock uses the second entry of the list as the library returned it;
                        // the tip button below uses the first.
                        flowParamsBuilder.setSkuDetails(skuDetails.get(1));
                        BillingFlowParams flowParams = flowParamsBuilder.build();

                        // The returned code is not used; the purchase outcome arrives later in
                        // purchasesUpdatedListener.
                        int responseCode = billingClient.launchBillingFlow(SettingsActivity.this, flowParams).getResponseCode();
                    }
                    dialog.dismiss();
                }
            });

        TextView dialog_tip = (TextView) dView.findViewById(R.id.txtTip);
        dialog_tip.setPaintFlags(dialog_tip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // underline

        dialog_tip.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (skuDetails != null && !skuDetails.isEmpty())
                    {
                        BillingFlowParams.Builder flowParamsBuilder = BillingFlowParams.newBuilder();
                        flowParamsBuilder.setSkuDetails(skuDetails.get(0));
                        BillingFlowParams flowParams = flowParamsBuilder.build();

                        int responseCode = billingClient.launchBillingFlow(SettingsActivity.this, flowParams).getResponseCode();
                    }
                    dialog.dismiss();
                }
            });

        dialogClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });

        // The inflated view is attached only after all its click listeners are wired.
        dialog.setView(dView);

        dialog.show();
    }
}
