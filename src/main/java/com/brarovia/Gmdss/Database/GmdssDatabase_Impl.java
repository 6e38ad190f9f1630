/*
 * Defines the SQLite schema behind the app's database and hands out one data-access object per
 * table group. createOpenHelper builds the open callback: it creates the eight tables and their
 * indexes on first open, checks the stored schema against the expected one on later opens, and
 * turns on foreign keys on each open. The foreign keys cascade deletions from Transceiver through
 * Test and TestDetails down to TestQuestion and TestStep. createInvalidationTracker lists the same
 * eight tables so change notices cover each of them. clearAllTables empties every table in one
 * transaction, and the DAO getters create each DAO lazily, once per database instance.
 */
package com.brarovia.Gmdss.Database;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GmdssDatabase_Impl extends GmdssDatabase {
  // Each of the eight DAO fields is volatile so that an instance written inside the synchronized
  // block of its getter is seen fully built by threads that read it without taking the lock.
  private volatile TransceiverDao _transceiverDao;

  private volatile TestDao _testDao;

  private volatile MeasurementDao _measurementDao;

  private volatile QuestionDao _questionDao;

  private volatile TestQuestionDao _testQuestionDao;

  private volatile TestDetailsDao _testDetailsDao;

  private volatile StepDao _stepDao;

  private volatile TestStepDao _testStepDao;

  // Builds the open helper that Room uses for every connection; the callback built here decides
  // whether a file is created, validated or migrated before any DAO touches it.
  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    // The delegate is built with the schema version, and the two hash strings follow the delegate
    // at the end of this call; the first is the same value stored in room_master_table below, so
    // RoomOpenHelper can compare it on later opens to spot a schema that differs from this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(35) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // transceiver_id is the only primary key and mmsi_number the only other NOT NULL column;
        // inserting a row without either one fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Transceiver` (`transceiver_id` TEXT NOT NULL, `mmsi_number` TEXT NOT NULL, `serial_number` TEXT, `ship_name` TEXT, `manufacturer` TEXT, `model` TEXT, `port_of_registry` TEXT, `gross_tonnage` TEXT, `date_keel_laid` INTEGER, `imo_number` TEXT, `type` TEXT, PRIMARY KEY(`transceiver_id`))");
        // ON DELETE CASCADE means deleting a Transceiver row removes its Test rows, which then
        // cascade further to TestDetails and its children.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Test` (`test_id` TEXT NOT NULL, `transceiver_id` TEXT NOT NULL, `name` TEXT, `date_time` INTEGER, `remarks` TEXT, `emi` TEXT, PRIMARY KEY(`test_id`), FOREIGN KEY(`transceiver_id`) REFERENCES `Transceiver`(`transceiver_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // SQLite does not index a foreign key column by itself; this index keeps cascade deletes
        // and lookups by transceiver from scanning all of Test.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Test_transceiver_id` ON `Test` (`transceiver_id`)");
        // test_id here is nullable and has no foreign key, only the index on the next line, so
        // deleting a Test leaves its Measurement rows in place and a measurement may belong to no
        // test.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Measurement` (`measurement_id` TEXT NOT NULL, `test_id` TEXT, `name` TEXT, `date_time` INTEGER, `delta_time_seconds` REAL NOT NULL, `channel_number` TEXT, `frequency` TEXT, `power` TEXT, `transmission_time_milliseconds` TEXT, `latitude` REAL, `longitude` REAL, `description` TEXT, `full_hex` TEXT, `input_mode` TEXT, PRIMARY KEY(`measurement_id`))");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Measurement_test_id` ON `Measurement` (`test_id`)");
        // Question rows use INTEGER keys, while the per-test tables use TEXT keys; step_id is
        // stored as a plain column with no foreign key to Step.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Question` (`question_id` INTEGER NOT NULL, `step_id` INTEGER NOT NULL, `question` TEXT NOT NULL, PRIMARY KEY(`question_id`))");
        // This table refers to TestDetails before TestDetails is created; SQLite accepts that
        // because it checks foreign key targets only when rows change. Deleting a TestDetails row
        // cascades here, but a Question still referenced by any row cannot be deleted while
        // foreign keys are enforced, since that reference uses NO ACTION.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TestQuestion` (`test_question_id` TEXT NOT NULL, `test_details_id` TEXT NOT NULL, `question_id` INTEGER NOT NULL, `value` TEXT, PRIMARY KEY(`test_question_id`), FOREIGN KEY(`test_details_id`) REFERENCES `TestDetails`(`test_details_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`question_id`) REFERENCES `Question`(`question_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_TestQuestion_test_details_id` ON `TestQuestion` (`test_details_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_TestQuestion_question_id` ON `TestQuestion` (`question_id`)");
        // Each TestDetails row is tied to one Test and is removed with it; its own TestQuestion
        // and TestStep rows then cascade away too.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TestDetails` (`test_details_id` TEXT NOT NULL, `test_id` TEXT NOT NULL, PRIMARY KEY(`test_details_id`), FOREIGN KEY(`test_id`) REFERENCES `Test`(`test_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_TestDetails_test_id` ON `TestDetails` (`test_id`)");
        // completed is a NOT NULL INTEGER and date_time_completed is nullable, so a step can be
        // marked without a completion time. Deleting a referenced Step row is blocked by NO
        // ACTION.
        db.execSQL("CREATE TABLE IF NOT EXISTS `TestStep` (`test_step_id` TEXT NOT NULL, `test_details_id` TEXT NOT NULL, `step_id` INTEGER NOT NULL, `completed` INTEGER NOT NULL, `date_time_completed` INTEGER, PRIMARY KEY(`test_step_id`), FOREIGN KEY(`test_details_id`) REFERENCES `TestDetails`(`test_details_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`step_id`) REFERENCES `Step`(`step_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_TestStep_test_details_id` ON `TestStep` (`test_details_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_TestStep_step_id` ON `TestStep` (`step_id`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Step` (`step_id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`step_id`))");
        // room_master_table holds a single row whose hash is read back on later opens to decide
        // whether the file matches this schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row at that id, so running the creation again
        // overwrites the hash instead of adding a second row.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8546cc772871616c24ad925795e21639')");
      }

      // Drops every table when the helper rebuilds the schema instead of migrating it, then tells
      // registered callbacks so they can react to the lost data.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Transceiver`");
        db.execSQL("DROP TABLE IF EXISTS `Test`");
        db.execSQL("DROP TABLE IF EXISTS `Measurement`");
        db.execSQL("DROP TABLE IF EXISTS `Question`");
        db.execSQL("DROP TABLE IF EXISTS `TestQuestion`");
        db.execSQL("DROP TABLE IF EXISTS `TestDetails`");
        db.execSQL("DROP TABLE IF EXISTS `TestStep`");
        db.execSQL("DROP TABLE IF EXISTS `Step`");
        // mCallbacks can be null when no callbacks were registered, so each loop over it is
        // guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file; the only extra work is passing the event
      // to the registered callbacks.
      @Override
      protected void onCreate(@NonNull final SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs on every open, after creation or migration and validation, and before callbacks see
      // the connection.
      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored before the tracker is set up because the tracker and the DAOs
        // work through this database.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracking state on this connection so that writes to the eight tables listed
        // in createInvalidationTracker reach observers.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes any FTS sync triggers before migrations alter tables; this schema declares no FTS
      // tables, so the call only guards against leftovers.
      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs restoring after a migration, because no triggers or other extras are defined
      // here.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Rebuilds the expected layout of each table and compares it with what TableInfo.read finds
      // in the file. The first table that differs stops the check and returns false with an
      // Expected and Found text; true is returned only when all eight tables match.
      @Override
      @NonNull
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // The map's initial capacity equals the column count of the table, 11 here; each table
        // below follows the same pattern.
        final HashMap<String, TableInfo.Column> _columnsTransceiver = new HashMap<String, TableInfo.Column>(11);
        // The Column arguments are name, SQL type, NOT NULL flag, position in the primary key (1
        // for the single key column, 0 for all others), default value (none here), and where the
        // definition came from.
        _columnsTransceiver.put("transceiver_id", new TableInfo.Column("transceiver_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("mmsi_number", new TableInfo.Column("mmsi_number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("serial_number", new TableInfo.Column("serial_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("ship_name", new TableInfo.Column("ship_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("manufacturer", new TableInfo.Column("manufacturer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("port_of_registry", new TableInfo.Column("port_of_registry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("gross_tonnage", new TableInfo.Column("gross_tonnage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("date_keel_laid", new TableInfo.Column("date_keel_laid", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("imo_number", new TableInfo.Column("imo_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransceiver.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransceiver = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransceiver = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransceiver = new TableInfo("Transceiver", _columnsTransceiver, _foreignKeysTransceiver, _indicesTransceiver);
        // read inspects the live table's columns, foreign keys and indexes, so a missing table or
        // a changed index makes equals fail.
        final TableInfo _existingTransceiver = TableInfo.read(db, "Transceiver");
        // The comparison covers columns, foreign keys and indexes together; for example, a
        // Transceiver table without the NOT NULL on mmsi_number would be reported here.
        if (!_infoTransceiver.equals(_existingTransceiver)) {
          return new RoomOpenHelper.ValidationResult(false, "Transceiver(com.brarovia.Gmdss.Database.Transceiver).\n"
                  + " Expected:\n" + _infoTransceiver + "\n"
                  + " Found:\n" + _existingTransceiver);
        }
        final HashMap<String, TableInfo.Column> _columnsTest = new HashMap<String, TableInfo.Column>(6);
        _columnsTest.put("test_id", new TableInfo.Column("test_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTest.put("transceiver_id", new TableInfo.Column("transceiver_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTest.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTest.put("date_time", new TableInfo.Column("date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTest.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTest.put("emi", new TableInfo.Column("emi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTest = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are target table, on-delete action, on-update action, local columns and
        // referenced columns; these must match the clause in createAllTables exactly or validation
        // fails.
        _foreignKeysTest.add(new TableInfo.ForeignKey("Transceiver", "CASCADE", "NO ACTION", Arrays.asList("transceiver_id"), Arrays.asList("transceiver_id")));
        final HashSet<TableInfo.Index> _indicesTest = new HashSet<TableInfo.Index>(1);
        _indicesTest.add(new TableInfo.Index("index_Test_transceiver_id", false, Arrays.asList("transceiver_id")));
        final TableInfo _infoTest = new TableInfo("Test", _columnsTest, _foreignKeysTest, _indicesTest);
        final TableInfo _existingTest = TableInfo.read(db, "Test");
        if (!_infoTest.equals(_existingTest)) {
          return new RoomOpenHelper.ValidationResult(false, "Test(com.brarovia.Gmdss.Database.Test).\n"
                  + " Expected:\n" + _infoTest + "\n"
                  + " Found:\n" + _existingTest);
        }
        final HashMap<String, TableInfo.Column> _columnsMeasurement = new HashMap<String, TableInfo.Column>(14);
        _columnsMeasurement.put("measurement_id", new TableInfo.Column("measurement_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("test_id", new TableInfo.Column("test_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("date_time", new TableInfo.Column("date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // delta_time_seconds is the only NOT NULL column in Measurement besides the key, declared
        // REAL, so the check expects a non-null floating value.
        _columnsMeasurement.put("delta_time_seconds", new TableInfo.Column("delta_time_seconds", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("channel_number", new TableInfo.Column("channel_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("frequency", new TableInfo.Column("frequency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("power", new TableInfo.Column("power", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("transmission_time_milliseconds", new TableInfo.Column("transmission_time_milliseconds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("full_hex", new TableInfo.Column("full_hex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMeasurement.put("input_mode", new TableInfo.Column("input_mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMeasurement = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMeasurement = new HashSet<TableInfo.Index>(1);
        _indicesMeasurement.add(new TableInfo.Index("index_Measurement_test_id", false, Arrays.asList("test_id")));
        final TableInfo _infoMeasurement = new TableInfo("Measurement", _columnsMeasurement, _foreignKeysMeasurement, _indicesMeasurement);
        final TableInfo _existingMeasurement = TableInfo.read(db, "Measurement");
        if (!_infoMeasurement.equals(_existingMeasurement)) {
          return new RoomOpenHelper.ValidationResult(false, "Measurement(com.brarovia.Gmdss.Database.Measurement).\n"
                  + " Expected:\n" + _infoMeasurement + "\n"
                  + " Found:\n" + _existingMeasurement);
        }
        final HashMap<String, TableInfo.Column> _columnsQuestion = new HashMap<String, TableInfo.Column>(3);
        _columnsQuestion.put("question_id", new TableInfo.Column("question_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestion.put("step_id", new TableInfo.Column("step_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsQuestion.put("question", new TableInfo.Column("question", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoQuestion = new TableInfo("Question", _columnsQuestion, _foreignKeysQuestion, _indicesQuestion);
        final TableInfo _existingQuestion = TableInfo.read(db, "Question");
        if (!_infoQuestion.equals(_existingQuestion)) {
          return new RoomOpenHelper.ValidationResult(false, "Question(com.brarovia.Gmdss.Database.Question).\n"
                  + " Expected:\n" + _infoQuestion + "\n"
                  + " Found:\n" + _existingQuestion);
        }
        final HashMap<String, TableInfo.Column> _columnsTestQuestion = new HashMap<String, TableInfo.Column>(4);
        _columnsTestQuestion.put("test_question_id", new TableInfo.Column("test_question_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestion.put("test_details_id", new TableInfo.Column("test_details_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestion.put("question_id", new TableInfo.Column("question_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestQuestion.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTestQuestion = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysTestQuestion.add(new TableInfo.ForeignKey("TestDetails", "CASCADE", "NO ACTION", Arrays.asList("test_details_id"), Arrays.asList("test_details_id")));
        // The Question reference uses NO ACTION for both delete and update, matching the CREATE
        // statement; only the TestDetails reference cascades.
        _foreignKeysTestQuestion.add(new TableInfo.ForeignKey("Question", "NO ACTION", "NO ACTION", Arrays.asList("question_id"), Arrays.asList("question_id")));
        final HashSet<TableInfo.Index> _indicesTestQuestion = new HashSet<TableInfo.Index>(2);
        _indicesTestQuestion.add(new TableInfo.Index("index_TestQuestion_test_details_id", false, Arrays.asList("test_details_id")));
        _indicesTestQuestion.add(new TableInfo.Index("index_TestQuestion_question_id", false, Arrays.asList("question_id")));
        final TableInfo _infoTestQuestion = new TableInfo("TestQuestion", _columnsTestQuestion, _foreignKeysTestQuestion, _indicesTestQuestion);
        final TableInfo _existingTestQuestion = TableInfo.read(db, "TestQuestion");
        if (!_infoTestQuestion.equals(_existingTestQuestion)) {
          return new RoomOpenHelper.ValidationResult(false, "TestQuestion(com.brarovia.Gmdss.Database.TestQuestion).\n"
                  + " Expected:\n" + _infoTestQuestion + "\n"
                  + " Found:\n" + _existingTestQuestion);
        }
        final HashMap<String, TableInfo.Column> _columnsTestDetails = new HashMap<String, TableInfo.Column>(2);
        _columnsTestDetails.put("test_details_id", new TableInfo.Column("test_details_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestDetails.put("test_id", new TableInfo.Column("test_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTestDetails = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTestDetails.add(new TableInfo.ForeignKey("Test", "CASCADE", "NO ACTION", Arrays.asList("test_id"), Arrays.asList("test_id")));
        final HashSet<TableInfo.Index> _indicesTestDetails = new HashSet<TableInfo.Index>(1);
        _indicesTestDetails.add(new TableInfo.Index("index_TestDetails_test_id", false, Arrays.asList("test_id")));
        final TableInfo _infoTestDetails = new TableInfo("TestDetails", _columnsTestDetails, _foreignKeysTestDetails, _indicesTestDetails);
        final TableInfo _existingTestDetails = TableInfo.read(db, "TestDetails");
        if (!_infoTestDetails.equals(_existingTestDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "TestDetails(com.brarovia.Gmdss.Database.TestDetails).\n"
                  + " Expected:\n" + _infoTestDetails + "\n"
                  + " Found:\n" + _existingTestDetails);
        }
        final HashMap<String, TableInfo.Column> _columnsTestStep = new HashMap<String, TableInfo.Column>(5);
        _columnsTestStep.put("test_step_id", new TableInfo.Column("test_step_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestStep.put("test_details_id", new TableInfo.Column("test_details_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestStep.put("step_id", new TableInfo.Column("step_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestStep.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestStep.put("date_time_completed", new TableInfo.Column("date_time_completed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTestStep = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysTestStep.add(new TableInfo.ForeignKey("TestDetails", "CASCADE", "NO ACTION", Arrays.asList("test_details_id"), Arrays.asList("test_details_id")));
        _foreignKeysTestStep.add(new TableInfo.ForeignKey("Step", "NO ACTION", "NO ACTION", Arrays.asList("step_id"), Arrays.asList("step_id")));
        final HashSet<TableInfo.Index> _indicesTestStep = new HashSet<TableInfo.Index>(2);
        _indicesTestStep.add(new TableInfo.Index("index_TestStep_test_details_id", false, Arrays.asList("test_details_id")));
        _indicesTestStep.add(new TableInfo.Index("index_TestStep_step_id", false, Arrays.asList("step_id")));
        final TableInfo _infoTestStep = new TableInfo("TestStep", _columnsTestStep, _foreignKeysTestStep, _indicesTestStep);
        final TableInfo _existingTestStep = TableInfo.read(db, "TestStep");
        if (!_infoTestStep.equals(_existingTestStep)) {
          return new RoomOpenHelper.ValidationResult(false, "TestStep(com.brarovia.Gmdss.Database.TestStep).\n"
                  + " Expected:\n" + _infoTestStep + "\n"
                  + " Found:\n" + _existingTestStep);
        }
        final HashMap<String, TableInfo.Column> _columnsStep = new HashMap<String, TableInfo.Column>(2);
        _columnsStep.put("step_id", new TableInfo.Column("step_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStep.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStep = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStep = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStep = new TableInfo("Step", _columnsStep, _foreignKeysStep, _indicesStep);
        final TableInfo _existingStep = TableInfo.read(db, "Step");
        if (!_infoStep.equals(_existingStep)) {
          return new RoomOpenHelper.ValidationResult(false, "Step(com.brarovia.Gmdss.Database.Step).\n"
                  + " Expected:\n" + _infoStep + "\n"
                  + " Found:\n" + _existingStep);
        }
        // Reached only after all eight tables have matched, so the open can go on to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8546cc772871616c24ad925795e21639", "ee3e146cb7137bd09dee90575d96805f");
    // The configuration carries the database name and the callback built above; the factory from
    // the Room configuration decides which SQLite helper actually opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Creating the helper does not open the database; the callback runs when a connection is first
    // requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Builds the tracker that tells observers which tables changed after a write.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because this schema has no FTS shadow tables and no views that depend on
    // other tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the table names in createAllTables, since the tracker installs its
    // tracking by name.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Transceiver","Test","Measurement","Question","TestQuestion","TestDetails","TestStep","Step");
  }

  // Deletes all rows from every table while keeping the schema, then checkpoints and compacts the
  // file.
  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since deleting and vacuuming the whole database can take
    // long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Chooses between two ways of keeping foreign key checks from failing partway through the
    // deletes; VERSION_CODES.LOLLIPOP is API level 21.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // All deletes share one transaction, so either every table is emptied or, on an exception,
      // none is.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Deleting Transceiver first cascades into Test and its children; the later deletes then
      // clear what is left, including Measurement, which has no foreign key to cascade through.
      _db.execSQL("DELETE FROM `Transceiver`");
      _db.execSQL("DELETE FROM `Test`");
      _db.execSQL("DELETE FROM `Measurement`");
      // TestQuestion is emptied before Question, so no row still points at a Question when
      // Question is cleared.
      _db.execSQL("DELETE FROM `TestQuestion`");
      _db.execSQL("DELETE FROM `Question`");
      _db.execSQL("DELETE FROM `TestDetails`");
      _db.execSQL("DELETE FROM `TestStep`");
      _db.execSQL("DELETE FROM `Step`");
      // Marks the transaction for commit; without this, endTransaction in the finally block would
      // roll back every delete.
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends even when a delete throws, so the connection is never left inside an
      // open transaction.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Enforcement is restored here only on older devices, where it was switched off; on newer
        // ones the deferral has already ended with the transaction.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped if the connection is still in
      // one, for example an outer transaction opened by the caller.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns one shared TransceiverDao per database. The first check skips locking once the field
  // is set; the second check, inside the lock, stops two threads that both saw null from each
  // building an instance.
  @Override
  public TransceiverDao transceiverDao() {
    if (_transceiverDao != null) {
      return _transceiverDao;
    } else {
      // Locks on the database object itself, so all eight getters share one lock; building one DAO
      // briefly blocks the first build of the others.
      synchronized(this) {
        if(_transceiverDao == null) {
          // The DAO receives this database, through which it runs its queries and transactions.
          _transceiverDao = new TransceiverDao_Impl(this);
        }
        return _transceiverDao;
      }
    }
  }

  // Follows the same lazy, double-checked creation as transceiverDao, giving one TestDao per
  // database.
  @Override
  public TestDao testDao() {
    if (_testDao != null) {
      return _testDao;
    } else {
      synchronized(this) {
        if(_testDao == null) {
          _testDao = new TestDao_Impl(this);
        }
        return _testDao;
      }
    }
  }

  // Same double-checked creation, yielding one MeasurementDao per database.
  @Override
  public MeasurementDao measurementDao() {
    if (_measurementDao != null) {
      return _measurementDao;
    } else {
      synchronized(this) {
        if(_measurementDao == null) {
          _measurementDao = new MeasurementDao_Impl(this);
        }
        return _measurementDao;
      }
    }
  }

  // Same double-checked creation, yielding one QuestionDao per database.
  @Override
  public QuestionDao questionDao() {
    if (_questionDao != null) {
      return _questionDao;
    } else {
      synchronized(this) {
        if(_questionDao == null) {
          _questionDao = new QuestionDao_Impl(this);
        }
        return _questionDao;
      }
    }
  }

  // Same double-checked creation, yielding one TestQuestionDao per database.
  @Override
  public TestQuestionDao testQuestionDao() {
    if (_testQuestionDao != null) {
      return _testQuestionDao;
    } else {
      synchronized(this) {
        if(_testQuestionDao == null) {
          _testQuestionDao = new TestQuestionDao_Impl(this);
        }
        return _testQuestionDao;
      }
    }
  }

  // Same double-checked creation, yielding one TestDetailsDao per database.
  @Override
  public TestDetailsDao testDetailsDao() {
    if (_testDetailsDao != null) {
      return _testDetailsDao;
    } else {
      synchronized(this) {
        if(_testDetailsDao == null) {
          _testDetailsDao = new TestDetailsDao_Impl(this);
        }
        return _testDetailsDao;
      }
    }
  }

  // Same double-checked creation, yielding one StepDao per database.
  @Override
  public StepDao stepDao() {
    if (_stepDao != null) {
      return _stepDao;
    } else {
      synchronized(this) {
        if(_stepDao == null) {
          _stepDao = new StepDao_Impl(this);
        }
        return _stepDao;
      }
    }
  }

  // Same double-checked creation, yielding one TestStepDao per database; the volatile field keeps
  // the unlocked first read correct.
  @Override
  public TestStepDao testStepDao() {
    if (_testStepDao != null) {
      return _testStepDao;
    } else {
      synchronized(this) {
        if(_testStepDao == null) {
          _testStepDao = new TestStepDao_Impl(this);
        }
        return _testStepDao;
      }
    }
  }
}
