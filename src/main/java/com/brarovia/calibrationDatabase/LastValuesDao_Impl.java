/*
 * Persists LastValues records in the SQLite table LastValues through Room and reads them back. The
 * constructor prepares three reusable write statements over one shared RoomDatabase: an
 * insert-or-replace, an update matched on type, and a delete of every row. insert, update and
 * deleteAll each run their statement in a transaction that commits only when the statement returns
 * normally. getLastValues hands back LiveData that re-queries whenever the table changes, while
 * getCount queries once and blocks the caller's thread.
 */
package com.brarovia.calibrationDatabase;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brarovia.Gmdss.Database.Converters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LastValuesDao_Impl implements LastValuesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LastValues> __insertionAdapterOfLastValues;

  private final EntityDeletionOrUpdateAdapter<LastValues> __updateAdapterOfLastValues;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LastValuesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLastValues = new EntityInsertionAdapter<LastValues>(__db) {
      @Override
      public String createQuery() {
        // Column order fixes the placeholder positions that bind fills: 1 type, 2 value, 3 state,
        // 4 version, 5 date. OR REPLACE means a second insert with a type already stored replaces
        // that row instead of failing, since type is the key the update statement matches on.
        return "INSERT OR REPLACE INTO `LastValues` (`type`,`value`,`state`,`version`,`date`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastValues value) {
        stmt.bindLong(1, value.getType());
        stmt.bindLong(2, value.getValue());
        stmt.bindLong(3, value.getState());
        // bindString does not accept null, so a missing version is bound as SQL NULL instead.
        if (value.getVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersion());
        }

        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
      }
    };
    this.__updateAdapterOfLastValues = new EntityDeletionOrUpdateAdapter<LastValues>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 5 set the columns and 6 is the key. A type with no stored row matches
        // nothing and changes nothing, and OR ABORT turns a constraint failure into an exception
        // that undoes this statement.
        return "UPDATE OR ABORT `LastValues` SET `type` = ?,`value` = ?,`state` = ?,`version` = ?,`date` = ? WHERE `type` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LastValues value) {
        stmt.bindLong(1, value.getType());
        stmt.bindLong(2, value.getValue());
        stmt.bindLong(3, value.getState());
        if (value.getVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getVersion());
        }

        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        // The key is the record's own type, so SET type writes back the same value and an update
        // never moves a row to another type.
        stmt.bindLong(6, value.getType());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LastValues";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LastValues lastValues) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLastValues.insert(lastValues);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LastValues lastValues) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle's row count is discarded, so a caller cannot tell an update of a missing type from
      // one that matched.
      __updateAdapterOfLastValues.handle(lastValues);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it is returned
    // for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<LastValues>> getLastValues(final int type) {
    // Newest first with LIMIT 1, so the list holds zero or one element. SQLite orders NULL below
    // any number, so with DESC a row whose date is NULL is picked only when no dated row of that
    // type exists.
    final String _sql = "SELECT * from LastValues WHERE type=? ORDER BY date DESC LIMIT 1 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    // The tracker watches the LastValues table: each write to it re-runs call and delivers the new
    // list to active observers. false means the query runs outside a transaction. Every call of
    // getLastValues builds a separate LiveData.
    return __db.getInvalidationTracker().createLiveData(new String[]{"LastValues"}, false, new Callable<List<LastValues>>() {
      @Override
      public List<LastValues> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * leaves column positions to the table, so indexes are found by name, and a
          // missing column throws rather than reading the wrong one.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final List<LastValues> _result = new ArrayList<LastValues>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LastValues _item;
            _item = new LastValues();
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final int _tmpValue;
            _tmpValue = _cursor.getInt(_cursorIndexOfValue);
            _item.setValue(_tmpValue);
            final int _tmpState;
            _tmpState = _cursor.getInt(_cursorIndexOfState);
            _item.setState(_tmpState);
            final String _tmpVersion;
            if (_cursor.isNull(_cursorIndexOfVersion)) {
              _tmpVersion = null;
            } else {
              _tmpVersion = _cursor.getString(_cursorIndexOfVersion);
            }
            _item.setVersion(_tmpVersion);
            final Date _tmpDate;
            final Long _tmp;
            // A NULL date reaches the converter as null rather than being read as 0.
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDate);
            }
            _tmpDate = Converters.fromTimestamp(_tmp);
            _item.setDate(_tmpDate);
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
  public int getCount() {
    final String _sql = "SELECT COUNT() from LastValues";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query returns one row even for an empty table, so the 0 branch only covers a
      // cursor with no rows at all.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp;
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
