package com.brarovia.calibrationDatabase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * The last state and value of one calibration step side; type is the step's id, so each has one
 * row.
 */
@Entity(tableName = "LastValues")
public class LastValues {
    @PrimaryKey
    private int type;
    private int value;
    private int state;
    private String version;
    private Date date;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value = value;
    }

    public int getState() {
        return state;
    }
    public void setState(int state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }

    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }
}
