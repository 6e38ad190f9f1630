/*
 * Implements TestStepDao on a RoomDatabase with explicitly bound SQLite statements. The insert
 * goes through an EntityInsertionAdapter and the update through one SharedSQLiteStatement that is
 * acquired, bound and released per call, each inside a database transaction. Reads return LiveData
 * from the invalidation tracker, which re-runs the query whenever one of the named tables changes.
 * getTestSteps works in two passes over one cursor: it first collects step ids, then fills Step
 * objects through a batched IN query, then builds one TestStepAndStep per joined row.
 */
package com.brarovia.Gmdss.Database;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TestStepDao_Impl implements TestStepDao {
  // Database every statement here runs against; it also supplies the transactions and the
  // invalidation tracker.
  private final RoomDatabase __db;

  // Binds a TestStep's five fields to INSERT OR REPLACE, so a row with an existing test_step_id is
  // overwritten.
  private final EntityInsertionAdapter<TestStep> __insertionAdapterOfTestStep;

  // Reusable compiled form of the update SQL; each acquire must be matched by a release so the
  // statement can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public TestStepDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTestStep = new EntityInsertionAdapter<TestStep>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order follows this column list, so bind must fill indices 1 to 5 in the same
        // order.
        return "INSERT OR REPLACE INTO `TestStep` (`test_step_id`,`test_details_id`,`step_id`,`completed`,`date_time_completed`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestStep value) {
        if (value.getTestStepId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTestStepId());
        }
        if (value.getTestDetailsId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTestDetailsId());
        }
        // completed is stored as an integer, 1 for true and 0 for false.
        stmt.bindLong(3, value.getStepId());
        final int _tmp;
        _tmp = value.getCompleted() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Whenever the converter returns null, the column gets NULL instead of a timestamp.
        final Long _tmp_1 = Converters.dateToTimestamp(value.getDateTime());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The completed value fills three placeholders: the SET and both WHEN tests of the CASE.
        // That is why update binds it three times.
        final String _query = "UPDATE TestStep SET \n"
                + "completed = ?, \n"
                + " date_time_completed = \n"
                + "	CASE \n"
                + "	WHEN ? = 0 THEN NULL \n"
                + "	WHEN ? = 1 AND date_time_completed IS NULL THEN ?\n"
                + "	ELSE date_time_completed END\n"
                + " where test_details_id = ? \n"
                + " and step_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TestStep testStep) {
    __db.assertNotSuspendingTransaction();
    // Each insert gets its own transaction. setTransactionSuccessful must run before
    // endTransaction for the row to be committed, so an exception thrown by the adapter leaves
    // nothing written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTestStep.insert(testStep);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final String testDetailsId, final int stepId, final boolean completed,
      final Date timeCompleted) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    // Arguments are bound by position to match the ? order in the SQL: 1 to 3 take the completed
    // flag, 4 the time, 5 the details id and 6 the step id.
    int _argIndex = 1;
    final int _tmp;
    _tmp = completed ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    final int _tmp_1;
    _tmp_1 = completed ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_1);
    _argIndex = 3;
    final int _tmp_2;
    _tmp_2 = completed ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp_2);
    _argIndex = 4;
    final Long _tmp_3 = Converters.dateToTimestamp(timeCompleted);
    // A null time binds NULL. This matters only when the CASE takes the time branch, which needs
    // completed true and no stored time; the stored time then stays NULL.
    if (_tmp_3 == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp_3);
    }
    _argIndex = 5;
    if (testDetailsId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, testDetailsId);
    }
    _argIndex = 6;
    _stmt.bindLong(_argIndex, stepId);
    // The statement is released in finally, so a failed update still returns it for reuse.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdate.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TestStepAndStep>> getTestSteps(final String testId) {
    final String _sql = "SELECT * from TestStep INNER JOIN TestDetails on TestStep.test_details_id = TestDetails.test_details_id WHERE TestDetails.test_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    // The LiveData re-runs the query whenever Step, TestStep or TestDetails changes. The true flag
    // marks the query as transactional, matching the beginTransaction inside call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Step","TestStep","TestDetails"}, true, new Callable<List<TestStepAndStep>>() {
      @Override
      public List<TestStepAndStep> call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfTestStepId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_step_id");
            final int _cursorIndexOfTestDetailsId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_details_id");
            final int _cursorIndexOfStepId = CursorUtil.getColumnIndexOrThrow(_cursor, "step_id");
            final int _cursorIndexOfCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "completed");
            final int _cursorIndexOfDateTimeCompleted = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time_completed");
            final int _cursorIndexOfTestDetailsId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "test_details_id");
            // First pass: every non-null step_id becomes a key with a null value. Repeated ids
            // collapse into one key, so three rows for step 2 need one lookup.
            final LongSparseArray<Step> _collectionStep = new LongSparseArray<Step>();
            while (_cursor.moveToNext()) {
              if (!_cursor.isNull(_cursorIndexOfStepId)) {
                final long _tmpKey = _cursor.getLong(_cursorIndexOfStepId);
                _collectionStep.put(_tmpKey, null);
              }
            }
            // Rewinds to before the first row so that the second loop starts again from row one.
            _cursor.moveToPosition(-1);
            // Fills the map's values with Step objects for the collected ids before any result
            // item is built.
            __fetchRelationshipStepAscomWstGmdssDatabaseStep(_collectionStep);
            final List<TestStepAndStep> _result = new ArrayList<TestStepAndStep>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final TestStepAndStep _item;
              final TestStep _tmpTestStep;
              // A TestStep is built unless every one of its columns is NULL; in that case the item
              // carries a null testStep.
              if (! (_cursor.isNull(_cursorIndexOfTestStepId) && _cursor.isNull(_cursorIndexOfTestDetailsId) && _cursor.isNull(_cursorIndexOfStepId) && _cursor.isNull(_cursorIndexOfCompleted) && _cursor.isNull(_cursorIndexOfDateTimeCompleted) && _cursor.isNull(_cursorIndexOfTestDetailsId_1))) {
                _tmpTestStep = new TestStep();
                _tmpTestStep.setTestStepId(_cursor.getString(_cursorIndexOfTestStepId));
                _tmpTestStep.setTestDetailsId(_cursor.getString(_cursorIndexOfTestDetailsId));
                _tmpTestStep.setStepId(_cursor.getInt(_cursorIndexOfStepId));
                final boolean _tmpCompleted;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCompleted);
                _tmpCompleted = _tmp != 0;
                _tmpTestStep.setCompleted(_tmpCompleted);
                final Date _tmpDateTime;
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateTimeCompleted)) {
                  _tmp_1 = null;
                } else {
                  _tmp_1 = _cursor.getLong(_cursorIndexOfDateTimeCompleted);
                }
                _tmpDateTime = Converters.fromTimestamp(_tmp_1);
                _tmpTestStep.setDateTime(_tmpDateTime);
                // The second test_details_id index is looked up by the same name, and this call
                // comes last, so it overwrites the value set above.
                _tmpTestStep.setTestDetailsId(_cursor.getString(_cursorIndexOfTestDetailsId_1));
              }  else  {
                _tmpTestStep = null;
              }
              final Step _tmpStep;
              if (!_cursor.isNull(_cursorIndexOfStepId)) {
                final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfStepId);
                // Null when no Step row matched this id, because the first pass stored null for
                // every key.
                _tmpStep = _collectionStep.get(_tmpKey_1);
              }  else  {
                _tmpStep = null;
              }
              _item = new TestStepAndStep();
              _item.testStep = _tmpTestStep;
              _item.step = _tmpStep;
              _result.add(_item);
            }
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        // Releases the bound query when the callable object is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Integer> checkInstallationDetailsCompleted(final String testId) {
    final String _sql = "SELECT COUNT(tq.value) FROM TestQuestion tq INNER JOIN Question q on tq.question_id = q.question_id INNER JOIN TestDetails td on td.test_details_id = tq.test_details_id WHERE td.test_id = ? AND q.step_id = 1 AND value IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    // Re-runs when TestQuestion, Question or TestDetails changes. An aggregate without GROUP BY
    // yields one row, so the usual result is an integer, 0 when no step 1 answer is filled in.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TestQuestion","Question","TestDetails"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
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

  @Override
  public LiveData<Integer> checkOnAirTestCompleted(final String testId) {
    final String _sql = "SELECT COUNT(tq.value) FROM TestQuestion tq INNER JOIN Question q on tq.question_id = q.question_id INNER JOIN TestDetails td on td.test_details_id = tq.test_details_id WHERE td.test_id = ? AND q.step_id = 6 AND value IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    // Same as the step 1 check, but counts answered questions that belong to step 6.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TestQuestion","Question","TestDetails"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getInt(0);
            }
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

  private void __fetchRelationshipStepAscomWstGmdssDatabaseStep(
      final LongSparseArray<Step> _map) {
    // No ids were collected, so no query is needed.
    if (_map.isEmpty()) {
      return;
    }
    // check if the size is too big, if so divide;
    if(_map.size() > 999) {
      // One statement takes one placeholder per id, so more than 999 ids are split into groups of
      // at most 999, and each group is handled by a recursive call. For example, 2100 ids become
      // groups of 999, 999 and 102.
      LongSparseArray<Step> _tmpInnerMap = new LongSparseArray<Step>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          __fetchRelationshipStepAscomWstGmdssDatabaseStep(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<Step>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the last partial group; with 2100 ids this is the group of 102.
      if(_tmpIndex > 0) {
        __fetchRelationshipStepAscomWstGmdssDatabaseStep(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `step_id`,`name` FROM `Step` WHERE `step_id` IN (");
    final int _inputSize = _map.size();
    // Adds one ? per id, so three ids give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "step_id");
      // Without a step_id column no row can be matched, so the method stops and the finally block
      // closes the cursor.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfStepId_1 = CursorUtil.getColumnIndex(_cursor, "step_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        if (!_cursor.isNull(_itemKeyIndex)) {
          _tmpKey = _cursor.getLong(_itemKeyIndex);
          // Rows for ids that were not requested are skipped. A matched row replaces the null
          // placeholder with a new Step.
          if (_map.containsKey(_tmpKey)) {
            final Step _item_1;
            final int _tmpStepId;
            // A missing column falls back to step id 0 or a null name instead of throwing.
            if (_cursorIndexOfStepId_1 != -1) {
              _tmpStepId = _cursor.getInt(_cursorIndexOfStepId_1);
            } else {
              _tmpStepId = 0;
            }
            final String _tmpName;
            if (_cursorIndexOfName != -1) {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            } else {
              _tmpName = null;
            }
            _item_1 = new Step();
            _item_1.setStepId(_tmpStepId);
            _item_1.setStepName(_tmpName);
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
