/*
 * AndroidViewModel that builds a TestDetailsRepository from the Application and forwards to it.
 * insert is asynchronous, and getTestDetailsId hands back observable LiveData.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

public class TestDetailsViewModel extends AndroidViewModel {

    private TestDetailsRepository mRepository;

    public TestDetailsViewModel(Application application) {
        super(application);
        mRepository = new TestDetailsRepository(application);
    }

    public void insert(TestDetails TestDetails) {
        mRepository.insert(TestDetails);
    }

    public LiveData<String> getTestDetailsId(String testId) {
        return mRepository.getTestDetailsId(testId);
    }
}
