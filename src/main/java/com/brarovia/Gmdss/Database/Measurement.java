/*
 * Room entity for one measurement row that belongs to a Test. The row is keyed by its own id
 * together with the test id, and it is removed by cascade when its Test is deleted. Several
 * setters change the value before storing it: delta time is converted from milliseconds to
 * seconds, transmission times of 55 or more become "N/A", and positive coordinates are rounded to
 * six decimals.
 */
package com.brarovia.Gmdss.Database;

import static androidx.room.ForeignKey.CASCADE;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

import java.util.Date;
import java.util.UUID;

import org.apache.commons.math3.util.Precision;

@Entity(tableName = "Measurement", primaryKeys = {"measurementId", "testId"},
        foreignKeys = {@ForeignKey(entity = Test.class, parentColumns = "testId", childColumns = "testId", onDelete = CASCADE)},
        indices = {@Index("testId")})
public class Measurement {
   // A random UUID default lets each new object carry a unique key without the caller setting one.
   @NonNull @ColumnInfo(name="measurementId") private String mMeasurementId = UUID.randomUUID().toString();
   @NonNull @ColumnInfo(name="testId") private String mTestId;
   // Stored as a primitive; the Double getter and setter box and unbox it.
   @ColumnInfo(name="deltaTime") private double mDeltaTime;
   @ColumnInfo(name="channelnumber") private String mChannelNumber;
   @ColumnInfo(name="frequency") private String mFrequency;
   @ColumnInfo(name="name") private String mName;
   @ColumnInfo(name="power") private String mPower;
   @ColumnInfo (name="transmissionTime") private String mTransmissionTime;
   @ColumnInfo(name = "latitude") private Double mLatitude;
   @ColumnInfo (name = "longitude") private Double mLongitude;
   @ColumnInfo (name = "description") private String mDescription;
   @ColumnInfo (name = "fullHex") private String mFullHex;
   // Defaults to the time the object was created, and the DAO sorts by this column.
   @ColumnInfo(name = "dateTime") private Date mDateTime = new Date();
   @ColumnInfo(name = "inputMode") private String mInputMode;

   @NonNull
    public String getMeasurementId() {
        return mMeasurementId;
    }

    public void setMeasurementId(@NonNull String measurementId) {
        mMeasurementId = measurementId;
    }

    @NonNull
    public String getTestId() {
        return mTestId;
    }

    public void setTestId(@NonNull String testId) {
        mTestId = testId;
    }

    public Double getDeltaTime() {
        return mDeltaTime;
    }

    // Takes seconds as stored; the DAO sets rows read back through this.
    public void setDeltaTime(Double deltaTime) {
        mDeltaTime = deltaTime;
    }

    // Converts from milliseconds and rounds to three decimals, for example 1234.5678 becomes
    // 1.235.
    public void setDeltaTimeMillis(Double deltaTimeMillis) {
        mDeltaTime = formatDeltaTime(deltaTimeMillis);
    }

    public String getChannelNumber() {
        return mChannelNumber;
    }

    public void setChannelNumber(String channelNumber) {
        mChannelNumber = channelNumber;
    }

    public String getFrequency() {
        return mFrequency;
    }

    public void setFrequency(String frequency) {
        mFrequency = frequency;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPower() {
        return mPower;
    }

    public void setPower(String power) {
        mPower = power;
    }

    public String getTransmissionTime() {
        return mTransmissionTime;
    }

    // A numeric value of 55 or more is stored as "N/A", so "60" gives "N/A" and "12.5" is kept.
    // Text that does not parse, and null, which makes parseFloat throw, are stored unchanged.
    public void setTransmissionTime(String transmissionTime) {
        try {
            if (Float.parseFloat(transmissionTime) >= 55) {
                mTransmissionTime = "N/A";
            } else {
                mTransmissionTime = transmissionTime;
            }
        } catch (Exception ex) {
            mTransmissionTime = transmissionTime;
        }

    }

    public Double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(Double latitude) {
        mLatitude = roundCoordinates(latitude);
    }

    public Double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(Double longitude) {
        mLongitude = roundCoordinates(longitude);
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getFullHex() {
        return mFullHex;
    }

    public void setFullHex(String fullHex) {
        mFullHex = fullHex;
    }

    public Date getDateTime() {
        return mDateTime;
    }

    public void setDateTime(Date dateTime) {
        mDateTime = dateTime;
    }

    public String getInputMode() {
        return mInputMode;
    }

    public void setInputMode(String inputMode) {
        mInputMode = inputMode;
    }

    // Only positive values are divided by 1000. Null, zero and negative inputs are returned as
    // they are.
    private Double formatDeltaTime(Double deltaTimeMillis) {
        if (deltaTimeMillis != null && deltaTimeMillis > 0) {
            Double deltaTimeSeconds = deltaTimeMillis / 1000;
            deltaTimeSeconds = Precision.round(deltaTimeSeconds, 3);
            return deltaTimeSeconds;
        } else {
            return deltaTimeMillis;
        }
    }

    // Rounds only positive values, for example 12.34567891 becomes 12.345679. Negative coordinates
    // and null keep their value.
    private Double roundCoordinates(Double coord) {
       Double roundedCoord = coord;

       if (coord != null && coord > 0) {
           roundedCoord = Precision.round(coord, 6);
       }

       return roundedCoord;
    }
}
