/*
 * Exposes test question reads and writes to the user interface by forwarding each call to one
 * TestQuestionRepository built from the Application, so the repository lives as long as this
 * AndroidViewModel. Reads come back as LiveData to be observed, while the two update methods
 * return nothing to the caller.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class TestQuestionViewModel extends AndroidViewModel {

    /**
     * Created once in the constructor and shared by every method.
     */
    private TestQuestionRepository mRepository;

    public TestQuestionViewModel(@NonNull Application application) {
        super(application);
        mRepository = new TestQuestionRepository(application);
    }

    public LiveData<List<TestQuestion>> getTestQuestions(String testDetailsId) {
        return mRepository.getTestQuestions(testDetailsId);
    }

    public LiveData<TestQuestion> getTestQuestion(String testDetailsId, int questionId) {
        return mRepository.getTestQuestion(testDetailsId, questionId);
    }

    public void updateTestQuestion(TestQuestion testQuestion) {
        mRepository.updateTestQuestion(testQuestion);
    }
    public void updateVirtualVesselQuestion(TestQuestion testQuestion) {
        mRepository.updateVirtualVesselQuestion(testQuestion);
    }
}
