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

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.Helper;

import d.k_2;
import d.p_2;

import g2.b_2;
import g2.c_2;
import g2.d_2;
import g2.e_2;
import g2.f_2;
import g2.h_2;
import g2.i_2;
import g2.l_2;
import g2.m_2;
import g2.n_2;
import g2.o_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity displays the settings screen
 */
public class SettingsActivity extends AppCompatPreferenceActivity
{
    public static final String SKU_UNLOCK = "com.draritro.redeemerfree.unlock";
    public static final String SKU_TIP = "com.draritro.redeemerfree.tip";

    private static final String TAG = "SettingsActivity";

    private c_2 billingClient = null;
    private List<SkuDetails> skuDetails = null;

    private m_2 purchasesUpdatedListener =
        new m_2() {
            @Override
            public void onPurchasesUpdated(i_2 billingResult, List<Purchase> purchases)
            {
                int responseCode = billingResult.a;
                // 0: OK
                if (responseCode == 0 && purchases != null)
                {
                    showThanksOnPurchsed(responseCode);
                    for (Purchase purchase : purchases)
                    {
                        handlePurchase(purchase);
                    }
                }
                // 7: item already owned
                else if (responseCode == 7)
                {
                    showThanksOnPurchsed(responseCode);
                }
            }
        };

    private void handlePurchase(Purchase purchase)
    {
        // Purchase retrieved from BillingClient#queryPurchases or your PurchasesUpdatedListener.
        // Any state other than 4 (pending) counts as purchased (1)
        int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;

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

            if (!purchase.c.optBoolean("acknowledged", true))
            {
                String purchaseToken = purchase.a();
                if (purchaseToken == null)
                {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                g2.a_2 ackPurchase = new g2.a_2(1);
                ackPurchase.b = purchaseToken;

                b_2 ackPurchaseResponseListener = new b_2()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(i_2 ackBillingResult)
                    {
                        //Async listener, whenever you want, may catch the acknowledged here
                    }
                };
                billingClient.a(ackPurchase, ackPurchaseResponseListener);
            }
        }
        else
        {
            mainApp.preferences.edit().putBoolean("isappunlocked", false).commit();
        }
    }

    private void queryAvailableProducts()
    {
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_UNLOCK);
        skuList.add(SKU_TIP);

        n_2 params = new n_2();
        params.a = "inapp";
        params.b = new ArrayList<>(skuList);

        billingClient.d(params,
            new o_2() {
                @Override
                public void onSkuDetailsResponse(i_2 billingResult, List<SkuDetails> skuDetailsList)
                {
                    int responseCode = billingResult.a;
                    // Very important to check if the list is empty or not. You cannot be sure.
                    if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty())
                    {
                        skuDetails = skuDetailsList;
                    }
                }
            });
    }

    // Marks the app unlocked when an unlock or tip purchase is found
    private void queryPurchases()
    {
        billingClient.c(
            new l_2()
            {
                @Override
                public void onQueryPurchasesResponse(i_2 billingResult, List<Purchase> list)
                {
                    //Check for all the purchases needs to be checked, we don't
                    //need to filter tip purchase
                    for (Purchase purchase : list)
                    {
                        for (String sku : purchase.b())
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

    private void setUpBillingClient()
    {
        if (purchasesUpdatedListener == null)
        {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        billingClient = purchasesUpdatedListener != null ?
            new d_2(this, purchasesUpdatedListener)
            : new d_2(this);

        startConnection();
    }

    private void showThanksOnPurchsed(int responseCode)
    {
        mainApp.preferences.edit().putBoolean("isappunlocked", true).commit();

        d.o_2 builder = new d.o_2(this);
        builder.n("Thank you for the purchase");
        builder.k("App unlocked successfully, Please restart the app.");
        ((k_2) builder.k).c = R.mipmap.ic_launcher;
        builder.m("Restart", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                Helper.restartFirstActivity(SettingsActivity.this);
            }
        });
        builder.l("Ok", null);

        p_2 dialog = builder.e();
        dialog.show();
    }

    private void startConnection()
    {
        billingClient.e(new e_2()
        {
            @Override
            public void onBillingSetupFinished(i_2 billingResult)
            {
                int responseCode = billingResult.a;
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
        if (mainApp.preferences.getBoolean("key_dark_theme", false))
            setTheme(R.style.AppThemeSettingsDark);

        super.onCreate(savedInstanceState);
        //noinspection ConstantConditions
        getSupportActionBar().m(true);

        MainPreferenceFragment fragment = new MainPreferenceFragment();
        fragment.setParentActivity(this); //To set up in-app billings

        getFragmentManager().beginTransaction()
            .replace(android.R.id.content, fragment)
            .commit();

        setUpBillingClient();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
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
        SettingsActivity appCompatActivity;

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.preferences);

            final Preference send_feedback_btn = findPreference(getString(R.string.key_send_feedback));
            send_feedback_btn.setOnPreferenceClickListener(this);

            Preference btn = findPreference(getString(R.string.key_isdark_theme));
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

            Preference version_btn = findPreference("key_version");
            try
            {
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

        @Override
        public boolean onPreferenceClick(Preference preference)
        {
            // Figure out which preference was clicked
            if (preference.getKey().equalsIgnoreCase(getString(R.string.key_license)))
            {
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

    public void showBuyDialog()
    {

        final p_2 dialog = new d.o_2(this).e();
        //Gets the layout inflater
        LayoutInflater inflater = LayoutInflater.from(this);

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
                    if (skuDetails != null && !skuDetails.isEmpty())
                    {
                        f_2 flowParamsBuilder = h_2.a();
                        flowParamsBuilder.b(skuDetails.get(1));
                        h_2 flowParams = flowParamsBuilder.a();

                        int responseCode = billingClient.b(SettingsActivity.this, flowParams).a;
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
                        f_2 flowParamsBuilder = h_2.a();
                        flowParamsBuilder.b(skuDetails.get(0));
                        h_2 flowParams = flowParamsBuilder.a();

                        int responseCode = billingClient.b(SettingsActivity.this, flowParams).a;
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

        dialog.f(dView);

        dialog.show();
    }
}
