/*
 * Lifecycle-scoped entry point for the UI. It builds its own MeasurementRepository from the
 * Application and forwards each call to it. Reads return LiveData that Room keeps up to date.
 * Writes are asynchronous, because the repository queues them on the shared write executor.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class MeasurementViewModel extends AndroidViewModel {
    private MeasurementRepository mRepository;

    public MeasurementViewModel(@NonNull Application application) {
        super(application);
        mRepository = new MeasurementRepository(application);
    }

    public LiveData<List<Measurement>> getAisMeasurements(String testId) {
        return mRepository.getAisMeasurements(testId);
    }

    public LiveData<List<Measurement>> getAisMeasurements(String testId, String mode) {
        return mRepository.getAisMeasurements(testId, mode);
    }

    public void insert(Measurement measurement) {
        mRepository.insert(measurement);
    }

    public void delete(Measurement measurement) {
        // Deletes by the measurement's test id and measurement id, not by the whole object. If
        // either id is null, no row is removed.
        mRepository.delete(measurement.getTestId(), measurement.getMeasurementId());
    }

    public void delete(String mTestId) {
        mRepository.delete(mTestId);
    }

    public LiveData<Integer> getAisMeasurementCount(String mTestId) {
        return mRepository.getAisMeasurementCount(mTestId);
    }
}
