/*
 * Passes LastValues reads straight to the DAO from CalibrationDatabase and hands inserts and
 * deletes to the database write executor, so those return before the write runs and any failure
 * surfaces on the executor's thread rather than the caller's.
 */
package com.brarovia.calibrationDatabase;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

class LastValuesRepository {

    private final LastValuesDao mLastValuesDao;

    LastValuesRepository(Application application) {
        CalibrationDatabase db = CalibrationDatabase.getDatabase(application);
        mLastValuesDao = db.lastValuesDao();
    }

    LiveData<List<LastValues>> getLastValues(int type) {
        return mLastValuesDao.getLastValues(type);
    }

    void insert(LastValues lastValues) {
        CalibrationDatabase.databaseWriteExecutor.execute(() -> mLastValuesDao.insert(lastValues));
    }

    void deleteAll() {
        CalibrationDatabase.databaseWriteExecutor.execute(mLastValuesDao::deleteAll);
    }

    /**
     * Unlike the writes, this runs on the caller's thread and blocks until the count query
     * finishes.
     */
    public int getCount() {
      return mLastValuesDao.getCount();
    }
}
