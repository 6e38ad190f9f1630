/*
 * Reads and writes Question rows through a Room database. Each insert binds one entity into the
 * statement that the insertion adapter prepares. getQuestions returns LiveData that reruns its
 * query whenever the Question table changes, while getCount runs a blocking count on the calling
 * thread. The adapter built in the constructor serves every insert, and each query acquires a
 * RoomSQLiteQuery that is released once it is no longer needed.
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

/**
 * Room DAO for the Question table. Inserts replace a row with the same question_id, so the
 * checklist seeding in GmdssDatabase can run again without failing.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class QuestionDao_Impl implements QuestionDao {
  // The database handle shared by the adapter and by all three methods; transactions, query
  // execution and change tracking all go through it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Question> __insertionAdapterOfQuestion;

  public QuestionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO, so every insert call reuses the same adapter and its INSERT statement.
    this.__insertionAdapterOfQuestion = new EntityInsertionAdapter<Question>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Question` (`question_id`,`step_id`,`question`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Question value) {
        // The bind positions 1 to 3 must follow the column order in createQuery: question_id,
        // step_id, question.
        stmt.bindLong(1, value.getQuestionId());
        stmt.bindLong(2, value.getStepId());
        // A null question text is bound as SQL NULL explicitly, since binding a null string would
        // fail.
        if (value.getQuestion() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuestion());
        }
      }
    };
  }

  @Override
  public void insert(final Question question) {
    // Rejects a blocking call made from inside a coroutine-based Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuestion.insert(question);
      __db.setTransactionSuccessful();
    } finally {
      // Ending in finally without the success mark rolls the insert back, for example when binding
      // throws.
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Question>> getQuestions() {
    final String _sql = "SELECT * from Question";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Only changes to the Question table re-trigger the callable, and only while the LiveData is
    // observed; false means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Question"}, false, new Callable<List<Question>>() {
      @Override
      public List<Question> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop; a missing column throws
          // rather than reading the wrong data.
          final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndexOrThrow(_cursor, "question_id");
          final int _cursorIndexOfStepId = CursorUtil.getColumnIndexOrThrow(_cursor, "step_id");
          final int _cursorIndexOfQuestion = CursorUtil.getColumnIndexOrThrow(_cursor, "question");
          final List<Question> _result = new ArrayList<Question>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Question _item;
            final int _tmpQuestionId;
            _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
            final int _tmpStepId;
            _tmpStepId = _cursor.getInt(_cursorIndexOfStepId);
            final String _tmpQuestion;
            _tmpQuestion = _cursor.getString(_cursorIndexOfQuestion);
            // Question has no empty constructor, so each row goes through the full one.
            _item = new Question(_tmpQuestionId,_tmpQuestion,_tmpStepId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same statement serves every rerun of the callable, so it is released only when the
      // callable itself is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int getCount() {
    final String _sql = "SELECT COUNT() FROM Question";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT() yields one row, so the 0 fallback covers only a cursor with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even when reading throws, since this query
      // is not reused.
      _cursor.close();
      _statement.release();
    }
  }
}
