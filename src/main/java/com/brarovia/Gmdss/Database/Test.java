/*
 * Room entity for the Test table, with one row per test of a transceiver. Each row is keyed by a
 * random UUID string and stamped with the time the object was created. It also carries free-text
 * name, remarks and emi columns that TestDao reads and updates one column at a time.
 */
package com.brarovia.Gmdss.Database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.UUID;

@Entity(tableName = "Test")
public class Test {

    @PrimaryKey
    @ColumnInfo(name = "test_id")
    @NonNull
    private String mTestId;

    @ColumnInfo(name = "transceiver_id")
    private String mTransceiverId;

    /**
     * Creation time of the test. TestDao lists a transceiver's tests newest first by this column,
     * and the previous-answer copy in TestQuestionDao picks the second newest by it.
     */
    @ColumnInfo(name = "date_time")
    private Date mDateTime;

    @ColumnInfo(name = "name")
    private String mName;

    @ColumnInfo(name = "remarks")
    private String mRemarks;

    @ColumnInfo(name = "emi")
    private String mEmi;

    /**
     * Each construction draws a new UUID and the current time. A caller that needs a known id or
     * time must set it after construction.
     */
    public Test(String transceiverId){
        mDateTime = new Date();
        setTransceiverId(transceiverId);
        setTestId(UUID.randomUUID().toString());
    }

    public String getTestId() {
        return this.mTestId;
    }
    public void setTestId(String testId) {
        this.mTestId = testId;
    }

    public String getTransceiverId(){
        return mTransceiverId;
    }
    public void setTransceiverId(String transceiverId){
        mTransceiverId = transceiverId;
    }

    public Date getDateTime() {
        return this.mDateTime;
    }

    public void setDateTime(Date date){
        this.mDateTime = date;
    }

    public String getName() {
        return this.mName;
    }
    public void setName(String name) {
        this.mName = name;
    }

    public String getRemarks() {
        return this.mRemarks;
    }
    public void setRemarks(String remarks) {
        this.mRemarks = remarks;
    }

    public String getEmi() {
        return this.mEmi;
    }
    public void setEmi(String emi) {
        this.mEmi = emi;
    }
}
