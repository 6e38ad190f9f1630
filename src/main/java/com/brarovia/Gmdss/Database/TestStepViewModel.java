/*
 * Gives the user interface access to test steps by passing each call to one TestStepRepository
 * made from the Application. Updates return before they are written, and the two check methods
 * deliver counts of answered questions for steps 1 and 6.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.Date;
import java.util.List;

public class TestStepViewModel extends AndroidViewModel {

    private TestStepRepository mRepository;

    public TestStepViewModel(@NonNull Application application) {
        super(application);
        mRepository = new TestStepRepository(application);
    }

    public void update(String testDetailsId, int stepId, boolean completed, Date timeCompleted) {
        mRepository.update(testDetailsId, stepId, completed, timeCompleted);
    }
    /**
     * The step's fields are read later, on the write executor thread, rather than at this call.
     */
    public void update(TestStep step){mRepository.update(step);}

    public LiveData<List<TestStepAndStep>> getTestSteps(String testId) {
        return mRepository.getTestSteps(testId);
    }
    public LiveData<Integer> checkInstallationDetailsCompleted(String testId){
        return mRepository.checkInstallationDetailsCompleted(testId);
    }
    public LiveData<Integer> checkOnAirTestCompleted(String testId){
        return mRepository.checkOnAirTestCompleted(testId);
    }
}
