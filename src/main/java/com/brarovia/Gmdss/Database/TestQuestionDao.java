/*
 * Room query interface for stored answers. Answers are looked up through their TestDetails row by
 * test id. Updates address rows by test_details_id plus question_id rather than by their own key.
 * One update copies an answer from an earlier test of the same transceiver.
 */
package com.brarovia.Gmdss.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import static androidx.room.OnConflictStrategy.REPLACE;

@Dao
public interface TestQuestionDao {

    @Query("SELECT TestQuestion.* FROM TestQuestion INNER JOIN TestDetails on TestQuestion.test_details_id = TestDetails.test_details_id WHERE TestDetails.test_id =:testId")
    LiveData<List<TestQuestion>> getTestQuestions(String testId);

    @Query("SELECT TestQuestion.* FROM TestQuestion INNER JOIN TestDetails on TestQuestion.test_details_id = TestDetails.test_details_id WHERE TestDetails.test_id =:testId AND question_id=:questionId LIMIT 1")
    LiveData<TestQuestion> getTestQuestion(String testId, int questionId);

    @Insert(onConflict = REPLACE)
    void insert(TestQuestion testQuestion);

    @Query("UPDATE TestQuestion SET value = :value WHERE test_details_id = :testDetailsId AND question_id = :questionId")
    void update(String value, String testDetailsId, int questionId);

    /**
     * The question id is fixed at 10 in the SQL, so only that question's row for the given details
     * id changes.
     */
    @Query("UPDATE TestQuestion SET value = :value WHERE test_details_id = :testDetailsId AND question_id = 10")
    void updateVirtualVesselQuestion(String value, String testDetailsId);

    /**
     * Sorts the transceiver's tests by date_time descending and skips the newest with OFFSET 1,
     * then reads this question's non-null value from that test's details. If there is no second
     * test or no such value, the subquery yields NULL and the target value becomes NULL.
     */
    @Query("UPDATE TestQuestion SET value = (SELECT value FROM TestQuestion WHERE question_id = :questionId AND value IS NOT NULL AND test_details_id = (SELECT test_details_id FROM TestDetails WHERE test_id = (SELECT test_id FROM Test WHERE transceiver_id = :transceiverId ORDER BY date_time DESC LIMIT 1 OFFSET 1))) " +
            "WHERE test_details_id = :testDetailsId AND question_id = :questionId")
    void updatePreviousTestTestQuestions(String transceiverId, String testDetailsId, int questionId);

}
