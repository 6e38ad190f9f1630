/*
 * Holds the settings and metadata for one beacon test session: receive and input modes, cable
 * losses per channel, the selected receive channels, operator details, the 121 and 243 training
 * frequencies, and instrument and measurement data. The cable-loss getters depend on inputMode, so
 * a loss can be set before or after the mode and is only reported once the mode is
 * DIRECT_CONNECTION. The training selections are stored as enums and converted to and from MHz
 * floats, with a fallback frequency when none is chosen. The measurement time is kept as a Date
 * and goes to and from text through one fixed pattern.
 */
package com.brarovia.beacontest;

import com.brarovia.radiointerface.ModelNumber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

public class TestConfiguration {
    public enum ReceiveMode {CONTINUOUS, SINGLE}
    public enum InputMode {DIRECT_CONNECTION, INTERNAL_ANTENNA, SCREENBOX_CONNECTION}
    public enum RxChannel{RX_406, RX_121, RX_243, RX_AIS}
    public enum Training121{TRAINING_NONE, TRAINING_121_375,TRAINING_121_400,
    TRAINING_121_600,TRAINING_121_650,TRAINING_121_775, TRAINING_122_550}

    public enum Training243{TRAINING_NONE,
        TRAINING_242_750,
        TRAINING_243_200,
        TRAINING_243_300,
        TRAINING_243_400,
        TRAINING_245_000,
        TRAINING_245_100}

    /**
     * Starts null until set. Because null never equals DIRECT_CONNECTION, every cable-loss getter
     * returns 0 in that state.
     */
    private ReceiveMode receiveMode;
    private InputMode inputMode;
    private float cableLoss406;
    private float cableLoss243;
    private float cableLoss121;
    private float cableLossAIS;
    /**
     * Starts as an empty set in the constructor. The setter keeps the caller's set object and the
     * getter hands back that same object, so later changes made through either reference show up
     * here.
     */
    private EnumSet<RxChannel> rxChannels;
    private String organization;
    private String user;
    private Training121 training121;
    private Training243 training243;

    private ModelNumber modelNumber;
	private String softwareRevision;
    private int serialNumber;
    private Date calibrationDueDate;
	/**
	 * Fixed in the constructor. The pattern gives millisecond precision, with a dash between the
	 * date and the time.
	 */
	private final String dateTimeFormat;
	private Date measurementDateTime;
	private float temperature;
    private float voltage;

    public String getDateTimeFormat() {
        return dateTimeFormat;
    }

    public ReceiveMode getReceiveMode() {
		return receiveMode;
	}

	public void setReceiveMode(ReceiveMode receiveMode) {
		this.receiveMode = receiveMode;
	}

	/**
	 * Sets only the defaults that need an object or a non-null value. The modes, losses, strings
	 * and numbers keep Java's defaults of null or zero.
	 */
	public TestConfiguration(){
        dateTimeFormat = "yyyy-MM-dd-HH:mm:ss.SSS";
        rxChannels = EnumSet.noneOf(RxChannel.class);
        modelNumber = new ModelNumber();
        training121 = Training121.TRAINING_NONE;
        training243 = Training243.TRAINING_NONE;
	}


   public ModelNumber getModelNumber(){
        return modelNumber;
    }

	/**
	 * The existing ModelNumber object is decoded in place rather than replaced. The result is
	 * whatever decodeString reports.
	 */
	public boolean setModelNumber(String modelNumber){
		return this.modelNumber.decodeString(modelNumber);

	}

    public String getSoftwareRevision() {
        return softwareRevision;
    }

    public void setSoftwareRevision(String softwareRevision) {
        this.softwareRevision = softwareRevision;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

	public Date getCalibrationDueDate(){
		return calibrationDueDate;
	}
	public void setCalibrationDueDate(Date calibrationDueDate){
		this.calibrationDueDate = calibrationDueDate;
	}

	/**
	 * Builds a new formatter on each call and uses Locale.US, so the output does not depend on the
	 * machine's default locale. The measurement time must already be set before this is called.
	 */
	public String getMeasurementDateTimeString(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat,Locale.US);
        return simpleDateFormat.format(measurementDateTime);
	}
    public Date getMeasurementDateTime() {
        return measurementDateTime;
    }

    public void setMeasurementDateTime(Date date){
        measurementDateTime = date;
    }
	/**
	 * Uses the same pattern as getMeasurementDateTimeString, so that string parses back to the
	 * same millisecond. On a ParseException the assignment does not happen and the previous value
	 * stays.
	 */
	public void setMeasurementDateTime(String measurementDateTime) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateTimeFormat,Locale.US);
		this.measurementDateTime = simpleDateFormat.parse(measurementDateTime);
	}

	public float getTemperature() {
		return temperature;
	}
	public void setTemperature(float temperature) {
		this.temperature = temperature;
	}
    public float getVoltage() {
        return voltage;
    }
    public void setVoltage(float voltage) {
        this.voltage = voltage;
    }
    public InputMode getInputMode() {
        return inputMode;
    }
    public void setInputMode(InputMode inputMode) {
        this.inputMode = inputMode;
    }
    public float getCableLoss406() {
        // only direct connection mode has an external cable loss value
        if (inputMode == InputMode.DIRECT_CONNECTION) {
            return cableLoss406;
        } else {
            return 0;
        }
    }
    /**
     * Stores the value whatever the current mode is. The stored loss is kept when the mode
     * changes, so switching back to DIRECT_CONNECTION brings it back.
     */
    public void setCableLoss406(float cableLoss406) {
        this.cableLoss406 = cableLoss406;
    }

    /**
     * Applies the same rule as the 406 loss: zero unless the input is a direct connection.
     */
    public float getCableLoss243() {
        if (inputMode == InputMode.DIRECT_CONNECTION) {
            return cableLoss243;
        } else {
            return 0;
        }
    }

    public void setCableLoss243(float cableLoss243) {
        this.cableLoss243 = cableLoss243;
    }
    public float getCableLoss121() {
        if (inputMode == InputMode.DIRECT_CONNECTION) {
            return cableLoss121;
        } else {
            return 0;
        }
    }
    public void setCableLoss121(float cableLoss121) {
        this.cableLoss121 = cableLoss121;
    }

    public float getCableLossAIS() {
        if (inputMode == InputMode.DIRECT_CONNECTION) {
            return cableLossAIS;
        } else {
            return 0;
        }
    }
    public void setCableLossAIS(float cableLossAIS) {
        this.cableLossAIS = cableLossAIS;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setRxChannels(EnumSet<TestConfiguration.RxChannel> rxChannels) {
       this.rxChannels = rxChannels;
    }

    public EnumSet<TestConfiguration.RxChannel> getRxChannels() {
        return rxChannels;
    }

    public void setTraining121(Training121 training121) {
        this.training121 = training121;
    }

    /**
     * Uses exact float equality, so only values equal to these float literals match. For example,
     * 121.4f selects TRAINING_121_400 and returns true, while 121.5f or 121.41f falls to
     * TRAINING_NONE and returns false. A previous selection is cleared on a miss.
     */
    public boolean setTraining121Float(float value){
        if(value == 121.375f){
            training121 = Training121.TRAINING_121_375;
        }else if(value == 121.400f){
            training121 = Training121.TRAINING_121_400;
        }else if(value == 121.600f){
            training121 = Training121.TRAINING_121_600;
        }else if(value == 121.650f){
            training121 = Training121.TRAINING_121_650;
        }else if(value == 121.775f){
            training121 = Training121.TRAINING_121_775;
        }else if(value == 122.550f){
            training121 = Training121.TRAINING_122_550;
        }else{
            training121 = Training121.TRAINING_NONE;
        }
        return training121 != Training121.TRAINING_NONE;
    }

    public Training121 getTraining121() {
        return training121;
    }

    /**
     * TRAINING_NONE reports 121.5f. Passing that value back to setTraining121Float gives
     * TRAINING_NONE again and returns false. The default branch lets the switch return a value on
     * every path.
     */
    public float getTraining121Float() {
        switch(training121){
            case TRAINING_NONE:
            default:
                return 121.5f;
            case TRAINING_121_375:
                return 121.375f;
            case TRAINING_121_400:
                return 121.400f;
            case TRAINING_121_600:
                return 121.600f;
            case TRAINING_121_650:
                return 121.650f;
            case TRAINING_121_775:
                return 121.775f;
            case TRAINING_122_550:
                return 122.550f;
        }
    }

    public void setTraining243(Training243 training243) {
        this.training243 = training243;
    }

    /**
     * Works like setTraining121Float: an exact float match or TRAINING_NONE. For example, 245.1f
     * selects TRAINING_245_100, while 243.0f clears the choice and returns false.
     */
    public boolean setTraining243Float(float value){
         if(value == 242.750f){
            training243 = Training243.TRAINING_242_750;
        }else if(value == 243.200f){
             training243 = Training243.TRAINING_243_200;
        }else if(value == 243.300f){
             training243 = Training243.TRAINING_243_300;
        }else if(value == 243.400f){
             training243 = Training243.TRAINING_243_400;
        }else if(value == 245.000f){
             training243 = Training243.TRAINING_245_000;
        }else if(value == 245.100f){
             training243 = Training243.TRAINING_245_100;
        }else{
             training243 = Training243.TRAINING_NONE;
        }
    return training243 != Training243.TRAINING_NONE;
}

    public Training243 getTraining243() {
        return training243;
    }

    /**
     * TRAINING_NONE reports 243.0f, which setTraining243Float maps back to TRAINING_NONE. So the
     * float form converts in both directions for every constant.
     */
    public float getTraining243Float() {
        switch(training243){
            case TRAINING_NONE:
            default:
                return 243.000f;
            case TRAINING_242_750:
                return 242.750f;
            case TRAINING_243_200:
                return 243.200f;
            case TRAINING_243_300:
                return 243.300f;
            case TRAINING_243_400:
                return 243.400f;
            case TRAINING_245_000:
                return 245.000f;
            case TRAINING_245_100:
                return 245.100f;
        }
    }
}
