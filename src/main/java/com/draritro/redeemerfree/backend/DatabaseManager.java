/*
 * Defines the local SQLite schema for cached free-app records and handles its creation and upgrade
 * through SQLiteOpenHelper. The public string constants name the table and its columns, and
 * DBAppsContentProvider builds its SQL from them, so renaming a constant changes that column
 * everywhere it is used. The helper opens the FreeAppsDB database lazily. On first open, onCreate
 * runs the single CREATE TABLE statement. When the stored version is older than VERSION, onUpgrade
 * rebuilds the table.
 */
package com.draritro.redeemerfree.backend;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Raising this number makes each existing install run onUpgrade on its next open, which drops
     * the table and with it every stored row.
     */
    private static final int VERSION = 2;
    private static final String DB_NAME = "FreeAppsDB";

    // -----------------------------------------------------
    // FreeAppsMain Table
    public static final String TABLE_FREEAPPS = "FreeAppsMain";
    /**
     * The column is named _id to match Android's cursor-adapter convention. Because onCreate
     * declares it INTEGER PRIMARY KEY, it aliases SQLite's rowid, so the id that
     * DBAppsContentProvider gets back from insert is this column's value.
     */
    public static final String app_id = "_id";
    public static final String objectid = "objectid";
    public static final String appuid = "appuid";
    public static final String appdomain = "appdomain";
    public static final String appname = "appname";
    public static final String appdescription = "appdescription";
    public static final String appIconUrl = "appIconUrl";
    public static final String appImage1 = "appImage1";
    public static final String appImage2 = "appImage2";
    public static final String appImage3 = "appImage3";
    public static final String appImage4 = "appImage4";
    public static final String appImage5 = "appImage5";
    public static final String appLikesCount = "appLikesCount";
    public static final String appStarCount = "appStarCount";
    public static final String appDownloadCount = "appDownloadCount";
    public static final String appMessageText = "appMessageText";
    public static final String appOfferTill = "appOfferTill";
    public static final String appCreatedOn = "appCreatedOn";
    public static final String appOrderid = "appOrderid";
    public static final String appIsPromocodeApp = "appIsPromocodeApp";
    public static final String appType = "appType";
    public static final String appCategory = "appCategory";
    public static final String appHighlight = "appHighlight";
    public static final String appHighlightText = "appHighlightText";
    public static final String appIsPublished = "appIsPublished";
    public static final String appIsLive = "appIsLive";
    public static final String appIsDeleteIt = "appIsDeleteIt";
    public static final String appIsExpired = "appIsExpired";
    /**
     * The SQL column is flagstatus, which differs from the constant's name. The table has this
     * column, but Cls_FreeApps does not list it, so a query that uses that array as its projection
     * returns no flagstatus value.
     */
    public static final String flag_status = "flagstatus";
    // -----------------------------------------------------
    public static final String[] Cls_FreeApps = new String[]{
            app_id, objectid, appuid, appdomain, appname, appdescription,
            appIconUrl, appImage1, appImage2, appImage3, appImage4, appImage5,
            appLikesCount, appDownloadCount, appStarCount, appMessageText,
            appOfferTill, appCreatedOn, appOrderid,
            appIsPromocodeApp, appType, appCategory, appHighlight,
            appHighlightText, appIsPublished, appIsLive, appIsDeleteIt, appIsExpired
    };

    /**
     * Opens nothing by itself; the database file is created or upgraded only on the first call to
     * getReadableDatabase or getWritableDatabase.
     */
    public DatabaseManager(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns appear here in a different order from Cls_FreeApps. Likes, stars, downloads and
        // the promo-code flag are TEXT, while dates, order id and the published, live, delete and
        // expired flags are INTEGER. SQLite type affinity converts values written through
        // ContentValues to these column types.
        db.execSQL(
                "CREATE TABLE " + TABLE_FREEAPPS + "(" +
                        app_id + " INTEGER PRIMARY KEY," +
                        appCategory + " TEXT," +
                        objectid + " TEXT," +
                        appCreatedOn + " INTEGER," +
                        appdescription + " TEXT," +
                        appdomain + " TEXT," +
                        appHighlight + " TEXT," +
                        appHighlightText + " TEXT," +
                        appIconUrl + " TEXT," +
                        appImage1 + " TEXT," +
                        appImage2 + " TEXT," +
                        appImage3 + " TEXT," +
                        appImage4 + " TEXT," +
                        appImage5 + " TEXT," +
                        appIsDeleteIt + " INTEGER," +
                        appIsExpired + " INTEGER," +
                        appIsLive + " INTEGER," +
                        appIsPromocodeApp + " TEXT," +
                        appIsPublished + " INTEGER," +
                        appLikesCount + " TEXT," +
                        appMessageText + " TEXT," +
                        appname + " TEXT," +
                        appOfferTill + " INTEGER," +
                        appOrderid + " INTEGER," +
                        appStarCount + " TEXT," +
                        appDownloadCount + " TEXT," +
                        appType + " TEXT," +
                        appuid + " INTEGER," +
                        flag_status + " INTEGER" +
                        ")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldv, int newv) {
        // Drop-then-create keeps no data across versions; IF EXISTS lets this run even if the
        // table is absent.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_FREEAPPS);
        onCreate(sqLiteDatabase);
    }
}
