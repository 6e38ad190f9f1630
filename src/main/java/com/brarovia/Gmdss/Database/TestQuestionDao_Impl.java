/*
 * Implements TestQuestionDao. Inserts use a reusable INSERT OR REPLACE adapter. The three UPDATE
 * methods each borrow a shared compiled statement, bind their arguments in placeholder order, run
 * it in a transaction and hand the statement back. The two reads bind a test id and return
 * LiveData that reruns the join whenever TestQuestion or TestDetails changes. Each read maps the
 * four columns onto a TestQuestion built with its no-argument constructor. Bound read queries are
 * released only when their callable is finalized.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class TestQuestionDao_Impl implements TestQuestionDao {
  private final RoomDatabase __db;

  // With REPLACE, a row whose test_question_id exists is overwritten.
  private final EntityInsertionAdapter<TestQuestion> __insertionAdapterOfTestQuestion;

  // A SharedSQLiteStatement compiles its UPDATE once and lends it out per call. Each method pairs
  // acquire with release.
  private final SharedSQLiteStatement __preparedStmtOfUpdateVirtualVesselQuestion;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePreviousTestTestQuestions;

  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  public TestQuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTestQuestion = new EntityInsertionAdapter<TestQuestion>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `TestQuestion` (`test_question_id`,`test_details_id`,`question_id`,`value`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TestQuestion value) {
        if (value.getTestQuestionId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTestQuestionId());
        }
        if (value.getTestDetailsId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTestDetailsId());
        }
        // question_id is a primitive int, so it is always bound as a number and never as NULL.
        stmt.bindLong(3, value.getQuestionId());
        if (value.getValue() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getValue());
        }
      }
    };
    this.__preparedStmtOfUpdateVirtualVesselQuestion = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE TestQuestion SET value = ? WHERE test_details_id = ? AND question_id = 10";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePreviousTestTestQuestions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholders run in this order: 1 is the question id inside the subquery, 2 the
        // transceiver id, 3 the target test_details_id and 4 the question id in the outer WHERE.
        // The method therefore binds questionId twice.
        final String _query = "UPDATE TestQuestion SET value = (SELECT value FROM TestQuestion WHERE question_id = ? AND value IS NOT NULL AND test_details_id = (SELECT test_details_id FROM TestDetails WHERE test_id = (SELECT test_id FROM Test WHERE transceiver_id = ? ORDER BY date_time DESC LIMIT 1 OFFSET 1))) WHERE test_details_id = ? AND question_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE TestQuestion SET value = ? WHERE test_details_id = ? AND question_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TestQuestion testQuestion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTestQuestion.insert(testQuestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVirtualVesselQuestion(final String value, final String testDetailsId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when it is free and compiles a fresh one
    // while another caller holds it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVirtualVesselQuestion.acquire();
    int _argIndex = 1;
    if (value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, value);
    }
    _argIndex = 2;
    if (testDetailsId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, testDetailsId);
    }
    // The single update runs in its own transaction. Ending that transaction lets Room notice the
    // changed table and refresh LiveData readers such as getTestQuestions.
    __db.beginTransaction();
    try {
      // The count of changed rows is discarded, so an id pair that matches nothing is a silent
      // no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // This sits in finally so the statement is handed back even when the update throws.
      __preparedStmtOfUpdateVirtualVesselQuestion.release(_stmt);
    }
  }

  @Override
  public void updatePreviousTestTestQuestions(final String transceiverId,
      final String testDetailsId, final int questionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePreviousTestTestQuestions.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, questionId);
    _argIndex = 2;
    if (transceiverId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transceiverId);
    }
    _argIndex = 3;
    if (testDetailsId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, testDetailsId);
    }
    _argIndex = 4;
    // Worked example: a transceiver has tests at times t3 > t2 > t1. The inner select skips t3 and
    // takes t2's test_id, and t2's details supply the value for this questionId. That value is
    // copied into the row of testDetailsId with the same questionId.
    _stmt.bindLong(_argIndex, questionId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePreviousTestTestQuestions.release(_stmt);
    }
  }

  @Override
  public void update(final String value, final String testDetailsId, final int questionId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
    int _argIndex = 1;
    if (value == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, value);
    }
    _argIndex = 2;
    // A null testDetailsId binds NULL, which matches no row, so nothing changes.
    if (testDetailsId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, testDetailsId);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, questionId);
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
  public LiveData<List<TestQuestion>> getTestQuestions(final String testId) {
    final String _sql = "SELECT TestQuestion.* FROM TestQuestion INNER JOIN TestDetails on TestQuestion.test_details_id = TestDetails.test_details_id WHERE TestDetails.test_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    // Both joined tables are observed, so a change to either reruns the query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"TestQuestion", "TestDetails"}, false, new Callable<List<TestQuestion>>() {
      @Override
      public List<TestQuestion> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTestQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_question_id");
          final int _cursorIndexOfTestDetailsId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_details_id");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          // An unknown testId yields an empty list, not null.
          final List<TestQuestion> _result = new ArrayList<TestQuestion>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TestQuestion _item;
            // The UUID drawn by the constructor is replaced on the next line with the stored id.
            _item = new TestQuestion();
            _item.setTestQuestionId(_cursor.getString(_cursorIndexOfTestQuestionId));
            _item.setTestDetailsId(_cursor.getString(_cursorIndexOfTestDetailsId));
            _item.setQuestionId(_cursor.getInt(_cursorIndexOfQuestionId));
            _item.setValue(_cursor.getString(_cursorIndexOfValue));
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
  public LiveData<TestQuestion> getTestQuestion(final String testId, final int questionId) {
    final String _sql = "SELECT TestQuestion.* FROM TestQuestion INNER JOIN TestDetails on TestQuestion.test_details_id = TestDetails.test_details_id WHERE TestDetails.test_id =? AND question_id=? LIMIT 1";
    // Two placeholders: the test id, then the question id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, questionId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"TestQuestion", "TestDetails"}, false, new Callable<TestQuestion>() {
      @Override
      public TestQuestion call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTestQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_question_id");
          final int _cursorIndexOfTestDetailsId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_details_id");
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final TestQuestion _result;
          // LIMIT 1 with moveToFirst returns an arbitrary one of several matching rows, or null
          // when none match.
          if(_cursor.moveToFirst()) {
            _result = new TestQuestion();
            _result.setTestQuestionId(_cursor.getString(_cursorIndexOfTestQuestionId));
            _result.setTestDetailsId(_cursor.getString(_cursorIndexOfTestDetailsId));
            _result.setQuestionId(_cursor.getInt(_cursorIndexOfQuestionId));
            _result.setValue(_cursor.getString(_cursorIndexOfValue));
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
        // The statement stays bound for every rerun and is returned only when the callable is
        // collected.
        _statement.release();
      }
    });
  }
}
