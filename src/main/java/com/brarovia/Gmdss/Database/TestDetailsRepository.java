/*
 * Opens the shared GmdssDatabase and exposes TestDetails inserts and lookups. Writes are queued on
 * GmdssDatabase.databaseWriteExecutor, so insert returns before the row exists. Reads return the
 * DAO's LiveData directly.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.lifecycle.LiveData;

class TestDetailsRepository {

    private TestDetailsDao mTestDetailsDao;
    private TestStepDao mTestStepDao;
    private final StepDao mStepDao;

    TestDetailsRepository(Application application) {
        GmdssDatabase db = GmdssDatabase.getDatabase(application);
        // Forces the database to be opened
        db.getOpenHelper().getWritableDatabase().getPath();
        mTestDetailsDao = db.testDetailsDao();
        mTestStepDao = db.testStepDao();
        mStepDao = db.stepDao();
    }

    void insert(TestDetails testDetails){
        // Returns at once. An observer of getTestDetailsId sees the new row only after this queued
        // write commits and Room invalidates TestDetails.
        GmdssDatabase.databaseWriteExecutor.execute(()-> {
            mTestDetailsDao.insert(testDetails);
        });
    }

    LiveData<String> getTestDetailsId(String testId){
        return mTestDetailsDao.getTestDetailsId(testId);
    }


}
