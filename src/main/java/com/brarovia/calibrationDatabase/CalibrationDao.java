package com.brarovia.calibrationDatabase;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CalibrationDao {
    @Insert
    void insert(Calibration calibration);

    /**
     * The newest pre-calibration, as a list of at most one.
     */
    @Query("SELECT * from Calibration WHERE preCal = 1 ORDER BY date DESC LIMIT 1")
    LiveData<List<Calibration>> getLastPrecal();
}
