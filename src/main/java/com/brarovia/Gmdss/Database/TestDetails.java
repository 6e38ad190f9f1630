/*
 * Room entity that ties a details record to a Test through test_id. Each instance gets a new UUID
 * key at construction, so saving two new instances for one test creates two rows.
 */
package com.brarovia.Gmdss.Database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.UUID;

@Entity(tableName = "TestDetails")
public class TestDetails {

    @PrimaryKey
    @ColumnInfo(name = "test_details_id")
    @NonNull
    private String mTestDetailsId;

    @ColumnInfo(name = "test_id")
    private String mTestId;

    public TestDetails(String testId){
        mTestDetailsId = UUID.randomUUID().toString();
        mTestId = testId;
    }

    public void setTestDetailsId(String testDetailsId) {
        this.mTestDetailsId = testDetailsId;
    }

    public String getTestDetailsId() {
        return this.mTestDetailsId;
    }

    public String getTestId() {
        return this.mTestId;
    }
    public void setTestId(String testId) {
        this.mTestId = testId;
    }
}
