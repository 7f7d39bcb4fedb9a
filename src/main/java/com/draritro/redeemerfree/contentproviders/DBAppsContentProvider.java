/*
 * Exposes the FreeAppsMain table through a ContentProvider, so other components reach it by URI
 * instead of holding the SQLite helper. The UriMatcher maps the freeapps path to the whole table
 * and freeapps/<number> to one row by _id. Each of query, insert, update and delete switches on
 * that match before calling SQLiteDatabase. Update and delete call notifyChange on the request
 * URI, insert notifies on the table URI, and query attaches its URI to the returned cursor, so
 * open cursors learn of changes.
 */
package com.draritro.redeemerfree.contentproviders;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.draritro.redeemerfree.backend.DatabaseManager;

public class DBAppsContentProvider extends ContentProvider {
    /**
     * Set in onCreate, which the platform calls before any other provider method, so the CRUD
     * methods rely on it being non-null.
     */
    private DatabaseManager db;

    private static final String AUTHORITY = "com.draritro.redeemerfree.contentproviders.DBAppsContentProvider";
    private static final String RECORDS_BASE_PATH = "freeapps";

    public static final Uri CONTENT_URI = Uri.parse("content://" +
            AUTHORITY + "/" + RECORDS_BASE_PATH);

    /**
     * Match codes returned by URIMatcher; their values only need to differ from each other and
     * from NO_MATCH.
     */
    public static final int RECORDS = 500;
    public static final int RECORDID = 550;

    private static final UriMatcher URIMatcher =  new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URIMatcher.addURI(AUTHORITY, RECORDS_BASE_PATH, RECORDS);
        // The # wildcard matches only a numeric segment, so freeapps/7 gives RECORDID, while
        // freeapps/abc matches nothing and is rejected.
        URIMatcher.addURI(AUTHORITY, RECORDS_BASE_PATH+"/#", RECORDID);
    }

    /**
     * Resolves to vnd.android.cursor.dir/nu-freeapps; getType returns it for the table URI and
     * returns the item type for row URIs.
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE +
            "/nu-freeapps";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE +
            "/nu-freeapp";

    @Override
    public int delete(Uri uri, String selection,  String[] selectionArgs) {
        int count = 0;
        SQLiteDatabase sd = db.getWritableDatabase();
        switch (URIMatcher.match(uri)) {
            case RECORDS:
                count = sd.delete(DatabaseManager.TABLE_FREEAPPS,
                        selection, selectionArgs);
                break;
            case RECORDID:
                String id = uri.getLastPathSegment();
                // Without a selection, only the id filters the rows and selectionArgs are dropped.
                // With one, selection appType=? on freeapps/7 becomes (appType=?) and _id=7, using
                // the caller's args.
                if (TextUtils.isEmpty(selection))
                    count = sd.delete(DatabaseManager.TABLE_FREEAPPS,
                            DatabaseManager.app_id+"="+id, null);
                else
                    count = sd.delete(DatabaseManager.TABLE_FREEAPPS,
                            "("+selection+") and "+DatabaseManager.app_id+"="+id, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Error: Invalid URI from " +
                        "DBAppsContentProvider"+ uri);
        }
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType( Uri uri) {
        switch (URIMatcher.match(uri)) {
            case RECORDS: return CONTENT_TYPE;
            case RECORDID: return CONTENT_ITEM_TYPE;
            default: return null;
        }
    }

    @Override
    public Uri insert( Uri uri,  ContentValues values) {

        long id = 0;
        SQLiteDatabase sd = db.getWritableDatabase();
        // Only the table URI accepts inserts; a row URI leaves id at 0 and reaches the exception
        // below.
        switch (URIMatcher.match(uri)){

            case RECORDS:
                id = sd.insert(DatabaseManager.TABLE_FREEAPPS,
                        null, values);
                break;
            default:
        }
        // SQLiteDatabase.insert returns -1 on failure, so both a failed insert and an unsupported
        // URI throw. On success the result is the table URI with the new _id appended, for example
        // freeapps/12.
        if(id > 0) {
            Uri rowUri = ContentUris.withAppendedId(uri,id);
            getContext().getContentResolver().notifyChange(uri,null);
            return rowUri;
        }
        throw new SQLException("Error on inserting row " +uri );
    }

    @Override
    public boolean onCreate() {
        // Only constructs the helper; the file is opened and the table created on the first read
        // or write call.
        db = new DatabaseManager(getContext());
        return true;
    }

    @Override
    public Cursor query( Uri uri,  String[] projection,
                         String selection,  String[] selargs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (URIMatcher.match(uri)){
            case RECORDS:
                qb.setTables(DatabaseManager.TABLE_FREEAPPS);
                break;
            case RECORDID:
                qb.setTables(DatabaseManager.TABLE_FREEAPPS);
                // SQLiteQueryBuilder ANDs this clause with the caller's selection, so for a row
                // URI both conditions must hold.
                qb.appendWhere(DatabaseManager.app_id + "=" + uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Error on unknown uri");
        }
        SQLiteDatabase sd = db.getReadableDatabase();
        Cursor c = qb.query(sd, projection, selection, selargs,
                null, null, sortOrder);
        // Registering the URI lets the cursor hear notifyChange from the write methods. A cursor
        // on the table URI also hears row-URI changes, because cursors observe descendant URIs.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update( Uri uri,  ContentValues values,  String selection,
                       String[] selargs) {
        int count = 0;
        SQLiteDatabase sd = db.getWritableDatabase();
        switch (URIMatcher.match(uri)){
            case RECORDS:
                count = sd.update(DatabaseManager.TABLE_FREEAPPS, values,
                        selection, selargs);
                break;
            case RECORDID:
                String pid = uri.getLastPathSegment();
                StringBuilder where = new StringBuilder(DatabaseManager.app_id
                        + "=" + pid);

                // The id is written straight into the clause, so selargs bind only the
                // placeholders in the caller's selection.
                if (!TextUtils.isEmpty(selection)) {
                    where.append(" AND (" + selection + ")");
                }
                count = sd.update(DatabaseManager.TABLE_FREEAPPS, values,
                        where.toString(), selargs);
                break;
            default:
                throw new IllegalArgumentException("Error for unknown uri");
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
