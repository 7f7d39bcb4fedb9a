/*
 * Robolectric tests of the apps table, run against the content provider and through the
 * AppSalesMaster queries. Each test begins with TestSupport.startLikeThePhone and stores its rows
 * either through the resolver or through TestSupport.storeApp. It then checks names using the
 * names and nameAt helpers. The last test covers AESUtils encryption, which the claim lookup
 * depends on.
 */
package com.draritro.redeemerfree;

import static com.draritro.redeemerfree.TestSupport.context;
import static com.draritro.redeemerfree.TestSupport.storeApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.draritro.redeemerfree.backend.AppSalesMaster;
import com.draritro.redeemerfree.contentproviders.DBAppsContentProvider;
import com.draritro.redeemerfree.utilities.AESUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/** The apps table behind every list: its provider and the queries the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppsDataTest {

    @Before
    public void setUp() {
        TestSupport.startLikeThePhone();
    }

    static List<String> names(List<AppSalesMaster> apps) {
        List<String> names = new ArrayList<>();
        for (AppSalesMaster app : apps) names.add(app.getAppname());
        return names;
    }

    /**
     * Reads appname from the first row only. Callers use it where that row is the one they want.
     */
    static String nameAt(Cursor cursor) {
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex("appname"));
    }

    @Test
    public void providerServesTheTableAndSingleRowsAndRefusesOtherUris() {
        ContentResolver resolver = context().getContentResolver();
        Uri apps = DBAppsContentProvider.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put("appname", "Pad");
        // insert returns the new row's own URI. That URI is then used for the single-item MIME
        // type and for update and delete on just that row.
        Uri row = resolver.insert(apps, values);
        assertEquals(DBAppsContentProvider.CONTENT_ITEM_TYPE, resolver.getType(row));
        assertEquals(DBAppsContentProvider.CONTENT_TYPE, resolver.getType(apps));
        assertEquals("Pad", nameAt(resolver.query(row, null, null, null, null)));

        values.put("appname", "Pad 2");
        assertEquals(1, resolver.update(row, values, null, null));
        assertEquals("Pad 2", nameAt(resolver.query(apps, null, null, null, null)));
        assertEquals(1, resolver.delete(row, null, null));
        // Once the only row is deleted, a query of the whole table returns nothing, which shows
        // the delete hit the intended row.
        assertEquals(0, resolver.query(apps, null, null, null, null).getCount());

        // Same authority but a path the provider does not match: getType returns null, query and
        // delete throw IllegalArgumentException, and insert throws SQLException.
        Uri other = Uri.parse("content://com.draritro.redeemerfree.contentproviders.DBAppsContentProvider/other");
        assertNull(resolver.getType(other));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(other, null, null));
        assertThrows(SQLException.class, () -> resolver.insert(other, values));
    }

    @Test
    public void singleRowUriKeepsASelectionWithOrToItsOwnRow() {
        ContentResolver resolver = context().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("appname", "One");
        Uri one = resolver.insert(DBAppsContentProvider.CONTENT_URI, values);
        values.put("appname", "Two");
        resolver.insert(DBAppsContentProvider.CONTENT_URI, values);
        String either = "appname=? or appname=?";

        values.put("appname", "Three");
        // The selection matches both rows, yet the row URI limits the update to its own row, so
        // the count is 1 rather than 2. Row One is now called Three. The delete then matches only
        // that row, which leaves Two as the only remaining name.
        assertEquals(1, resolver.update(one, values, either, new String[] {"One", "Two"}));
        assertEquals(1, resolver.delete(one, either, new String[] {"Two", "Three"}));
        assertEquals("Two", nameAt(resolver.query(DBAppsContentProvider.CONTENT_URI, null, null, null, null)));
    }

    @Test
    public void dayAndMonthHighlightsKeepTodayAndThisMonthOnly() throws Exception {
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // startOfToday is local midnight today, and startOfMonth is local midnight on the first
        // day of this month.
        long startOfToday = day.getTimeInMillis();
        day.set(Calendar.DAY_OF_MONTH, 1);
        long startOfMonth = day.getTimeInMillis();

        // Tracing the day query: now counts as today, while startOfToday - 1 and 25 hours ago fall
        // before today. Tracing the month query: startOfMonth itself counts as this month, while
        // startOfMonth - 1 falls in the previous month. Rows with day labels never show up in the
        // month result.
        storeApp("Today", "App of the day", "Games", false, 0, now);
        storeApp("Late yesterday", "Game of the day", "Games", false, 0, startOfToday - 1);
        storeApp("Day before", "App of the day", "Games", false, 0, now - 25 * 3600000L);
        storeApp("This month", "Game of the month", "Games", false, 0, startOfMonth);
        storeApp("Last month", "App of the month", "Games", false, 0, startOfMonth - 1);

        assertEquals(List.of("Today"), names(AppSalesMaster.getAppGameOfTheDay(context())));
        assertEquals(List.of("This month"), names(AppSalesMaster.getAppGameOfTheMonth(context())));
    }

    @Test
    public void promoOffersHoldBothPromoLabelsExpiredFirstThenHighestOrder() throws Exception {
        // Each row is a name, a highlight and an orderid. The query for "Promocode apps" also
        // returns the Hot row but leaves out the Normal one. The expired row comes first even
        // though its orderid is 2, followed by orderid 3 and then 1.
        String[][] rows = {{"Low", "Promocode apps", "1"}, {"Hot high", "Hot", "3"}, {"Expired", "Promocode apps", "2"}, {"Sale", "Normal", "9"}};
        for (String[] row : rows) {
            AppSalesMaster app = storeApp(row[0], row[1], "Games", true, 0, 1);
            ContentValues values = new ContentValues();
            values.put("appOrderid", Integer.parseInt(row[2]));
            if (row[0].equals("Expired")) values.put("appIsExpired", 1);
            AppSalesMaster.updateApp(values, app.getAppid(), context());
        }
        assertEquals(List.of("Expired", "Hot high", "Low"), names(AppSalesMaster.getPromocodeOffers(context(), "Promocode apps")));
    }

    @Test
    public void distinctCategoriesNameEachStoredCategoryOnce() throws Exception {
        storeApp("A", "Normal", "Games", false, 0, 1);
        storeApp("B", "Normal", "Games", false, 0, 1);
        storeApp("C", "Normal", "Tools", false, 0, 1);
        // Empty and null categories are left out, and Games appears only once, so the size is 2.
        // The order is not asserted, which is why the result is compared as a set.
        storeApp("D", "Normal", "", false, 0, 1);
        storeApp("E", "Normal", null, false, 0, 1);
        List<String> categories = AppSalesMaster.getDistinctCategories(context());
        assertEquals(2, categories.size());
        assertEquals(Set.of("Games", "Tools"), Set.copyOf(categories));
    }

    @Test
    public void aesUtilsRoundTripsAndGivesTheStoredTextForTheSameInput() throws Exception {
        String encrypted = AESUtils.encrypt("com.example.pixelpuzzle");
        assertNotEquals("com.example.pixelpuzzle", encrypted);
        // Encrypting the same input gives the same text every time. That is what lets a saved
        // claim keyed by the encrypted name be found again.
        assertEquals("/n8EWOIgGX8JXM1vesGrLpjpkvH7Zl7607INg6SxP0I=", encrypted);
        assertEquals(encrypted, AESUtils.encrypt("com.example.pixelpuzzle"));
        assertEquals("com.example.pixelpuzzle", AESUtils.decrypt(encrypted));
    }
}
