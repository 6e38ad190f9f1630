/*
 * Room entity for one transceiver record: a string primary key plus ten descriptive columns, each
 * stored under the @ColumnInfo name that the DAO's SQL uses. Callers create instances with a fresh
 * random UUID as key. The DAO rebuilds rows by calling the no-argument constructor and then
 * overwriting every field through the setters.
 */
package com.brarovia.Gmdss.Database;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.UUID;

@Entity
public class Transceiver {

    /**
     * Primary key. Insert replaces any row with the same value, and update and delete find their
     * row by it, so it must stay unique and non-null.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "transceiver_id")
    private String mTransceiverId;

    @ColumnInfo(name = "mmsi_number")
    private String mMmsi;

    @ColumnInfo(name = "serial_number")
    private String mSerialNumber;

    @ColumnInfo(name = "ship_name")
    private String mShipName;

    @ColumnInfo(name = "manufacturer")
    private String mManufacturer;

    @ColumnInfo(name = "model")
    private String mModel;

    @ColumnInfo(name = "port_of_registry")
    private String mPortOfRegistry;

    @ColumnInfo(name = "gross_tonnage")
    private String mGrossTonnage;

    /**
     * Defaults to the instant the object is built, so a new record that never sets it still stores
     * a date.
     */
    @ColumnInfo(name = "date_keel_laid")
    private Date mDateKeelLaid = new Date();

    @ColumnInfo(name = "imo_number")
    private String mImoNumber;

    /**
     * Default for new records only; reading a row replaces it with whatever the column holds.
     */
    @ColumnInfo(name = "type")
    private String mType = "AIS Class A";

    /**
     * Gives each new instance a random UUID string as its key. When the DAO reads a row back, it
     * replaces this value with the stored id.
     */
    public Transceiver() {
        setTransceiverId(UUID.randomUUID().toString());
    }
    public Transceiver(@NonNull String _transceiverId) {
        setTransceiverId(_transceiverId);
    }

    public String getMmsi() { return mMmsi; }

    public String getShipName() { return mShipName; }

    public String getSerialNumber() { return mSerialNumber; }
    public String getManufacturer() { return mManufacturer; }

    public String getModel() { return mModel; }

    public String getPortOfRegistry() { return mPortOfRegistry; }

    public String getGrossTonnage() {
        return mGrossTonnage;
    }

    public Date getDateKeelLaid() {
        return mDateKeelLaid;
    }

    public String getImoNumber() {
        return mImoNumber;
    }

    public String getType() {
        return mType;
    }

    public void setTransceiverId(@NonNull String mTransceiverId) {
        this.mTransceiverId = mTransceiverId;
    }

    public void setMmsi(String mMmsi) {
        this.mMmsi = mMmsi;
    }

    public void setShipName(String mShipName) {
        this.mShipName = mShipName;
    }

    public void setSerialNumber(String mSerialNumber) {
        this.mSerialNumber = mSerialNumber;
    }

    public void setManufacturer(String mManufacturer) {
        this.mManufacturer = mManufacturer;
    }

    public void setModel(String mModel) {
        this.mModel = mModel;
    }

    public void setPortOfRegistry(String mPortOfRegistry) {
        this.mPortOfRegistry = mPortOfRegistry;
    }

    public void setGrossTonnage(String mGrossTonnage) {
        this.mGrossTonnage = mGrossTonnage;
    }

    public void setDateKeelLaid(Date mDateKeelLaid) {
        this.mDateKeelLaid = mDateKeelLaid;
    }

    public void setImoNumber(String mImoNumber) {
        this.mImoNumber = mImoNumber;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    @NonNull
    public String getTransceiverId() {
        return mTransceiverId;
    }
}
