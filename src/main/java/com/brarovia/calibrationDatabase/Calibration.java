package com.brarovia.calibrationDatabase;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.UUID;

/**
 * One pre- or post-calibration verification: whether the tester was in tolerance, and the FWMM
 * dump taken with it. A new one gets a random id and the current date.
 */
@Entity(tableName = "Calibration")
public class Calibration {
    @PrimaryKey
    @NonNull
    private String id = UUID.randomUUID().toString();
    private Date date = new Date();
    private boolean preCal;
    private boolean inTolerance;
    private String dump;

    @NonNull
    public String getId() {
        return id;
    }
    public void setId(@NonNull String id) {
        this.id = id;
    }

    public Date getDate() {
        return date;
    }
    public void setDate(Date date) {
        this.date = date;
    }

    public boolean getPreCal() {
        return preCal;
    }
    public void setPreCal(boolean preCal) {
        this.preCal = preCal;
    }

    public boolean getInTolerance() {
        return inTolerance;
    }
    public void setInTolerance(boolean inTolerance) {
        this.inTolerance = inTolerance;
    }

    public String getDump() {
        return dump;
    }
    public void setDump(String dump) {
        this.dump = dump;
    }
}
