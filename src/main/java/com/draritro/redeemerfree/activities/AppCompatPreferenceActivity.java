/*
 * Forwards the lifecycle callbacks of a PreferenceActivity to one AppCompatDelegate, so the
 * settings screen can have an AppCompat action bar through getSupportActionBar. Every method
 * reaches the delegate through getDelegate, which creates it on first use and keeps it for the
 * activity's life. In onCreate the delegate runs before super; in the later callbacks super runs
 * first and the delegate follows.
 */
package com.draritro.redeemerfree.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * A PreferenceActivity that runs an AppCompatDelegate, so that the settings screen has the
 * AppCompat action bar (getSupportActionBar) of the other screens.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // installViewFactory must run before super.onCreate and before any layout is inflated, so
        // that AppCompat can substitute its own widgets; installed later, it would have no effect
        // on views already created.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    /**
     * Creates the delegate lazily on the first call and returns that same instance afterwards. The
     * null argument means no AppCompatCallback is told about delegate events such as action modes.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
