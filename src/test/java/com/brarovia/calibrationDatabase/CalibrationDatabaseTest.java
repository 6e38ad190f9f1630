/*
 * Writes two LastValues rows for one step and three calibrations through their view models, then
 * waits for Room's write executor. It then reads the data back: the row count directly on that
 * executor, and the rows through LiveData with the observe helper. That helper pumps the main
 * looper until a value arrives.
 */
package com.brarovia.calibrationDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What CalibrationActivity stores: the last value of a step and its pre-calibration results. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationDatabaseTest {

    /**
     * Tries at most 500 rounds of 10 ms, about five seconds, and returns null if nothing arrived.
     * The observer is never removed, so later values still overwrite the reference.
     */
    private static <T> T observe(LiveData<T> liveData) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        // Room queries on its own thread and posts the result to the main looper.
        for (int i = 0; i < 500 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.get();
    }

    private static Calibration calibration(boolean preCal, boolean inTolerance, long date, String dump) {
        Calibration calibration = new Calibration();
        calibration.setPreCal(preCal);
        calibration.setInTolerance(inTolerance);
        // Dates are milliseconds since the epoch, so 1000, 2000 and 3000 are in that order.
        calibration.setDate(new Date(date));
        calibration.setDump(dump);
        return calibration;
    }

    @Test
    public void lastValuesAndTheLatestPrecalAreReadBack() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        LastValuesViewModel lastValues = new LastValuesViewModel(application);
        CalibrationsViewModel calibrations = new CalibrationsViewModel(application);

        LastValues first = new LastValues();
        first.setType(12);
        first.setState(1);
        LastValues result = new LastValues();
        result.setType(12);
        result.setValue(37);
        result.setState(4);
        result.setDate(new Date(5000));
        lastValues.insert(first);
        lastValues.insert(result);
        calibrations.insert(calibration(true, false, 1000, "old"));
        calibrations.insert(calibration(true, true, 2000, "FWMM dump"));
        calibrations.insert(calibration(false, false, 3000, "postcal"));
        // Waiting on an empty task submitted after the inserts holds the test until the executor
        // reaches it.
        CalibrationDatabase.databaseWriteExecutor.submit(() -> { }).get();

        // One row per step: the later write replaced the first.
        assertEquals(1, (int) CalibrationDatabase.databaseWriteExecutor.submit(lastValues::getCount).get());
        List<LastValues> stored = observe(lastValues.getLastValues(12));
        assertEquals(1, stored.size());
        assertEquals(37, stored.get(0).getValue());
        assertEquals(4, stored.get(0).getState());
        assertEquals(new Date(5000), stored.get(0).getDate());

        // The newest pre-calibration, not the later post-calibration.
        List<Calibration> precal = observe(calibrations.getLastPrecal());
        assertEquals(1, precal.size());
        assertTrue(precal.get(0).getInTolerance());
        assertEquals("FWMM dump", precal.get(0).getDump());
    }
}
