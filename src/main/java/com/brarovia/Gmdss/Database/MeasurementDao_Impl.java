/*
 * Implements MeasurementDao on a Room database. Writes go through a prepared INSERT OR IGNORE
 * adapter, and deletes remove rows by test id, narrowed further by channel or by measurement id.
 * Reads return LiveData that re-runs its query each time the Measurement table changes. Each write
 * method wraps its single statement in its own transaction and returns the shared statement to its
 * pool in a finally block. Each read method binds its arguments once into a pooled
 * RoomSQLiteQuery, which stays bound for the life of the returned LiveData and is reused on every
 * re-run.
 */
package com.brarovia.Gmdss.Database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class MeasurementDao_Impl implements MeasurementDao {
  /**
   * Every statement, transaction and LiveData invalidation in this class goes through this
   * database.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT once and reuses it, binding a new Measurement into it on each insert call.
   */
  private final EntityInsertionAdapter<Measurement> __insertionAdapterOfMeasurement;

  /**
   * Each SharedSQLiteStatement hands out one compiled statement at a time, so every acquire must
   * be matched by a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveMeasurement;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDelete_1;

  public MeasurementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMeasurement = new EntityInsertionAdapter<Measurement>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, a row that breaks a primary-key or unique constraint is skipped instead
        // of failing or replacing the stored row, so a repeated insert keeps the first version.
        // The column order fixes placeholders 1 to 14, which bind must follow exactly.
        return "INSERT OR IGNORE INTO `Measurement` (`measurement_id`,`test_id`,`name`,`date_time`,`delta_time_seconds`,`channel_number`,`frequency`,`power`,`transmission_time_milliseconds`,`latitude`,`longitude`,`description`,`full_hex`,`input_mode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Measurement value) {
        if (value.getMeasurementId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMeasurementId());
        }
        if (value.getTestId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTestId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // The date is stored as a Long from Converters.dateToTimestamp. A null result is stored as
        // NULL, which the reads turn back into a date through Converters.fromTimestamp.
        final Long _tmp = Converters.dateToTimestamp(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        // Bound with no null branch, so column 5 always gets a numeric value.
        stmt.bindDouble(5, value.getDeltaTime());
        if (value.getChannelNumber() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChannelNumber());
        }
        if (value.getFrequency() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFrequency());
        }
        if (value.getPower() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPower());
        }
        if (value.getTransmissionTime() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTransmissionTime());
        }
        // Latitude and longitude are stored as REAL, or as NULL when absent. The read side checks
        // isNull for these columns so that a missing position comes back as null instead of 0.0.
        if (value.getLatitude() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindDouble(11, value.getLongitude());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDescription());
        }
        if (value.getFullHex() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getFullHex());
        }
        if (value.getInputMode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getInputMode());
        }
      }
    };
    this.__preparedStmtOfRemoveMeasurement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Used by removeMeasurement, which binds the channel as an integer in the second
        // placeholder.
        final String _query = "DELETE FROM Measurement where test_id = ? AND channel_number = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Measurement WHERE test_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Measurement WHERE test_id =? AND measurement_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Measurement measurement) {
    // Throws if it is called inside a suspending transaction, before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful must run before endTransaction. If insert throws, it is skipped,
      // and endTransaction then rolls back.
      __insertionAdapterOfMeasurement.insert(measurement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeMeasurement(final String testId, final int channelNumber) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction begins and is released in finally, so it
    // returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveMeasurement.acquire();
    int _argIndex = 1;
    if (testId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, testId);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, channelNumber);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveMeasurement.release(_stmt);
    }
  }

  @Override
  public void delete(final String testId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (testId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, testId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void delete(final String testId, final String measurementId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete_1.acquire();
    int _argIndex = 1;
    if (testId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, testId);
    }
    _argIndex = 2;
    if (measurementId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, measurementId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete_1.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Measurement>> getAisMeasurementsFromTest(final String testId) {
    final String _sql = "SELECT * from Measurement WHERE test_id = ? ORDER BY date_time DESC";
    // Takes a pooled query sized for one argument. It is bound once here and reused by every run
    // of call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Measurement"}, false, new Callable<List<Measurement>>() {
      @Override
      public List<Measurement> call() throws Exception {
        // Each run opens a fresh cursor on the same bound query. The cursor is closed in finally
        // even if a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, not once per row. If the table
          // lacks one of these names, getColumnIndexOrThrow throws.
          final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
          final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delta_time_seconds");
          final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
          final int _cursorIndexOfTransmissionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission_time_milliseconds");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFullHex = CursorUtil.getColumnIndexOrThrow(_cursor, "full_hex");
          final int _cursorIndexOfInputMode = CursorUtil.getColumnIndexOrThrow(_cursor, "input_mode");
          // The list is presized to the row count. When no rows match, it returns an empty list
          // rather than null.
          final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Measurement _item;
            _item = new Measurement();
            final String _tmpMeasurementId;
            _tmpMeasurementId = _cursor.getString(_cursorIndexOfMeasurementId);
            _item.setMeasurementId(_tmpMeasurementId);
            final String _tmpTestId;
            _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
            _item.setTestId(_tmpTestId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final Long _tmp;
            // getLong on a NULL column would give 0, so the explicit isNull check is what keeps a
            // missing date distinct from the epoch.
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateTime);
            }
            _item.setDateTime(Converters.fromTimestamp(_tmp));
            final double _tmpDeltaTime;
            // No isNull check on this line, so a NULL delta would read as 0.0.
            _tmpDeltaTime = _cursor.getDouble(_cursorIndexOfDeltaTime);
            _item.setDeltaTime(_tmpDeltaTime);
            final String _tmpChannelNumber;
            // getString returns null for a NULL column, so the string fields need no separate
            // check.
            _tmpChannelNumber = _cursor.getString(_cursorIndexOfChannelNumber);
            _item.setChannelNumber(_tmpChannelNumber);
            final String _tmpFrequency;
            _tmpFrequency = _cursor.getString(_cursorIndexOfFrequency);
            _item.setFrequency(_tmpFrequency);
            final String _tmpPower;
            _tmpPower = _cursor.getString(_cursorIndexOfPower);
            _item.setPower(_tmpPower);
            final String _tmpTransmissionTime;
            _tmpTransmissionTime = _cursor.getString(_cursorIndexOfTransmissionTime);
            _item.setTransmissionTime(_tmpTransmissionTime);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            _item.setLatitude(_tmpLatitude);
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            _item.setLongitude(_tmpLongitude);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpFullHex;
            _tmpFullHex = _cursor.getString(_cursorIndexOfFullHex);
            _item.setFullHex(_tmpFullHex);
            final String _tmpInputMode;
            _tmpInputMode = _cursor.getString(_cursorIndexOfInputMode);
            _item.setInputMode(_tmpInputMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Measurement>> getAisMeasurementsFromTest(final String testId,
      final String mode) {
    final String _sql = "SELECT * from Measurement WHERE test_id = ? AND input_mode = ? ORDER BY date_time DESC";
    // Sized for two arguments: test id in position 1 and mode in position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    _argIndex = 2;
    if (mode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mode);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Measurement"}, false, new Callable<List<Measurement>>() {
      @Override
      public List<Measurement> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndexOrThrow(_cursor, "measurement_id");
          final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "delta_time_seconds");
          final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_number");
          final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
          final int _cursorIndexOfPower = CursorUtil.getColumnIndexOrThrow(_cursor, "power");
          final int _cursorIndexOfTransmissionTime = CursorUtil.getColumnIndexOrThrow(_cursor, "transmission_time_milliseconds");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfFullHex = CursorUtil.getColumnIndexOrThrow(_cursor, "full_hex");
          final int _cursorIndexOfInputMode = CursorUtil.getColumnIndexOrThrow(_cursor, "input_mode");
          final List<Measurement> _result = new ArrayList<Measurement>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Measurement _item;
            _item = new Measurement();
            final String _tmpMeasurementId;
            _tmpMeasurementId = _cursor.getString(_cursorIndexOfMeasurementId);
            _item.setMeasurementId(_tmpMeasurementId);
            final String _tmpTestId;
            _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
            _item.setTestId(_tmpTestId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateTime);
            }
            _item.setDateTime(Converters.fromTimestamp(_tmp));
            final double _tmpDeltaTime;
            _tmpDeltaTime = _cursor.getDouble(_cursorIndexOfDeltaTime);
            _item.setDeltaTime(_tmpDeltaTime);
            final String _tmpChannelNumber;
            _tmpChannelNumber = _cursor.getString(_cursorIndexOfChannelNumber);
            _item.setChannelNumber(_tmpChannelNumber);
            final String _tmpFrequency;
            _tmpFrequency = _cursor.getString(_cursorIndexOfFrequency);
            _item.setFrequency(_tmpFrequency);
            final String _tmpPower;
            _tmpPower = _cursor.getString(_cursorIndexOfPower);
            _item.setPower(_tmpPower);
            final String _tmpTransmissionTime;
            _tmpTransmissionTime = _cursor.getString(_cursorIndexOfTransmissionTime);
            _item.setTransmissionTime(_tmpTransmissionTime);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            _item.setLatitude(_tmpLatitude);
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            _item.setLongitude(_tmpLongitude);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpFullHex;
            _tmpFullHex = _cursor.getString(_cursorIndexOfFullHex);
            _item.setFullHex(_tmpFullHex);
            final String _tmpInputMode;
            _tmpInputMode = _cursor.getString(_cursorIndexOfInputMode);
            _item.setInputMode(_tmpInputMode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> getAisMeasurementCount(final String mTestId) {
    // COUNT() over a WHERE clause always yields exactly one row. A test with no measurements
    // therefore gives 0, not null.
    final String _sql = "SELECT COUNT() FROM Measurement WHERE test_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mTestId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mTestId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Measurement"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          // The null branches are reached only if the cursor has no row or the count column is
          // NULL. For the aggregate above, neither happens.
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
