/*
 * Coordinates test-level storage for a transceiver by holding one DAO per table it touches. Reads
 * return LiveData straight from the DAOs. Each write (insert, delete, rename, remarks, emi) is
 * queued on GmdssDatabase.databaseWriteExecutor, so these calls return before the work runs.
 * Creating a test is the largest job: insert writes the test and its details, then one TestStep
 * per step and one TestQuestion per question, all keyed by the details id, and finally carries
 * earlier answers forward when the transceiver's test count is above one.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.LinkedList;
import java.util.List;

class TestRepository {
    private final QuestionDao mQuestionDao;
    private final TestStepDao mTestStepDao;
    private final TestDetailsDao mTestDetailsDao;
    private final StepDao mStepDao;
    private final TestQuestionDao mTestQuestionDao;
    private final MeasurementDao mMeasurementDao;
    private TestDao mTestDao;

    TestRepository(Application application) {
        GmdssDatabase db = GmdssDatabase.getDatabase(application);
        // opens the writable database up front
        GmdssDatabase.getDatabase(application).getOpenHelper().getWritableDatabase().getPath();
        mTestDao = db.testDao();
        mTestDetailsDao = db.testDetailsDao();
        mTestStepDao = db.testStepDao();
        mStepDao = db.stepDao();
        mTestQuestionDao = db.testQuestionDao();
        mMeasurementDao = db.measurementDao();
        mQuestionDao = db.questionDao();
    }

    LiveData<TransceiverTestTestQuestionAndMeasurements> getDataForReport(String _test_id){
        return mTestDao.getDataForReport(_test_id);
    }
    LiveData<List<Test>> getTestsForTransceiver(String _transceiver_id){
        return mTestDao.getTestsForTransceiver(_transceiver_id);
    }

    LiveData<List<String>> getNextTestName(String _transceiverId, String baseTestName) {
        // The base name is wrapped in SQL LIKE wildcards, so a base of Annual is passed as
        // %Annual-%, which matches any name containing Annual followed by a hyphen.
        return mTestDao.getNextTestName(_transceiverId, "%" + baseTestName + "-%");
    }

    /**
     * Both deletes run one after the other inside a single queued task: the test row first, then
     * the measurements stored under the same id.
     */
    void delete(String testId){
        GmdssDatabase.databaseWriteExecutor.execute(()->{
            mTestDao.delete(testId);
            mMeasurementDao.delete(testId);
        });
    }

    /**
     * Everything runs as one queued task in a fixed order. The test and details rows are written
     * before the steps and questions that point at the details id, and every question row exists
     * before answers are copied into them.
     */
    void insert(Test test, TestDetails testDetails, String transceiverType){
        GmdssDatabase.databaseWriteExecutor.execute(() ->{
            mTestDao.insert(test);
            mTestDetailsDao.insert(testDetails);
            // Step ids are taken as the contiguous range from 1 to the Step row count, and
            // getCount is queried again on each pass. With six Step rows this inserts TestStep
            // rows for step ids 1 through 6.
            for(int i = 1; i<= mStepDao.getCount(); i++){
                TestStep testStep = new TestStep();
                testStep.setStepId(i);
                testStep.setTestDetailsId(testDetails.getTestDetailsId());
                mTestStepDao.insert(testStep);
            }
            List<TestQuestion> testQuestions = new LinkedList<>();
            for(int i = 1; i<= mQuestionDao.getCount(); i++){
                TestQuestion testQuestion = new TestQuestion();
                testQuestion.setQuestionId(i);
                // Only question 1 is seeded here, with the transceiver type; no other question
                // gets a value in this loop.
                if(testQuestion.getQuestionId() == 1){
                    testQuestion.setValue(transceiverType);
                }
                testQuestion.setTestDetailsId(testDetails.getTestDetailsId());
                // Only questions 1 to 9 are collected for the carry-over below. With twelve
                // questions, 10 to 12 are inserted but never copied.
                if(i < 10){
                    testQuestions.add(testQuestion);
                }
                mTestQuestionDao.insert(testQuestion);
            }
            //copy over previous test questions answers
            if(mTestDao.getCount(test.getTransceiverId()) > 1){
                // The count above is read after the new test row was written earlier in this task.
                // Each collected question id then gets one updatePreviousTestTestQuestions call
                // for the new details id.
                for(TestQuestion tq: testQuestions){
                    mTestQuestionDao.updatePreviousTestTestQuestions(test.getTransceiverId(), testDetails.getTestDetailsId(), tq.getQuestionId());
                }
            }
        });
    }

    public LiveData<Test> getTest(String _testId) {
        return mTestDao.getTest(_testId);
    }

    public void renameTest(String mTestId, String result) {
        GmdssDatabase.databaseWriteExecutor.execute(()->
            mTestDao.renameTest(mTestId, result)
        );
    }

    public LiveData<Integer> getTestCount(String mTransceiverId) {
        return mTestDao.getCountLiveData(mTransceiverId);
    }

    public LiveData<String> getTestRemarks(String testId) {
        return mTestDao.getTestRemarks(testId);
    }
    public LiveData<String> getTestEmi(String testId) {
        return mTestDao.getTestEmi(testId);
    }

    public void saveTestRemarks(String testId, String remarks){
        GmdssDatabase.databaseWriteExecutor.execute(()->
                mTestDao.saveTestRemarks(testId, remarks));
    }
    public void saveTestEmi(String testId, String emi){
        GmdssDatabase.databaseWriteExecutor.execute(()->
                mTestDao.saveTestEmi(testId, emi));
    }
}
