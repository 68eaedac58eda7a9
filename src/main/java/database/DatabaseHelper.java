/*
 * Keeps one process-wide helper for etagcache.db. Every caller shares one SQLiteOpenHelper built
 * from the application context. Both onCreate and onUpgrade delegate to EtagCache.onUpgrade, with
 * onCreate starting from version 2.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvarix.pelnotro.api.etagcache.EtagCache;

/**
 * The SQLite database of the ETag cache (one etagCache table), versioned by EtagCache.VERSION and
 * upgraded by EtagCache.onUpgrade; the stations database (models.Database) is a separate file.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "etagcache.db";

    private static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance(Context context) {
        // Only the first call uses its context; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, NAME, null, EtagCache.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Upgrading from version 2 creates the etagCache table; the later steps only clear it.
        EtagCache.onUpgrade(db, 2, EtagCache.VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        EtagCache.onUpgrade(db, oldVersion, newVersion);
    }
}
