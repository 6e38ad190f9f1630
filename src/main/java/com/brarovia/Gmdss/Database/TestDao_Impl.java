/*
 * Stores and reads rows of the Test table through Room. Each write runs at once on the calling
 * thread: it binds arguments to a prepared statement and executes it inside a transaction that
 * commits only if the statement does not throw. Most reads return LiveData from the invalidation
 * tracker. The query runs when the LiveData is observed and runs again whenever a listed table
 * changes; getCount is the only read that runs at once and returns a plain value. getDataForReport
 * reads Test joined with TestDetails, collects the related keys from the cursor, and has three
 * private helpers fill in the transceiver, questions and measurements with batched IN queries
 * before it assembles the report object. All methods share the database handle and the reusable
 * write statements, and each call acquires and releases its statement.
 */
package com.brarovia.Gmdss.Database;

import android.database.Cursor;

import androidx.collection.ArrayMap;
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
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TestDao_Impl implements TestDao {
  // The database that every statement and query runs against, which also supplies the transactions
  // and the invalidation tracker behind each LiveData.
  private final RoomDatabase __db;

  // Binds a Test's six fields to an INSERT OR IGNORE statement. Because of OR IGNORE, a row that
  // would break a uniqueness constraint on Test is skipped without an error, so inserting the same
  // test twice leaves the first row unchanged.
  private final EntityInsertionAdapter<Test> __insertionAdapterOfTest;

  // Reusable UPDATE and DELETE statements, one per write method. Each method acquires its
  // statement, binds fresh arguments and releases it in a finally block, so the same instance can
  // serve later calls.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfRenameTest;

  private final SharedSQLiteStatement __preparedStmtOfSaveTestRemarks;

  private final SharedSQLiteStatement __preparedStmtOfSaveTestEmi;

  // Only defines the SQL text for the adapter and the four shared statements; no query runs
  // against the database here.
  public TestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTest = new EntityInsertionAdapter<Test>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes in bind(): test_id is 1, transceiver_id 2,
        // name 3, date_time 4, remarks 5 and emi 6.
        return "INSERT OR IGNORE INTO `Test` (`test_id`,`transceiver_id`,`name`,`date_time`,`remarks`,`emi`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Test value) {
        // bindString does not accept null, so each nullable field is checked first and a null is
        // stored as SQL NULL.
        if (value.getTestId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTestId());
        }
        if (value.getTransceiverId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTransceiverId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        // The date goes through Converters and is stored as a Long. A null result from the
        // converter becomes NULL in date_time.
        final Long _tmp = Converters.dateToTimestamp(value.getDateTime());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getRemarks() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRemarks());
        }
        if (value.getEmi() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEmi());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Test WHERE test_id =?";
        return _query;
      }
    };
    this.__preparedStmtOfRenameTest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Test SET name = ? WHERE test_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSaveTestRemarks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Test SET remarks = ? WHERE test_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSaveTestEmi = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Test SET emi = ? WHERE test_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Test test) {
    // Guards this blocking method against being called inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If insert throws, setTransactionSuccessful is never reached and endTransaction rolls the
    // insert back. Otherwise endTransaction commits it.
    try {
      __insertionAdapterOfTest.insert(test);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String testId) {
    __db.assertNotSuspendingTransaction();
    // The acquired statement must go back through release in the finally block, even when
    // execution throws, or it cannot be handed out again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null id is bound as NULL. In SQL "test_id = NULL" is never true, so the delete then
    // removes nothing.
    if (testId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, testId);
    }
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so deleting an id that does not exist passes
      // silently.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The transaction is ended before the statement is released, so the statement is not
      // returned for reuse while its transaction is still open.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void renameTest(final String testId, final String name) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRenameTest.acquire();
    // Index 1 is the SET placeholder and index 2 is the WHERE placeholder, matching their order in
    // the UPDATE text. A null name clears the column.
    if (name == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, name);
    }
    if (testId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, testId);
    }
    __db.beginTransaction();
    try {
      // An unknown testId updates zero rows, and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRenameTest.release(_stmt);
    }
  }

  @Override
  public void saveTestRemarks(final String testId, final String remarks) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSaveTestRemarks.acquire();
    // Same binding order as renameTest: the new remarks go to index 1 and the id to index 2. A
    // null stores NULL in remarks.
    if (remarks == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, remarks);
    }
    if (testId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, testId);
    }
    __db.beginTransaction();
    try {
      // The result is committed only when executeUpdateDelete returns normally; a thrown exception
      // rolls it back in endTransaction.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSaveTestRemarks.release(_stmt);
    }
  }

  @Override
  public void saveTestEmi(final String testId, final String emi) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSaveTestEmi.acquire();
    // The emi value is bound first and the id second, following the placeholder order of the
    // UPDATE. A null value clears emi.
    if (emi == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, emi);
    }
    if (testId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, testId);
    }
    __db.beginTransaction();
    try {
      // As in the other updates, the affected-row count is not checked.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSaveTestEmi.release(_stmt);
    }
  }

  @Override
  public LiveData<List<String>> getNextTestName(final String transceiverId, final String nextName) {
    // nextName is used as the LIKE pattern as given, so any wildcards must come from the caller.
    // DESC sorts names as text, not as numbers: "Test 9" comes before "Test 10", because the
    // character '9' sorts after '1'.
    final String _sql = "SELECT name FROM Test WHERE transceiver_id = ? AND name LIKE ? ORDER BY name DESC";
    // The query is bound once here, and the same bound statement serves every rerun of the
    // LiveData. Later runs therefore always use the arguments from this call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (transceiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transceiverId);
    }
    _argIndex = 2;
    if (nextName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, nextName);
    }
    // false means the callable does not open its own transaction. Any write to Test makes the
    // tracker run the query again and emit a new list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Test"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // When nothing matches, the result is an empty list, never null.
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(_cursor.getString(0));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query has to stay bound for as long as the LiveData may rerun it, so it is
      // released only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Test>> getTestsForTransceiver(final String transceiverId) {
    // Every row returned has the transceiver_id bound below, and each one becomes a Test object in
    // the list.
    final String _sql = "SELECT * from Test WHERE transceiver_id = ? ORDER BY transceiver_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (transceiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transceiverId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Test"}, false, new Callable<List<Test>>() {
      @Override
      public List<Test> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow fails loudly if a column is missing. With SELECT * every Test
          // column is present, so all six lookups succeed.
          final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_id");
          final int _cursorIndexOfTransceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "transceiver_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
          final int _cursorIndexOfEmi = CursorUtil.getColumnIndexOrThrow(_cursor, "emi");
          final List<Test> _result = new ArrayList<Test>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _tmpTransceiverId;
            _tmpTransceiverId = _cursor.getString(_cursorIndexOfTransceiverId);
            // Test is constructed from the transceiver id; the other fields are then set one by
            // one through setters.
            final Test _item = new Test(_tmpTransceiverId);
            final String _tmpTestId;
            _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
            _item.setTestId(_tmpTestId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final Long _tmp;
            // A NULL date is kept as a null Long rather than read through getLong, so Converters
            // receives null instead of a number.
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateTime);
            }
            _item.setDateTime(Converters.fromTimestamp(_tmp));
            final String _tmpRemarks;
            _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
            _item.setRemarks(_tmpRemarks);
            final String _tmpEmi;
            _tmpEmi = _cursor.getString(_cursorIndexOfEmi);
            _item.setEmi(_tmpEmi);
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
  public LiveData<TransceiverTestTestQuestionAndMeasurements> getDataForReport(
      final String testId) {
    // An implicit join: one row comes out for each TestDetails row of the test, and SELECT *
    // includes test_id twice, once from each table. For example, a test with three TestDetails
    // rows gives three rows here.
    final String _sql = "SELECT * from Test ,TestDetails WHERE Test.test_id = ? AND Test.test_id = TestDetails.test_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    // The report depends on five tables, so a change to any of them reruns the query. true wraps
    // each run in a transaction, which the callable opens itself below, so the join and the three
    // helper queries all read the same state.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Transceiver","TestDetails","TestQuestion","Measurement","Test"}, true, new Callable<TransceiverTestTestQuestionAndMeasurements>() {
      @Override
      public TransceiverTestTestQuestionAndMeasurements call() throws Exception {
        __db.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            // The same name, test_id, is looked up twice, here and for _cursorIndexOfTestId_1
            // below; Test.test_id and TestDetails.test_id hold equal values because of the join
            // condition.
            final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_id");
            final int _cursorIndexOfTransceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "transceiver_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
            final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
            final int _cursorIndexOfEmi = CursorUtil.getColumnIndexOrThrow(_cursor, "emi");
            final int _cursorIndexOfTestId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "test_id");
            // Key maps for the three relations. The loop below fills in the keys, and the helpers
            // fill in the values: Transceiver objects start as null, and question and measurement
            // lists start empty.
            final ArrayMap<String, Transceiver> _collectionTransceiver = new ArrayMap<String, Transceiver>();
            final ArrayMap<String, ArrayList<TestQuestion>> _collectionTestQuestion = new ArrayMap<String, ArrayList<TestQuestion>>();
            final ArrayMap<String, ArrayList<Measurement>> _collectionMeasurement = new ArrayMap<String, ArrayList<Measurement>>();
            // A first pass over every join row collects the distinct keys. Three rows that all
            // carry test T1 create one entry, because a key that is already present is not added
            // again.
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfTransceiverId);
              if (!_cursor.isNull(_cursorIndexOfTransceiverId)) {
                if (!_collectionTransceiver.containsKey(_tmpKey)) {
                  _collectionTransceiver.put(_cursor.getString(_cursorIndexOfTransceiverId), null);
                }
              }
              final String _tmpKey_1 = _cursor.getString(_cursorIndexOfTestId);
              if (!_cursor.isNull(_cursorIndexOfTestId)) {
                if (_collectionTestQuestion.get(_tmpKey_1) == null) {
                  _collectionTestQuestion.put(_tmpKey_1, new ArrayList<TestQuestion>());
                }
              }
              final String _tmpKey_2 = _cursor.getString(_cursorIndexOfTestId);
              if (!_cursor.isNull(_cursorIndexOfTestId)) {
                if (_collectionMeasurement.get(_tmpKey_2) == null) {
                  _collectionMeasurement.put(_tmpKey_2, new ArrayList<Measurement>());
                }
              }
            }
            // Moves the cursor back before the first row now that the pass is done; moveToFirst
            // below selects the row that is read.
            _cursor.moveToPosition(-1);
            // The helpers run their queries now, so the lookups in the maps below find the
            // filled-in values.
            __fetchRelationshipTransceiverAscomWstGmdssDatabaseTransceiver(_collectionTransceiver);
            __fetchRelationshipTestQuestionAscomWstGmdssDatabaseTestQuestion(_collectionTestQuestion);
            __fetchRelationshipMeasurementAscomWstGmdssDatabaseMeasurement(_collectionMeasurement);
            final TransceiverTestTestQuestionAndMeasurements _result;
            // Only the first join row is turned into the report; the other rows only added keys.
            // If the test is missing or has no TestDetails rows, the join is empty and the
            // LiveData emits null.
            if(_cursor.moveToFirst()) {
              final Test _tmpTest;
              // The Test is left null only when all seven of its columns are NULL in this row.
              if (_cursor.isNull(_cursorIndexOfTestId) && _cursor.isNull(_cursorIndexOfTransceiverId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfDateTime) && _cursor.isNull(_cursorIndexOfRemarks) && _cursor.isNull(_cursorIndexOfEmi) && _cursor.isNull(_cursorIndexOfTestId_1)) {
                _tmpTest = null;
              } else {
                final String _tmpTransceiverId;
                _tmpTransceiverId = _cursor.getString(_cursorIndexOfTransceiverId);
                _tmpTest = new Test(_tmpTransceiverId);
                final String _tmpTestId;
                _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
                _tmpTest.setTestId(_tmpTestId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _tmpTest.setName(_tmpName);
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfDateTime)) {
                  _tmp = null;
                } else {
                  _tmp = _cursor.getLong(_cursorIndexOfDateTime);
                }
                _tmpTest.setDateTime(Converters.fromTimestamp(_tmp));
                final String _tmpRemarks;
                _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
                _tmpTest.setRemarks(_tmpRemarks);
                final String _tmpEmi;
                _tmpEmi = _cursor.getString(_cursorIndexOfEmi);
                _tmpTest.setEmi(_tmpEmi);
                // The id is set a second time from the other test_id column; by the join condition
                // the two values are equal, so the Test keeps the same id.
                final String _tmpTestId_1;
                _tmpTestId_1 = _cursor.getString(_cursorIndexOfTestId_1);
                _tmpTest.setTestId(_tmpTestId_1);
              }
              final Transceiver _tmpTransceiver;
              final String _tmpKey_3 = _cursor.getString(_cursorIndexOfTransceiverId);
              // The transceiver is null when the row has no transceiver_id, or when the helper
              // found no Transceiver row with that id and the map still holds null.
              if (!_cursor.isNull(_cursorIndexOfTransceiverId)) {
                _tmpTransceiver = _collectionTransceiver.get(_tmpKey_3);
              } else {
                _tmpTransceiver = null;
              }
              ArrayList<TestQuestion> _tmpTestQuestionsCollection;
              final String _tmpKey_4 = _cursor.getString(_cursorIndexOfTestId);
              if (!_cursor.isNull(_cursorIndexOfTestId)) {
                _tmpTestQuestionsCollection = _collectionTestQuestion.get(_tmpKey_4);
              } else {
                _tmpTestQuestionsCollection = null;
              }
              // Falls back to an empty list so the report never holds a null question list.
              if (_tmpTestQuestionsCollection == null) {
                _tmpTestQuestionsCollection = new ArrayList<>();
              }
              ArrayList<Measurement> _tmpMeasurementsCollection;
              final String _tmpKey_5 = _cursor.getString(_cursorIndexOfTestId);
              if (!_cursor.isNull(_cursorIndexOfTestId)) {
                _tmpMeasurementsCollection = _collectionMeasurement.get(_tmpKey_5);
              } else {
                _tmpMeasurementsCollection = null;
              }
              // Likewise, the measurements default to an empty list when no entry was found for
              // the test id.
              if (_tmpMeasurementsCollection == null) {
                _tmpMeasurementsCollection = new ArrayList<>();
              }
              _result = new TransceiverTestTestQuestionAndMeasurements();
              _result.test=_tmpTest;
              _result.transceiver=_tmpTransceiver;
              _result.testQuestions=_tmpTestQuestionsCollection;
              _result.measurements=_tmpMeasurementsCollection;
            } else {
              _result = null;
            }
            // The transaction only reads, and it is marked successful before returning; the outer
            // finally ends it after the cursor is closed.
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
        _statement.release();
      }
    });
  }

  @Override
  public int getCount(final String transceiverId) {
    // COUNT() always returns exactly one row, so the fallback to 0 below is used only if the
    // cursor has no row.
    final String _sql = "SELECT COUNT() FROM Test WHERE transceiver_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (transceiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transceiverId);
    }
    // This read runs at once on the calling thread, so it uses the same guard as the write
    // methods.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released right away, because unlike the LiveData reads nothing holds on to it
      // for reruns.
      _statement.release();
    }
  }

  @Override
  public LiveData<Integer> getCountLiveData(final String transId) {
    final String _sql = "SELECT COUNT() FROM Test WHERE transceiver_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (transId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transId);
    }
    // Emits a new count whenever Test changes, for example after insert or delete on this
    // transceiver.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Test"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // COUNT() itself does not return NULL; the Integer result is null only when the cursor
            // has no row.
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

  @Override
  public LiveData<Test> getTest(final String testId) {
    // Only the first matching row is read. When no test has this id, the LiveData emits null.
    final String _sql = "SELECT * FROM Test WHERE test_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Test"}, false, new Callable<Test>() {
      @Override
      public Test call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTestId = CursorUtil.getColumnIndexOrThrow(_cursor, "test_id");
          final int _cursorIndexOfTransceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "transceiver_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_time");
          final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "remarks");
          final int _cursorIndexOfEmi = CursorUtil.getColumnIndexOrThrow(_cursor, "emi");
          final Test _result;
          if(_cursor.moveToFirst()) {
            final String _tmpTransceiverId;
            _tmpTransceiverId = _cursor.getString(_cursorIndexOfTransceiverId);
            // Builds the Test in the same order as getTestsForTransceiver: the transceiver id goes
            // to the constructor, and the rest is set through setters.
            _result = new Test(_tmpTransceiverId);
            final String _tmpTestId;
            _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
            _result.setTestId(_tmpTestId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmp = null;
            } else {
              // A non-null date_time is read as a Long and converted back by Converters; NULL
              // stays null.
              _tmp = _cursor.getLong(_cursorIndexOfDateTime);
            }
            _result.setDateTime(Converters.fromTimestamp(_tmp));
            final String _tmpRemarks;
            _tmpRemarks = _cursor.getString(_cursorIndexOfRemarks);
            _result.setRemarks(_tmpRemarks);
            final String _tmpEmi;
            _tmpEmi = _cursor.getString(_cursorIndexOfEmi);
            _result.setEmi(_tmpEmi);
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
  public LiveData<String> getTestRemarks(final String testId) {
    // Selects one column only, so the value is read from index 0 and there is no column lookup.
    final String _sql = "SELECT remarks FROM Test WHERE test_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Test"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            // The result is null both when no row matches and when remarks is NULL, so a caller
            // cannot tell these two cases apart.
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
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<String> getTestEmi(final String testId) {
    // Has the same structure as getTestRemarks, reading the emi column instead.
    final String _sql = "SELECT emi FROM Test WHERE test_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (testId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, testId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Test"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            // Again, null stands for either a missing test or a NULL emi.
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
        _statement.release();
      }
    });
  }

  // Looks up the Transceiver rows whose transceiver_id is among the map's keys and writes each one
  // into the map under its key. A key with no matching row keeps its existing value.
  private void __fetchRelationshipTransceiverAscomWstGmdssDatabaseTransceiver(
      final ArrayMap<String, Transceiver> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // An empty key set would produce "IN ()", so the method returns without running a query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // More keys than RoomDatabase.MAX_BIND_PARAMETER_CNT cannot be bound in one statement, so the
    // keys are copied into sub-maps of at most that size and this method recurses on each one.
    // With a limit of 999 and 2,100 keys, it makes calls of 999, 999 and 102.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Fetch in chunks to stay under SQLite's bind parameter limit
      ArrayMap<String, Transceiver> _tmpInnerMap = new ArrayMap<String, Transceiver>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // When a sub-map is full, it is queried at once and replaced by a fresh one, and the
        // counter starts again at zero.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipTransceiverAscomWstGmdssDatabaseTransceiver(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, Transceiver>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Queries the last, partly filled sub-map; if it is empty, nothing is left to query.
      if (_tmpIndex > 0) {
        __fetchRelationshipTransceiverAscomWstGmdssDatabaseTransceiver(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `transceiver_id`,`mmsi_number`,`serial_number`,`ship_name`,`manufacturer`,`model`,`port_of_registry`,`gross_tonnage`,`date_keel_laid`,`imo_number`,`type` FROM `Transceiver` WHERE `transceiver_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Writes one placeholder per key, separated by commas; three keys give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The keys are bound in the order the key set iterates. The order does not change the result,
    // because IN only tests membership.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "transceiver_id");
      // A result with no transceiver_id column gives no key to match rows on, so the map is left
      // unchanged.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfTransceiverId = CursorUtil.getColumnIndex(_cursor, "transceiver_id");
      final int _cursorIndexOfMmsi = CursorUtil.getColumnIndex(_cursor, "mmsi_number");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndex(_cursor, "serial_number");
      final int _cursorIndexOfShipName = CursorUtil.getColumnIndex(_cursor, "ship_name");
      final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndex(_cursor, "manufacturer");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndex(_cursor, "model");
      final int _cursorIndexOfPortOfRegistry = CursorUtil.getColumnIndex(_cursor, "port_of_registry");
      final int _cursorIndexOfGrossTonnage = CursorUtil.getColumnIndex(_cursor, "gross_tonnage");
      final int _cursorIndexOfDateKeelLaid = CursorUtil.getColumnIndex(_cursor, "date_keel_laid");
      final int _cursorIndexOfImoNumber = CursorUtil.getColumnIndex(_cursor, "imo_number");
      final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
      while (_cursor.moveToNext()) {
        // Rows with a NULL id are skipped, and so are ids that are not keys in the map.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          if (_map.containsKey(_tmpKey)) {
            final Transceiver _item_1 = new Transceiver();
            // Each column is copied only if the cursor has it; getColumnIndex returns -1 for a
            // missing column.
            if (_cursorIndexOfTransceiverId != -1) {
              final String _tmpTransceiverId;
              _tmpTransceiverId = _cursor.getString(_cursorIndexOfTransceiverId);
              _item_1.setTransceiverId(_tmpTransceiverId);
            }
            if (_cursorIndexOfMmsi != -1) {
              final String _tmpMmsi;
              _tmpMmsi = _cursor.getString(_cursorIndexOfMmsi);
              _item_1.setMmsi(_tmpMmsi);
            }
            if (_cursorIndexOfSerialNumber != -1) {
              final String _tmpSerialNumber;
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
              _item_1.setSerialNumber(_tmpSerialNumber);
            }
            if (_cursorIndexOfShipName != -1) {
              final String _tmpShipName;
              _tmpShipName = _cursor.getString(_cursorIndexOfShipName);
              _item_1.setShipName(_tmpShipName);
            }
            if (_cursorIndexOfManufacturer != -1) {
              final String _tmpManufacturer;
              _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
              _item_1.setManufacturer(_tmpManufacturer);
            }
            if (_cursorIndexOfModel != -1) {
              final String _tmpModel;
              _tmpModel = _cursor.getString(_cursorIndexOfModel);
              _item_1.setModel(_tmpModel);
            }
            if (_cursorIndexOfPortOfRegistry != -1) {
              final String _tmpPortOfRegistry;
              _tmpPortOfRegistry = _cursor.getString(_cursorIndexOfPortOfRegistry);
              _item_1.setPortOfRegistry(_tmpPortOfRegistry);
            }
            if (_cursorIndexOfGrossTonnage != -1) {
              final String _tmpGrossTonnage;
              _tmpGrossTonnage = _cursor.getString(_cursorIndexOfGrossTonnage);
              _item_1.setGrossTonnage(_tmpGrossTonnage);
            }
            // Like date_time in Test, a NULL date_keel_laid is passed to Converters as null
            // instead of being read through getLong.
            if (_cursorIndexOfDateKeelLaid != -1) {
              final Long _tmp;
              if (_cursor.isNull(_cursorIndexOfDateKeelLaid)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfDateKeelLaid);
              }
              _item_1.setDateKeelLaid(Converters.fromTimestamp(_tmp));
            }
            if (_cursorIndexOfImoNumber != -1) {
              final String _tmpImoNumber;
              _tmpImoNumber = _cursor.getString(_cursorIndexOfImoNumber);
              _item_1.setImoNumber(_tmpImoNumber);
            }
            if (_cursorIndexOfType != -1) {
              final String _tmpType;
              _tmpType = _cursor.getString(_cursorIndexOfType);
              _item_1.setType(_tmpType);
            }
            // Replaces the map's value for this key, such as the null placeholder that
            // getDataForReport puts in, with the Transceiver built from this row.
            _map.put(_tmpKey, _item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Adds to each key's list every TestQuestion linked to that test id through TestDetails. The
  // lists already in the map are filled in place.
  private void __fetchRelationshipTestQuestionAscomWstGmdssDatabaseTestQuestion(
      final ArrayMap<String, ArrayList<TestQuestion>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Splits the keys into chunks in the same way as the transceiver helper. Each sub-map holds
    // the same list objects as the caller's map, so questions added during the recursive calls end
    // up in the caller's lists.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Fetch in chunks to stay under SQLite's bind parameter limit
      ArrayMap<String, ArrayList<TestQuestion>> _tmpInnerMap = new ArrayMap<String, ArrayList<TestQuestion>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipTestQuestionAscomWstGmdssDatabaseTestQuestion(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TestQuestion>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipTestQuestionAscomWstGmdssDatabaseTestQuestion(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // TestDetails is the junction table: a question joins to it through test_details_id, and
    // _junction.test_id, selected as the fifth column, says which test the question belongs to.
    _stringBuilder.append("SELECT `TestQuestion`.`test_question_id` AS `test_question_id`,`TestQuestion`.`test_details_id` AS `test_details_id`,`TestQuestion`.`question_id` AS `question_id`,`TestQuestion`.`value` AS `value`,_junction.`test_id` FROM `TestDetails` AS _junction INNER JOIN `TestQuestion` ON (_junction.`test_details_id` = `TestQuestion`.`test_details_id`) WHERE _junction.`test_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    // The key column is at a fixed position, index 4 counting from zero, because the SELECT lists
    // its columns in that order; it is not looked up by name.
    try {
      // _junction.test_id
      final int _itemKeyIndex = 4;
      final int _cursorIndexOfTestQuestionId = CursorUtil.getColumnIndex(_cursor, "test_question_id");
      final int _cursorIndexOfTestDetailsId = CursorUtil.getColumnIndex(_cursor, "test_details_id");
      final int _cursorIndexOfQuestionId = CursorUtil.getColumnIndex(_cursor, "question_id");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndex(_cursor, "value");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey;
          _tmpKey = _cursor.getString(_itemKeyIndex);
          // Each question row is added to the list of its test. A key that has no list in the map
          // is skipped.
          final ArrayList<TestQuestion> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TestQuestion _item_1;
            _item_1 = new TestQuestion();
            if (_cursorIndexOfTestQuestionId != -1) {
              final String _tmpTestQuestionId;
              _tmpTestQuestionId = _cursor.getString(_cursorIndexOfTestQuestionId);
              _item_1.setTestQuestionId(_tmpTestQuestionId);
            }
            if (_cursorIndexOfTestDetailsId != -1) {
              final String _tmpTestDetailsId;
              _tmpTestDetailsId = _cursor.getString(_cursorIndexOfTestDetailsId);
              _item_1.setTestDetailsId(_tmpTestDetailsId);
            }
            if (_cursorIndexOfQuestionId != -1) {
              final int _tmpQuestionId;
              _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
              _item_1.setQuestionId(_tmpQuestionId);
            }
            if (_cursorIndexOfValue != -1) {
              final String _tmpValue;
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
              _item_1.setValue(_tmpValue);
            }
            // A test's questions are appended in the order the cursor returns them; no ORDER BY is
            // given.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Adds each key's Measurement rows to that key's list, matching on Measurement.test_id directly,
  // with no junction table.
  private void __fetchRelationshipMeasurementAscomWstGmdssDatabaseMeasurement(
      final ArrayMap<String, ArrayList<Measurement>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Chunking as in the other helpers. The lists are shared with the caller's map, so results
    // reach the caller even when they are fetched through sub-maps.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Fetch in chunks to stay under SQLite's bind parameter limit
      ArrayMap<String, ArrayList<Measurement>> _tmpInnerMap = new ArrayMap<String, ArrayList<Measurement>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipMeasurementAscomWstGmdssDatabaseMeasurement(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<Measurement>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        __fetchRelationshipMeasurementAscomWstGmdssDatabaseMeasurement(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Lists all fourteen columns by name; the key is test_id, found by name in the cursor below.
    _stringBuilder.append("SELECT `measurement_id`,`test_id`,`name`,`date_time`,`delta_time_seconds`,`channel_number`,`frequency`,`power`,`transmission_time_milliseconds`,`latitude`,`longitude`,`description`,`full_hex`,`input_mode` FROM `Measurement` WHERE `test_id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "test_id");
      // A result with no test_id column gives no way to assign rows to tests, so nothing is added.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfMeasurementId = CursorUtil.getColumnIndex(_cursor, "measurement_id");
      final int _cursorIndexOfTestId = CursorUtil.getColumnIndex(_cursor, "test_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfDateTime = CursorUtil.getColumnIndex(_cursor, "date_time");
      final int _cursorIndexOfDeltaTime = CursorUtil.getColumnIndex(_cursor, "delta_time_seconds");
      final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndex(_cursor, "channel_number");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndex(_cursor, "frequency");
      final int _cursorIndexOfPower = CursorUtil.getColumnIndex(_cursor, "power");
      final int _cursorIndexOfTransmissionTime = CursorUtil.getColumnIndex(_cursor, "transmission_time_milliseconds");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndex(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndex(_cursor, "longitude");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
      final int _cursorIndexOfFullHex = CursorUtil.getColumnIndex(_cursor, "full_hex");
      final int _cursorIndexOfInputMode = CursorUtil.getColumnIndex(_cursor, "input_mode");
      while (_cursor.moveToNext()) {
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Rows whose test id has no list in the map are skipped.
          final ArrayList<Measurement> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Measurement _item_1 = new Measurement();
            if (_cursorIndexOfMeasurementId != -1) {
              final String _tmpMeasurementId;
              _tmpMeasurementId = _cursor.getString(_cursorIndexOfMeasurementId);
              _item_1.setMeasurementId(_tmpMeasurementId);
            }
            if (_cursorIndexOfTestId != -1) {
              final String _tmpTestId;
              _tmpTestId = _cursor.getString(_cursorIndexOfTestId);
              _item_1.setTestId(_tmpTestId);
            }
            if (_cursorIndexOfName != -1) {
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _item_1.setName(_tmpName);
            }
            if (_cursorIndexOfDateTime != -1) {
              final Long _tmp;
              // NULL timestamps stay null instead of being read through getLong.
              if (_cursor.isNull(_cursorIndexOfDateTime)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getLong(_cursorIndexOfDateTime);
              }
              _item_1.setDateTime(Converters.fromTimestamp(_tmp));
            }
            if (_cursorIndexOfDeltaTime != -1) {
              final double _tmpDeltaTime;
              // delta_time_seconds is read as a primitive double, with no NULL check.
              _tmpDeltaTime = _cursor.getDouble(_cursorIndexOfDeltaTime);
              _item_1.setDeltaTime(_tmpDeltaTime);
            }
            if (_cursorIndexOfChannelNumber != -1) {
              final String _tmpChannelNumber;
              _tmpChannelNumber = _cursor.getString(_cursorIndexOfChannelNumber);
              _item_1.setChannelNumber(_tmpChannelNumber);
            }
            if (_cursorIndexOfFrequency != -1) {
              final String _tmpFrequency;
              _tmpFrequency = _cursor.getString(_cursorIndexOfFrequency);
              _item_1.setFrequency(_tmpFrequency);
            }
            if (_cursorIndexOfPower != -1) {
              final String _tmpPower;
              _tmpPower = _cursor.getString(_cursorIndexOfPower);
              _item_1.setPower(_tmpPower);
            }
            if (_cursorIndexOfTransmissionTime != -1) {
              final String _tmpTransmissionTime;
              _tmpTransmissionTime = _cursor.getString(_cursorIndexOfTransmissionTime);
              _item_1.setTransmissionTime(_tmpTransmissionTime);
            }
            if (_cursorIndexOfLatitude != -1) {
              final Double _tmpLatitude;
              // Latitude and longitude are kept as null when NULL, so a missing position does not
              // turn into 0.0.
              if (_cursor.isNull(_cursorIndexOfLatitude)) {
                _tmpLatitude = null;
              } else {
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
              }
              _item_1.setLatitude(_tmpLatitude);
            }
            if (_cursorIndexOfLongitude != -1) {
              final Double _tmpLongitude;
              if (_cursor.isNull(_cursorIndexOfLongitude)) {
                _tmpLongitude = null;
              } else {
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
              }
              _item_1.setLongitude(_tmpLongitude);
            }
            if (_cursorIndexOfDescription != -1) {
              final String _tmpDescription;
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
              _item_1.setDescription(_tmpDescription);
            }
            if (_cursorIndexOfFullHex != -1) {
              final String _tmpFullHex;
              _tmpFullHex = _cursor.getString(_cursorIndexOfFullHex);
              _item_1.setFullHex(_tmpFullHex);
            }
            if (_cursorIndexOfInputMode != -1) {
              final String _tmpInputMode;
              _tmpInputMode = _cursor.getString(_cursorIndexOfInputMode);
              _item_1.setInputMode(_tmpInputMode);
            }
            // Measurements are appended in cursor order, which is not fixed by the query because
            // it has no ORDER BY.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
