/*
 * Room queries for TestDetails: observe the details id of a test, and insert or replace a row
 * keyed by test_details_id.
 */
package com.brarovia.Gmdss.Database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import static androidx.room.OnConflictStrategy.REPLACE;

@Dao
public interface TestDetailsDao {

    @Query("SELECT test_details_id FROM TestDetails WHERE test_id=:testId")
    LiveData<String> getTestDetailsId(String testId);

    @Insert(onConflict = REPLACE)
    void insert(TestDetails testDetails);
}
