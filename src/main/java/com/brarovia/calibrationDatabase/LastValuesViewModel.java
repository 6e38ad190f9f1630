/*
 * Gives the UI access to the LastValues repository, built once per ViewModel from the Application
 * rather than an Activity, and forwards every call unchanged. Each getLastValues call yields a new
 * LiveData, and getCount blocks the calling thread.
 */
package com.brarovia.calibrationDatabase;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class LastValuesViewModel extends AndroidViewModel {

    private LastValuesRepository mRepository;

    public LastValuesViewModel(Application application) {
        super(application);
        mRepository = new LastValuesRepository(application);
    }

    public LiveData<List<LastValues>> getLastValues(int type) {
        return mRepository.getLastValues(type);
    }

    public void insert(LastValues lastValues) { mRepository.insert(lastValues); }

    public void deleteAll() { mRepository.deleteAll(); }

    public int getCount() {
        return mRepository.getCount();
    }
}
