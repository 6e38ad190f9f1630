/*
 * Room entity for one row of the TestStep table, linking a details id to a step id with a
 * completed flag and the time of completion. TestStepDao_Impl stores the flag as 1 or 0 and the
 * Date as a Long from Converters.dateToTimestamp, writing NULL when that returns null.
 */
package com.brarovia.Gmdss.Database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.UUID;

@Entity(tableName = "TestStep")
public class TestStep {
    /**
     * Each new object draws a random UUID as its only key column, so inserting two fresh TestStep
     * objects for the same details id and step id creates two rows instead of replacing one.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "test_step_id")
    private String mTestStepId = UUID.randomUUID().toString();
    @NonNull
    public String getTestStepId() {
        return mTestStepId;
    }
    public void setTestStepId(@NonNull String mTestStepId) {
        this.mTestStepId = mTestStepId;
    }

    @ColumnInfo(name = "test_details_id")
    @NonNull
    private String mTestDetailsId;
    public String getTestDetailsId() {
        return mTestDetailsId;
    }
    public void setTestDetailsId(@NonNull String mTestDetailsId) {
        this.mTestDetailsId = mTestDetailsId;
    }

    @ColumnInfo(name = "step_id")
    private int mStepId;
    public int getStepId() {
        return mStepId;
    }
    public void setStepId(int mStepId) {
        this.mStepId = mStepId;
    }

    @ColumnInfo(name = "completed")
    private boolean mCompleted;
    public boolean getCompleted() {
        return mCompleted;
    }
    public void setCompleted(boolean mCompleted) {
        this.mCompleted = mCompleted;
    }

    /**
     * Stays null until the step is first marked completed; TestStepDao.update keeps the first
     * completion time and clears it on undo.
     */
    @ColumnInfo(name = "date_time_completed")
    private Date mDateTime;
    public Date getDateTime() {
        return mDateTime;
    }
    public void setDateTime(Date mDateTime) {
        this.mDateTime = mDateTime;
    }
}
