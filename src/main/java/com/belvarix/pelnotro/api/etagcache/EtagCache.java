/*
 * Persists one ETag per request URL in a SQLite table, grouped by a label, so later requests to
 * that URL can be made conditional. Rows are written from responses through save, read one at a
 * time by the interceptor through getETag, or observed in full through getETags. The static
 * onUpgrade migrates the table when the shared database version rises, clearing or rebuilding rows
 * so stale tags do not suppress fresh downloads.
 */
package com.belvarix.pelnotro.api.etagcache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvarix.pelnotro.utils.CursorUtils;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import logging.Logger;

import java.util.List;

import retrofit2.Response;

import rx.Observable;

import database.DatabaseHelper;

import content.ContentValuesBuilder;

import schedulers.SqlBriteScheduler;

public final class EtagCache {
    /**
     * Schema version that onUpgrade migrates toward; each migration step is another switch case.
     */
    public static final int VERSION = 17;
    public static final String TABLE = "etagCache";

    /**
     * Values for the label column; migrations and deleteDataForLabel remove rows by these.
     */
    public static final String LOYALTY_LABEL = "extra";
    public static final String STATIONS_LABEL = "stations";
    public static final String STATIONS_FEATURE_LABEL = "stations_feature";
    public static final String PURCHASES_LABEL = "purchases";

    public static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
    public static final String DELETE_FROM = "DELETE FROM ";

    private BriteDatabase database;

    public EtagCache(Context context) {
        SqlBrite sqlBrite = new SqlBrite.Builder().build();
        SQLiteOpenHelper helper = DatabaseHelper.getInstance(context);
        database = sqlBrite.wrapDatabaseHelper(helper, SqlBriteScheduler.io());
    }

    /**
     * Runs every step from oldVersion onward in one transaction. For example, oldVersion 14 runs
     * cases 14, 15 and 16, clearing the extra and purchase tags three times. An oldVersion with no
     * case runs nothing. On an exception the error is logged, the transaction ends without success
     * and its changes are rolled back.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.beginTransaction();

        try {
            // NOTE: There is no "break;" intentionally
            switch (oldVersion) {
                case 1:
                    clearTable(database);
                case 2:
                    recreateTable(database);
                case 3:
                    clearTable(database);
                case 4:
                    clearTable(database);
                case 5:
                    clearStationsEtags(database);
                case 6:
                    clearTable(database);
                case 7:
                    clearAllExtraEtags(database);
                case 8:
                    clearAllExtraEtags(database);
                    clearStationsEtags(database);
                case 9:
                    clearAllExtraEtags(database);
                case 10:
                    clearAllExtraEtags(database);
                case 11:
                    clearAllExtraEtags(database);
                case 12:
                    clearAllExtraEtags(database);
                case 13:
                    clearAllExtraEtags(database);
                case 14:
                    clearAllExtraEtags(database);
                case 15:
                    clearAllExtraEtags(database);
                case 16:
                    clearAllExtraEtags(database);
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(e.toString(), "Error executing EtagCache database migration from " +
                    ": " + oldVersion + " to " + newVersion);
        } finally {
            database.endTransaction();
        }

    }

    private static void recreateTable(SQLiteDatabase database) {
        // Dropping before creating lets this run whether or not the table exists; the url primary
        // key is what lets save replace rows.
        database.execSQL(DROP_TABLE_IF_EXISTS + TABLE);
        database.execSQL("CREATE TABLE etagCache (url TEXT NOT NULL PRIMARY KEY,etag TEXT NOT NULL,label TEXT NOT NULL)");
    }

    private static void clearTable(SQLiteDatabase database) {
        database.execSQL(DELETE_FROM + TABLE);
    }

    private static void clearStationsEtags(SQLiteDatabase database) {
        database.delete(TABLE, EtagCacheRecord.Columns.LABEL + "=?", new String[]{STATIONS_LABEL});
    }

    private static void clearAllExtraEtags(SQLiteDatabase database) {
        // Clears both the loyalty and the purchases label, not only the one named extra.
        database.delete(TABLE, EtagCacheRecord.Columns.LABEL + "=?", new String[]{LOYALTY_LABEL});
        database.delete(TABLE, EtagCacheRecord.Columns.LABEL + "=?", new String[]{PURCHASES_LABEL});
    }

    /**
     * Returns null when no row matches, which the interceptor takes to mean no If-None-Match
     * header.
     */
    public String getETag(String url) {
        String query = String.format("SELECT %s FROM %s WHERE %s=?",
                EtagCacheRecord.Columns.ETAG,
                TABLE,
                EtagCacheRecord.Columns.URL);

        // A direct, blocking query, unlike getETags; the finally block closes the cursor on both
        // return paths.
        Cursor cursor = database.query(query, url);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }

            return CursorUtils.getString(cursor, EtagCacheRecord.Columns.ETAG);
        } finally {
            cursor.close();
        }
    }

    public Observable<List<EtagCacheRecord>> getETags() {
        String allETags = "SELECT * FROM " + TABLE;
        // The query re-runs and emits again each time this BriteDatabase changes the table.
        return database.createQuery(TABLE, allETags).mapToList(EtagCacheRecord.MAPPER);
    }

    public void save(String url, String eTag, String label) {
        // NOTE: eTag can be null when it is not returned in the response headers
        if (url == null || eTag == null)
            return;

        ContentValues values = new ContentValuesBuilder()
                .url(url)
                .etag(eTag)
                .label(label)
                .build();

        // url is the primary key, so saving a URL again overwrites its old tag and label.
        database.insert(TABLE, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void save(Response response, String label) {
        // The key comes from the request the raw response answered, so it must match, character
        // for character, the URL the interceptor looks up.
        String url = response.raw().request().url().toString();
        String eTag = response.headers().get("ETag");

        save(url, eTag, label);
    }

    public void deleteDataForLabel(String label) {
        if (label != null) {
            // A null label is ignored rather than passed as a query argument.
            database.delete(TABLE, EtagCacheRecord.Columns.LABEL + "=?", label);
        }
    }

}
