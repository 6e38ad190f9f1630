/*
 * Gives UI code the newest pre-calibration as LiveData and an insert that runs on the database's
 * single write thread, taking the DAO from the shared database instance.
 */
package com.brarovia.calibrationDatabase;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class CalibrationsViewModel extends AndroidViewModel {

    private final CalibrationDao mCalibrationDao;

    public CalibrationsViewModel(Application application) {
        super(application);
        mCalibrationDao = CalibrationDatabase.getDatabase(application).calibrationDao();
    }

    /**
     * Each call returns a new LiveData from the DAO, so callers should keep and observe one.
     */
    public LiveData<List<Calibration>> getLastPrecal() {
        return mCalibrationDao.getLastPrecal();
    }

    /**
     * Queued on the write executor; returns before the row is stored.
     */
    public void insert(Calibration calibration) {
        CalibrationDatabase.databaseWriteExecutor.execute(() -> mCalibrationDao.insert(calibration));
    }
}
