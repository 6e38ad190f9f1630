/*
 * Wraps TestStepDao for the view model. Reads return the DAO's LiveData directly, while both forms
 * of update queue the DAO update on GmdssDatabase.databaseWriteExecutor and return at once.
 */
package com.brarovia.Gmdss.Database;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.Date;
import java.util.List;

class TestStepRepository {
    private TestStepDao mTestStepDao;

    TestStepRepository(Application application){
        GmdssDatabase db = GmdssDatabase.getDatabase(application);
        // opens the writable database up front
        GmdssDatabase.getDatabase(application).getOpenHelper().getWritableDatabase().getPath();
        mTestStepDao = db.testStepDao();
    }

    LiveData<List<TestStepAndStep>> getTestSteps(String testId){
        return mTestStepDao.getTestSteps(testId);
    }

    void update(String testDetailsId, int stepId, boolean completed, Date timeCompleted){
        GmdssDatabase.databaseWriteExecutor.execute(()->
                mTestStepDao.update(testDetailsId, stepId, completed, timeCompleted));
    }
    /**
     * The step's getters run when the queued task runs, not when this method is called, so any
     * change made to step in between is the value that gets written.
     */
    void update(TestStep step){
        GmdssDatabase.databaseWriteExecutor.execute(()->
                mTestStepDao.update(step.getTestDetailsId(), step.getStepId(), step.getCompleted(), step.getDateTime()));
    }
    LiveData<Integer> checkInstallationDetailsCompleted(String testId){
        return mTestStepDao.checkInstallationDetailsCompleted(testId);
    }
    LiveData<Integer> checkOnAirTestCompleted(String testId){
        return mTestStepDao.checkOnAirTestCompleted(testId);
    }

}
