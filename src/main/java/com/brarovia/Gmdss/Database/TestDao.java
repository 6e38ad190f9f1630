/*
 * Room query interface for the Test table. Every read except getCount returns LiveData that
 * refreshes when the tables it reads change. Remarks and emi are read and written as single
 * columns keyed by test_id. getDataForReport builds report rows by joining measurements through
 * steps, questions, stored answers and test details up to the transceiver and its vessel.
 */
package com.brarovia.Gmdss.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import static androidx.room.OnConflictStrategy.REPLACE;

@Dao
public interface TestDao {

    /**
     * name is matched with LIKE, so callers pass a pattern such as a prefix followed by %. The
     * result holds every matching name for that transceiver, not one chosen next name.
     */
    @Query("SELECT name FROM Test WHERE transceiver_id=:transceiver_id AND name LIKE :name")
    LiveData<List<String>> getNextTestName(String transceiver_id, String name);

    @Query("SELECT * FROM Test WHERE test_id=:testId")
    LiveData<Test> getTest(String testId);

    @Query("SELECT * FROM Test WHERE transceiver_id=:transceiverId ORDER BY date_time DESC")
    LiveData<List<Test>> getTestsForTransceiver(String transceiverId);

    /**
     * Blocking count that must run off the main thread. getCountLiveData runs the same query but
     * observes it.
     */
    @Query("SELECT COUNT(*) FROM Test WHERE transceiver_id=:transceiverId")
    int getCount(String transceiverId);

    @Query("SELECT COUNT(*) FROM Test WHERE transceiver_id=:transceiverId")
    LiveData<Integer> getCountLiveData(String transceiverId);

    /**
     * REPLACE means a Test whose test_id already exists overwrites that row.
     */
    @Insert(onConflict = REPLACE)
    void insert(Test test);

    @Query("DELETE FROM Test WHERE test_id=:testId")
    void delete(String testId);

    @Query("UPDATE Test SET name = :name WHERE test_id=:testId")
    void renameTest(String testId, String name);

    @Query("SELECT remarks FROM Test WHERE test_id = :testId")
    LiveData<String> getTestRemarks(String testId);

    @Query("UPDATE Test SET remarks = :remarks WHERE test_id = :testId")
    void saveTestRemarks(String testId, String remarks);

    @Query("SELECT emi FROM Test WHERE test_id = :testId")
    LiveData<String> getTestEmi(String testId);

    @Query("UPDATE Test SET emi = :emi WHERE test_id = :testId")
    void saveTestEmi(String testId, String emi);

    /**
     * Returns every measurement of one test, each paired with its step name, question text,
     * limits, unit, stored value and transceiver and vessel details. Inner joins drop a row
     * whenever any link is missing, such as a transceiver whose vessel_id has no Vessel row. Rows
     * are sorted by step, then question, then test_details_id descending, and capped at 150.
     */
    @Query("SELECT m.step_id, s.name as step_name, Questions.question_id, \n" +
            "Questions.text as question_text, low, high, unit,\n" +
            "TestDetails.test_details_id, Test.test_id, test.date_time as date_time, Test.name as test_name,\n" +
            "value, Transceiver.transceiver_id, \n" +
            "Transceiver.name as transceiver_name,\n" +
            "Transceiver.location, Transceiver.room_number, Transceiver.serial_number,\n" +
            "transceiver.make, Transceiver.model,\n" +
            "Vessel.name as vessel_name\n" +
            "\n" +
            "FROM Measurement m\n" +
            "INNER JOIN Step s on m.step_id = s.step_id\n" +
            "INNER JOIN Questions on m.question_id = Questions.question_id\n" +
            "INNER JOIN TestQuestion ON Questions.question_id = TestQuestion.question_id\n" +
            "INNER JOIN TestDetails ON TestQuestion.test_details_id = TestDetails.test_details_id\n" +
            "INNER JOIN Test ON TestDetails.test_id = Test.test_id\n" +
            "INNER JOIN Transceiver ON Test.transceiver_id=Transceiver.transceiver_id\n" +
            "INNER JOIN Vessel on Vessel.vessel_id = Transceiver.vessel_id\n" +
            "WHERE Test.test_id = :testId\n" +
            "ORDER BY m.step_id, Questions.question_id," +
            "TestQuestion.test_details_id DESC LIMIT 150")
    LiveData<TransceiverTestTestQuestionAndMeasurements> getDataForReport(String testId);

}
