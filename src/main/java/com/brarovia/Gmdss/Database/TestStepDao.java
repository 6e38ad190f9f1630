/*
 * Room queries for test steps: inserting rows, marking a step done or undone, listing a test's
 * steps with their Step rows, and counting answered questions for steps 1 and 6. Tests are matched
 * through TestDetails, since TestStep and TestQuestion rows carry only the details id.
 */
package com.brarovia.Gmdss.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.Date;
import java.util.List;

@Dao
public interface TestStepDao {
    @Insert (onConflict = OnConflictStrategy.REPLACE)
    void insert(TestStep testStep);

    /**
     * completed false clears the time. completed true sets the time only when none is stored, so
     * the first completion is kept: done at T1, done again at T2 still shows T1, undone gives
     * NULL, then done at T3 gives T3.
     */
    @Query("UPDATE TestStep SET \n" +
            "completed = :completed, \n" +
            " date_time_completed = \n" +
            "\tCASE \n" +
            "\tWHEN :completed = 0 THEN NULL \n" +
            "\tWHEN :completed = 1 AND date_time_completed IS NULL THEN :timeCompleted\n" +
            "\tELSE date_time_completed END\n" +
            " where test_details_id = :testDetailsId \n" +
            " and step_id = :stepId"
    )
    void update(String testDetailsId, int stepId, boolean completed, Date timeCompleted);

    @Transaction
    @Query("SELECT * from TestStep INNER JOIN TestDetails on TestStep.test_details_id = TestDetails.test_details_id WHERE TestDetails.test_id =?")
    LiveData<List<TestStepAndStep>> getTestSteps(String testId);

    /**
     * COUNT skips NULL values, so this is the number of answered step 1 questions for the test,
     * and 0 when none are answered.
     */
    @Query("SELECT COUNT(tq.value) FROM TestQuestion tq " +
            "INNER JOIN Question q on tq.question_id = q.question_id " +
            "INNER JOIN TestDetails td on td.test_details_id = tq.test_details_id " +
            "WHERE td.test_id = ? AND q.step_id = 1 AND value IS NOT NULL" )
    LiveData<Integer> checkInstallationDetailsCompleted(String testId);

    @Query("SELECT COUNT(tq.value) FROM TestQuestion tq " +
            "INNER JOIN Question q on tq.question_id = q.question_id " +
            "INNER JOIN TestDetails td on td.test_details_id = tq.test_details_id " +
            "WHERE td.test_id = ? AND q.step_id = 6 AND value IS NOT NULL" )
    LiveData<Integer> checkOnAirTestCompleted(String testId);


}
