/*
 * Implements StepDao on top of a RoomDatabase. Inserts go through one reusable insertion adapter
 * inside a transaction. getCount runs a one-shot count on the calling thread. getStep and getSteps
 * return LiveData that reruns its query whenever the Step table changes. Every read maps the
 * step_id and name columns onto Step setters. A query bound for LiveData stays with its callable
 * and goes back to Room's pool only when the callable is finalized, because each table change
 * reruns the same bound query.
 */
package com.brarovia.Gmdss.Database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StepDao_Impl implements StepDao {
  private final RoomDatabase __db;

  // Compiled once per DAO and reused by every insert. With INSERT OR REPLACE, a Step whose step_id
  // already exists replaces that row instead of failing on the key.
  private final EntityInsertionAdapter<Step> __insertionAdapterOfStep;

  public StepDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStep = new EntityInsertionAdapter<Step>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Step` (`step_id`,`name`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Step value) {
        stmt.bindLong(1, value.getStepId());
        // name is nullable, and a null string must be bound with bindNull rather than bindString.
        if (value.getStepName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getStepName());
        }
      }
    };
  }

  @Override
  public void insert(final Step step) {
    // Room rejects this blocking call when it is made inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStep.insert(step);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT() FROM Step";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the caller's thread, unlike the LiveData reads below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT yields one row even for an empty table, so 0 comes from the count itself. The else
      // branch only covers a cursor with no rows at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The count is one-shot, so the pooled query is returned as soon as the cursor closes.
      _statement.release();
    }
  }

  @Override
  public LiveData<Step> getStep(final int stepId) {
    final String _sql = "SELECT * from Step where step_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stepId);
    // Observers are refreshed whenever Step is invalidated. The false flag runs the callable
    // outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Step"}, false, new Callable<Step>() {
      @Override
      public Step call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStepId = CursorUtil.getColumnIndexOrThrow(_cursor, "step_id");
          final int _cursorIndexOfStepName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final Step _result;
          // If no row has this step_id, the LiveData emits null rather than an empty Step.
          if(_cursor.moveToFirst()) {
            _result = new com.brarovia.Gmdss.Database.Step();
            _result.setStepId(_cursor.getInt(_cursorIndexOfStepId));
            _result.setStepName(_cursor.getString(_cursorIndexOfStepName));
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
        // The bound statement is reused on every rerun, so it is returned to the pool only when
        // this callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Step>> getSteps() {
    final String _sql = "SELECT * from Step";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"Step"}, false, new Callable<List<Step>>() {
      @Override
      public List<Step> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStepId = CursorUtil.getColumnIndexOrThrow(_cursor, "step_id");
          final int _cursorIndexOfStepName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          // The list is presized to the row count. An empty table gives an empty list, never null.
          final List<Step> _result = new ArrayList<Step>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Step _item;
            _item = new com.brarovia.Gmdss.Database.Step();
            _item.setStepId(_cursor.getInt(_cursorIndexOfStepId));
            _item.setStepName(_cursor.getString(_cursorIndexOfStepName));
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
}
