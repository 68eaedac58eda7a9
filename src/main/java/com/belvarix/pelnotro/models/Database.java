/*
 * Holds the SQLite table names and SQL fragments, plus the upgrade routine that brings an existing
 * database to VERSION. onUpgrade chooses steps from oldVersion only. A version-1 database runs the
 * version-one step and then the version-two step, a version-2 database runs only the version-two
 * step, and any other oldVersion runs nothing. All steps share one transaction. The version-two
 * step drops and recreates every station and feature table, so their contents are lost.
 */
package com.belvarix.pelnotro.models;

import android.database.sqlite.SQLiteDatabase;

import logging.Logger;

public final class Database
{
    public static final String FEATURES = "features";
    public static final String FEATURE_STATES = "featureStates";
    public static final String FEATURE_GROUPS = "featureGroups";
    public static final String FEATURE_GROUP_FEATURES = "featureGroupFeatures";
    public static final String STATIONS = "stations";
    public static final String STATION_FEATURES = "stationFeatures";
    public static final String TRIPS = "trips";
    public static final String VEHICLES = "vehicles";

    public static final String TAG = "Database";

    /**
     * newVersion is used only in the error log. The steps chosen depend on oldVersion alone.
     */
    public static final int VERSION = 3;

    /**
     * Runs all steps in one transaction: any exception is logged and the transaction ends
     * unsuccessful, rolling back every step, and the exception is then rethrown.
     */
    public static void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        db.beginTransaction();
        try
        {
            // Cases 1 and 2 are the only ones matched. An oldVersion of 3, for example, falls
            // through, and the empty transaction is still committed.
            switch ( oldVersion )
            {
                case 1:
                    // The version-one step must run before the version-two step. The tables it
                    // creates are then dropped and rebuilt, so the final schema is always the one
                    // from the version-two step.
                    migrateFromVersionOne( db );
                    migrateFromVersionTwo( db );
                    break;
                case 2:
                    migrateFromVersionTwo( db );
                    break;
            }

            // Reached only when every step finished without throwing. Only then does
            // endTransaction commit.
            db.setTransactionSuccessful();
        }
        catch ( Exception e )
        {
            Logger.logError( e.toString(), "Error executing database migration from : " + oldVersion + " to " + newVersion );
            // Wraps the exception in an unchecked one so the failure reaches the caller after
            // logging, and the database stays at its old version.
            throw new RuntimeException( e );
        }
        finally
        {
            // Runs even when a step throws. If setTransactionSuccessful was never reached, this
            // rolls back every statement of the upgrade.
            db.endTransaction();
        }
    }

    /**
     * Recreates the station tables empty, but keeps the feature tables and only clears their rows.
     */
    private static void migrateFromVersionOne( SQLiteDatabase db )
    {
        db.execSQL( "DROP TABLE IF EXISTS " + STATIONS );
        db.execSQL( "CREATE TABLE " + STATIONS + " (" +
                    "_id INTEGER NOT NULL PRIMARY KEY," +
                    "name TEXT NOT NULL," +
                    "type TEXT NOT NULL," +
                    "phone TEXT," +
                    "email TEXT," +
                    "addr TEXT," +
                    "city TEXT," +
                    "zip TEXT," +
                    "countryCode TEXT," +
                    "openSaturdays TEXT," +
                    "openSundays TEXT," +
                    "openWeekdays TEXT," +
                    "latitude REAL NOT NULL," +
                    "longitude REAL NOT NULL)" );
        db.execSQL( "DROP TABLE IF EXISTS " + STATION_FEATURES );
        db.execSQL( "CREATE TABLE " + STATION_FEATURES + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "stationId INTEGER REFERENCES " + STATIONS + "(_id)," +
                    "featureId INTEGER REFERENCES " + FEATURES + "(_id))" );
        // DELETE FROM fails when the table does not exist, so these four feature tables must
        // already exist in a version-1 database.
        db.execSQL( "DELETE FROM " + FEATURES );
        db.execSQL( "DELETE FROM " + FEATURE_STATES );
        db.execSQL( "DELETE FROM " + FEATURE_GROUPS );
        db.execSQL( "DELETE FROM " + FEATURE_GROUP_FEATURES );
    }

    private static void migrateFromVersionTwo( SQLiteDatabase db )
    {
        recreateAllStationRelatedTables( db );
    }

    private static void recreateAllStationRelatedTables( SQLiteDatabase db )
    {
        // These tables as well as their contents need to be wiped from database and
        // new structure needs to be created.

        db.execSQL( DROP_TABLE_IF_EXISTS + STATIONS );
        // _id has no AUTOINCREMENT, so station ids must be supplied by whoever inserts rows.
        db.execSQL( "CREATE TABLE " + STATIONS + " (" +
                    "_id INTEGER NOT NULL PRIMARY KEY," +
                    "name TEXT NOT NULL," +
                    "type TEXT NOT NULL," +
                    "phone TEXT," +
                    "email TEXT," +
                    "addr TEXT," +
                    "city TEXT," +
                    "zip TEXT," +
                    "countryCode TEXT," +
                    "openSaturdays TEXT," +
                    "openSundays TEXT," +
                    "openWeekdays TEXT," +
                    "latitude REAL NOT NULL," +
                    "longitude REAL NOT NULL)" );

        db.execSQL( DROP_TABLE_IF_EXISTS + STATION_FEATURES );
        db.execSQL( "CREATE TABLE " + STATION_FEATURES + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "stationId INTEGER REFERENCES " + STATIONS + "(_id)," +
                    "featureId INTEGER REFERENCES " + FEATURES + "(_id))" );

        // The features table is rebuilt after stationFeatures, which already references it. SQLite
        // accepts a REFERENCES clause whose target table does not yet exist.
        db.execSQL( DROP_TABLE_IF_EXISTS + FEATURES );
        db.execSQL( "CREATE TABLE " + FEATURES + " (" +
                    "_id INTEGER PRIMARY KEY," +
                    "languageCode TEXT NOT NULL," +
                    "displayText TEXT NOT NULL," +
                    "imageName TEXT)" );

        // featureId is the primary key, so there is at most one selection row per feature.
        db.execSQL( DROP_TABLE_IF_EXISTS + FEATURE_STATES );
        db.execSQL( "CREATE TABLE " + FEATURE_STATES + " (" +
                    "featureId INTEGER PRIMARY KEY REFERENCES " + FEATURES + "(_id)," +
                    "selected INTEGER)" );

        db.execSQL( DROP_TABLE_IF_EXISTS + FEATURE_GROUPS );
        db.execSQL( "CREATE TABLE " + FEATURE_GROUPS + " (" +
                    "_id INTEGER PRIMARY KEY," +
                    "typeName TEXT NOT NULL," +
                    "title TEXT NOT NULL," +
                    "countryCode TEXT NOT NULL" + ")" );

        // Links groups to features, with one row per group–feature pair.
        db.execSQL( DROP_TABLE_IF_EXISTS + FEATURE_GROUP_FEATURES );
        db.execSQL( "CREATE TABLE " + FEATURE_GROUP_FEATURES + " (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "featureGroupId INTEGER REFERENCES " + FEATURE_GROUPS + "(_id)," +
                    "featureId INTEGER REFERENCES " + FEATURES + "(_id))" );
    }

    // SQL
    public static final String ENABLE_FOREIGN_KEYS = "PRAGMA foreign_keys = ON;";

    /**
     * The trailing space is required because a table name is appended directly. DELETE_FROM works
     * the same way.
     */
    public static final String DROP_TABLE_IF_EXISTS = "DROP TABLE IF EXISTS ";
    public static final String DELETE_FROM = "DELETE FROM ";
}
