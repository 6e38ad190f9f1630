/*
 * Gives the view model access to MeasurementDao. Read methods return the DAO's LiveData directly,
 * and Room refreshes it when the table changes. insert and both deletes are queued on
 * GmdssDatabase.databaseWriteExecutor, so they return before the row is written. Any observed list
 * or count catches up once the queued write commits.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

class MeasurementRepository {
    private MeasurementDao mMeasurementDao;

    MeasurementRepository(Application application) {
        GmdssDatabase db = GmdssDatabase.getDatabase(application);
        // getWritableDatabase opens the database file, creating it if needed, on the constructing
        // thread. The returned path is discarded.
        GmdssDatabase.getDatabase(application).getOpenHelper().getWritableDatabase().getPath();
        mMeasurementDao = db.measurementDao();
    }

    LiveData<List<Measurement>> getAisMeasurements(String testId) {
        return mMeasurementDao.getAisMeasurementsFromTest(testId);
    }

    LiveData<List<Measurement>> getAisMeasurements(String testId, String mode) {
        return mMeasurementDao.getAisMeasurementsFromTest(testId, mode);
    }

    void insert(Measurement measurement) {
        // Runs the DAO insert on the write executor. The insert's own transaction commits there,
        // not on the caller's thread.
        GmdssDatabase.databaseWriteExecutor.execute(() -> mMeasurementDao.insert(measurement));
    }

    void delete(String testId, String measurementId) {
        // Also runs on the write executor. Callers cannot tell when, or whether, a row was
        // removed.
        GmdssDatabase.databaseWriteExecutor.execute(() -> mMeasurementDao.delete(testId, measurementId));
    }

    void delete(String testId) {
        GmdssDatabase.databaseWriteExecutor.execute(() -> mMeasurementDao.delete(testId));
    }

    public LiveData<Integer> getAisMeasurementCount(String mTestId) {
        return mMeasurementDao.getAisMeasurementCount(mTestId);
    }
}
