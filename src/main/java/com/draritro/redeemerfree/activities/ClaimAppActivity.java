/*
 * Shows one promotional app from the local AppSalesMaster store in a popup and hands out a promo
 * code for it. onCreate loads the app row by the "_id" extra, decrypts its domain, fills the views
 * and labels the claim button as claimed or all claimed. A tap on the claim card either reuses a
 * code already saved in mainApp.preferences or asks the Parse backend for one. Apps whose
 * highlight text is "OWN" draw from OwnPromoCodes and open the app's store page; the others draw
 * from PromoCodes and open the Play redeem page. Both backend paths share currentPromocode and the
 * same preference key, and when no code is left they mark the app expired locally and close.
 */
package com.draritro.redeemerfree.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.backend.OwnPromoCodes;
import com.draritro.redeemerfree.backend.PromoCodes;
import com.draritro.redeemerfree.mainApp;
import com.draritro.redeemerfree.utilities.AESUtils;
import com.draritro.redeemerfree.utilities.Helper;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.List;

/**
 * Views and app fields are set only in onCreate, through initControls and the intent lookup, so
 * onClick and the query callbacks rely on onCreate having run first.
 */
public class ClaimAppActivity extends Activity implements View.OnClickListener {
    /**
     * Decrypted domain used in Parse queries and store links; it stays empty if decryption throws.
     */
    private String currentAppDomain = "";
    /**
     * Last code shown to the user, either read back from preferences or taken from the server; it
     * is empty until one of those runs.
     */
    private String currentPromocode = "";

    private ImageView imgAppIcon;
    private TextView txtAppCategory;
    private TextView txtAppName;
    private TextView txtLikes;
    private TextView txtClaim;
    private CardView viewClaim;
    private TextView txtNote;

    /**
     * Row loaded by id in onCreate. Its raw getAppdomain value, not the decrypted domain, is the
     * preferences key for a saved code.
     */
    private AppSalesMaster currentAppInfo;
    private int currentAppId;
    private Resources res;

    /**
     * Takes the top code for this domain from OwnPromoCodes, deletes it on the server so it is not
     * handed out again, and remembers it locally.
     */
    private void claimOWNPromocode() {
        ParseQuery<OwnPromoCodes> parseQuery = ParseQuery.getQuery(OwnPromoCodes.class);
        parseQuery.whereEqualTo("appdomain", currentAppDomain);
        parseQuery.orderByDescending("orderid");
        // With descending orderid and a limit of one, the loop below runs at most once and takes
        // the code with the highest orderid; of orderids 3, 7 and 5 it takes 7.
        parseQuery.setLimit(1);
        parseQuery.findInBackground(new FindCallback<OwnPromoCodes>() {
            @Override
            public void done(List<OwnPromoCodes> objects, ParseException e) {
                // A failed query (e set) takes no code and marks nothing: the claim can be tried
                // again. Only an answer without rows means that no code is left.
                if (objects != null && objects.size() > 0) {
                    for (OwnPromoCodes object : objects) {
                        currentPromocode = object.getPromocode();
                        // Removal runs in the background and its outcome is not checked; the code
                        // is already saved and shown either way.
                        object.deleteInBackground();
                    }
                    // commit writes synchronously, so the code is stored before the store page
                    // opens. Later taps and onCreate read it under this key instead of querying
                    // again.
                    mainApp.preferences.edit().putString(currentAppInfo.getAppdomain(), currentPromocode).commit();
                    txtClaim.setText(res.getString(R.string.string_alreadyClaimed));
                    txtAppCategory.setText(currentPromocode);
                    txtAppCategory.setVisibility(View.VISIBLE);
                    // An empty code string from the server is still saved and shown, but it opens
                    // nothing.
                    if (currentPromocode.length() > 0) {
                        Helper.openPlaystoreAppPage(currentAppDomain, ClaimAppActivity.this);
                    }
                    viewClaim.setEnabled(true);
                } else if (e != null) {
                    viewClaim.setEnabled(true);
                    Toast.makeText(ClaimAppActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    // No rows and no error means the pool for this domain is empty. The app is
                    // flagged expired in the local store, lists are told to reload through the
                    // "reloadLists" broadcast, and this popup closes behind the message screen.
                    viewClaim.setEnabled(true);
                    txtClaim.setText(res.getString(R.string.string_allclaimed));
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("appIsExpired", 1);
                    AppSalesMaster.updateApp(updateValues, currentAppInfo.getAppid(), ClaimAppActivity.this);
                    Intent message = new Intent(ClaimAppActivity.this, MessageActivity.class);
                    message.putExtra(MessageActivity.ARG_MESSAGE, "Sorry, all promocodes are claimed !!\n\nWe will ensure more promocodes in future.\n\nPlease email us if you have any issues or questions.\nsupport@promocodes.example\n\nThank you.");
                    startActivity(message);
                    Intent broadcast = new Intent();
                    broadcast.setAction("reloadLists");
                    sendBroadcast(broadcast);
                    finish();
                }
            }
        });
    }

    /**
     * Same flow as claimOWNPromocode, but against PromoCodes, and it opens the Play redeem page
     * with the code appended instead of the app's store page.
     */
    private void claimPromocode() {
        ParseQuery<PromoCodes> parseQuery = ParseQuery.getQuery(PromoCodes.class);
        parseQuery.whereEqualTo("appdomain", currentAppDomain);
        parseQuery.orderByDescending("orderid");
        parseQuery.setLimit(1);
        parseQuery.findInBackground(new FindCallback<PromoCodes>() {
            @Override
            public void done(List<PromoCodes> objects, ParseException e) {
                if (objects != null && objects.size() > 0) {
                    for (PromoCodes object : objects) {
                        currentPromocode = object.getPromocode();
                        object.deleteInBackground();
                    }
                    mainApp.preferences.edit().putString(currentAppInfo.getAppdomain(), currentPromocode).commit();
                    txtClaim.setText(res.getString(R.string.string_alreadyClaimed));
                    txtAppCategory.setText(currentPromocode);
                    txtAppCategory.setVisibility(View.VISIBLE);
                    if (currentPromocode.length() > 0) {
                        Helper.openURL("https://play.google.com/redeem?code=" + currentPromocode, ClaimAppActivity.this);
                    }
                    viewClaim.setEnabled(true);
                } else if (e != null) {
                    viewClaim.setEnabled(true);
                    Toast.makeText(ClaimAppActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    viewClaim.setEnabled(true);
                    txtClaim.setText(res.getString(R.string.string_allclaimed));
                    ContentValues updateValues = new ContentValues();
                    updateValues.put("appIsExpired", 1);
                    AppSalesMaster.updateApp(updateValues, currentAppInfo.getAppid(), ClaimAppActivity.this);
                    Intent message = new Intent(ClaimAppActivity.this, MessageActivity.class);
                    message.putExtra(MessageActivity.ARG_MESSAGE, "Sorry, all promocodes are claimed !!\n\nWe will ensure more promocodes in future.\n\nPlease email us if you have any issues or questions.\nsupport@promocodes.example\n\nThank you.");
                    startActivity(message);
                    Intent broadcast = new Intent();
                    broadcast.setAction("reloadLists");
                    sendBroadcast(broadcast);
                    finish();
                }
            }
        });
    }

    /**
     * Must run after setContentView. It also caches Resources for the string lookups made in the
     * query callbacks.
     */
    private void initControls() {
        txtNote = (TextView) findViewById(R.id.txtNote);
        res = getResources();
        imgAppIcon = (ImageView) findViewById(R.id.imgAppIcon);
        txtAppCategory = (TextView) findViewById(R.id.txtAppCategory);
        txtAppName = (TextView) findViewById(R.id.txtAppName);
        txtLikes = (TextView) findViewById(R.id.txtLikes);
        viewClaim = (CardView) findViewById(R.id.viewClaim);
        viewClaim.setOnClickListener(this);
        txtClaim = (TextView) findViewById(R.id.txtClaim);
    }

    /**
     * Grows (true) or shrinks (false) a circular clip over viewTop, centred at the midpoint of its
     * top edge. A radius of hypot(width, height) always reaches every corner: for a 600x400 view,
     * cx is 300, the radius is 721, and the farthest corner is 500 away.
     */
    private void revealAnimation(final boolean isShow) {
        final View view = findViewById(R.id.viewTop);

        // get the center for the clipping circle, in the view's own coordinates
        int cx = view.getWidth() / 2;
        int cy = 0;

        if (isShow) {
            // get the final radius for the clipping circle
            int finalRadius = (int) Math.hypot(view.getWidth(), view.getHeight());

            // create the animator for this view (the start radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);

            // make the view visible and start the animation
            view.setVisibility(View.VISIBLE);
            anim.setDuration(400);
            anim.start();
        } else {
            // get the initial radius for the clipping circle
            int initialRadius = (int)Math.hypot(view.getWidth(), view.getHeight());

            // create the animation (the final radius is zero)
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(view, cx, cy, initialRadius, 0);

            // make the view invisible when the animation is done
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Hiding waits for the end of the animation so the shrinking circle stays
                    // visible while it runs.
                    view.setVisibility(View.INVISIBLE);
                }
            });

            // start the animation
            anim.setDuration(400);
            anim.start();
        }
    }

    /**
     * Fills the header views from currentAppInfo, so it needs initControls and a loaded row first.
     */
    private void setAppInformation() {
        // "OWN" apps show the extra note; other apps keep the note's visibility from the layout.
        if (currentAppInfo.getAppHighlightText().equalsIgnoreCase("OWN")) {
            txtNote.setVisibility(View.VISIBLE);
        }
        // An empty star count leaves the layout's text; "0" is shown as "5.0", and any other value
        // is shown as given.
        if (currentAppInfo.getAppStarCount().length() > 0) {
            if (currentAppInfo.getAppStarCount().equalsIgnoreCase("0")) {
                txtLikes.setText("5.0");
            } else {
                txtLikes.setText(currentAppInfo.getAppStarCount());
            }
        }
        // Once a code is known, the claim paths reuse txtAppCategory to show it, replacing this
        // category text.
        txtAppCategory.setText(currentAppInfo.getAppCategory());
        "Download: ".concat(currentAppInfo.getAppDownloadCount());
        txtAppName.setText(currentAppInfo.getAppname());
        String iconURl = null;
        // If decryption throws, iconURl stays null and is passed to Picasso unchanged.
        try {
            iconURl = AESUtils.decrypt(currentAppInfo.getAppIconUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Picasso.get().load(iconURl).into(imgAppIcon);
    }

    @Override
    public void onClick(View v) {
        // Only the claim card registers this listener, in initControls.
        switch (v.getId()) {
            case R.id.viewClaim:
                // A code saved under this app's key is shown and reopened without a server query,
                // so repeat taps never take a second code; a saved empty code opens nothing.
                if (mainApp.preferences.contains(currentAppInfo.getAppdomain())) {
                    currentPromocode = mainApp.preferences.getString(currentAppInfo.getAppdomain(), "");
                    txtAppCategory.setText(currentPromocode);
                    txtAppCategory.setVisibility(View.VISIBLE);
                    txtClaim.setText(res.getString(R.string.string_alreadyClaimed));
                    if (currentPromocode.length() > 0) {
                        if (currentAppInfo.getAppHighlightText().equalsIgnoreCase("OWN")) {
                            Helper.openPlaystoreAppPage(currentAppDomain, ClaimAppActivity.this);
                        } else {
                            Helper.openURL("https://play.google.com/redeem?code=" + currentPromocode, ClaimAppActivity.this);
                        }
                    }
                } else {
                    // The local expired flag "1" skips the query and shows the message directly;
                    // unlike the callback path, it sends no reload broadcast.
                    if (currentAppInfo.isAppIsExpired().equalsIgnoreCase("1")) {
                        Intent message = new Intent(ClaimAppActivity.this, MessageActivity.class);
                        message.putExtra(MessageActivity.ARG_MESSAGE, "Sorry, all promocodes are claimed !!\n\nWe will ensure more promocodes in future.\n\nPlease email us if you have any issues or questions.\nsupport@promocodes.example\n\nThank you.");
                        startActivity(message);
                        finish();
                    } else {
                        // Blocks a second tap from taking a second code while the query runs; each
                        // callback branch re-enables it.
                        viewClaim.setEnabled(false);
                        if (currentAppInfo.getAppHighlightText().equalsIgnoreCase("OWN")) {
                            claimOWNPromocode();
                        } else {
                            claimPromocode();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Order matters here: the theme is set before super.onCreate, the no-title feature is
     * requested before setContentView (Android rejects it afterwards), and views are looked up
     * only after the content is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mainApp.preferences.getBoolean("key_dark_theme", false)) {
            setTheme(R.style.popupThemeDark);
        }
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.claim_popup);

        // Width and height are zero until the first layout, so the reveal waits for it; the
        // listener removes itself so later layouts don't replay the animation.
        findViewById(R.id.viewTop).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                revealAnimation(true);
            }
        });
        initControls();
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                // A missing "_id" gives -1, which is passed to getAppById as is.
                currentAppId = getIntent().getIntExtra("_id", -1);
                currentAppInfo = AppSalesMaster.getAppById(currentAppId, this);
                try {
                    // On failure currentAppDomain stays empty, so queries and store links use an
                    // empty domain.
                    currentAppDomain = AESUtils.decrypt(currentAppInfo.getAppdomain());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        setAppInformation();
        // The expired flag decides the label before any saved code does, yet a tap still shows a
        // saved code because onClick checks preferences first.
        if (currentAppInfo.isAppIsExpired().equalsIgnoreCase("1")) {
            txtClaim.setText(res.getString(R.string.string_allclaimed));
        } else {
            // Restores the claimed state from preferences, so reopening the popup shows the same
            // code without touching the server.
            if (mainApp.preferences.contains(currentAppInfo.getAppdomain())) {
                currentPromocode = mainApp.preferences.getString(currentAppInfo.getAppdomain(), "");
                txtAppCategory.setText(currentPromocode);
                txtAppCategory.setVisibility(View.VISIBLE);
                txtClaim.setText(res.getString(R.string.string_alreadyClaimed));
            }
        }
    }
}
