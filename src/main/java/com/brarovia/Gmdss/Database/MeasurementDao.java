/*
 * Room DAO for Measurement rows. Its queries insert, delete, list and count rows filtered by test
 * id, and lists come back as LiveData ordered by dateTime.
 */
package com.brarovia.Gmdss.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface MeasurementDao {
    /**
     * ABORT makes an insert throw if a row with the same measurementId and testId already exists.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Measurement measurement);

    @Query("DELETE FROM Measurement where measurementId = :measurementId")
    void delete(String measurementId);

    @Query("DELETE FROM Measurement where testId = :testId AND measurementId = :measurementId")
    void delete(String testId, String measurementId);

    @Query("SELECT * FROM Measurement where testId = :testId ORDER BY dateTime")
    LiveData<List<Measurement>> getAisMeasurementsFromTest(String testId);

    /**
     * The frequency argument is compared against the channelNumber column.
     */
    @Query("SELECT * FROM Measurement where testId = :testId AND channelNumber = :frequency ORDER BY datetime")
    LiveData<List<Measurement>> getAisMeasurementsFromTest(String testId, String frequency);

    @Query("SELECT Count(*) FROM Measurement where testId = :testId")
    LiveData<Integer> getAisMeasurementCount(String testId);

    /**
     * Deletes the oldest N rows of one test by dateTime. For example, N = 3 removes that test's
     * three earliest measurements.
     */
    @Query("DELETE FROM Measurement where testId = :testId AND measurementId in (select measurementId FROM Measurement where testId = :testId ORDER BY dateTime LIMIT :measurementNumber)")
    void removeMeasurement(String testId, int measurementNumber);
}
