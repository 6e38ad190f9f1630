/*
 * Supplies the concrete CalibrationDatabase. createOpenHelper builds a RoomOpenHelper whose
 * delegate creates the LastValues and Calibration tables in a new file, checks an existing file's
 * columns against what the two entities expect, and records the schema hash in room_master_table.
 * The invalidation tracker watches the same two tables, which is what lets the DAOs' LiveData
 * queries rerun after writes. Each DAO getter creates its DAO once per database instance and
 * returns that same object afterwards, so all callers share one DAO object of each type.
 */
package com.brarovia.calibrationDatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database for version 1 of the schema; Room finds it by name. Table definitions,
 * validation expectations and the identity hash must all change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CalibrationDatabase_Impl extends CalibrationDatabase {
  private volatile LastValuesDao _lastValuesDao;

  private volatile CalibrationDao _calibrationDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // Delegate(1) is the schema version and must match version = 1 on CalibrationDatabase. The
    // first string after the delegate must equal the hash that createAllTables writes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // LastValues is keyed on type alone, so each type holds at most one row. date is a
        // nullable INTEGER because it holds the Long from Converters.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LastValues` (`type` INTEGER NOT NULL, `value` INTEGER NOT NULL, `state` INTEGER NOT NULL, `version` TEXT, `date` INTEGER, PRIMARY KEY(`type`))");
        // id is TEXT NOT NULL and the primary key, matching Calibration's @NonNull UUID string.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Calibration` (`id` TEXT NOT NULL, `date` INTEGER, `preCal` INTEGER NOT NULL, `inTolerance` INTEGER NOT NULL, `dump` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so running this again rewrites the
        // hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6853d68089e1f0a3e69f6d393c3a1f3b')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Drops only the two entity tables, keeps room_master_table, and then tells each
        // registered callback about the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `LastValues`");
        db.execSQL("DROP TABLE IF EXISTS `Calibration`");
        // The callback list may be absent, hence the null check here and in onCreate and onOpen.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Stores the connection and sets up change tracking on it before the user callbacks run,
        // so those callbacks see an open, tracked database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before a migration. This schema declares no full-text tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each Column gives the name, the type, the not-null flag, the position in the primary key
        // (1 for the key column, 0 otherwise) and the default value. For example, type is NOT NULL
        // with key position 1.
        final HashMap<String, TableInfo.Column> _columnsLastValues = new HashMap<String, TableInfo.Column>(5);
        _columnsLastValues.put("type", new TableInfo.Column("type", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLastValues.put("value", new TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLastValues.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLastValues.put("version", new TableInfo.Column("version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLastValues.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLastValues = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLastValues = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLastValues = new TableInfo("LastValues", _columnsLastValues, _foreignKeysLastValues, _indicesLastValues);
        // TableInfo.read inspects the table actually in the file. Any difference in columns,
        // foreign keys or indices makes equals false, and opening fails with the Expected and
        // Found text.
        final TableInfo _existingLastValues = TableInfo.read(db, "LastValues");
        if (!_infoLastValues.equals(_existingLastValues)) {
          return new RoomOpenHelper.ValidationResult(false, "LastValues(com.brarovia.calibrationDatabase.LastValues).\n"
                  + " Expected:\n" + _infoLastValues + "\n"
                  + " Found:\n" + _existingLastValues);
        }
        // Same check for Calibration. It runs only after LastValues matched, so a LastValues
        // mismatch is reported without looking at Calibration.
        final HashMap<String, TableInfo.Column> _columnsCalibration = new HashMap<String, TableInfo.Column>(5);
        _columnsCalibration.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalibration.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalibration.put("preCal", new TableInfo.Column("preCal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalibration.put("inTolerance", new TableInfo.Column("inTolerance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalibration.put("dump", new TableInfo.Column("dump", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalibration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalibration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalibration = new TableInfo("Calibration", _columnsCalibration, _foreignKeysCalibration, _indicesCalibration);
        final TableInfo _existingCalibration = TableInfo.read(db, "Calibration");
        if (!_infoCalibration.equals(_existingCalibration)) {
          return new RoomOpenHelper.ValidationResult(false, "Calibration(com.brarovia.calibrationDatabase.Calibration).\n"
                  + " Expected:\n" + _infoCalibration + "\n"
                  + " Found:\n" + _existingCalibration);
        }
        // Both tables match what the entities expect, so the database opens.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6853d68089e1f0a3e69f6d393c3a1f3b", "fc8069afcbdbc8867badb7de724b9f7b");
    // The helper opens the file named in the configuration, calibration.db as set by
    // CalibrationDatabase, and uses the Room callback built above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here can trigger LiveData reruns, so a new entity table must also be
    // added here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LastValues","Calibration");
  }

  // Empties both tables and compacts the file. Throws when called on the main thread.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so the two tables are emptied together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LastValues`");
      _db.execSQL("DELETE FROM `Calibration`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpoints the write-ahead log, then runs VACUUM only when no outer transaction is still
      // open, because VACUUM cannot run inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LastValuesDao lastValuesDao() {
    // Double-checked locking. The volatile field lets the fast path read without the lock, and the
    // second null check inside the lock stops two threads from both creating a DAO.
    if (_lastValuesDao != null) {
      return _lastValuesDao;
    } else {
      synchronized(this) {
        if(_lastValuesDao == null) {
          _lastValuesDao = new LastValuesDao_Impl(this);
        }
        return _lastValuesDao;
      }
    }
  }

  @Override
  public CalibrationDao calibrationDao() {
    // Same pattern as lastValuesDao, so there is one CalibrationDao_Impl for each database
    // instance.
    if (_calibrationDao != null) {
      return _calibrationDao;
    } else {
      synchronized(this) {
        if(_calibrationDao == null) {
          _calibrationDao = new CalibrationDao_Impl(this);
        }
        return _calibrationDao;
      }
    }
  }
}
