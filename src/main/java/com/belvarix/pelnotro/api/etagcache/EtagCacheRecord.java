/*
 * Holds one ETag cache row, built from ContentValues; MAPPER turns each cursor row into
 * ContentValues and then into a record, and toString prints all three fields.
 */
package com.belvarix.pelnotro.api.etagcache;

import android.content.ContentValues;
import android.database.Cursor;

import com.belvarix.pelnotro.utils.CursorUtils;

import rx.functions.Func1;

import content.ContentValuesBuilder;

public class EtagCacheRecord {
    /**
     * Column names shared with EtagCache's queries and with its CREATE TABLE statement, so they
     * must stay in step.
     */
    public interface Columns {
        String URL = "url";
        String ETAG = "etag";
        String LABEL  = "label";
    }

    public static final Func1<Cursor, EtagCacheRecord> MAPPER = cursor -> {
        // Reads the columns by name, so the cursor must include all three, as the SELECT * in
        // getETags does.
        ContentValues cv = new ContentValuesBuilder()
                .etag(CursorUtils.getString(cursor, Columns.ETAG))
                .url(CursorUtils.getString(cursor, Columns.URL))
                .label(CursorUtils.getString(cursor, Columns.LABEL))
                .build();

        return new EtagCacheRecord(cv);
    };

    public String etag;
    public String url;
    public String label;

    public EtagCacheRecord(ContentValues cv) {
        etag = cv.getAsString(Columns.ETAG);
        url = cv.getAsString(Columns.URL);
        label = cv.getAsString(Columns.LABEL);
    }

    @Override
    public String toString() {
        return "{ URL: " + url + ", ETag: " + etag + ", Label: " + label + " }";
    }
}
