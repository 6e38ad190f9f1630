/*
 * Gives QuestionViewModel access to QuestionDao. getQuestions returns the DAO's LiveData as is.
 * insert is queued on GmdssDatabase.databaseWriteExecutor, so it returns before the question is
 * stored.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

class QuestionRepository {
    private QuestionDao mQuestionDao;
    QuestionRepository(Application application) {
        GmdssDatabase db = GmdssDatabase.getDatabase(application);
        // Opens the writable database on the constructing thread, creating it if needed. The path
        // is discarded.
        GmdssDatabase.getDatabase(application).getOpenHelper().getWritableDatabase().getPath();
        mQuestionDao = db.questionDao();
    }

    LiveData<List<Question>> getQuestions() {
        return mQuestionDao.getQuestions();
    }

    void insert(Question question) {
        GmdssDatabase.databaseWriteExecutor.execute(() -> mQuestionDao.insert(question));
    }
}
