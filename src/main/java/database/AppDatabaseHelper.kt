package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.belvarix.pelnotro.models.Database

/**
 * The app's own database (stations and their features), at [Database.VERSION]. A new database gets
 * the schema of [Database]'s latest upgrade step.
 */
class AppDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context.applicationContext, NAME, null, Database.VERSION) {

    override fun onCreate(db: SQLiteDatabase) = Database.onUpgrade(db, 2, Database.VERSION)

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
        Database.onUpgrade(db, oldVersion, newVersion)

    private companion object {
        const val NAME = "priretia.db"
    }
}
