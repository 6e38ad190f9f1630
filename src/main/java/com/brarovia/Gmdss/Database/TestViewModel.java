/*
 * Gives the user interface one entry point for a transceiver's tests by forwarding each call to a
 * TestRepository built from the Application. Reads are LiveData that follow the database. Inserts,
 * deletes, renames and saves of remarks and emi are queued by the repository and finish after the
 * call returns, so their effect should be observed through the LiveData instead of being read
 * straight after.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

public class TestViewModel extends AndroidViewModel {

    private TestRepository mTestRepository;


    public TestViewModel(@NonNull Application application) {
        super(application);
        mTestRepository = new TestRepository(application);
    }

    public LiveData<List<Test>> getTestsForTransceiver(String _transceiverId){
        return mTestRepository.getTestsForTransceiver(_transceiverId);
    }
    public LiveData<TransceiverTestTestQuestionAndMeasurements> getDataForReport(String _test_id){
        return mTestRepository.getDataForReport(_test_id);
    }
    public LiveData<Test> getTest(String _testId){
        return mTestRepository.getTest(_testId);
    }

    /**
     * The repository turns baseTestName into a LIKE pattern, %name-%, before querying.
     */
    public LiveData<List<String>> getNextTestName(String _transceiverId, String baseTestName){
        return  mTestRepository.getNextTestName(_transceiverId, baseTestName);
    }

    /**
     * Creates the test with its details, one step row per stored step and one question row per
     * stored question, and seeds question 1 with transceiverType.
     */
    public void insert(Test test, TestDetails testDetails, String transceiverType) {
        mTestRepository.insert(test, testDetails, transceiverType);
    }

    public void delete(String testId) {
        mTestRepository.delete(testId);
    }

    public void renameTest(String mTestId, String result) {
        mTestRepository.renameTest(mTestId, result);
    }

    public LiveData<Integer> getTestCount(String mTransceiverId) {
        return mTestRepository.getTestCount(mTransceiverId);
    }

    public LiveData<String> getTestRemarks(String testId) {
        return mTestRepository.getTestRemarks(testId);
    }
    public LiveData<String> getTestEmi(String testId) {
        return mTestRepository.getTestEmi(testId);
    }

    public void saveTestRemarks(String testId, String remarks){
        mTestRepository.saveTestRemarks(testId, remarks);
    }

    public void saveTestEmi(String testId, String emi){
        mTestRepository.saveTestEmi(testId, emi);
    }

}
