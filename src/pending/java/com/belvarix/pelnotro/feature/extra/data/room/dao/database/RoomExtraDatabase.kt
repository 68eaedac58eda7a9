/*
 * Abstract Room database that exposes four DAOs, bundles them into one ExtraDatabaseHelper, and
 * declares two schema migrations that each add one column to an existing table.
 */
package com.belvarix.pelnotro.feature.extra.data.room.dao.database

import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dashboarddata.DashboardDao
import extradatabase.ExtraDatabaseHelper
import extradatabase.PurchaseDao
import fueldata.FuelDao
import userdata.UserDao

abstract class RoomExtraDatabase : RoomDatabase() {
	abstract fun getBannerDao(): DashboardDao

	abstract fun getOfferDao(): UserDao

	abstract fun getStampDao(): FuelDao

	abstract fun getPaymentCardDao(): PurchaseDao

	fun createDatabaseHelper(): ExtraDatabaseHelper {
		return ExtraDatabaseHelper(
			getBannerDao(),
			getOfferDao(),
			getStampDao(),
			getPaymentCardDao()
		)
	}

	companion object {
		val MIGRATION_5_6 = object : Migration(5, 6) {
			override fun migrate(database: SupportSQLiteDatabase) {
				// SQLite needs a default value to add a NOT NULL column, so existing rows get
				// isExtra 0.
				database.execSQL("ALTER TABLE PaymentCards ADD COLUMN `isExtra` INTEGER NOT NULL default 0")
			}
		}

		val MIGRATION_8_9 = object : Migration(8, 9) {
			override fun migrate(database: SupportSQLiteDatabase) {
				// The column has no default, so existing rows hold NULL in productGroupId.
				database.execSQL("ALTER TABLE Banners ADD COLUMN `productGroupId` TEXT")
			}
		}
	}
}
