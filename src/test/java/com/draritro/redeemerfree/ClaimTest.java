/*
 * Robolectric tests of claiming promocodes against the backend, which is reached through
 * TestSupport's parse, createRow and parseRows. Each test first empties PromoCodes and
 * OwnPromoCodes, then stores an app and any code rows it needs. Claims are driven by clicking
 * viewClaim in ClaimAppActivity, and because the backend work is asynchronous, idleUntil waits for
 * a visible result. The tests then check the saved preference, the views, the intents that were
 * started and the code rows left on the server.
 */
package com.draritro.redeemerfree;

import static com.draritro.redeemerfree.TestSupport.bind;
import static com.draritro.redeemerfree.TestSupport.clearClass;
import static com.draritro.redeemerfree.TestSupport.context;
import static com.draritro.redeemerfree.TestSupport.createRow;
import static com.draritro.redeemerfree.TestSupport.idle;
import static com.draritro.redeemerfree.TestSupport.idleUntil;
import static com.draritro.redeemerfree.TestSupport.nextStartedActivity;
import static com.draritro.redeemerfree.TestSupport.parse;
import static com.draritro.redeemerfree.TestSupport.parseRows;
import static com.draritro.redeemerfree.TestSupport.storeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draritro.redeemerfree.activities.ClaimAppActivity;
import com.draritro.redeemerfree.activities.MainActivity;
import com.draritro.redeemerfree.activities.MessageActivity;
import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.claimcheck.ClaimCheckActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClaimTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startLikeThePhone();
        // Both code classes are emptied so that codes left over from another test cannot be
        // claimed.
        clearClass("PromoCodes");
        clearClass("OwnPromoCodes");
    }

    static JSONObject code(String domain, String promocode, int orderid) throws Exception {
        // orderid decides which code is handed out first, and domain ties the code to its app.
        return new JSONObject().put("appdomain", domain).put("promocode", promocode).put("orderid", orderid).put("appuid", 1);
    }

    static ClaimAppActivity openClaim(AppSalesMaster app) {
        Intent intent = new Intent(context(), ClaimAppActivity.class).putExtra("_id", app.getAppid());
        return Robolectric.buildActivity(ClaimAppActivity.class, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void claimFromTheHomeCardTakesTheTopCodeAndDeletesItOnTheServer() throws Exception {
        AppSalesMaster app = storeApp("Pixel Puzzle", "Promocode apps", "Games", true, 0, 1);
        createRow("PromoCodes", code("com.example.pixelpuzzle", "PIXEL-1", 1));
        createRow("PromoCodes", code("com.example.pixelpuzzle", "PIXEL-2", 2));
        MainActivity home = HomeScreenTest.startHome();
        // The stored app is the only row, so position 0 of the top list is its card. Clicking its
        // claim button should start ClaimAppActivity with that app's _id.
        bind(home.findViewById(R.id.recyclerViewTop), 0).findViewById(R.id.viewClaim).performClick();
        Intent open = nextStartedActivity();
        assertEquals(app.getAppid(), open.getIntExtra("_id", -1));

        ClaimAppActivity claim = Robolectric.buildActivity(ClaimAppActivity.class, open).setup().get();
        claim.findViewById(R.id.viewClaim).performClick();
        // The claim finishes in the background. The preference keyed by the app's domain appears
        // only once a code has been saved, so the test waits for it.
        idleUntil(() -> mainApp.preferences.contains(app.getAppdomain()));

        // Of the codes with orderid 1 and 2, PIXEL-2 is taken, so the highest orderid goes first.
        assertEquals("PIXEL-2", mainApp.preferences.getString(app.getAppdomain(), ""));
        assertEquals("PIXEL-2", text(claim, R.id.txtAppCategory));
        assertEquals("CLAIMED", text(claim, R.id.txtClaim));
        // For a promocode app, the claim opens the store's redeem link with the code attached.
        assertEquals("https://play.google.com/redeem?code=PIXEL-2", nextStartedActivity().getDataString());
        // Deleting the code on the server is asynchronous as well, so the test waits until one row
        // is left and then checks that it is the other code.
        idleUntil(() -> {
            try {
                return parseRows("PromoCodes").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("PIXEL-1", parseRows("PromoCodes").getJSONObject(0).getString("promocode"));
    }

    @Test
    public void ownOfferTakesItsCodeFromOwnPromoCodesAndOpensTheStorePage() throws Exception {
        AppSalesMaster app = storeApp("Night Notes", "Hot", "Tools", true, 0, 1);
        ContentValues own = new ContentValues();
        // A highlight text of OWN sends the claim to OwnPromoCodes. The PromoCodes row for the
        // same domain, even with its higher orderid of 9, must not be picked.
        own.put("appHighlightText", "OWN");
        AppSalesMaster.updateApp(own, app.getAppid(), context());
        createRow("OwnPromoCodes", code("com.example.nightnotes", "NOTES-1", 1));
        createRow("PromoCodes", code("com.example.nightnotes", "NOT-THIS-ONE", 9));

        ClaimAppActivity claim = openClaim(app);
        assertEquals(View.VISIBLE, claim.findViewById(R.id.txtNote).getVisibility());
        claim.findViewById(R.id.viewClaim).performClick();
        idleUntil(() -> mainApp.preferences.contains(app.getAppdomain()));

        assertEquals("NOTES-1", text(claim, R.id.txtAppCategory));
        // An own offer opens the app's store page rather than the redeem link.
        assertEquals("market://details?id=com.example.nightnotes", nextStartedActivity().getDataString());
    }

    @Test
    public void noCodeLeftMarksTheAppExpiredAndTellsTheUser() throws Exception {
        AppSalesMaster app = storeApp("Pixel Puzzle", "Promocode apps", "Games", true, 0, 1);
        // No code rows exist, so the claim finds nothing to take.
        ClaimAppActivity claim = openClaim(app);
        claim.findViewById(R.id.viewClaim).performClick();
        // With no code left, the activity closes itself, so the test waits until it is finishing.
        idleUntil(claim::isFinishing);

        // The app is stored as expired ("1"), the user sees the message screen, and a reloadLists
        // broadcast is sent.
        assertEquals("1", AppSalesMaster.getAppById(app.getAppid(), context()).isAppIsExpired());
        Intent message = nextStartedActivity();
        assertEquals(MessageActivity.class.getName(), message.getComponent().getClassName());
        assertTrue(message.getStringExtra(MessageActivity.ARG_MESSAGE).startsWith("Sorry, all promocodes are claimed"));
        assertEquals("reloadLists", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void refusedQueryMarksNothingAndLetsTheUserTryAgain() throws Exception {
        AppSalesMaster promo = storeApp("Pixel Puzzle", "Promocode apps", "Games", true, 0, 1);
        AppSalesMaster own = storeApp("Night Notes", "Hot", "Tools", true, 0, 1);
        ContentValues ownText = new ContentValues();
        ownText.put("appHighlightText", "OWN");
        AppSalesMaster.updateApp(ownText, own.getAppid(), context());
        // An empty find permission means no one may read the class. The current permissions are
        // read first and put back in the finally block, so later tests see the normal schema.
        JSONObject refuseAll = new JSONObject().put("classLevelPermissions", new JSONObject().put("find", new JSONObject()));
        JSONObject promoCodes = new JSONObject().put("classLevelPermissions",
                parse("GET", "schemas/PromoCodes", null).getJSONObject("classLevelPermissions"));
        JSONObject ownCodes = new JSONObject().put("classLevelPermissions",
                parse("GET", "schemas/OwnPromoCodes", null).getJSONObject("classLevelPermissions"));
        parse("PUT", "schemas/PromoCodes", refuseAll);
        parse("PUT", "schemas/OwnPromoCodes", refuseAll);
        try {
            for (AppSalesMaster app : new AppSalesMaster[] {promo, own}) {
                ClaimAppActivity claim = openClaim(app);
                View button = claim.findViewById(R.id.viewClaim);
                button.performClick();
                // The claim button is turned off while the query runs and turned back on after it
                // fails, so waiting for isEnabled waits for the failure.
                idleUntil(button::isEnabled);

                assertFalse(claim.isFinishing());
                // A refused query is not the same as no code left: the activity stays open and the
                // app stays not expired ("0").
                assertEquals("0", AppSalesMaster.getAppById(app.getAppid(), context()).isAppIsExpired());
            }
        } finally {
            parse("PUT", "schemas/PromoCodes", promoCodes);
            parse("PUT", "schemas/OwnPromoCodes", ownCodes);
        }
    }

    @Test
    public void alreadyClaimedCodeIsShownAgainWithoutTakingAnother() throws Exception {
        AppSalesMaster app = storeApp("Pixel Puzzle", "Promocode apps", "Games", true, 0, 1);
        createRow("PromoCodes", code("com.example.pixelpuzzle", "PIXEL-1", 1));
        // A code already saved under the app's domain is shown as soon as the screen opens.
        // Clicking claim reuses that code instead of taking a new one.
        mainApp.preferences.edit().putString(app.getAppdomain(), "PIXEL-9").commit();

        ClaimAppActivity claim = openClaim(app);
        assertEquals("PIXEL-9", text(claim, R.id.txtAppCategory));
        claim.findViewById(R.id.viewClaim).performClick();
        // idle runs any pending work, so a server call, if one were made, would finish before the
        // row count below is checked.
        idle();

        assertEquals("https://play.google.com/redeem?code=PIXEL-9", nextStartedActivity().getDataString());
        // The single code on the server is still there, which shows no new code was taken.
        assertEquals(1, parseRows("PromoCodes").length());
    }

    @Test
    public void claimCheckReturnsTheSavedCodeOfAPackage() throws Exception {
        AppSalesMaster app = storeApp("Pixel Puzzle", "Promocode apps", "Games", true, 0, 1);
        mainApp.preferences.edit().putString(app.getAppdomain(), "PIXEL-2").commit();

        // Given a package name, ClaimCheckActivity returns RESULT_OK with the saved code in the
        // claimcode extra.
        ClaimCheckActivity check = Robolectric.buildActivity(ClaimCheckActivity.class,
                new Intent().putExtra("packageName", "com.example.pixelpuzzle")).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals("PIXEL-2", shadowOf(check).getResultIntent().getStringExtra("claimcode"));

        ClaimCheckActivity none = Robolectric.buildActivity(ClaimCheckActivity.class,
                new Intent().putExtra("packageName", "com.example.other")).setup().get();
        // For a package that has no saved code, claimcode is an empty string. Only the extra is
        // checked here, not the result code.
        assertEquals("", shadowOf(none).getResultIntent().getStringExtra("claimcode"));
    }
}
