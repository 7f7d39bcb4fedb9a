package com.draritro.redeemerfree;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draritro.redeemerfree.backend.OwnPromoCodes;
import com.draritro.redeemerfree.backend.PromoCodes;
import com.draritro.redeemerfree.backend.PromotedApps;
import com.parse.Parse;
import com.parse.ParseObject;

/**
 * The application: holds the default preferences (the ones the settings screen writes) and the
 * home screen, and connects Parse to the app's backend named in the settings.
 */
public class mainApp extends Application {
    public static SharedPreferences preferences;
    public static Activity mActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        ParseObject.registerSubclass(PromotedApps.class);
        ParseObject.registerSubclass(PromoCodes.class);
        ParseObject.registerSubclass(OwnPromoCodes.class);
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
