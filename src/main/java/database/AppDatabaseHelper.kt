/*
 * Opens priretia.db through SQLiteOpenHelper with the application context, so the helper does not
 * keep a shorter-lived Context. Upgrades are delegated entirely to Database.onUpgrade, while
 * creation also builds the trips and vehicles tables directly.
 */
package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.belvarix.pelnotro.models.Database

/**
 * The app's own database (stations and their features, the driver's log trips and vehicles), at
 * [Database.VERSION]. A new database gets the schema of [Database]'s latest upgrade step and the
 * trips and vehicles tables.
 */
class AppDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, NAME, null, Database.VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        // Running the upgrade steps from 2 to VERSION builds the tables those steps define, so new
        // and upgraded databases go through the same code for them.
        Database.onUpgrade(db, 2, Database.VERSION)
        // A trip row refers to its vehicle through vehicleId, which holds the vehicles table's
        // licensePlate key. No foreign key is declared, so DataStore detaches trips itself when a
        // vehicle is deleted.
        db.execSQL(
            "CREATE TABLE ${Database.TRIPS} (" +
                "_id INTEGER PRIMARY KEY," +
                "label TEXT," +
                "reason TEXT," +
                "personal INTEGER," +
                "addressStart TEXT," +
                "addressEnd TEXT," +
                "cityStart TEXT," +
                "cityEnd TEXT," +
                "odometerStart INTEGER," +
                "odometerEnd INTEGER," +
                "distance REAL," +
                "exported INTEGER," +
                "timestampStart INTEGER," +
                "timestampEnd INTEGER," +
                "vehicleId TEXT," +
                "points BLOB)"
        )
        db.execSQL(
            "CREATE TABLE ${Database.VEHICLES} (" +
                "licensePlate TEXT PRIMARY KEY," +
                "name TEXT," +
                "odometerValue INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
        Database.onUpgrade(db, oldVersion, newVersion)

    private companion object {
        const val NAME = "priretia.db"
    }
}
