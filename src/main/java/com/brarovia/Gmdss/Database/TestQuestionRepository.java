/*
 * Opens the shared GmdssDatabase and wraps TestQuestionDao. Reads return the DAO's LiveData. The
 * two update methods unpack a TestQuestion into value, details id and question id, then call the
 * DAO on the caller's thread. Callers must therefore run them off the main thread.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

class TestQuestionRepository {

    private TestQuestionDao mTestQuestionDao;

    TestQuestionRepository(Application application) {
        GmdssDatabase db = GmdssDatabase.getDatabase(application);
        // Forces the database to be opened
        db.getOpenHelper().getWritableDatabase().getPath();
        mTestQuestionDao = db.testQuestionDao();
    }

    LiveData<List<TestQuestion>> getTestQuestions(String testId){
        return mTestQuestionDao.getTestQuestions(testId);
    }

    public LiveData<TestQuestion> getTestQuestion(String testId, int questionId){
        return mTestQuestionDao.getTestQuestion(testId, questionId);
    }

    public void updateTestQuestion(TestQuestion testQuestion){
        // Rows are matched by test_details_id and question_id, not by test_question_id. Every row
        // with that pair receives the value.
        mTestQuestionDao.update(testQuestion.getValue(), testQuestion.getTestDetailsId(), testQuestion.getQuestionId());
    }

    public void updateVirtualVesselQuestion(TestQuestion testQuestion){
        // The object's question id is not passed, because the DAO fixes it to 10.
        mTestQuestionDao.updateVirtualVesselQuestion(testQuestion.getValue(), testQuestion.getTestDetailsId());
    }

}
