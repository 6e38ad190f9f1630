/*
 * Implements TransceiverDao over a RoomDatabase, using prebuilt statement adapters for insert,
 * delete and update and a shared statement for wiping the table. Each write runs in its own
 * transaction, which is committed only when the statement finishes without throwing. Reads bind
 * their arguments into a pooled RoomSQLiteQuery. The count reads run at once and release the
 * query. The two entity reads wrap it in LiveData from the invalidation tracker, which re-runs the
 * query when the Transceiver table changes and maps each row back into a Transceiver through its
 * setters.
 */
package com.brarovia.Gmdss.Database;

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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public final class TransceiverDao_Impl implements TransceiverDao {
  /**
   * Database handle shared by every adapter and query; all transactions and cursors go through it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Transceiver> __insertionAdapterOfTransceiver;

  private final EntityDeletionOrUpdateAdapter<Transceiver> __deletionAdapterOfTransceiver;

  private final EntityDeletionOrUpdateAdapter<Transceiver> __updateAdapterOfTransceiver;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the three entity adapters and the shared delete-all statement once, so each DAO call
   * reuses them instead of preparing new SQL.
   */
  public TransceiverDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTransceiver = new EntityInsertionAdapter<Transceiver>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes inserting an existing transceiver_id overwrite that row. The eleven
        // placeholders follow the column-list order that bind fills.
        return "INSERT OR REPLACE INTO `Transceiver` (`transceiver_id`,`mmsi_number`,`serial_number`,`ship_name`,`manufacturer`,`model`,`port_of_registry`,`gross_tonnage`,`date_keel_laid`,`imo_number`,`type`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds each getter to its placeholder by index, 1 through 11, in the same order as the
      // column list. A null value is bound as SQL NULL instead of being passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, Transceiver value) {
        if (value.getTransceiverId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTransceiverId());
        }
        if (value.getMmsi() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMmsi());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNumber());
        }
        if (value.getShipName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShipName());
        }
        if (value.getManufacturer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getManufacturer());
        }
        if (value.getModel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModel());
        }
        if (value.getPortOfRegistry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPortOfRegistry());
        }
        if (value.getGrossTonnage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGrossTonnage());
        }
        final Long _tmp;
        // The date goes through Converters as a Long, so column 9 is bound as an integer, or as
        // NULL when the converter returns null.
        _tmp = Converters.dateToTimestamp(value.getDateKeelLaid());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getImoNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImoNumber());
        }
        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getType());
        }
      }
    };
    this.__deletionAdapterOfTransceiver = new EntityDeletionOrUpdateAdapter<Transceiver>(__db) {
      @Override
      public String createQuery() {
        // Deletes by primary key only, so every other field of the passed object is ignored.
        return "DELETE FROM `Transceiver` WHERE `transceiver_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transceiver value) {
        if (value.getTransceiverId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTransceiverId());
        }
      }
    };
    this.__updateAdapterOfTransceiver = new EntityDeletionOrUpdateAdapter<Transceiver>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure abort the statement and throw. Placeholder 12 is the
        // WHERE key.
        return "UPDATE OR ABORT `Transceiver` SET `transceiver_id` = ?,`mmsi_number` = ?,`serial_number` = ?,`ship_name` = ?,`manufacturer` = ?,`model` = ?,`port_of_registry` = ?,`gross_tonnage` = ?,`date_keel_laid` = ?,`imo_number` = ?,`type` = ? WHERE `transceiver_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Transceiver value) {
        if (value.getTransceiverId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTransceiverId());
        }
        if (value.getMmsi() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMmsi());
        }
        if (value.getSerialNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNumber());
        }
        if (value.getShipName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getShipName());
        }
        if (value.getManufacturer() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getManufacturer());
        }
        if (value.getModel() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModel());
        }
        if (value.getPortOfRegistry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPortOfRegistry());
        }
        if (value.getGrossTonnage() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getGrossTonnage());
        }
        final Long _tmp;
        _tmp = Converters.dateToTimestamp(value.getDateKeelLaid());
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (value.getImoNumber() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getImoNumber());
        }
        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getType());
        }
        // The WHERE key comes from the same getter as placeholder 1. An update can therefore only
        // touch the row whose id the object already carries, and an id with no row updates
        // nothing.
        if (value.getTransceiverId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTransceiverId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row; there is no WHERE clause or argument to bind.
        final String _query = "DELETE FROM Transceiver";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Transceiver transceiver) {
    // Checks that no suspending transaction is active on this thread before doing blocking work.
    __db.assertNotSuspendingTransaction();
    // The single insert runs in a transaction. If insert throws, setTransactionSuccessful is never
    // reached and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransceiver.insert(transceiver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Transceiver transceiver) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the bound DELETE; a transceiver whose id matches no row deletes nothing.
      __deletionAdapterOfTransceiver.handle(transceiver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Transceiver transceiver) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction pattern as insert; a constraint failure under OR ABORT throws here and
      // the transaction is rolled back.
      __updateAdapterOfTransceiver.handle(transceiver);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally, after
    // endTransaction, so it returns to the pool even when the delete throws.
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
  public int getCount() {
    final String _sql = "SELECT COUNT() FROM Transceiver";
    // Pooled query with no arguments; it is released in finally so the pool always gets it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT() without GROUP BY yields one row, but an empty cursor would still map to 0 rather
      // than fail.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Transceiver>> getTransceivers() {
    final String _sql = "SELECT * from Transceiver ORDER BY ship_name ASC";
    // Acquired once here and reused by every re-run of the Callable, so it is not released after
    // each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only the Transceiver table: a write to it through this database makes the LiveData
    // run call() again and post the new list. The false flag means the query runs outside a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Transceiver"}, false, new Callable<List<Transceiver>>() {
      @Override
      public List<Transceiver> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run and reused for every row; a missing
          // column throws rather than reading a wrong index.
          final int _cursorIndexOfTransceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "transceiver_id");
          final int _cursorIndexOfMmsi = CursorUtil.getColumnIndexOrThrow(_cursor, "mmsi_number");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfShipName = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_name");
          final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfPortOfRegistry = CursorUtil.getColumnIndexOrThrow(_cursor, "port_of_registry");
          final int _cursorIndexOfGrossTonnage = CursorUtil.getColumnIndexOrThrow(_cursor, "gross_tonnage");
          final int _cursorIndexOfDateKeelLaid = CursorUtil.getColumnIndexOrThrow(_cursor, "date_keel_laid");
          final int _cursorIndexOfImoNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "imo_number");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Sized to the cursor's row count; an empty table yields an empty list, not null.
          final List<Transceiver> _result = new ArrayList<Transceiver>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Transceiver _item;
            // The no-argument constructor first assigns a random UUID, which the next setter
            // replaces with the stored id.
            _item = new Transceiver();
            final String _tmpTransceiverId;
            _tmpTransceiverId = _cursor.getString(_cursorIndexOfTransceiverId);
            _item.setTransceiverId(_tmpTransceiverId);
            final String _tmpMmsi;
            _tmpMmsi = _cursor.getString(_cursorIndexOfMmsi);
            _item.setMmsi(_tmpMmsi);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            _item.setSerialNumber(_tmpSerialNumber);
            final String _tmpShipName;
            _tmpShipName = _cursor.getString(_cursorIndexOfShipName);
            _item.setShipName(_tmpShipName);
            final String _tmpManufacturer;
            _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
            _item.setManufacturer(_tmpManufacturer);
            final String _tmpModel;
            _tmpModel = _cursor.getString(_cursorIndexOfModel);
            _item.setModel(_tmpModel);
            final String _tmpPortOfRegistry;
            _tmpPortOfRegistry = _cursor.getString(_cursorIndexOfPortOfRegistry);
            _item.setPortOfRegistry(_tmpPortOfRegistry);
            final String _tmpGrossTonnage;
            _tmpGrossTonnage = _cursor.getString(_cursorIndexOfGrossTonnage);
            _item.setGrossTonnage(_tmpGrossTonnage);
            final Date _tmpDateKeelLaid;
            final Long _tmp;
            // isNull is checked first so that a NULL column reaches the converter as null rather
            // than as a number read by getLong.
            if (_cursor.isNull(_cursorIndexOfDateKeelLaid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateKeelLaid);
            }
            // The converter's result is stored as is, replacing the construction-time default
            // date.
            _tmpDateKeelLaid = Converters.fromTimestamp(_tmp);
            _item.setDateKeelLaid(_tmpDateKeelLaid);
            final String _tmpImoNumber;
            _tmpImoNumber = _cursor.getString(_cursorIndexOfImoNumber);
            _item.setImoNumber(_tmpImoNumber);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _item.setType(_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query only when the Callable is garbage-collected, since the LiveData
      // may re-run it at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Transceiver> getTransceiver(final String transceiverId) {
    final String _sql = "SELECT * from Transceiver WHERE transceiver_id = ?";
    // One argument slot. The id is bound once here and stays bound for every re-run of the
    // LiveData query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL. The comparison transceiver_id = NULL matches no row, so the
    // LiveData then emits null.
    if (transceiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transceiverId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"Transceiver"}, false, new Callable<Transceiver>() {
      @Override
      public Transceiver call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTransceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "transceiver_id");
          final int _cursorIndexOfMmsi = CursorUtil.getColumnIndexOrThrow(_cursor, "mmsi_number");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfShipName = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_name");
          final int _cursorIndexOfManufacturer = CursorUtil.getColumnIndexOrThrow(_cursor, "manufacturer");
          final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
          final int _cursorIndexOfPortOfRegistry = CursorUtil.getColumnIndexOrThrow(_cursor, "port_of_registry");
          final int _cursorIndexOfGrossTonnage = CursorUtil.getColumnIndexOrThrow(_cursor, "gross_tonnage");
          final int _cursorIndexOfDateKeelLaid = CursorUtil.getColumnIndexOrThrow(_cursor, "date_keel_laid");
          final int _cursorIndexOfImoNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "imo_number");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final Transceiver _result;
          // A primary-key lookup yields at most one row. When none matches, for example after the
          // row is deleted, the LiveData value becomes null.
          if(_cursor.moveToFirst()) {
            _result = new Transceiver();
            final String _tmpTransceiverId;
            _tmpTransceiverId = _cursor.getString(_cursorIndexOfTransceiverId);
            _result.setTransceiverId(_tmpTransceiverId);
            final String _tmpMmsi;
            _tmpMmsi = _cursor.getString(_cursorIndexOfMmsi);
            _result.setMmsi(_tmpMmsi);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            _result.setSerialNumber(_tmpSerialNumber);
            final String _tmpShipName;
            _tmpShipName = _cursor.getString(_cursorIndexOfShipName);
            _result.setShipName(_tmpShipName);
            final String _tmpManufacturer;
            _tmpManufacturer = _cursor.getString(_cursorIndexOfManufacturer);
            _result.setManufacturer(_tmpManufacturer);
            final String _tmpModel;
            _tmpModel = _cursor.getString(_cursorIndexOfModel);
            _result.setModel(_tmpModel);
            final String _tmpPortOfRegistry;
            _tmpPortOfRegistry = _cursor.getString(_cursorIndexOfPortOfRegistry);
            _result.setPortOfRegistry(_tmpPortOfRegistry);
            final String _tmpGrossTonnage;
            _tmpGrossTonnage = _cursor.getString(_cursorIndexOfGrossTonnage);
            _result.setGrossTonnage(_tmpGrossTonnage);
            final Date _tmpDateKeelLaid;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfDateKeelLaid)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateKeelLaid);
            }
            _tmpDateKeelLaid = Converters.fromTimestamp(_tmp);
            _result.setDateKeelLaid(_tmpDateKeelLaid);
            final String _tmpImoNumber;
            _tmpImoNumber = _cursor.getString(_cursorIndexOfImoNumber);
            _result.setImoNumber(_tmpImoNumber);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            _result.setType(_tmpType);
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
  public int getCount(final String transceiverId) {
    // Counts rows with this exact primary key, so the result is 0 or 1; a null id binds NULL and
    // counts 0.
    final String _sql = "SELECT COUNT() FROM Transceiver WHERE transceiver_id = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (transceiverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transceiverId);
    }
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
      _statement.release();
    }
  }
}
