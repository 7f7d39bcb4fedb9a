/*
 * Keeps a local table of app listings behind DBAppsContentProvider and maps its rows to and from
 * plain objects. For inserts, static methods build a ContentValues from an instance. For reads,
 * they query the provider with a selection, arguments and an appOrderid sort, then copy each
 * cursor column back into a new instance by name, so the column set DatabaseManager.Cls_FreeApps
 * is shared by all row readers. Rows are addressed two ways: by the provider _id, held in appid
 * and appended to CONTENT_URI, and by the objectid text, which lookups turn into an _id before
 * updating or deleting. Highlight filters compare stored text with string resources. List readers
 * return an empty list rather than null when nothing matches.
 */
package com.draritro.redeemerfree.backend;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draritro.redeemerfree.R;
import com.draritro.redeemerfree.contentproviders.DBAppsContentProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Fields are public and are also wrapped by getters and setters. No setter validates or converts
 * its argument, so whatever a cursor or caller supplies, including null, is stored as is.
 */
public class AppSalesMaster {

    /**
     * Text key stored in the column "objectid". getAppByObjectId, updateAppByUid and
     * deleteAppByObjectId resolve it to the row's _id before acting, and when several rows share
     * it only the first row returned is used.
     */
    public String objectId;
    public String appCategory;
    /**
     * Milliseconds since the epoch. The day and month filters pass it to Calendar.setTimeInMillis,
     * and the day query compares it against System.currentTimeMillis() minus one day.
     */
    public long appCreatedOn;
    public String appdescription;
    public String appdomain;
    public String appHighlight;
    public String appHighlightText;
    public String appIconUrl;
    public String appImage1;
    public String appImage2;
    public String appImage3;
    public String appImage4;
    public String appImage5;
    /**
     * The appIs... flags are text, not booleans. They are written and read with getString and only
     * ever compared as stored strings.
     */
    public String appIsDeleteIt;
    public String appIsExpired;
    public String appIsLive;
    /**
     * An instance made with new and never given this flag writes "false" through toContentValues.
     * Every cursor read replaces it with the column's value, which may be null.
     */
    public String appIsPromocodeApp = "false";
    public String appIsPublished;
    public String appMessageText;
    public String appname;
    /**
     * Sort key: every list query orders by it descending, and getPromocodeOffers uses it as the
     * second key after appIsExpired. Instances never given a value write 0.
     */
    public int appOrderid = 0;
    /**
     * getAppsOnSaleForFree keeps only rows where this is above 0, so the default of 0 leaves a row
     * out of that list.
     */
    public long appOfferTill;
    /**
     * Counts are kept as text and copied through without parsing.
     */
    public String appLikesCount;
    public String appStarCount;
    public String appDownloadCount;
    public String appType;
    /**
     * Integer written and read under "appuid". It is separate from appid, which holds the
     * provider's _id.
     */
    public int appuid;
    /**
     * The provider's _id. toContentValues leaves it out, addApp fills it from the URI that insert
     * returns, and each cursor read sets it from "_id". updateApp and getAppById append it to
     * CONTENT_URI.
     */
    public int appid;

    /**
     * Inserts the instance as a new row and returns the same instance, not a copy, with appid set
     * to the new _id. For example, if insert returns CONTENT_URI followed by /42, appid becomes
     * 42. Calling it twice on one instance sends two inserts, and appid ends up holding the second
     * id.
     */
    public static AppSalesMaster addApp(AppSalesMaster app, Context context) {

        // The values carry no _id, so the row id is taken from the returned URI rather than from
        // the instance.
        ContentValues values = toContentValues(app);

        // The insert goes to the collection URI; the URI it returns identifies the new row.
        Uri freeAppUri = context.getContentResolver().insert(DBAppsContentProvider.CONTENT_URI, values);
        // parseId reads the URI's last path segment as a long. The cast to int keeps only the low
        // 32 bits, so an id above Integer.MAX_VALUE would not round-trip through appid.
        long freeAppId = ContentUris.parseId(freeAppUri);
        app.setAppid((int) freeAppId);

        return app ;

    }

    /**
     * Every field except appid, under the apps table's column names. Flag columns receive the
     * String values of the is... getters, not booleans.
     */
    public static ContentValues toContentValues(AppSalesMaster app) {
        // These keys are the column names that every cursor read looks up. A new column therefore
        // needs an entry both here and in each mapping block below. ContentValues stores a null
        // string as SQL NULL.
        ContentValues values = new ContentValues();

        // The column is spelled "objectid" in lower case, the same spelling used in
        // getAppByObjectId's selection and in every read.
        values.put("objectid", app.getObjectId());
        values.put("appCategory", app.getAppCategory());
        values.put("appCreatedOn", app.getAppCreatedOn());
        values.put("appdescription", app.getAppdescription());
        values.put("appdomain", app.getAppdomain());
        values.put("appHighlight", app.getAppHighlight());
        values.put("appHighlightText", app.getAppHighlightText());
        values.put("appIconUrl", app.getAppIconUrl());
        values.put("appImage1", app.getAppImage1());
        values.put("appImage2", app.getAppImage2());
        values.put("appImage3", app.getAppImage3());
        values.put("appImage4", app.getAppImage4());
        values.put("appImage5", app.getAppImage5());
        values.put("appIsDeleteIt", app.isAppIsDeleteIt());
        values.put("appIsExpired", app.isAppIsExpired());
        values.put("appIsLive", app.isAppIsLive());
        values.put("appIsPromocodeApp", app.isAppIsPromocodeApp());
        values.put("appIsPublished", app.isAppIsPublished());
        values.put("appMessageText", app.getAppMessageText());
        values.put("appname", app.getAppname());
        // appCreatedOn, appOrderid, appOfferTill and appuid go in as numbers because their getters
        // return int or long. The count columns go in as strings.
        values.put("appOrderid", app.getAppOrderid());
        values.put("appOfferTill", app.getAppOfferTill());
        values.put("appLikesCount", app.getAppLikesCount());
        values.put("appStarCount", app.getAppStarCount());
        values.put("appDownloadCount", app.getAppDownloadCount());
        values.put("appType", app.getAppType());
        values.put("appuid", app.getAppuid());
        return values;
    }

    /**
     * Deletes by the provider _id through a selection built by concatenation: appId 7 gives
     * "_id=7". An int cannot contain quotes, so no selection arguments are needed. If no row has
     * that id, nothing is removed, and the returned count is ignored.
     */
    public static void deleteAppById(int appId, Context context){
        context.getContentResolver().delete(DBAppsContentProvider.CONTENT_URI, "_id="+appId, null);
    }

    /**
     * Resolves the objectId to a row first, then deletes by that row's _id. When no row matches,
     * getAppByObjectId returns null and no delete is sent.
     */
    public static void deleteAppByObjectId(String objectId, Context context){
        AppSalesMaster app = getAppByObjectId(objectId, context);
        if (app!=null){
            // Only the _id of the first matching row is used, so other rows sharing this objectId
            // stay in the table.
            context.getContentResolver().delete(DBAppsContentProvider.CONTENT_URI, "_id="+app.getAppid(), null);
        }
    }

    /**
     * Returns rows with a non-null highlight that differs from both the first and second label,
     * ordered by appOrderid descending. The userId argument is not used in the query.
     */
    public static List<AppSalesMaster> getAllApps(Context context, String userId){

        // Returns an empty list, not null, both when the provider gives no cursor and when the
        // cursor has no rows.
        List<AppSalesMaster> apps = new ArrayList<>();
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        String selectionQuery = "appHighlight !=? and appHighlight !=? ";
        // Both excluded labels are read from string resources at call time. The filter therefore
        // behaves as intended only when stored highlights equal the resource values of the current
        // configuration.
        String[] selectionArgs = new String[] {context.getString(R.string.string_hot), context.getString(R.string.string_recommendedapps)};
        String sortOrder =  "appOrderid desc";
        // Rows come back with larger appOrderid first, for example 9, 5, 2.
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, sortOrder);
        if (c != null) {
            // The count check and moveToFirst() guard the do-while loop, which would otherwise
            // read from an empty cursor before testing moveToNext().
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        AppSalesMaster freeApp = new AppSalesMaster();
                        // Columns are found by name with getColumnIndex, which returns -1 for a
                        // name absent from the result. DatabaseManager.Cls_FreeApps must therefore
                        // contain every name read here, including _id.
                        freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                        freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                        freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                        freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                        freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                        freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                        freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                        freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                        freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                        freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                        freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                        freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                        freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                        freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                        freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                        freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                        freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                        freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                        freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                        freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                        freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                        freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                        freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                        freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                        freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                        freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                        freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                        // _id is copied into appid so the object can later be passed to updateApp,
                        // deleteAppById or getAppById.
                        freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));
                        apps.add(freeApp);
                    } while(c.moveToNext());
                }
            }
            // The cursor is closed after the last row has been copied; the returned objects hold
            // no reference to it.
            c.close();
        }

        return apps ;
    }

    /**
     * Returns rows whose highlight equals any of five resource labels, ordered by appOrderid
     * descending; userId is not used. The hot label is included here but excluded by getAllApps,
     * so a hot row appears in this list and never in that one.
     */
    public static List<AppSalesMaster> getAllHighlightedApps(Context context, String userId){

        List<AppSalesMaster> freeApps = new ArrayList<>();
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        // Five placeholders joined by or, one per argument below. Each is a plain equality test,
        // so the order of the arguments does not change the result.
        String selectionQuery = "appHighlight =? or appHighlight =? or appHighlight =? or appHighlight =? or appHighlight =? ";
        String[] selectionArgs = new String[] {context.getString(R.string.string_appoftheday), context.getString(R.string.string_gameoftheday), context.getString(R.string.string_gameofthemonth),
                                                context.getString(R.string.string_appofthemonth), context.getString(R.string.string_hot)};
        String sortOrder =  "appOrderid desc";
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, sortOrder);
        // Null and empty handling is the same as in getAllApps: either case returns the empty list
        // created above.
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        AppSalesMaster freeApp = new AppSalesMaster();
                        // Same field-by-field mapping as getAllApps; any change to the column set
                        // has to be repeated here.
                        freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                        freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                        freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                        freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                        freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                        freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                        freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                        freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                        freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                        freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                        freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                        freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                        freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                        freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                        freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                        freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                        freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                        freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                        freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                        freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                        freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                        freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                        freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                        freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                        freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                        freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                        freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                        freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));
                        freeApps.add(freeApp);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return freeApps ;
    }

    /**
     * Passes no selection, so every row in the table is returned, sorted by appOrderid descending.
     * appIsPromocodeApp is read into each object but is not used to filter.
     */
    public static List<AppSalesMaster> getAllPromoApps(Context context){

        List<AppSalesMaster> freeApps = new ArrayList<>();
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        String sortOrder =  "appOrderid desc";
        // Null selection and arguments mean no WHERE filter at all.
        Cursor c = context.getContentResolver().query(uri, projection, null, null, sortOrder);
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        AppSalesMaster freeApp = new AppSalesMaster();
                        // Same mapping as the other readers, including _id into appid.
                        freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                        freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                        freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                        freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                        freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                        freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                        freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                        freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                        freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                        freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                        freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                        freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                        freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                        freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                        freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                        freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                        freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                        freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                        freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                        freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                        freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                        freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                        freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                        freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                        freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                        freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                        freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                        freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));
                        freeApps.add(freeApp);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return freeApps ;
    }

    /**
     * Reads one row by _id and returns a new instance, or null when the cursor has no rows.
     */
    public static AppSalesMaster getAppById(int appId, Context context) {

        AppSalesMaster freeApp = null;
        String[] projection = DatabaseManager.Cls_FreeApps;
        // The id is appended as a path segment: appId 15 gives CONTENT_URI followed by /15. No
        // selection is passed, so the row is chosen by the provider's handling of id URIs.
        Uri uri = Uri.parse(DBAppsContentProvider.CONTENT_URI + "/" + appId);
        Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                // There is no loop here: only the first row of the cursor is mapped.
                c.moveToFirst();
                    freeApp = new AppSalesMaster();
                    freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                    freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                    freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                    freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                    freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                    freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                    freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                    freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                    freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                    freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                    freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                    freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                    freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                    freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                    freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                    freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                    freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                    freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                    freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                    freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                    freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                    freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                    freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                    freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                    freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                    freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                    freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                    freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));
            }
        }
        c.close();

        // Null means no row had that id; updateApp passes this result straight back to its caller.
        return freeApp;
    }

    /**
     * Finds a row by its objectid text, maps the first row returned, and returns null when none
     * match. No sort order is given, so with duplicate objectids the provider decides which row
     * comes first.
     */
    public static AppSalesMaster getAppByObjectId(String objectId, Context context) {

        AppSalesMaster freeApp = null;
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        String selectionQuery = "objectid =?";
        // String concatenation turns a null objectId into the text "null", so a null argument
        // matches only a row whose objectid is literally that text.
        String[] selectionArgs = new String[] {objectId+""};
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, null);

        if (c != null) {
            // This count check is the only row check; zero rows leave freeApp null.
            if (c.getCount() > 0) {
                c.moveToFirst();
                freeApp = new AppSalesMaster();
                freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));
            }
        }
        c.close();

        return freeApp;
    }

    /**
     * Filters in two stages. The query keeps app-of-the-day and game-of-the-day rows created
     * within the last 24 hours, and the loop then keeps only those whose creation date falls on
     * the current calendar day. Results keep the query's appOrderid descending order.
     */
    public static List<AppSalesMaster> getAppGameOfTheDay(Context context){
        List<AppSalesMaster> apps = new ArrayList<>();
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        String selectionQuery = "appCreatedOn >? and (appHighlight =? or appHighlight =? )";
        // 86400000 ms is 24 hours, and the factor 1 counts days. At 01:00, a row created at 23:30
        // the day before is 1.5 hours old, so it passes this bound; the day check in the loop then
        // drops it.
        long currentTime = System.currentTimeMillis() -(1 * 86400000L);
        // The bound is passed as a decimal string because selection arguments are always strings.
        // The two labels come from string resources.
        String[] selectionArgs = new String[] {currentTime +"", context.getString(R.string.string_appoftheday), context.getString(R.string.string_gameoftheday)};
        String sortOrder =  "appOrderid desc";
        // Sorting is done by the query and the loop only removes rows, so the appOrderid order
        // survives.
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, sortOrder);
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        AppSalesMaster freeApp = new AppSalesMaster();
                        freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                        freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                        freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                        freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                        freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                        freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                        freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                        freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                        freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                        freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                        freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                        freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                        freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                        freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                        freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                        freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                        freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                        freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                        freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                        freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                        freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                        freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                        freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                        freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                        freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                        freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                        freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                        freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));

                        // keep only entries created on today's calendar day
                        Calendar calendar = Calendar.getInstance();
                        // The current time is read again for every row, so all rows in one call
                        // are compared with the same day unless the call runs across midnight.
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        // DAY_OF_YEAR and MONTH are taken in the device's default time zone for
                        // both timestamps, so "today" follows local time rather than UTC.
                        int day = calendar.get(Calendar.DAY_OF_YEAR);
                        int month = calendar.get(Calendar.MONTH);

                        Calendar calendarNew = Calendar.getInstance();
                        calendarNew.setTimeInMillis(freeApp.getAppCreatedOn());
                        int dayNew = calendarNew.get(Calendar.DAY_OF_YEAR);
                        int monthNew = calendarNew.get(Calendar.MONTH);

                        // Example in a non-leap year: it is now 14 March at 10:00 and a row was
                        // created 14 March at 08:00. Both sides give day 73 and month 2, so the
                        // row is added. A row from 13 March at 23:00 gives day 72 and is skipped.
                        if (day == dayNew && month == monthNew){
                            apps.add(freeApp);
                        }
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        // The list can be empty even when the query returned rows, if none of them were created
        // today.
        return apps ;
    }

    /**
     * Returns rows highlighted as app or game of the month whose creation month and year equal the
     * current ones, ordered by appOrderid descending. Filtering happens in Java after the query, so
     * every highlighted row is read from the provider first.
     */
    public static List<AppSalesMaster> getAppGameOfTheMonth(Context context){
        // The returned list is never null, and rows outside the current month are read, mapped and
        // then discarded.
        List<AppSalesMaster> apps = new ArrayList<>();
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        // Unlike the day query, this has no time bound, so every month-highlighted row ever stored
        // is read before the filter in the loop.
        String selectionQuery = "appHighlight =? or appHighlight =? ";
        String[] selectionArgs = new String[] {context.getString(R.string.string_appofthemonth), context.getString(R.string.string_gameofthemonth)};
        String sortOrder =  "appOrderid desc";
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, sortOrder);
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        AppSalesMaster freeApp = new AppSalesMaster();
                        freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                        freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                        freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                        freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                        freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                        freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                        freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                        freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                        freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                        freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                        freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                        freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                        freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                        freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                        freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                        freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                        freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                        freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                        freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                        freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                        freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                        freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                        freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                        freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                        freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                        freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                        freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                        freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));

                        // The current calendar is rebuilt for each row, and only its MONTH and
                        // YEAR are used.
                        Calendar calendarCurrent = Calendar.getInstance();
                        calendarCurrent.setTimeInMillis(System.currentTimeMillis());
                        int monthCurrent = calendarCurrent.get(Calendar.MONTH);

                        Calendar calendarNew = Calendar.getInstance();
                        calendarNew.setTimeInMillis(freeApp.getAppCreatedOn());
                        int monthNew = calendarNew.get(Calendar.MONTH);

                        // The Calendar.MONTH (0-based) and YEAR fields, in the default time zone,
                        // of the creation time are compared with the current ones. No time window
                        // is applied in the query.
                        if (monthCurrent == monthNew && calendarCurrent.get(Calendar.YEAR) == calendarNew.get(Calendar.YEAR)){
                            // Created 31 January, now 1 February: months 0 and 1, skipped. Created
                            // 3 March last year, now 20 March: months match but years differ,
                            // skipped. Created 2 March this year: added.
                            apps.add(freeApp);
                        }
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return apps ;
    }

    /**
     * Exact text match on appCategory, ordered by appOrderid descending. A null category becomes
     * the text "null" through concatenation, and an empty list comes back when nothing matches.
     */
    public static List<AppSalesMaster> getAppsByCategory(Context context, String category){
        List<AppSalesMaster> apps = new ArrayList<>();
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        String selectionQuery = "appCategory =?";
        String[] selectionArgs = new String[] {category+""};
        String sortOrder =  "appOrderid desc";
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, sortOrder);
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        AppSalesMaster freeApp = new AppSalesMaster();
                        freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                        freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                        freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                        freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                        freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                        freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                        freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                        freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                        freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                        freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                        freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                        freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                        freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                        freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                        freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                        freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                        freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                        freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                        freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                        freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                        freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                        freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                        freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                        freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                        freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                        freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                        freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                        freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));
                        apps.add(freeApp);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return apps ;
    }

    /**
     * Same pattern keyed on a single highlight value chosen by the caller, whereas
     * getAllHighlightedApps and getPromocodeOffers match fixed or combined label sets.
     */
    public static List<AppSalesMaster> getAppsByHighlight(Context context, String highlight){
        List<AppSalesMaster> apps = new ArrayList<>();
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        String selectionQuery = "appHighlight =?";
        // A null highlight becomes the text "null", so it never selects rows whose appHighlight is
        // SQL NULL.
        String[] selectionArgs = new String[] {highlight+""};
        String sortOrder =  "appOrderid desc";
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, sortOrder);
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        AppSalesMaster freeApp = new AppSalesMaster();
                        freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                        freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                        freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                        freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                        freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                        freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                        freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                        freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                        freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                        freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                        freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                        freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                        freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                        freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                        freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                        freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                        freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                        freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                        freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                        freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                        freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                        freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                        freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                        freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                        freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                        freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                        freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                        freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));
                        apps.add(freeApp);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return apps ;
    }

    /**
     * Selects rows whose appOfferTill is above 0 and whose highlight differs from the discount
     * label, ordered by appOrderid descending.
     */
    public static List<AppSalesMaster> getAppsOnSaleForFree(Context context){
        List<AppSalesMaster> apps = new ArrayList<>();
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        // appOfferTill is compared with 0, not with the current time, so any positive value
        // qualifies. Under SQL's != a row with a NULL appHighlight does not satisfy the test and
        // is left out.
        String selectionQuery = "appOfferTill >? and appHighlight !=? ";
        // The number 0 is passed as the string "0", the first placeholder's argument.
        String[] selectionArgs = new String[] {0+"", context.getString(R.string.string_discountapp)};
        String sortOrder =  "appOrderid desc";
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, sortOrder);
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        AppSalesMaster freeApp = new AppSalesMaster();
                        freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                        freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                        freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                        freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                        freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                        freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                        freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                        freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                        freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                        freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                        freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                        freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                        freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                        freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                        freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                        freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                        freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                        freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                        freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                        freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                        freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                        freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                        freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                        freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                        freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                        freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                        freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                        freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));
                        apps.add(freeApp);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return apps ;
    }

    /**
     * Returns each non-empty category once. No sort order is passed, so the order is whatever the
     * provider's grouping yields.
     */
    public static List<String> getDistinctCategories(Context context) {
        List<String> categories = new ArrayList<>();
        // The projection is a raw expression, yet the column is still read below under the name
        // appCategory.
        String[] projection = new String[] {"DISTINCT appCategory"};
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        // closes the provider's WHERE parenthesis so a GROUP BY can be appended
        String selectionQuery = "appCategory IS NOT NULL) GROUP BY (appCategory" ;
        String[] selectionArgs = null;
        String sortOrder = null;
        // No arguments are passed because the selection is self-contained text with no
        // placeholders.
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, sortOrder);

        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        String category = c.getString(c.getColumnIndex("appCategory"));
                        // NULL categories are excluded in SQL, and empty strings are removed here.
                        // Example: rows Games, Tools, "" and Games give Games and Tools, in the
                        // grouping's order.
                        if (category != null && category.length() > 0) {
                            categories.add(category);
                        }
                    } while (c.moveToNext());
                }
            }
            // The cursor is closed inside the null check; a null cursor simply yields the empty
            // list.
            c.close();
        }
        return categories ;
    }

    /**
     * Returns rows highlighted with the caller's label or the hot label, ordered by expiry flag
     * first and then by appOrderid.
     */
    public static List<AppSalesMaster> getPromocodeOffers(Context context, String highlight){
        List<AppSalesMaster> apps = new ArrayList<>();
        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        String selectionQuery = "appHighlight =? OR appHighlight =?";
        // highlight+"" turns null into "null". The hot label comes from resources, so stored text
        // has to equal it exactly.
        String[] selectionArgs = new String[] {highlight+"", context.getString(R.string.string_hot)};
        // Rows are ordered first by the appIsExpired text descending, then by appOrderid
        // descending within each value. Because the flag is text, the first key follows string
        // comparison, not boolean order.
        String sortOrder =  "appIsExpired desc, appOrderid desc";
        Cursor c = context.getContentResolver().query(uri, projection, selectionQuery, selectionArgs, sortOrder);
        if (c != null) {
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        AppSalesMaster freeApp = new AppSalesMaster();
                        freeApp.setObjectId(c.getString(c.getColumnIndex("objectid")));
                        freeApp.setAppCategory(c.getString(c.getColumnIndex("appCategory")));
                        freeApp.setAppCreatedOn(c.getLong(c.getColumnIndex("appCreatedOn")));
                        freeApp.setAppdescription(c.getString(c.getColumnIndex("appdescription")));
                        freeApp.setAppdomain(c.getString(c.getColumnIndex("appdomain")));
                        freeApp.setAppHighlight(c.getString(c.getColumnIndex("appHighlight")));
                        freeApp.setAppHighlightText(c.getString(c.getColumnIndex("appHighlightText")));
                        freeApp.setAppIconUrl(c.getString(c.getColumnIndex("appIconUrl")));
                        freeApp.setAppImage1(c.getString(c.getColumnIndex("appImage1")));
                        freeApp.setAppImage2(c.getString(c.getColumnIndex("appImage2")));
                        freeApp.setAppImage3(c.getString(c.getColumnIndex("appImage3")));
                        freeApp.setAppImage4(c.getString(c.getColumnIndex("appImage4")));
                        freeApp.setAppImage5(c.getString(c.getColumnIndex("appImage5")));
                        freeApp.setAppIsDeleteIt(c.getString(c.getColumnIndex("appIsDeleteIt")));
                        freeApp.setAppIsExpired(c.getString(c.getColumnIndex("appIsExpired")));
                        freeApp.setAppIsLive(c.getString(c.getColumnIndex("appIsLive")));
                        freeApp.setAppIsPromocodeApp(c.getString(c.getColumnIndex("appIsPromocodeApp")));
                        freeApp.setAppIsPublished(c.getString(c.getColumnIndex("appIsPublished")));
                        freeApp.setAppMessageText(c.getString(c.getColumnIndex("appMessageText")));
                        freeApp.setAppname(c.getString(c.getColumnIndex("appname")));
                        freeApp.setAppOrderid(c.getInt(c.getColumnIndex("appOrderid")));
                        freeApp.setAppOfferTill(c.getLong(c.getColumnIndex("appOfferTill")));
                        freeApp.setAppLikesCount(c.getString(c.getColumnIndex("appLikesCount")));
                        freeApp.setAppStarCount(c.getString(c.getColumnIndex("appStarCount")));
                        freeApp.setAppDownloadCount(c.getString(c.getColumnIndex("appDownloadCount")));
                        freeApp.setAppType(c.getString(c.getColumnIndex("appType")));
                        freeApp.setAppuid(c.getInt(c.getColumnIndex("appuid")));
                        freeApp.setAppid(c.getInt(c.getColumnIndex("_id")));
                        apps.add(freeApp);
                    } while (c.moveToNext());
                }
            }
            c.close();
        }
        return apps ;
    }

    /**
     * Counts rows by running an unfiltered query with the full projection and returning
     * getCount().
     */
    public static int getTotalCountApps(Context context) {

        String[] projection = DatabaseManager.Cls_FreeApps;
        Uri uri = DBAppsContentProvider.CONTENT_URI;
        // No selection is given, so every row is counted regardless of highlight or flags.
        Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
        int appsCount = 0;
        if (c != null) {
            appsCount = c.getCount();
        }
        c.close();

        return appsCount;

    }

    /**
     * Writes the given values to the row at CONTENT_URI/appId and returns a freshly read copy. The
     * values may hold only the columns to change, and their keys must match the column names used
     * in toContentValues. When no row has that id, getAppById returns null.
     */
    public static AppSalesMaster updateApp(ContentValues app, int appId, Context context) {

        Uri uri = Uri.parse(DBAppsContentProvider.CONTENT_URI + "/" + appId);
        // The number of rows updated is ignored; the re-read below is what tells the caller
        // whether the row exists.
        context.getContentResolver().update(uri, app, null, null);

        return getAppById(appId, context) ;

    }

    /**
     * Looks up the row by objectId, updates it through its _id URI, then reads it again by _id,
     * making three provider calls. Returns null, without sending an update, when no row has that
     * objectId.
     */
    public static AppSalesMaster updateAppByUid(ContentValues app, String objectId, Context context) {

        AppSalesMaster appSalesMaster = getAppByObjectId(objectId, context);
        if (appSalesMaster!=null){
            // The update targets the id URI of the row found above, not a selection on objectid,
            // so duplicate objectids beyond the first row are untouched.
            Uri uri = Uri.parse(DBAppsContentProvider.CONTENT_URI + "/" + appSalesMaster.getAppid());
            context.getContentResolver().update(uri, app, null, null);
        }
        // The re-read uses the _id found first, so it still finds the row even if the values
        // changed its objectid.
        return appSalesMaster != null ? getAppById(appSalesMaster.getAppid(), context) : null ;
    }

    public String getAppCategory() {
        return appCategory;
    }

    /**
     * Raw epoch milliseconds as stored; no time zone conversion is applied here.
     */
    public long getAppCreatedOn() {
        return appCreatedOn;
    }

    public String getAppDownloadCount() {
        return appDownloadCount;
    }

    public String getAppHighlight() {
        return appHighlight;
    }

    public String getAppHighlightText() {
        return appHighlightText;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getAppImage1() {
        return appImage1;
    }

    public String getAppImage2() {
        return appImage2;
    }

    public String getAppImage3() {
        return appImage3;
    }

    public String getAppImage4() {
        return appImage4;
    }

    public String getAppImage5() {
        return appImage5;
    }

    /**
     * Returns the stored text rather than a boolean, and toContentValues puts it unchanged into
     * appIsDeleteIt.
     */
    public String isAppIsDeleteIt() {
        return appIsDeleteIt;
    }

    public String isAppIsExpired() {
        return appIsExpired;
    }

    public String isAppIsLive() {
        return appIsLive;
    }

    /**
     * Returns "false" for an instance never given a value, and whatever the column held for one
     * read from a cursor.
     */
    public String isAppIsPromocodeApp() {
        return appIsPromocodeApp;
    }

    public String isAppIsPublished() {
        return appIsPublished;
    }

    public String getAppLikesCount() {
        return appLikesCount;
    }

    public String getAppMessageText() {
        return appMessageText;
    }

    /**
     * A long compared only with 0 by getAppsOnSaleForFree; it is 0 when never set.
     */
    public long getAppOfferTill() {
        return appOfferTill;
    }

    public int getAppOrderid() {
        return appOrderid;
    }

    public String getAppStarCount() {
        return appStarCount;
    }

    public String getAppType() {
        return appType;
    }

    /**
     * Stays 0 until addApp or a cursor read sets it. Passed to getAppById or updateApp, 0 builds a
     * URI ending in /0.
     */
    public int getAppid() {
        return appid;
    }

    public String getAppname() {
        return appname;
    }

    public int getAppuid() {
        return appuid;
    }

    public String getAppdescription() {
        return appdescription;
    }

    public String getAppdomain() {
        return appdomain;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    /**
     * Expects milliseconds since the epoch, the unit the day and month filters read through
     * Calendar.
     */
    public void setAppCreatedOn(long appCreatedOn) {
        this.appCreatedOn = appCreatedOn;
    }

    public void setAppDownloadCount(String appDownloadCount) {
        this.appDownloadCount = appDownloadCount;
    }

    public void setAppHighlight(String appHighlight) {
        this.appHighlight = appHighlight;
    }

    public void setAppHighlightText(String appHighlightText) {
        this.appHighlightText = appHighlightText;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setAppImage1(String appImage1) {
        this.appImage1 = appImage1;
    }

    public void setAppImage2(String appImage2) {
        this.appImage2 = appImage2;
    }

    public void setAppImage3(String appImage3) {
        this.appImage3 = appImage3;
    }

    public void setAppImage4(String appImage4) {
        this.appImage4 = appImage4;
    }

    public void setAppImage5(String appImage5) {
        this.appImage5 = appImage5;
    }

    /**
     * Any text is accepted; none of the readers interpret it.
     */
    public void setAppIsDeleteIt(String appIsDeleteIt) {
        this.appIsDeleteIt = appIsDeleteIt;
    }

    public void setAppIsExpired(String appIsExpired) {
        this.appIsExpired = appIsExpired;
    }

    public void setAppIsLive(String appIsLive) {
        this.appIsLive = appIsLive;
    }

    public void setAppIsPromocodeApp(String appIsPromocodeApp) {
        this.appIsPromocodeApp = appIsPromocodeApp;
    }

    public void setAppIsPublished(String appIsPublished) {
        this.appIsPublished = appIsPublished;
    }

    public void setAppLikesCount(String appLikesCount) {
        this.appLikesCount = appLikesCount;
    }

    public void setAppMessageText(String appMessageText) {
        this.appMessageText = appMessageText;
    }

    /**
     * A value of 0 or below keeps the row out of getAppsOnSaleForFree once written.
     */
    public void setAppOfferTill(long appOfferTill) {
        this.appOfferTill = appOfferTill;
    }

    /**
     * Only affects ordering. Rows with equal values are left in whatever relative order the
     * provider returns.
     */
    public void setAppOrderid(int appOrderid) {
        this.appOrderid = appOrderid;
    }

    public void setAppStarCount(String appStarCount) {
        this.appStarCount = appStarCount;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Changing this does not move the row; it only changes which _id later id-based calls target.
     */
    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setAppuid(int appuid) {
        this.appuid = appuid;
    }

    public void setAppdescription(String appdescription) {
        this.appdescription = appdescription;
    }

    public void setAppdomain(String appdomain) {
        this.appdomain = appdomain;
    }

    public String getObjectId() {
        return objectId;
    }

    /**
     * getAppByObjectId uses this as its lookup key, and changing it on an instance does not change
     * the stored row until an update writes it.
     */
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
