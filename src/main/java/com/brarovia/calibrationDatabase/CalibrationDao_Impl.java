/*
 * Implements CalibrationDao over Room with two paths that share one column order and the same
 * conversions (booleans as 1 or 0, the date as Converters' nullable Long). The constructor builds
 * an insertion adapter that holds the INSERT statement and binds a Calibration's five fields to
 * its placeholders, and insert runs that adapter inside a transaction. getLastPrecal wraps its
 * query in LiveData from the invalidation tracker, so the Callable reads the cursor back into new
 * Calibration objects each time the query runs.
 */
package com.brarovia.calibrationDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brarovia.Gmdss.Database.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for Calibration. Booleans are stored as 0 or 1 and the date as the
 * Long from Converters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CalibrationDao_Impl implements CalibrationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Calibration> __insertionAdapterOfCalibration;

  public CalibrationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter compiles the SQL from createQuery once and calls bind for each entity.
    // Placeholders 1 to 5 follow the column list, so reordering either one breaks the other.
    this.__insertionAdapterOfCalibration = new EntityInsertionAdapter<Calibration>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes an id that already exists fail with a constraint error. The exception
        // leaves insert before setTransactionSuccessful, so the transaction is rolled back.
        return "INSERT OR ABORT INTO `Calibration` (`id`,`date`,`preCal`,`inTolerance`,`dump`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Calibration value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        final Long _tmp;
        // A null date stays null here and is stored as SQL NULL, which the date column allows.
        _tmp = Converters.dateToTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        final int _tmp_1;
        // For example, preCal true binds 1, which is the value getLastPrecal's WHERE preCal = 1
        // selects.
        _tmp_1 = value.getPreCal() ? 1 : 0;
        stmt.bindLong(3, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getInTolerance() ? 1 : 0;
        stmt.bindLong(4, _tmp_2);
        if (value.getDump() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDump());
        }
      }
    };
  }

  @Override
  public void insert(final Calibration calibration) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCalibration.insert(calibration);
      // Without this call, endTransaction rolls back. An exception from the adapter skips it, so a
      // failed insert stores nothing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Calibration>> getLastPrecal() {
    final String _sql = "SELECT * from Calibration WHERE preCal = 1 ORDER BY date DESC LIMIT 1";
    // Zero arguments, because the query has no parameters to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-runs whenever the Calibration table changes while observed.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Calibration"}, false, new Callable<List<Calibration>>() {
      @Override
      public List<Calibration> call() throws Exception {
        // Runs each time the LiveData becomes active and again after every change to the
        // Calibration table, rereading the whole result.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfPreCal = CursorUtil.getColumnIndexOrThrow(_cursor, "preCal");
          final int _cursorIndexOfInTolerance = CursorUtil.getColumnIndexOrThrow(_cursor, "inTolerance");
          final int _cursorIndexOfDump = CursorUtil.getColumnIndexOrThrow(_cursor, "dump");
          // LIMIT 1 gives a list of zero or one element. It is empty when no pre-calibration row
          // exists, so observers must check for an empty list before reading element 0.
          final List<Calibration> _result = new ArrayList<Calibration>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Calibration _item;
            _item = new Calibration();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final Date _tmpDate;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = Converters.fromTimestamp(_tmp);
            _item.setDate(_tmpDate);
            final boolean _tmpPreCal;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPreCal);
            // Any nonzero integer reads as true, which mirrors the 1 or 0 written by bind.
            _tmpPreCal = _tmp_1 != 0;
            _item.setPreCal(_tmpPreCal);
            final boolean _tmpInTolerance;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfInTolerance);
            _tmpInTolerance = _tmp_2 != 0;
            _item.setInTolerance(_tmpInTolerance);
            final String _tmpDump;
            _tmpDump = _cursor.getString(_cursorIndexOfDump);
            _item.setDump(_tmpDump);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup throws for a missing
          // column.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is acquired once for each LiveData and goes back to Room's pool only when
        // this Callable is finalized.
        _statement.release();
      }
    });
  }
}
