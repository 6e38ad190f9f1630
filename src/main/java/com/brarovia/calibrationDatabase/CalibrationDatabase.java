package com.brarovia.calibrationDatabase;

import android.app.Application;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.brarovia.Gmdss.Database.Converters;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calibration results and the last state of each calibration step, in the app's database folder.
 */
@Database(entities = {LastValues.class, Calibration.class}, version = 1, exportSchema = false)
@TypeConverters({Converters.class})
public abstract class CalibrationDatabase extends RoomDatabase {

    public abstract LastValuesDao lastValuesDao();
    public abstract CalibrationDao calibrationDao();

    private static final String DB_NAME = "calibration.db";
    private static volatile CalibrationDatabase INSTANCE;
    // One thread, so writes are stored in the order they were made: a step replaces its
    // LastValues row on every state change.
    static final ExecutorService databaseWriteExecutor = Executors.newSingleThreadExecutor();

    public static CalibrationDatabase getDatabase(final Application application) {
        if (INSTANCE == null) {
            synchronized (CalibrationDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(application, CalibrationDatabase.class, DB_NAME).build();
                }
            }
        }
        return INSTANCE;
    }
}
