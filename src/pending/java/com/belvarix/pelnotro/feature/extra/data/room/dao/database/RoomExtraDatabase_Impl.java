/*
 * Backs a Room database of twenty tables and supplies the hooks Room's base class calls while it
 * starts up. createOpenHelper wraps an anonymous RoomOpenHelper.Delegate at schema version 9. That
 * delegate creates the tables on a new file, drops them for a destructive migration, and checks
 * the live schema against the expected one after a migration. It also turns on foreign keys and
 * the invalidation tracker each time a connection opens. createInvalidationTracker names the same
 * twenty tables for change observers, and clearAllTables empties them all in one transaction. Four
 * DAO getters each build their DAO once and share it through a volatile field guarded by
 * double-checked locking on this.
 */
package com.belvarix.pelnotro.feature.extra.data.room.dao.database;

import purchase.PurchaseDao;
import purchase.PurchaseDaoImpl;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dashboard.DashboardDao;
import dashboard.DashboardDaoImpl;
import fuel.FuelDao;
import fuel.FuelDaoImpl;
import user.UserDao;
import user.UserDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Inherited members used below, such as mCallbacks, mDatabase, assertNotMainThread, the
 * transaction methods and getOpenHelper, come from Room's RoomDatabase through RoomExtraDatabase.
 * The table set here, the one in createInvalidationTracker and the one in clearAllTables must be
 * kept in step by hand when an entity is added or removed.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RoomExtraDatabase_Impl extends RoomExtraDatabase {
  // Stays null until the first getPurchaseDao call and is never reset afterwards. It is volatile
  // so that a thread reading a non-null value without taking the lock also sees a fully
  // constructed PurchaseDaoImpl.
  private volatile PurchaseDao _purchaseDao;

  // Lazily set by getFuelDao under the same double-checked locking as the purchase DAO. Volatile
  // for the same visibility reason.
  private volatile FuelDao _fuelDao;

  // Lazily set by getUserDao. Null means no caller has asked for the user DAO yet on this database
  // instance.
  private volatile UserDao _userDao;

  // Lazily set by getDashboardDao. Once assigned, every later call on this instance returns this
  // same object.
  private volatile DashboardDao _dashboardDao;

  // Room calls this once while it builds the database. The RoomOpenHelper returned here compares
  // the identity hash stored in room_master_table with the two hashes passed after the delegate.
  // If the file's version differs from 9, it runs the migrations from the configuration, falls
  // back to a destructive rebuild where allowed, or throws.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 9 is the schema version written to the file. On an upgrade RoomOpenHelper calls
    // onPreMigrate, then the configured migrations, then onValidateSchema, then onPostMigrate. If
    // no migration path exists and destructive fallback is enabled, it calls dropAllTables
    // followed by createAllTables instead.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      // Runs only when the file has no schema yet, or right after dropAllTables. Every statement
      // uses IF NOT EXISTS, so running it over tables that already exist leaves them and their
      // rows untouched.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // AgreementDetails has a single TEXT primary key and no links to other tables, so deleting
        // users or agreements never removes its rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AgreementDetails` (`agreementCode` TEXT NOT NULL, `description` TEXT, `tc` TEXT, `tcversion` TEXT, PRIMARY KEY(`agreementCode`))");
        // PurchaseEntity is created before MonthlyPurchases, the table it references. SQLite
        // accepts this because a foreign key's parent is resolved when rows are written, not when
        // the table is created. ON DELETE CASCADE means deleting the MonthlyPurchases row for year
        // 2023, month 4 also deletes every purchase with that year and month, and in turn their
        // TransactionEntity rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PurchaseEntity` (`year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `purchaseId` TEXT NOT NULL, `purchaseDate` TEXT, `merchant` TEXT, `totalPurchaseAmount` REAL NOT NULL, `currencyCode` TEXT, `productGroupIcon` TEXT, `productGroupTitle` TEXT, `points` REAL NOT NULL, `purchaseDiscount` REAL NOT NULL, PRIMARY KEY(`purchaseId`), FOREIGN KEY(`year`, `month`) REFERENCES `MonthlyPurchases`(`year`, `month`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the composite foreign key in the same column order, year then month. This lets
        // the cascade delete and month lookups find child rows without scanning the whole purchase
        // table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_PurchaseEntity_year_month` ON `PurchaseEntity` (`year`, `month`)");
        // The composite primary key allows one summary row per year and month pair. Inserting a
        // second row for the same pair fails with a constraint error unless the caller uses a
        // replace strategy.
        db.execSQL("CREATE TABLE IF NOT EXISTS `MonthlyPurchases` (`year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `totalFuel` REAL NOT NULL, `fuelUnit` TEXT NOT NULL, `totalSpent` REAL NOT NULL, `currency` TEXT, `totalPointsSpent` REAL NOT NULL, `totalPointsEarned` REAL NOT NULL, PRIMARY KEY(`year`, `month`))");
        // Each transaction belongs to one purchase through purchaseId, so deleting a purchase
        // removes its transactions. Its year and month columns are plain values with no foreign
        // key, so nothing in the schema keeps them equal to the parent purchase's month.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TransactionEntity` (`year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `purchaseId` TEXT NOT NULL, `transactionId` TEXT NOT NULL, `productGroupId` TEXT NOT NULL, `articleId` TEXT NOT NULL, `product` TEXT, `productQuantity` REAL NOT NULL, `productAmount` REAL NOT NULL, `points` REAL NOT NULL, `unitPrice` REAL NOT NULL, `fuel` INTEGER NOT NULL, `productGroup` TEXT NOT NULL, `productGroupTitle` TEXT NOT NULL, `isCMCPaid` INTEGER NOT NULL, `productDiscount` REAL NOT NULL, PRIMARY KEY(`transactionId`), FOREIGN KEY(`purchaseId`) REFERENCES `PurchaseEntity`(`purchaseId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Gives the purchaseId foreign key its own index, used by the cascade from PurchaseEntity
        // and by lookups of a purchase's transactions.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_TransactionEntity_purchaseId` ON `TransactionEntity` (`purchaseId`)");
        // ExtraUsers is the parent of Agreements and PaymentCards. hasCmc is the only flag column
        // here declared without NOT NULL, so it can hold NULL while emailEnabled and smsEnabled
        // cannot.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ExtraUsers` (`userId` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `emailAddress` TEXT, `emailEnabled` INTEGER NOT NULL, `mobileNumber` TEXT, `smsEnabled` INTEGER NOT NULL, `countryCode` TEXT, `hasCmc` INTEGER, PRIMARY KEY(`userId`))");
        // Deleting a user row cascades to that user's agreements. agreementCode alone is the
        // primary key, so the same code cannot be stored for two different users.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Agreements` (`agreementCode` TEXT NOT NULL, `userId` TEXT NOT NULL, `defaultForBU` INTEGER NOT NULL, `title` TEXT, PRIMARY KEY(`agreementCode`), FOREIGN KEY(`userId`) REFERENCES `ExtraUsers`(`userId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes userId so that the cascade from ExtraUsers and per-user agreement queries avoid
        // a full scan.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Agreements_userId` ON `Agreements` (`userId`)");
        // userId is nullable here. Under standard SQLite rules a row with a NULL userId passes the
        // foreign key check and is not touched by the cascade when any user is deleted.
        // maskedCardNumber is the primary key, so two cards with the same masked value replace or
        // reject each other.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PaymentCards` (`maskedCardNumber` TEXT NOT NULL, `userId` TEXT, `cardType` TEXT, `cmc` INTEGER NOT NULL, `encryptedCardNumber` TEXT, `unlinkable` INTEGER NOT NULL, `authenticationPending` INTEGER NOT NULL, `expiryDate` TEXT, `isExtra` INTEGER NOT NULL, PRIMARY KEY(`maskedCardNumber`), FOREIGN KEY(`userId`) REFERENCES `ExtraUsers`(`userId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes userId for the cascade from ExtraUsers and for per-user card lookups.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_PaymentCards_userId` ON `PaymentCards` (`userId`)");
        // id is an INTEGER primary key, so it aliases SQLite's rowid. The caller supplies it, and
        // it is what ExpirablePoint rows point at.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TotalPoints` (`id` INTEGER NOT NULL, `totalQuantity` INTEGER NOT NULL, `imageUrl` TEXT, PRIMARY KEY(`id`))");
        // The id is AUTOINCREMENT, so SQLite assigns it and never reuses a value, even after rows
        // are deleted. Deleting a TotalPoints row deletes every ExpirablePoint whose totalPointsId
        // equals its id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ExpirablePoint` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `totalPointsId` INTEGER NOT NULL, `quantity` INTEGER NOT NULL, `expirationDateString` TEXT, FOREIGN KEY(`totalPointsId`) REFERENCES `TotalPoints`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes totalPointsId for the cascade from TotalPoints and for fetching the entries of
        // one total.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ExpirablePoint_totalPointsId` ON `ExpirablePoint` (`totalPointsId`)");
        // Awards has no foreign keys. Its expirationDates is a single TEXT column, so any list it
        // holds must be encoded into one string by the entity's converter.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Awards` (`id` INTEGER NOT NULL, `amountDescription` TEXT, `title` TEXT, `description` TEXT, `productGroupIcon` TEXT, `legalText` TEXT, `expirationDates` TEXT, PRIMARY KEY(`id`))");
        // Benefits is standalone, keyed by a caller-supplied id. progressTarget and
        // currentProgress are NOT NULL integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Benefits` (`id` INTEGER NOT NULL, `progressTarget` INTEGER NOT NULL, `currentProgress` INTEGER NOT NULL, `title` TEXT, `description` TEXT, `productGroupIcon` TEXT, `tierInfo` TEXT, PRIMARY KEY(`id`))");
        // year alone is the primary key, so only one row per year can exist across all
        // FuelConsumptions parents. The column named values is quoted with backticks because
        // VALUES is an SQL keyword. The table is created before its parent, FuelConsumptions, for
        // the same reason as PurchaseEntity.
        db.execSQL("CREATE TABLE IF NOT EXISTS `YearlyFuelConsumptions` (`year` INTEGER NOT NULL, `fuelConsumptionId` INTEGER NOT NULL, `values` TEXT, PRIMARY KEY(`year`), FOREIGN KEY(`fuelConsumptionId`) REFERENCES `FuelConsumptions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes fuelConsumptionId for the cascade from FuelConsumptions and for parent lookups.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_YearlyFuelConsumptions_fuelConsumptionId` ON `YearlyFuelConsumptions` (`fuelConsumptionId`)");
        // FuelConsumptions is the parent of YearlyFuelConsumptions. Deleting a row here removes
        // every yearly row whose fuelConsumptionId equals its id.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FuelConsumptions` (`id` INTEGER NOT NULL, `unit` TEXT, `tierInfo` TEXT, `value` TEXT, `title` TEXT, `text` TEXT, `legalText` TEXT, PRIMARY KEY(`id`))");
        // type is a nullable INTEGER primary key, so it aliases the rowid. Under SQLite rules,
        // inserting NULL for type stores a newly assigned integer rather than a NULL key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `DashboardSections` (`type` INTEGER, `sortOrder` INTEGER NOT NULL, `title` TEXT, PRIMARY KEY(`type`))");
        // Banners, Vouchers, Barcodes, Tiers, TierLevels and TierMessages all use AUTOINCREMENT
        // ids. Because of that, clearing a table with DELETE does not restart its numbering: ids
        // keep growing after clearAllTables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Banners` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `linkUrl` TEXT, `imageUrl` TEXT, `expiryDate` TEXT, `productGroupId` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Vouchers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `linkUrl` TEXT, `imageUrl` TEXT, `expiryDate` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Barcodes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cardNo` TEXT, `barCodeImage` TEXT, `imageType` TEXT, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `barCode` TEXT)");
        // currentLitres is REAL and parachute is a NOT NULL INTEGER flag. Tiers has no link to
        // TierLevels or TierMessages in the schema itself.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Tiers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `levelsTitle` TEXT, `currentLevel` INTEGER NOT NULL, `currentLitres` REAL NOT NULL, `parachute` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `TierLevels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `level` INTEGER NOT NULL, `title` TEXT, `content` TEXT)");
        // type is TEXT NOT NULL here, so a message row cannot be stored without a type value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TierMessages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message` TEXT, `type` TEXT NOT NULL)");
        // room_master_table is not part of the entity schema and appears in none of the drop,
        // clear or tracker lists. Room reads its identity_hash on every open to detect a schema
        // that changed without a version bump.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room keeps its single metadata row under the fixed id 42. INSERT OR REPLACE keeps
        // exactly one row and overwrites the stored hash after a destructive rebuild.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c95a4d33cff91dc5bf29e4efbb91fdfd')");
      }

      // Called by RoomOpenHelper only for a destructive migration, and always followed by
      // createAllTables. All data is lost. room_master_table is not dropped, since createAllTables
      // overwrites its row.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // DROP TABLE IF EXISTS makes each statement a no-op when the table is already missing, so
        // a partly built file can still be rebuilt.
        db.execSQL("DROP TABLE IF EXISTS `AgreementDetails`");
        db.execSQL("DROP TABLE IF EXISTS `PurchaseEntity`");
        db.execSQL("DROP TABLE IF EXISTS `MonthlyPurchases`");
        db.execSQL("DROP TABLE IF EXISTS `TransactionEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ExtraUsers`");
        db.execSQL("DROP TABLE IF EXISTS `Agreements`");
        db.execSQL("DROP TABLE IF EXISTS `PaymentCards`");
        db.execSQL("DROP TABLE IF EXISTS `TotalPoints`");
        db.execSQL("DROP TABLE IF EXISTS `ExpirablePoint`");
        db.execSQL("DROP TABLE IF EXISTS `Awards`");
        db.execSQL("DROP TABLE IF EXISTS `Benefits`");
        db.execSQL("DROP TABLE IF EXISTS `YearlyFuelConsumptions`");
        db.execSQL("DROP TABLE IF EXISTS `FuelConsumptions`");
        db.execSQL("DROP TABLE IF EXISTS `DashboardSections`");
        db.execSQL("DROP TABLE IF EXISTS `Banners`");
        db.execSQL("DROP TABLE IF EXISTS `Vouchers`");
        db.execSQL("DROP TABLE IF EXISTS `Barcodes`");
        db.execSQL("DROP TABLE IF EXISTS `Tiers`");
        db.execSQL("DROP TABLE IF EXISTS `TierLevels`");
        db.execSQL("DROP TABLE IF EXISTS `TierMessages`");
        // mCallbacks is null when the builder registered no callbacks. Each registered callback
        // hears about the destructive migration after every table has been dropped, in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs once, after createAllTables on a brand-new file, and not after later opens. It only
      // forwards the event to registered callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // The size is read once before the loop, so the callback list is expected not to change
        // while callbacks run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished. This is the point from
      // which the database is usable by DAOs.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Starts Room's invalidation tracking on this connection, so writes to the tables named in
        // createInvalidationTracker notify observers. Skipping it would leave observable queries
        // stale after writes.
        internalInitInvalidationTracker(db);
        // Callbacks see the connection only after foreign keys and tracking are active, so
        // anything they write is checked and tracked.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Left empty: nothing declared here needs to be restored once migrations and validation have
      // completed.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Runs before any migration step. It removes Room's FTS content-sync triggers so migrations
      // can change tables freely; no FTS table is declared in this schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Runs after migrations to prove that the migrated file matches the entities. For each table
      // it builds the expected TableInfo and compares it with TableInfo.read on the live database,
      // returning at the first mismatch. RoomOpenHelper then throws with the message, and tables
      // after the failing one are not checked.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Column arguments are the name, the declared type, notNull, the 1-based primary key
        // position (0 means not in the key), the default value and the creation source. For
        // example ("agreementCode", "TEXT", true, 1, null, 1) means NOT NULL and the first and
        // only key column. The map's initial capacity equals the column count, here 4.
        final HashMap<String, TableInfo.Column> _columnsAgreementDetails = new HashMap<String, TableInfo.Column>(4);
        _columnsAgreementDetails.put("agreementCode", new TableInfo.Column("agreementCode", "TEXT", true, 1, null, 1));
        _columnsAgreementDetails.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsAgreementDetails.put("tc", new TableInfo.Column("tc", "TEXT", false, 0, null, 1));
        _columnsAgreementDetails.put("tcversion", new TableInfo.Column("tcversion", "TEXT", false, 0, null, 1));
        // Empty sets mean the expected table has no foreign keys and no indices. A migration that
        // added either to AgreementDetails would therefore fail validation.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAgreementDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAgreementDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAgreementDetails = new TableInfo("AgreementDetails", _columnsAgreementDetails, _foreignKeysAgreementDetails, _indicesAgreementDetails);
        // Reads the table's actual columns, foreign keys and indices from SQLite. If a migration
        // dropped the table, the result is empty and does not equal the expected info.
        final TableInfo _existingAgreementDetails = TableInfo.read(db, "AgreementDetails");
        // Equality compares table name, columns, foreign keys and indices together, so a
        // difference in any one of them rejects the table.
        if (!_infoAgreementDetails.equals(_existingAgreementDetails)) {
          // The message names the table and its entity class, then prints the expected and found
          // structures so the difference can be read off directly.
          return new RoomOpenHelper.ValidationResult(false, "AgreementDetails(com.belvarix.pelnotro.feature.extra.data.room.RoomAgreementDetails).\n"
                  + " Expected:\n" + _infoAgreementDetails + "\n"
                  + " Found:\n" + _existingAgreementDetails);
        }
        // Only purchaseId carries key position 1, which matches the single-column primary key
        // declared for PurchaseEntity.
        final HashMap<String, TableInfo.Column> _columnsPurchaseEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsPurchaseEntity.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
        _columnsPurchaseEntity.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, 1));
        _columnsPurchaseEntity.put("purchaseId", new TableInfo.Column("purchaseId", "TEXT", true, 1, null, 1));
        _columnsPurchaseEntity.put("purchaseDate", new TableInfo.Column("purchaseDate", "TEXT", false, 0, null, 1));
        _columnsPurchaseEntity.put("merchant", new TableInfo.Column("merchant", "TEXT", false, 0, null, 1));
        _columnsPurchaseEntity.put("totalPurchaseAmount", new TableInfo.Column("totalPurchaseAmount", "REAL", true, 0, null, 1));
        _columnsPurchaseEntity.put("currencyCode", new TableInfo.Column("currencyCode", "TEXT", false, 0, null, 1));
        _columnsPurchaseEntity.put("productGroupIcon", new TableInfo.Column("productGroupIcon", "TEXT", false, 0, null, 1));
        _columnsPurchaseEntity.put("productGroupTitle", new TableInfo.Column("productGroupTitle", "TEXT", false, 0, null, 1));
        _columnsPurchaseEntity.put("points", new TableInfo.Column("points", "REAL", true, 0, null, 1));
        _columnsPurchaseEntity.put("purchaseDiscount", new TableInfo.Column("purchaseDiscount", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchaseEntity = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the local columns and the parent columns, with the lists in matching order. Here year
        // maps to year and month maps to month, as in the CREATE statement.
        _foreignKeysPurchaseEntity.add(new TableInfo.ForeignKey("MonthlyPurchases", "CASCADE", "NO ACTION", Arrays.asList("year","month"), Arrays.asList("year","month")));
        final HashSet<TableInfo.Index> _indicesPurchaseEntity = new HashSet<TableInfo.Index>(1);
        // Index arguments are the name, whether it is unique (false here), and the columns in
        // order. The name must equal the one used in CREATE INDEX for validation to pass.
        _indicesPurchaseEntity.add(new TableInfo.Index("index_PurchaseEntity_year_month", false, Arrays.asList("year","month")));
        final TableInfo _infoPurchaseEntity = new TableInfo("PurchaseEntity", _columnsPurchaseEntity, _foreignKeysPurchaseEntity, _indicesPurchaseEntity);
        final TableInfo _existingPurchaseEntity = TableInfo.read(db, "PurchaseEntity");
        if (!_infoPurchaseEntity.equals(_existingPurchaseEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PurchaseEntity(com.belvarix.pelnotro.feature.extra.data.room.RoomPurchaseEntity).\n"
                  + " Expected:\n" + _infoPurchaseEntity + "\n"
                  + " Found:\n" + _existingPurchaseEntity);
        }
        // MonthlyPurchases has no foreign keys of its own. It is only ever a parent, of
        // PurchaseEntity.
        final HashMap<String, TableInfo.Column> _columnsMonthlyPurchases = new HashMap<String, TableInfo.Column>(8);
        // Positions 1 for year and 2 for month record the composite key order. Declaring the key
        // as (month, year) would produce different positions and fail here.
        _columnsMonthlyPurchases.put("year", new TableInfo.Column("year", "INTEGER", true, 1, null, 1));
        _columnsMonthlyPurchases.put("month", new TableInfo.Column("month", "INTEGER", true, 2, null, 1));
        _columnsMonthlyPurchases.put("totalFuel", new TableInfo.Column("totalFuel", "REAL", true, 0, null, 1));
        // fuelUnit is expected NOT NULL while currency is nullable, mirroring the CREATE statement
        // column for column.
        _columnsMonthlyPurchases.put("fuelUnit", new TableInfo.Column("fuelUnit", "TEXT", true, 0, null, 1));
        _columnsMonthlyPurchases.put("totalSpent", new TableInfo.Column("totalSpent", "REAL", true, 0, null, 1));
        _columnsMonthlyPurchases.put("currency", new TableInfo.Column("currency", "TEXT", false, 0, null, 1));
        _columnsMonthlyPurchases.put("totalPointsSpent", new TableInfo.Column("totalPointsSpent", "REAL", true, 0, null, 1));
        _columnsMonthlyPurchases.put("totalPointsEarned", new TableInfo.Column("totalPointsEarned", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMonthlyPurchases = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMonthlyPurchases = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMonthlyPurchases = new TableInfo("MonthlyPurchases", _columnsMonthlyPurchases, _foreignKeysMonthlyPurchases, _indicesMonthlyPurchases);
        final TableInfo _existingMonthlyPurchases = TableInfo.read(db, "MonthlyPurchases");
        if (!_infoMonthlyPurchases.equals(_existingMonthlyPurchases)) {
          return new RoomOpenHelper.ValidationResult(false, "MonthlyPurchases(com.belvarix.pelnotro.feature.extra.data.room.RoomMonthlyPurchases).\n"
                  + " Expected:\n" + _infoMonthlyPurchases + "\n"
                  + " Found:\n" + _existingMonthlyPurchases);
        }
        // All sixteen TransactionEntity columns must match. product is the only nullable one.
        final HashMap<String, TableInfo.Column> _columnsTransactionEntity = new HashMap<String, TableInfo.Column>(16);
        _columnsTransactionEntity.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
        _columnsTransactionEntity.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, 1));
        _columnsTransactionEntity.put("purchaseId", new TableInfo.Column("purchaseId", "TEXT", true, 0, null, 1));
        _columnsTransactionEntity.put("transactionId", new TableInfo.Column("transactionId", "TEXT", true, 1, null, 1));
        _columnsTransactionEntity.put("productGroupId", new TableInfo.Column("productGroupId", "TEXT", true, 0, null, 1));
        _columnsTransactionEntity.put("articleId", new TableInfo.Column("articleId", "TEXT", true, 0, null, 1));
        _columnsTransactionEntity.put("product", new TableInfo.Column("product", "TEXT", false, 0, null, 1));
        _columnsTransactionEntity.put("productQuantity", new TableInfo.Column("productQuantity", "REAL", true, 0, null, 1));
        _columnsTransactionEntity.put("productAmount", new TableInfo.Column("productAmount", "REAL", true, 0, null, 1));
        _columnsTransactionEntity.put("points", new TableInfo.Column("points", "REAL", true, 0, null, 1));
        _columnsTransactionEntity.put("unitPrice", new TableInfo.Column("unitPrice", "REAL", true, 0, null, 1));
        _columnsTransactionEntity.put("fuel", new TableInfo.Column("fuel", "INTEGER", true, 0, null, 1));
        _columnsTransactionEntity.put("productGroup", new TableInfo.Column("productGroup", "TEXT", true, 0, null, 1));
        _columnsTransactionEntity.put("productGroupTitle", new TableInfo.Column("productGroupTitle", "TEXT", true, 0, null, 1));
        _columnsTransactionEntity.put("isCMCPaid", new TableInfo.Column("isCMCPaid", "INTEGER", true, 0, null, 1));
        _columnsTransactionEntity.put("productDiscount", new TableInfo.Column("productDiscount", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransactionEntity = new HashSet<TableInfo.ForeignKey>(1);
        // A single-column link from purchaseId to PurchaseEntity.purchaseId, with deletes
        // cascading and no action on key updates.
        _foreignKeysTransactionEntity.add(new TableInfo.ForeignKey("PurchaseEntity", "CASCADE", "NO ACTION", Arrays.asList("purchaseId"), Arrays.asList("purchaseId")));
        final HashSet<TableInfo.Index> _indicesTransactionEntity = new HashSet<TableInfo.Index>(1);
        // Expects the non-unique index on purchaseId. A unique index would fail validation, since
        // a purchase holds many transactions.
        _indicesTransactionEntity.add(new TableInfo.Index("index_TransactionEntity_purchaseId", false, Arrays.asList("purchaseId")));
        final TableInfo _infoTransactionEntity = new TableInfo("TransactionEntity", _columnsTransactionEntity, _foreignKeysTransactionEntity, _indicesTransactionEntity);
        final TableInfo _existingTransactionEntity = TableInfo.read(db, "TransactionEntity");
        if (!_infoTransactionEntity.equals(_existingTransactionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TransactionEntity(com.belvarix.pelnotro.feature.extra.data.room.RoomTransactionEntity).\n"
                  + " Expected:\n" + _infoTransactionEntity + "\n"
                  + " Found:\n" + _existingTransactionEntity);
        }
        // ExtraUsers is a parent table, so its own foreign key and index sets are empty.
        final HashMap<String, TableInfo.Column> _columnsExtraUsers = new HashMap<String, TableInfo.Column>(9);
        _columnsExtraUsers.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, 1));
        _columnsExtraUsers.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
        _columnsExtraUsers.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
        _columnsExtraUsers.put("emailAddress", new TableInfo.Column("emailAddress", "TEXT", false, 0, null, 1));
        _columnsExtraUsers.put("emailEnabled", new TableInfo.Column("emailEnabled", "INTEGER", true, 0, null, 1));
        _columnsExtraUsers.put("mobileNumber", new TableInfo.Column("mobileNumber", "TEXT", false, 0, null, 1));
        _columnsExtraUsers.put("smsEnabled", new TableInfo.Column("smsEnabled", "INTEGER", true, 0, null, 1));
        _columnsExtraUsers.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0, null, 1));
        // hasCmc has notNull false, matching the one nullable flag column in the CREATE statement.
        // Making it NOT NULL in either place alone would break validation.
        _columnsExtraUsers.put("hasCmc", new TableInfo.Column("hasCmc", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExtraUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExtraUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExtraUsers = new TableInfo("ExtraUsers", _columnsExtraUsers, _foreignKeysExtraUsers, _indicesExtraUsers);
        final TableInfo _existingExtraUsers = TableInfo.read(db, "ExtraUsers");
        if (!_infoExtraUsers.equals(_existingExtraUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "ExtraUsers(com.belvarix.pelnotro.feature.extra.data.room.RoomExtraUser).\n"
                  + " Expected:\n" + _infoExtraUsers + "\n"
                  + " Found:\n" + _existingExtraUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsAgreements = new HashMap<String, TableInfo.Column>(4);
        _columnsAgreements.put("agreementCode", new TableInfo.Column("agreementCode", "TEXT", true, 1, null, 1));
        _columnsAgreements.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
        _columnsAgreements.put("defaultForBU", new TableInfo.Column("defaultForBU", "INTEGER", true, 0, null, 1));
        _columnsAgreements.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAgreements = new HashSet<TableInfo.ForeignKey>(1);
        // Child columns come first in spirit: the local userId points at ExtraUsers.userId, with
        // cascade on delete.
        _foreignKeysAgreements.add(new TableInfo.ForeignKey("ExtraUsers", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("userId")));
        final HashSet<TableInfo.Index> _indicesAgreements = new HashSet<TableInfo.Index>(1);
        _indicesAgreements.add(new TableInfo.Index("index_Agreements_userId", false, Arrays.asList("userId")));
        final TableInfo _infoAgreements = new TableInfo("Agreements", _columnsAgreements, _foreignKeysAgreements, _indicesAgreements);
        final TableInfo _existingAgreements = TableInfo.read(db, "Agreements");
        if (!_infoAgreements.equals(_existingAgreements)) {
          return new RoomOpenHelper.ValidationResult(false, "Agreements(com.belvarix.pelnotro.feature.extra.data.room.RoomAgreement).\n"
                  + " Expected:\n" + _infoAgreements + "\n"
                  + " Found:\n" + _existingAgreements);
        }
        final HashMap<String, TableInfo.Column> _columnsPaymentCards = new HashMap<String, TableInfo.Column>(9);
        _columnsPaymentCards.put("maskedCardNumber", new TableInfo.Column("maskedCardNumber", "TEXT", true, 1, null, 1));
        // userId has notNull false, matching the nullable foreign key column on PaymentCards.
        _columnsPaymentCards.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsPaymentCards.put("cardType", new TableInfo.Column("cardType", "TEXT", false, 0, null, 1));
        _columnsPaymentCards.put("cmc", new TableInfo.Column("cmc", "INTEGER", true, 0, null, 1));
        _columnsPaymentCards.put("encryptedCardNumber", new TableInfo.Column("encryptedCardNumber", "TEXT", false, 0, null, 1));
        _columnsPaymentCards.put("unlinkable", new TableInfo.Column("unlinkable", "INTEGER", true, 0, null, 1));
        _columnsPaymentCards.put("authenticationPending", new TableInfo.Column("authenticationPending", "INTEGER", true, 0, null, 1));
        _columnsPaymentCards.put("expiryDate", new TableInfo.Column("expiryDate", "TEXT", false, 0, null, 1));
        _columnsPaymentCards.put("isExtra", new TableInfo.Column("isExtra", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentCards = new HashSet<TableInfo.ForeignKey>(1);
        // Same shape as the Agreements link. Both child tables of ExtraUsers cascade from it.
        _foreignKeysPaymentCards.add(new TableInfo.ForeignKey("ExtraUsers", "CASCADE", "NO ACTION", Arrays.asList("userId"), Arrays.asList("userId")));
        final HashSet<TableInfo.Index> _indicesPaymentCards = new HashSet<TableInfo.Index>(1);
        _indicesPaymentCards.add(new TableInfo.Index("index_PaymentCards_userId", false, Arrays.asList("userId")));
        final TableInfo _infoPaymentCards = new TableInfo("PaymentCards", _columnsPaymentCards, _foreignKeysPaymentCards, _indicesPaymentCards);
        final TableInfo _existingPaymentCards = TableInfo.read(db, "PaymentCards");
        if (!_infoPaymentCards.equals(_existingPaymentCards)) {
          return new RoomOpenHelper.ValidationResult(false, "PaymentCards(com.belvarix.pelnotro.feature.extra.data.room.RoomPaymentCard).\n"
                  + " Expected:\n" + _infoPaymentCards + "\n"
                  + " Found:\n" + _existingPaymentCards);
        }
        // TotalPoints is the parent of ExpirablePoint and has no outgoing links.
        final HashMap<String, TableInfo.Column> _columnsTotalPoints = new HashMap<String, TableInfo.Column>(3);
        _columnsTotalPoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTotalPoints.put("totalQuantity", new TableInfo.Column("totalQuantity", "INTEGER", true, 0, null, 1));
        _columnsTotalPoints.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTotalPoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTotalPoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTotalPoints = new TableInfo("TotalPoints", _columnsTotalPoints, _foreignKeysTotalPoints, _indicesTotalPoints);
        final TableInfo _existingTotalPoints = TableInfo.read(db, "TotalPoints");
        if (!_infoTotalPoints.equals(_existingTotalPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "TotalPoints(com.belvarix.pelnotro.feature.extra.data.room.RoomTotalPoints).\n"
                  + " Expected:\n" + _infoTotalPoints + "\n"
                  + " Found:\n" + _existingTotalPoints);
        }
        final HashMap<String, TableInfo.Column> _columnsExpirablePoint = new HashMap<String, TableInfo.Column>(4);
        // The AUTOINCREMENT id is still expected as an ordinary INTEGER column with key position
        // 1. The AUTOINCREMENT keyword itself is not part of this comparison.
        _columnsExpirablePoint.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsExpirablePoint.put("totalPointsId", new TableInfo.Column("totalPointsId", "INTEGER", true, 0, null, 1));
        _columnsExpirablePoint.put("quantity", new TableInfo.Column("quantity", "INTEGER", true, 0, null, 1));
        _columnsExpirablePoint.put("expirationDateString", new TableInfo.Column("expirationDateString", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExpirablePoint = new HashSet<TableInfo.ForeignKey>(1);
        // Maps the local totalPointsId onto the parent's id, so the two column lists differ in
        // name but line up by position.
        _foreignKeysExpirablePoint.add(new TableInfo.ForeignKey("TotalPoints", "CASCADE", "NO ACTION", Arrays.asList("totalPointsId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesExpirablePoint = new HashSet<TableInfo.Index>(1);
        _indicesExpirablePoint.add(new TableInfo.Index("index_ExpirablePoint_totalPointsId", false, Arrays.asList("totalPointsId")));
        final TableInfo _infoExpirablePoint = new TableInfo("ExpirablePoint", _columnsExpirablePoint, _foreignKeysExpirablePoint, _indicesExpirablePoint);
        final TableInfo _existingExpirablePoint = TableInfo.read(db, "ExpirablePoint");
        if (!_infoExpirablePoint.equals(_existingExpirablePoint)) {
          return new RoomOpenHelper.ValidationResult(false, "ExpirablePoint(com.belvarix.pelnotro.feature.extra.data.room.RoomExpirablePoint).\n"
                  + " Expected:\n" + _infoExpirablePoint + "\n"
                  + " Found:\n" + _existingExpirablePoint);
        }
        // Awards is standalone with no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsAwards = new HashMap<String, TableInfo.Column>(7);
        _columnsAwards.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAwards.put("amountDescription", new TableInfo.Column("amountDescription", "TEXT", false, 0, null, 1));
        _columnsAwards.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsAwards.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsAwards.put("productGroupIcon", new TableInfo.Column("productGroupIcon", "TEXT", false, 0, null, 1));
        _columnsAwards.put("legalText", new TableInfo.Column("legalText", "TEXT", false, 0, null, 1));
        _columnsAwards.put("expirationDates", new TableInfo.Column("expirationDates", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAwards = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAwards = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAwards = new TableInfo("Awards", _columnsAwards, _foreignKeysAwards, _indicesAwards);
        final TableInfo _existingAwards = TableInfo.read(db, "Awards");
        if (!_infoAwards.equals(_existingAwards)) {
          return new RoomOpenHelper.ValidationResult(false, "Awards(com.belvarix.pelnotro.feature.extra.data.room.RoomAward).\n"
                  + " Expected:\n" + _infoAwards + "\n"
                  + " Found:\n" + _existingAwards);
        }
        // Benefits is standalone, with its two NOT NULL progress counters and nullable text
        // fields.
        final HashMap<String, TableInfo.Column> _columnsBenefits = new HashMap<String, TableInfo.Column>(7);
        _columnsBenefits.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBenefits.put("progressTarget", new TableInfo.Column("progressTarget", "INTEGER", true, 0, null, 1));
        _columnsBenefits.put("currentProgress", new TableInfo.Column("currentProgress", "INTEGER", true, 0, null, 1));
        _columnsBenefits.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsBenefits.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsBenefits.put("productGroupIcon", new TableInfo.Column("productGroupIcon", "TEXT", false, 0, null, 1));
        _columnsBenefits.put("tierInfo", new TableInfo.Column("tierInfo", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBenefits = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBenefits = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBenefits = new TableInfo("Benefits", _columnsBenefits, _foreignKeysBenefits, _indicesBenefits);
        final TableInfo _existingBenefits = TableInfo.read(db, "Benefits");
        if (!_infoBenefits.equals(_existingBenefits)) {
          return new RoomOpenHelper.ValidationResult(false, "Benefits(com.belvarix.pelnotro.feature.extra.data.room.RoomBenefit).\n"
                  + " Expected:\n" + _infoBenefits + "\n"
                  + " Found:\n" + _existingBenefits);
        }
        final HashMap<String, TableInfo.Column> _columnsYearlyFuelConsumptions = new HashMap<String, TableInfo.Column>(3);
        // year alone holds key position 1, confirming that yearly rows are unique by year across
        // all parents.
        _columnsYearlyFuelConsumptions.put("year", new TableInfo.Column("year", "INTEGER", true, 1, null, 1));
        _columnsYearlyFuelConsumptions.put("fuelConsumptionId", new TableInfo.Column("fuelConsumptionId", "INTEGER", true, 0, null, 1));
        _columnsYearlyFuelConsumptions.put("values", new TableInfo.Column("values", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYearlyFuelConsumptions = new HashSet<TableInfo.ForeignKey>(1);
        // Maps fuelConsumptionId onto FuelConsumptions.id, cascading on delete.
        _foreignKeysYearlyFuelConsumptions.add(new TableInfo.ForeignKey("FuelConsumptions", "CASCADE", "NO ACTION", Arrays.asList("fuelConsumptionId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesYearlyFuelConsumptions = new HashSet<TableInfo.Index>(1);
        _indicesYearlyFuelConsumptions.add(new TableInfo.Index("index_YearlyFuelConsumptions_fuelConsumptionId", false, Arrays.asList("fuelConsumptionId")));
        final TableInfo _infoYearlyFuelConsumptions = new TableInfo("YearlyFuelConsumptions", _columnsYearlyFuelConsumptions, _foreignKeysYearlyFuelConsumptions, _indicesYearlyFuelConsumptions);
        final TableInfo _existingYearlyFuelConsumptions = TableInfo.read(db, "YearlyFuelConsumptions");
        if (!_infoYearlyFuelConsumptions.equals(_existingYearlyFuelConsumptions)) {
          return new RoomOpenHelper.ValidationResult(false, "YearlyFuelConsumptions(com.belvarix.pelnotro.feature.extra.data.room.RoomYearlyFuelConsumption).\n"
                  + " Expected:\n" + _infoYearlyFuelConsumptions + "\n"
                  + " Found:\n" + _existingYearlyFuelConsumptions);
        }
        // FuelConsumptions keeps all of its descriptive columns nullable. Only id is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsFuelConsumptions = new HashMap<String, TableInfo.Column>(7);
        _columnsFuelConsumptions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFuelConsumptions.put("unit", new TableInfo.Column("unit", "TEXT", false, 0, null, 1));
        _columnsFuelConsumptions.put("tierInfo", new TableInfo.Column("tierInfo", "TEXT", false, 0, null, 1));
        _columnsFuelConsumptions.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
        _columnsFuelConsumptions.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsFuelConsumptions.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
        _columnsFuelConsumptions.put("legalText", new TableInfo.Column("legalText", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFuelConsumptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFuelConsumptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFuelConsumptions = new TableInfo("FuelConsumptions", _columnsFuelConsumptions, _foreignKeysFuelConsumptions, _indicesFuelConsumptions);
        final TableInfo _existingFuelConsumptions = TableInfo.read(db, "FuelConsumptions");
        if (!_infoFuelConsumptions.equals(_existingFuelConsumptions)) {
          return new RoomOpenHelper.ValidationResult(false, "FuelConsumptions(com.belvarix.pelnotro.feature.extra.data.room.RoomFuelConsumption).\n"
                  + " Expected:\n" + _infoFuelConsumptions + "\n"
                  + " Found:\n" + _existingFuelConsumptions);
        }
        final HashMap<String, TableInfo.Column> _columnsDashboardSections = new HashMap<String, TableInfo.Column>(3);
        // type is a key column with notNull false, matching the nullable INTEGER primary key in
        // the CREATE statement.
        _columnsDashboardSections.put("type", new TableInfo.Column("type", "INTEGER", false, 1, null, 1));
        _columnsDashboardSections.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        _columnsDashboardSections.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDashboardSections = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDashboardSections = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDashboardSections = new TableInfo("DashboardSections", _columnsDashboardSections, _foreignKeysDashboardSections, _indicesDashboardSections);
        final TableInfo _existingDashboardSections = TableInfo.read(db, "DashboardSections");
        if (!_infoDashboardSections.equals(_existingDashboardSections)) {
          return new RoomOpenHelper.ValidationResult(false, "DashboardSections(com.belvarix.pelnotro.feature.extra.data.room.RoomDashboardSection).\n"
                  + " Expected:\n" + _infoDashboardSections + "\n"
                  + " Found:\n" + _existingDashboardSections);
        }
        // Banners and Vouchers share linkUrl, imageUrl and expiryDate. Only Banners adds
        // productGroupId.
        final HashMap<String, TableInfo.Column> _columnsBanners = new HashMap<String, TableInfo.Column>(5);
        _columnsBanners.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBanners.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", false, 0, null, 1));
        _columnsBanners.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsBanners.put("expiryDate", new TableInfo.Column("expiryDate", "TEXT", false, 0, null, 1));
        _columnsBanners.put("productGroupId", new TableInfo.Column("productGroupId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBanners = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBanners = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBanners = new TableInfo("Banners", _columnsBanners, _foreignKeysBanners, _indicesBanners);
        final TableInfo _existingBanners = TableInfo.read(db, "Banners");
        if (!_infoBanners.equals(_existingBanners)) {
          return new RoomOpenHelper.ValidationResult(false, "Banners(com.belvarix.pelnotro.feature.extra.data.room.RoomBanner).\n"
                  + " Expected:\n" + _infoBanners + "\n"
                  + " Found:\n" + _existingBanners);
        }
        final HashMap<String, TableInfo.Column> _columnsVouchers = new HashMap<String, TableInfo.Column>(4);
        _columnsVouchers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVouchers.put("linkUrl", new TableInfo.Column("linkUrl", "TEXT", false, 0, null, 1));
        _columnsVouchers.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, 1));
        _columnsVouchers.put("expiryDate", new TableInfo.Column("expiryDate", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVouchers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVouchers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVouchers = new TableInfo("Vouchers", _columnsVouchers, _foreignKeysVouchers, _indicesVouchers);
        final TableInfo _existingVouchers = TableInfo.read(db, "Vouchers");
        if (!_infoVouchers.equals(_existingVouchers)) {
          return new RoomOpenHelper.ValidationResult(false, "Vouchers(com.belvarix.pelnotro.feature.extra.data.room.RoomVoucher).\n"
                  + " Expected:\n" + _infoVouchers + "\n"
                  + " Found:\n" + _existingVouchers);
        }
        // height and width are the only NOT NULL columns of Barcodes besides its id.
        final HashMap<String, TableInfo.Column> _columnsBarcodes = new HashMap<String, TableInfo.Column>(7);
        _columnsBarcodes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBarcodes.put("cardNo", new TableInfo.Column("cardNo", "TEXT", false, 0, null, 1));
        _columnsBarcodes.put("barCodeImage", new TableInfo.Column("barCodeImage", "TEXT", false, 0, null, 1));
        _columnsBarcodes.put("imageType", new TableInfo.Column("imageType", "TEXT", false, 0, null, 1));
        _columnsBarcodes.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
        _columnsBarcodes.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, 1));
        _columnsBarcodes.put("barCode", new TableInfo.Column("barCode", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBarcodes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBarcodes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBarcodes = new TableInfo("Barcodes", _columnsBarcodes, _foreignKeysBarcodes, _indicesBarcodes);
        final TableInfo _existingBarcodes = TableInfo.read(db, "Barcodes");
        if (!_infoBarcodes.equals(_existingBarcodes)) {
          return new RoomOpenHelper.ValidationResult(false, "Barcodes(com.belvarix.pelnotro.feature.extra.data.room.RoomBarcode).\n"
                  + " Expected:\n" + _infoBarcodes + "\n"
                  + " Found:\n" + _existingBarcodes);
        }
        // Tiers expects currentLitres as REAL and parachute as a NOT NULL INTEGER, as created
        // above.
        final HashMap<String, TableInfo.Column> _columnsTiers = new HashMap<String, TableInfo.Column>(5);
        _columnsTiers.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTiers.put("levelsTitle", new TableInfo.Column("levelsTitle", "TEXT", false, 0, null, 1));
        _columnsTiers.put("currentLevel", new TableInfo.Column("currentLevel", "INTEGER", true, 0, null, 1));
        _columnsTiers.put("currentLitres", new TableInfo.Column("currentLitres", "REAL", true, 0, null, 1));
        _columnsTiers.put("parachute", new TableInfo.Column("parachute", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTiers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTiers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTiers = new TableInfo("Tiers", _columnsTiers, _foreignKeysTiers, _indicesTiers);
        final TableInfo _existingTiers = TableInfo.read(db, "Tiers");
        if (!_infoTiers.equals(_existingTiers)) {
          return new RoomOpenHelper.ValidationResult(false, "Tiers(com.belvarix.pelnotro.feature.extra.data.room.RoomTiers).\n"
                  + " Expected:\n" + _infoTiers + "\n"
                  + " Found:\n" + _existingTiers);
        }
        // TierLevels needs a NOT NULL level value. title and content are optional.
        final HashMap<String, TableInfo.Column> _columnsTierLevels = new HashMap<String, TableInfo.Column>(4);
        _columnsTierLevels.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTierLevels.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, 1));
        _columnsTierLevels.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsTierLevels.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTierLevels = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTierLevels = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTierLevels = new TableInfo("TierLevels", _columnsTierLevels, _foreignKeysTierLevels, _indicesTierLevels);
        final TableInfo _existingTierLevels = TableInfo.read(db, "TierLevels");
        if (!_infoTierLevels.equals(_existingTierLevels)) {
          return new RoomOpenHelper.ValidationResult(false, "TierLevels(com.belvarix.pelnotro.feature.extra.data.room.RoomTierLevel).\n"
                  + " Expected:\n" + _infoTierLevels + "\n"
                  + " Found:\n" + _existingTierLevels);
        }
        // TierMessages expects type with notNull true, matching TEXT NOT NULL in the CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsTierMessages = new HashMap<String, TableInfo.Column>(3);
        _columnsTierMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTierMessages.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsTierMessages.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTierMessages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTierMessages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTierMessages = new TableInfo("TierMessages", _columnsTierMessages, _foreignKeysTierMessages, _indicesTierMessages);
        final TableInfo _existingTierMessages = TableInfo.read(db, "TierMessages");
        if (!_infoTierMessages.equals(_existingTierMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "TierMessages(com.belvarix.pelnotro.feature.extra.data.room.RoomTierMessage).\n"
                  + " Expected:\n" + _infoTierMessages + "\n"
                  + " Found:\n" + _existingTierMessages);
        }
        // Reached only when all twenty tables matched. A null message signals success to
        // RoomOpenHelper.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c95a4d33cff91dc5bf29e4efbb91fdfd", "66d5dc772d522c31ec0fd62b02770539");
    // Passes Room's context, database name and the callback to the SQLite helper. A null name, as
    // from an in-memory builder, gives a database that exists only in memory.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from the Room builder's configuration. The returned helper opens the file
    // lazily, so the delegate's callbacks first run on the first getWritableDatabase or
    // getReadableDatabase call.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Room calls this while it initialises the database. Only the tables listed here can trigger
  // observers, so an entity table left off this list would update its data without notifying any
  // live query.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow-table mapping is needed, because the schema has no FTS tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // No database views are declared, so the view-to-table map stays empty.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AgreementDetails","PurchaseEntity","MonthlyPurchases","TransactionEntity","ExtraUsers","Agreements","PaymentCards","TotalPoints","ExpirablePoint","Awards","Benefits","YearlyFuelConsumptions","FuelConsumptions","DashboardSections","Banners","Vouchers","Barcodes","Tiers","TierLevels","TierMessages");
  }

  // Deletes every row from the twenty entity tables but keeps their structure and
  // room_master_table. Afterwards it checkpoints the WAL and compacts the file.
  @Override
  public void clearAllTables() {
    // Clearing blocks on disk I/O, so Room throws here on the main thread unless main-thread
    // queries were allowed in the builder.
    super.assertNotMainThread();
    // Fetching the writable database also opens it on first use, so create or migrate work can
    // happen inside this call.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes share one transaction, so a failure leaves every table as it was rather than
      // partly cleared.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `AgreementDetails`");
      _db.execSQL("DELETE FROM `PurchaseEntity`");
      _db.execSQL("DELETE FROM `MonthlyPurchases`");
      _db.execSQL("DELETE FROM `TransactionEntity`");
      _db.execSQL("DELETE FROM `ExtraUsers`");
      _db.execSQL("DELETE FROM `Agreements`");
      _db.execSQL("DELETE FROM `PaymentCards`");
      _db.execSQL("DELETE FROM `TotalPoints`");
      _db.execSQL("DELETE FROM `ExpirablePoint`");
      _db.execSQL("DELETE FROM `Awards`");
      _db.execSQL("DELETE FROM `Benefits`");
      _db.execSQL("DELETE FROM `YearlyFuelConsumptions`");
      _db.execSQL("DELETE FROM `FuelConsumptions`");
      _db.execSQL("DELETE FROM `DashboardSections`");
      _db.execSQL("DELETE FROM `Banners`");
      _db.execSQL("DELETE FROM `Vouchers`");
      _db.execSQL("DELETE FROM `Barcodes`");
      _db.execSQL("DELETE FROM `Tiers`");
      _db.execSQL("DELETE FROM `TierLevels`");
      _db.execSQL("DELETE FROM `TierMessages`");
      // Without this mark, endTransaction in the finally block rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back depending on whether setTransactionSuccessful was reached. An
      // exception from a DELETE still reaches this point before it propagates.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log pages back into the main file. The returned
      // cursor is closed at once because only the side effect is wanted. This runs even when the
      // clear failed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If the caller wrapped this call in an outer
      // transaction, the vacuum is skipped and the file keeps its size.
      if (!_db.inTransaction()) {
        // Rebuilds the file to release the pages freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns the same PurchaseDaoImpl for the life of this database, built on first use with
  // double-checked locking.
  @Override
  public PurchaseDao getPurchaseDao() {
    // Fast path: once the volatile field is set, callers return without taking the lock.
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      // Locks on the database instance, which all four getters share. A second null check is
      // needed because another thread may have assigned the field between the first check and
      // acquiring the lock.
      synchronized(this) {
        if(_purchaseDao == null) {
          // The DAO receives this database so its queries run on the connection and transactions
          // managed here.
          _purchaseDao = new PurchaseDaoImpl(this);
        }
        return _purchaseDao;
      }
    }
  }

  // Same lazy, single-instance pattern as getPurchaseDao, holding FuelDaoImpl in _fuelDao.
  @Override
  public FuelDao getFuelDao() {
    if (_fuelDao != null) {
      return _fuelDao;
    } else {
      synchronized(this) {
        if(_fuelDao == null) {
          // Created at most once. Concurrent first callers serialise on the monitor of this and
          // then see the same object.
          _fuelDao = new FuelDaoImpl(this);
        }
        return _fuelDao;
      }
    }
  }

  // Same pattern for UserDaoImpl. Contention with the other getters is brief, since they lock the
  // same monitor only on first use.
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          // Built only when no other thread assigned _userDao while this one waited for the lock.
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  // Same pattern for DashboardDaoImpl, stored in _dashboardDao.
  @Override
  public DashboardDao getDashboardDao() {
    if (_dashboardDao != null) {
      return _dashboardDao;
    } else {
      synchronized(this) {
        if(_dashboardDao == null) {
          // Constructed inside the lock, so two first calls racing each other cannot create two
          // dashboard DAOs.
          _dashboardDao = new DashboardDaoImpl(this);
        }
        return _dashboardDao;
      }
    }
  }
}
