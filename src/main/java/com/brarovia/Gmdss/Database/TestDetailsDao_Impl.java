/*
 * Implements TestDetailsDao. Inserts go through a reusable INSERT OR REPLACE adapter inside a
 * transaction. getTestDetailsId binds the test id once and returns LiveData that reruns the lookup
 * whenever the TestDetails table changes, emitting the first id found or null. The bound query is
 * released only when its callable is finalized.
 */
package com.brarovia.Gmdss.Database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TestDetailsDao_Impl implements TestDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TestDetails> __insertionAdapterOfTestDetails;

  public TestDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTestDetails = new EntityInsertionAdapter<TestDetails>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TestDetails` (`test_details_id`,`test_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestDetails value) {
        // Both columns are strings. Nulls go through bindNull, since bindString does not accept
        // them.
        if (value.getTestDetailsId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTestDetailsId());
        }
        if (value.getTestId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTestId());
        }
      }
    };
  }

  @Override
  public void insert(final TestDetails testDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTestDetails.insert(testDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<String> getTestDetailsId(final String testId) {
    final String _sql = "SELECT test_details_id FROM TestDetails WHERE test_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null testId binds SQL NULL. test_id = NULL matches no row, so the LiveData then emits
    // null.
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    // Only TestDetails is observed, because the query reads no other table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TestDetails"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if(_cursor.moveToFirst()) {
            // Only the first row's id is emitted. With no ORDER BY, which row comes first is
            // unspecified when a test has several TestDetails rows.
            _result = _cursor.getString(0);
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
        // The bound query serves every rerun, so it is returned only when the callable is
        // collected.
        _statement.release();
      }
    });
  }
}
