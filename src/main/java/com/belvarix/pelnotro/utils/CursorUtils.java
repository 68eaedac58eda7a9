/*
 * Static helpers that look up a column's index by name and read it from the row the cursor is on,
 * so callers need not keep column indexes. The cursor must already be positioned on a row.
 */
package com.belvarix.pelnotro.utils;

import android.database.Cursor;

/**
 * Reads the current row of a cursor by column name. A column the cursor does not have throws
 * IllegalArgumentException.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    public static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    public static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    public static long getLong(Cursor cursor, String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public static float getFloat(Cursor cursor, String column) {
        return cursor.getFloat(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * Booleans are stored as integers: any value but 0 is true.
     */
    public static boolean getBoolean(Cursor cursor, String column) {
        // A stored 1 or 2 reads as true, and 0 reads as false.
        return getInt(cursor, column) != 0;
    }

    public static byte[] getBlob(Cursor cursor, String column) {
        return cursor.getBlob(cursor.getColumnIndexOrThrow(column));
    }
}
