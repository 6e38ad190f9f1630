/*
 * Turns one text measurement record from the radio receiver into test bursts. The record holds
 * tagged sections such as <406>, <406SGB>, <AIS>, <121>, <243> and <CONFIG>, each a
 * semicolon-separated list. setMeasurementData stores the record and clears the per-section
 * caches, and the get...Measurement helpers split a section on first use. Callers set detection
 * flags and sampled power, spectrum, phase and frequency arrays; readBursts then builds a beacon
 * and an EpirbBurst from them, running an in-place FFT for the spectrum plots, out-of-band power
 * and VHF frequency. Three static fields carry state across all instances: the first-burst flag,
 * the beacon generation chosen on that burst, and the last FFT output.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.BeaconFactory;
import com.brarovia.beacon.ErrorSecondGenBeacon;
import com.brarovia.beacon.MeasurementBeacon;
import com.brarovia.beacon.SecondGenBeacon;
import com.brarovia.radiointerface.FwmmDumpVerification;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.math3.stat.descriptive.SummaryStatistics;

/**
 * For comments, photos, movies, audio clips, configuration, saving and deleting, this adapter
 * returns empty lists or null, or does nothing, so readBursts is the only method that yields data.
 */
public class RadioFileAdapter extends FileAdapter {
    final private static String TAG = "RadioFileAdapter";

    final private static int FFT_REAL = 0;
    final private static int FFT_IMAG = 1;
    final private static int BEACON_DATA_SGB_LATITUDE = 6;
    final private static int BEACON_DATA_SGB_LONGITUDE = 7;
    /**
     * Static, so every instance shares it and each constructor overwrites it. It decides whether
     * the beacon generation is detected again and whether repetition periods are forced to 0.
     */
    private static boolean mFirst406Burst;
    /**
     * Static generation choice, set only by determineGenerationBeacon while on a first burst and
     * then kept. readBeacon and saveMeasurementData judge later records against the first one.
     */
    private static boolean mIsFirstGenBeacon;
    /**
     * Static cache of the last FFT output. read406Measurements and readSGB406Measurements write it
     * just before spectrumFFT and calculateOutOfBandEmissions read it, so those readers must run
     * only after that step.
     */
    private static double[][] fftData;
    private final Context mContext;
    private final boolean measurementIsFirstGenBeacon = false;
    private Number[] mPowerData;
    private Number[] mSpectrumData;
    private Number[] mPhaseData;
    private String mMeasurementData;
    private boolean mDetected406;
    private boolean mDetectedSGB406;
    private boolean mDetectedAis;
    private boolean mDetectedShort121;
    private boolean mDetected121;
    private boolean mDetected243;
    private boolean mDetectedShort243;
    /**
     * Cached split columns of each section. Null means either not parsed yet or the section was
     * absent, and setMeasurementData resets all of them.
     */
    private String[] m406Data;
    private String[] m121Data;
    private String[] m243Data;
    private String[] mAisData;
    private String[] mConfigData;
    private boolean mHasAisDemodDumpData;
    private String[] mSGB406Data;
    private Number[] m121FrequencyData;
    private Number[] m243FrequencyData;
    /**
     * Integer copy of the spectrum samples that the FFT runs on, while mSpectrumData keeps the
     * boxed form for callers.
     */
    private int[] mSpectrumGraphicsBuffer;
    private Number[] mAisPowerGraphicsData;
    /**
     * Raw sample buffers for the VHF frequency FFTs. When the matching boxed m121FrequencyData or
     * m243FrequencyData is non-null, the FFT path is chosen over the text column.
     */
    private int[] m121FrequencyDataBuffer;
    private int[] m243FrequencyDataBuffer;
    /**
     * Applied as 1 minus this value, both to scale the bin edges and to scale the computed VHF
     * frequency; at 0 there is no scaling.
     */
    private float mFrequencyCorrectionFactor;
    /**
     * Flag byte. has406DumpData treats exactly 1 as meaning dump data is present.
     */
    private byte m406RfDumpData;
    private FwmmDumpVerification mFwmmDumpVerification;

    private static final String DATA_SECTION_NAME = "DATA";
    private static final String AIS_SECTION_NAME = "AIS";
    private static final String DATA406SGB_SECTION_NAME = "406SGB";
    private static final String DATA121_SECTION_NAME = "121";
    private static final String DATA243_SECTION_NAME = "243";
    private static final String DATACONFIG_SECTION_NAME = "CONFIG";
    private static final String DATA_COLUMN_SEPERATOR = ";";

    /**
     * Matches a record that starts with a semicolon, a run of digits and another semicolon, so
     * ";1250;..." gives 1250. Any other start leaves the delta time at 0.
     */
    private static final Pattern deltaTimePattern = Pattern.compile("^;(\\d+);");

    private static final int DATA_DELTA_TIME = 0;

    private static final int DATA406_SECTION_LENGTH = 15;
    private static final String DATA406_SECTION_NAME = "406";
    /**
     * Column positions within the split <406> section; DATA406_SECTION_LENGTH (15) is one past the
     * last index.
     */
    private static final int DATA406_15_HEXID = 0;
    private static final int DATA406_FULL_HEX = 1;
    private static final int DATA406_FREQUENCY = 2;
    private static final int DATA406_POWER = 3;
    private static final int DATA406_POWER_RISE_TIME = 4;
    private static final int DATA406_PREBURST_LEVEL = 5;
    private static final int DATA406_REPETITION_PERIOD = 6;
    private static final int DATA406_BITRATE = 7;
    private static final int DATA406_CW_PREABLE_TIME = 8;
    private static final int DATA406_TRANSMISSION_TIME = 9;
    private static final int DATA406_MODULATION_RISE_TIME = 10;
    private static final int DATA406_MODULATION_FALL_TIME = 11;
    private static final int DATA406_POSITIVE_PHASE = 12;
    private static final int DATA406_NEGATIVE_PHASE = 13;
    private static final int DATA406_PHASE_SYMMETRY = 14;

    /**
     * Column positions within the split <406SGB> section, indices 0 to 16.
     */
    private static final int DATA406_SGB_IQ_PN_SEQUENCE = 0;
    private static final int DATA406_SGB_FULL_HEX = 1;
    private static final int DATA406_SGB_FREQUENCY = 2;
    private static final int DATA406_SGB_POWER = 3;
    private static final int DATA406_SGB_BIT_RATE = 4;
    private static final int DATA406_SGB_CHIP_RATE = 5;
    private static final int DATA406_SGB_CHIP_RATE_VARIATION = 6;
    private static final int DATA406_SGB_I_Q_RELATIVE_OFFSET = 7;
    private static final int DATA406_SGB_REPETITION_PERIOD = 8;
    private static final int DATA406_SGB_PRE_BURST_LEVEL = 9;
    private static final int DATA406_SGB_TRANSMISSION_TIME = 10;
    private static final int DATA406_SGB_POWER_RISE_TIME = 11;
    private static final int DATA406_SGB_POWER_FALL_TIME = 12;
    private static final int DATA406_SGB_SHORT_TERM_STABILITY = 13;
    private static final int DATA406_SGB_EVM = 14;
    private static final int DATA406_SGB_PEAK_TO_PEAK_AMPLITUDE = 15;
    private static final int DATA406_SGB_POST_BURST_LEVEL = 16;

    /**
     * Column positions within the split <AIS> section. Index 3 has no name here and is never read.
     */
    private static final int AIS_FREQUENCY = 0;
    private static final int AIS_PEAK_POWER = 1;
    private static final int AIS_TRANSMISSION_TIME = 2;
    private static final int AIS_MESSAGE = 4;

    /**
     * Column positions within the split <121> section; the 243 set below uses the same layout.
     */
    private static final int DATA121_FREQUENCY = 0;
    private static final int DATA121_PEAK_POWER = 1;
    private static final int DATA121_SWEEP_DIRECTION = 2;
    private static final int DATA121_AUDIO_FREQUENCY_UPPER = 3;
    private static final int DATA121_AUDIO_FREQUENCY_LOWER = 4;
    private static final int DATA121_AUDIO_SWEEP_RANGE = 5;
    private static final int DATA121_MOD_INDEX = 6;
    private static final int DATA121_SWEEP_REPRATE = 7;
    private static final int DATA121_DUTY_CYCLE = 8;
    private static final int DATA121_SECTION_LENGTH = 9;

    private static final int DATA243_FREQUENCY = 0;
    private static final int DATA243_PEAK_POWER = 1;
    private static final int DATA243_SWEEP_DIRECTION = 2;
    private static final int DATA243_AUDIO_FREQUENCY_UPPER = 3;
    private static final int DATA243_AUDIO_FREQUENCY_LOWER = 4;
    private static final int DATA243_AUDIO_SWEEP_RANGE = 5;
    private static final int DATA243_MOD_INDEX = 6;
    private static final int DATA243_SWEEP_REPRATE = 7;
    private static final int DATA243_DUTY_CYCLE = 8;
    private static final int DATA243_SECTION_LENGTH = 9;

    /**
     * Column positions within <CONFIG>. Only the RSSI column is read, as a calibrated 406 power
     * value.
     */
    private static final int DATACONFIG_FREQUENCY_REFERENCE = 0;
    private static final int DATACONFIG_SIGNAL_INPUT = 1;
    private static final int DATACONFIG_CONTINUOUS_MODE = 2;
    private static final int DATACONFIG_RSSI = 3;
    private static final int DATACONFIG_SECTION_LENGTH = 4;

    /**
     * Threshold for isLongBurst. It is compared either with the transmission time directly or with
     * four times the count of power samples above 50.
     */
    private static final int BURST_CUTOFF = 480;

    /**
     * A first-generation burst whose CW preamble time is not below this limit is not decoded as a
     * message.
     */
    private static final int BURST_PREAMBLE_LIMIT = 200;
    /**
     * A 121 or 243 duty cycle at or above this limit skips the sweep and audio fields, leaving
     * only frequency and power.
     */
    private static final int BURST_DUTY_CYCLE_CW_LIMIT = 95;

    /**
     * Passes a null root directory. saveFFTDebugData returns early whenever getRootDirectory gives
     * null.
     */
    public RadioFileAdapter(Context context, boolean first406Burst) {
        this(context, (File) null, first406Burst);
    }

    /**
     * Takes all data fields by reference through addData, so both adapters share the same arrays.
     * Only the first-burst flag comes from the argument, and because it is static the change
     * reaches every instance.
     */
    public RadioFileAdapter(RadioFileAdapter rfAdapter, File rootDirectory, boolean first406Burst) {
        super(rootDirectory);
        mContext = rfAdapter.mContext;
        mFirst406Burst = first406Burst;
        addData(rfAdapter);
    }

    /**
     * clearData runs after mFirst406Burst is set. On a first burst it therefore also resets the
     * generation to first-gen, through setMeasurementData("").
     */
    public RadioFileAdapter(Context context, File rootDirectory, boolean first406Burst) {
        super(rootDirectory);

        Log.d(TAG, "RadioFileAdapter init");
        mContext = context;
        mFirst406Burst = first406Burst;

        clearData();
    }

    public void setFwmmDumpVerification(FwmmDumpVerification fwmmDumpVerification) {
        mFwmmDumpVerification = fwmmDumpVerification;
    }

    public void setDetected406(boolean detected406) {
        mDetected406 = detected406;
    }

    public void setDetectedSGB406(boolean detectedSGB406) {
        mDetectedSGB406 = detectedSGB406;
    }

    public void setDetectedAis(boolean detectedAis) {
        mDetectedAis = detectedAis;
    }

    public void setDetected121(boolean detected121) {
        mDetected121 = detected121;
    }

    public void setDetectedShort121(boolean detectedShort121) {
        mDetectedShort121 = detectedShort121;
    }

    public void setDetected243(boolean detected243) {
        mDetected243 = detected243;
    }

    public void setDetectedShort243(boolean detectedShort243) {
        mDetectedShort243 = detectedShort243;
    }

    public void setPowerData(Number[] powerData) {
        mPowerData = powerData;
    }

    /**
     * Boxes each int through intToNumberArray so the burst plot setters receive Number arrays.
     */
    public void setPowerData(int[] powerData) {
        mPowerData = intToNumberArray(powerData);
    }

    public void setAisPowerGraphicsData(int[] aisPowerGraphicsData) {
        this.mAisPowerGraphicsData = intToNumberArray(aisPowerGraphicsData);
    }

    public void set406RfDumpData(byte rfDumpData) {
        m406RfDumpData = rfDumpData;
    }

    public byte get406RfDumpData() {
        return m406RfDumpData;
    }

    /**
     * Keeps two forms: the boxed array as given, and an int copy for the FFT made with intValue,
     * which truncates, so 12.7 becomes 12.
     */
    public void setSpectrumData(Number[] spectrumData) {
        mSpectrumGraphicsBuffer = new int[spectrumData.length];
        for (int i = 0; i < spectrumData.length; i++) {
            mSpectrumGraphicsBuffer[i] = spectrumData[i].intValue();
        }

        mSpectrumData = spectrumData;
    }

    /**
     * The int array is kept by reference as the FFT buffer, so later changes by the caller show in
     * it until removeMean replaces the field.
     */
    public void setSpectrumData(int[] spectrumData) {
        mSpectrumGraphicsBuffer = spectrumData;
        mSpectrumData = intToNumberArray(spectrumData);
    }

    public void setPhaseData(Number[] phaseData) {
        mPhaseData = phaseData;
    }

    public void setPhaseData(int[] phaseData) {
        mPhaseData = intToNumberArray(phaseData);
    }

    /**
     * Non-null boxed data makes read121Measurements compute the frequency by FFT instead of
     * reading the text column.
     */
    public void set121FrequencyData(int[] frequencyData) {
        m121FrequencyDataBuffer = frequencyData;
        m121FrequencyData = intToNumberArray(frequencyData);
    }

    public void set243FrequencyData(int[] frequencyData) {
        m243FrequencyDataBuffer = frequencyData;
        m243FrequencyData = intToNumberArray(frequencyData);
    }

    public void setFrequencyCorrectionFactor(float frequencyCorrectionFactor) {
        mFrequencyCorrectionFactor = frequencyCorrectionFactor;
    }

    /**
     * Resets the record, the section caches, the 406, SGB and AIS flags and the power, spectrum
     * and phase arrays. The 121 and 243 flags, graphics buffers, correction factor, AIS graphics
     * data and dump verification are kept; clearVhfDetectedData resets the VHF flags separately.
     */
    public void clearData() {
        Log.i(TAG, "Clearing mRadioFileAdapter data");
        mPowerData = new Number[0];
        mSpectrumData = new Number[0];
        mPhaseData = new Number[0];
        setMeasurementData("");
        m406Data = null;
        m121Data = null;
        m243Data = null;
        mAisData = null;
        mConfigData = null;
        mHasAisDemodDumpData = false;
        mSGB406Data = null;
        m121FrequencyData = null;
        m243FrequencyData = null;
        mDetected406 = false;
        mDetectedSGB406 = false;
        mDetectedAis = false;
        set406RfDumpData((byte) 0);
    }

    /**
     * Assigns every instance field by reference without copying arrays. The static first-burst
     * flag and generation are left untouched.
     */
    public void addData(RadioFileAdapter rfAdapter) {
        mPowerData = rfAdapter.mPowerData;
        mSpectrumData = rfAdapter.mSpectrumData;
        mPhaseData = rfAdapter.mPhaseData;
        mMeasurementData = rfAdapter.mMeasurementData;
        m406Data = rfAdapter.m406Data;
        m121Data = rfAdapter.m121Data;
        m243Data = rfAdapter.m243Data;
        mAisData = rfAdapter.mAisData;
        mConfigData = rfAdapter.mConfigData;
        mHasAisDemodDumpData = rfAdapter.mHasAisDemodDumpData;
        mSGB406Data = rfAdapter.mSGB406Data;
        m121FrequencyData = rfAdapter.m121FrequencyData;
        m243FrequencyData = rfAdapter.m243FrequencyData;
        mDetected406 = rfAdapter.mDetected406;
        mDetectedSGB406 = rfAdapter.mDetectedSGB406;
        mDetectedAis = rfAdapter.mDetectedAis;
        m406RfDumpData = rfAdapter.m406RfDumpData;
        mSpectrumGraphicsBuffer = rfAdapter.mSpectrumGraphicsBuffer;
        m121FrequencyDataBuffer = rfAdapter.m121FrequencyDataBuffer;
        m243FrequencyDataBuffer = rfAdapter.m243FrequencyDataBuffer;
        mFrequencyCorrectionFactor = rfAdapter.mFrequencyCorrectionFactor;
        mDetected121 = rfAdapter.mDetected121;
        mDetectedShort121 = rfAdapter.mDetectedShort121;
        mDetected243 = rfAdapter.mDetected243;
        mDetectedShort243 = rfAdapter.mDetectedShort243;
        mAisPowerGraphicsData = rfAdapter.mAisPowerGraphicsData;
        mFwmmDumpVerification = rfAdapter.mFwmmDumpVerification;
    }

    public void clearVhfDetectedData() {
        mDetected121 = false;
        mDetectedShort121 = false;
        mDetected243 = false;
        mDetectedShort243 = false;
    }

    /**
     * Autoboxes each element, so {3, -7} becomes Integer 3 and Integer -7. A null input throws
     * NullPointerException.
     */
    private Number[] intToNumberArray(int[] intArray) {
        Number[] result = new Number[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            result[i] = intArray[i];
        }
        return result;
    }

    public boolean has406DumpData() {
        return get406RfDumpData() == 1;
    }

    /**
     * True only once a column cache has been filled, which happens after a get406Measurement or
     * getSGB406Measurement call has found its section. Before any read it is false even if the
     * record holds the section.
     */
    public boolean has406Data() {
        return m406Data != null || mSGB406Data != null;
    }

    /**
     * Always true on a first burst. Otherwise it is false only when a detected type contradicts
     * the stored generation: 406 detected while the generation is second-gen, or SGB detected
     * while it is first-gen. With no 406 detection at all it is true.
     */
    public boolean saveMeasurementData() {
        return mFirst406Burst || !((mDetected406 || mDetectedSGB406) &&
                (mDetected406 && !mIsFirstGenBeacon || mDetectedSGB406 && mIsFirstGenBeacon));
    }

    public boolean has406SgbData() {
        return mSGB406Data != null;
    }

    /**
     * Clears every cache so the next get...Measurement call splits the new text again. The static
     * generation is detected again only on a first burst, so later records keep the first burst's
     * choice.
     */
    public void setMeasurementData(String measurementData) {
        Log.i(TAG, "mMeasurementData: " + measurementData);
        mMeasurementData = measurementData;
        m406Data = null;
        m121Data = null;
        m243Data = null;
        mAisData = null;
        mConfigData = null;
        mHasAisDemodDumpData = false;
        mSGB406Data = null;
        set406RfDumpData((byte) 0);

        if (mFirst406Burst) {
            determineGenerationBeacon();
        }
    }

    /**
     * Chooses first generation unless the record contains the text "406SGB" anywhere.
     */
    private void determineGenerationBeacon() {
        mIsFirstGenBeacon = true;
        if (mMeasurementData.indexOf(DATA406SGB_SECTION_NAME) != -1) {
            mIsFirstGenBeacon = false;
        }
    }

    /**
     * Takes the hex message from AIS column 4, converts it with AisEncoder.formatHexString and
     * builds the beacon. Without that column it returns null, and readBursts then leaves out the
     * AIS burst.
     */
    public Beacon readAisBeacon() {
        String aisMessage = getAisMeasurement(AIS_MESSAGE, null);
        if (aisMessage != null) {
            AisEncoder encoder = new AisEncoder();
            String binaryAis = encoder.formatHexString(aisMessage);
            return BeaconFactory.createAisBeacon(binaryAis);
        }
        return null;
    }

    public Boolean hasAisData() {
        return mAisData != null;
    }

    public boolean hasAisDemodDumpData() {
        return mHasAisDemodDumpData;
    }

    public void setAisDemodDumpData(boolean hasData) {
        mHasAisDemodDumpData = hasData;
    }

    /**
     * The branch follows the static generation rather than the detection flags. For the second
     * generation, readSGB406Measurements later casts the result to SecondGenBeacon.
     */
    public Beacon readBeacon() {
        String fullHex = null;
        String binaryMeasurement = null;
        final Float cwPreableTime = parseFloat(get406Measurement(DATA406_CW_PREABLE_TIME, null));
        final Float transmissionTime = parseFloat(get406Measurement(DATA406_TRANSMISSION_TIME, null));
        fullHex = get406Measurement(DATA406_FULL_HEX, "");
        final String frequency = get406Measurement(DATA406_FREQUENCY, null);


        if (mIsFirstGenBeacon) {
            // Decodes a message only when the full hex is present, both times parse, and the
            // preamble is under 200. fullHex defaults to "" so the length check cannot see null.
            if (fullHex.length() > 0 && cwPreableTime != null && transmissionTime != null && cwPreableTime < BURST_PREAMBLE_LIMIT) {
                // A burst that is not long keeps only the first 28 hex characters, so fullHex must
                // hold at least 28 characters here.
                if (!isLongBurst(transmissionTime)) {
                    //short message
                    fullHex = fullHex.substring(0, 28);
                }
                Beacon beacon = BeaconFactory.create406Beacon(fullHex);
                return beacon;
            } else if (frequency != null) {
                return BeaconFactory.createUmodulatedBeacon();
            } else {
                //No data
                return BeaconFactory.createMeasurementBeacon();
            }
        } else {
            //SGB Beacon
            String rawMeasurement = null;
            binaryMeasurement = getSGB406Measurement(DATA406_SGB_FULL_HEX, "");
            // A full-hex column containing "ERROR" makes the mode "N/A"; otherwise column 0
            // selects "Self-Test" or "Normal".
            String IqPnSequenceText = ParseSgbIqPnSequence(getSGB406Measurement(DATA406_SGB_IQ_PN_SEQUENCE, "0"), !binaryMeasurement.contains("ERROR"));
            // A 75 character measurement is converted into the 63 character hex message
            if (binaryMeasurement.length() == 75) {
                fullHex = binaryToHex63(getBinaryMeasurement(binaryMeasurement), IqPnSequenceText);
                rawMeasurement = binaryMeasurement;
            } else {
                fullHex = binaryMeasurement;
            }
            BeaconFactory.getSecondGenMessageData(fullHex);
            SecondGenBeacon beacon = BeaconFactory.create406SecondGenBeacon(fullHex, rawMeasurement);
            beacon.setIqPnSequence(IqPnSequenceText);
            return beacon;
        }
    }

    /**
     * Expects a string of binary digits at least 250 long. The result is 63 uppercase hex digits.
     */
    public String binaryToHex63(String binaryString, String IqPnSequenceText) {
        // Prefix the self-test flag and a zero bit to the last 250 bits, then convert each 4 bits to a hex digit
        StringBuilder sb = new StringBuilder();
        String binaryString64 = binaryString;
        // Self-Test puts "10" before the bits and any other mode puts "00", so if the first two
        // kept bits are "11", the first hex digit is B or 3 respectively.
        if (IqPnSequenceText.contains("Self-Test"))
            binaryString64 = "10" + binaryString.substring(binaryString.length() - 250);
        else
            binaryString64 = "00" + binaryString.substring(binaryString.length() - 250);
        String str = "";
        // Takes 4 bits per step. For example, "1011" parses in base 2 to 11, which prints as "B".
        for (int i = 0; i < binaryString64.length(); ) {
            int intStart = i;
            int intEnd = i + 4;
            str = binaryString64.substring(intStart, intEnd);
            BigInteger b = new BigInteger(str, 2);
            sb.append(b.toString(16).toUpperCase());
            i = i + 4;
        }

        return sb.toString();
    }

    /**
     * Returns "" for null. A character that is not hex makes BigInteger throw
     * NumberFormatException.
     */
    private String getBinaryMeasurement(String originalMeaasurement) {
        // Convert each hex character into 4 binary digits
        String binaryMeasurement = "";
        StringBuilder sb = new StringBuilder();
        if (originalMeaasurement == null) return binaryMeasurement;
        for (int i = 0; i < originalMeaasurement.length(); i++) {
            // Each nibble's binary text is read as a decimal number and zero-padded to 4 digits:
            // '3' gives "11", which becomes 11 and then "0011", while 'A' gives "1010".
            sb.append(String.format("%04d", Integer.parseInt(new BigInteger("" + originalMeaasurement.charAt(i), 16).toString(2))));
        }
        binaryMeasurement = sb.toString();
        return binaryMeasurement;
    }

    /**
     * With power samples, it counts those above 50 and multiplies by 4. For example, 121 samples
     * give 484, which is over 480, so the burst is long, while 120 give exactly 480 and it is not.
     * Without samples, the transmission time itself is compared with 480.
     */
    private boolean isLongBurst(float transmissionTime) {
        if (mPowerData != null && mPowerData.length > 0) {
            int overCount = 0;
            for (int i = 0; i < mPowerData.length; i++) {
                if (mPowerData[i].intValue() > 50) {
                    overCount += 1;
                }
            }
            return (overCount * 4 > BURST_CUTOFF);
        } else {
            return transmissionTime > BURST_CUTOFF;
        }
    }

    /**
     * The beacon must be read before the measurement readers, because they take position and type
     * from it. The 406 reader runs before the SGB reader, and each refreshes the static FFT cache
     * before using it.
     */
    @Override
    public ArrayList<Burst> readBursts(TestConfiguration configuration, int mode, int index) throws IOException {

        ArrayList<Burst> bursts = new ArrayList<Burst>();
        // The same delta time goes on both bursts; readAISMeasurements parses it once more for the
        // AIS delta.
        long deltaTime = readDeltaTime();

        EpirbBurst epirbBurst = new EpirbBurst(mContext, configuration);
        EpirbBurst aisBurst = new EpirbBurst(mContext, configuration);
        epirbBurst.setDeltaTime(deltaTime);
        aisBurst.setDeltaTime(deltaTime);

        epirbBurst.setBeacon(readBeacon());
        aisBurst.setBeacon(readAisBeacon());

        read406Measurements(epirbBurst, configuration);
        readSGB406Measurements(epirbBurst, configuration);
        read121Measurements(epirbBurst, configuration);
        read243Measurements(epirbBurst, configuration);

        // The AIS burst is added, before the EPIRB burst, only when an AIS beacon could be built.
        if (aisBurst.getBeacon() != null) {
            readAISMeasurements(aisBurst, configuration);
            bursts.add(aisBurst);
        }

        // The EPIRB burst is added only if at least one band reader stored data in it.
        if (epirbBurst.has406() || epirbBurst.has121() || epirbBurst.has243() || epirbBurst.hasSGB406()) {
            bursts.add(epirbBurst);
        }

        // Raise exception if no burst are found
        if (bursts.size() == 0) {
            throw new IOException("No burst data detected, or no detection message sent");
        }

        // Records the count, which is 1 or 2, since an empty result has already thrown.
        mTotalBursts = bursts.size();
        return bursts;
    }

    private long readDeltaTime() {
        Long deltaTime = 0L;
        Matcher deltaTimeMatcher = deltaTimePattern.matcher(mMeasurementData);
        if (deltaTimeMatcher.find()) {
            String deltaTimeMatch = deltaTimeMatcher.group(1);
            if (deltaTimeMatch != null) {
                // A digit run too long for a long makes parseLong throw NumberFormatException.
                deltaTime = Long.parseLong(deltaTimeMatch);
            }
        }
        return deltaTime;
    }

    /**
     * Needs both the AIS detection flag and a non-empty message column. It returns true only when
     * it has filled the burst.
     */
    private boolean readAISMeasurements(EpirbBurst epirbBurst, TestConfiguration configuration) {
        String aisExists = getAisMeasurement(AIS_MESSAGE, "");
        if (!mDetectedAis || (aisExists.length() == 0)) {
            //No AIS data available
            return false;
        }
        Beacon beacon = epirbBurst.getBeacon();
        BeaconDataField latitudeField = beacon.getBeaconDataField(Beacon.FieldType.POSITION_LATITUDE);
        BeaconDataField longitudeField = beacon.getBeaconDataField(Beacon.FieldType.POSITION_LONGITUDE);

        // Position is copied only when the beacon carries both a latitude and a longitude field.
        if (latitudeField != null && longitudeField != null) {
            epirbBurst.setLatitude(latitudeField.getLatitude()); //Take the latitude from the beacon
            epirbBurst.setLongitude(longitudeField.getLongitude()); //Take the longitude from the beacon
        }

        Integer frequency = parseInteger(getAisMeasurement(AIS_FREQUENCY, "0"));
        if (frequency != null) {
            // The column is in hertz and the burst takes megahertz, so 162025000 becomes 162.025.
            epirbBurst.setAisFrequency(frequency.intValue() / 1000000.0);
        }

        epirbBurst.setAisDeltaTime((double) readDeltaTime());

        epirbBurst.setAisPower(parseFloat(getAisMeasurement(AIS_PEAK_POWER, "0.0")), false);
        // A missing transmission-time column falls back to "55" before parseTransmissionTime.
        epirbBurst.setAisTransmissionTime(parseTransmissionTime(getAisMeasurement(AIS_TRANSMISSION_TIME, "55")));
        epirbBurst.setAisPowerGraphicsData(mAisPowerGraphicsData);
        return true;
    }

    /**
     * Requires the 406 detection flag and a non-empty column 0. A missing section or a missing
     * flag returns false without touching the burst.
     */
    private boolean read406Measurements(EpirbBurst epirbBurst, TestConfiguration configuration) {
        String fullHex = get406Measurement(DATA406_15_HEXID, "");
        if (!mDetected406 || (fullHex.length() == 0)) {
            //No 406 data available
            return false;
        }

        Beacon beacon = epirbBurst.getBeacon();
        BeaconDataField latitudeField = beacon.getBeaconDataField(Beacon.FieldType.POSITION_LATITUDE);
        BeaconDataField longitudeField = beacon.getBeaconDataField(Beacon.FieldType.POSITION_LONGITUDE);

        if (latitudeField != null && longitudeField != null) {
            epirbBurst.setLatitude(latitudeField.getLatitude()); //Take the latitude from the beacon
            epirbBurst.setLongitude(longitudeField.getLongitude()); //Take the longitude from the beacon
        }

        Integer frequency = parseInteger(get406Measurement(DATA406_FREQUENCY, "0"));
        if (frequency != null) {
            epirbBurst.set406Frequency(frequency.intValue() / 1000000.0);
        }

        Float power = parseFloat(get406Measurement(DATA406_POWER, "0"));
        // Only for a direct connection, and only when a dump verification exists and its intercept
        // check fails, the power is replaced by the corrected CONFIG RSSI. An RSSI of 0 or less
        // leaves the parsed power in place.
        if (configuration.getInputMode() == TestConfiguration.InputMode.DIRECT_CONNECTION &&
                mFwmmDumpVerification != null && !mFwmmDumpVerification.verify406Intercept()) {
            // Correct power figure with correctly calibrated power
            final float correctPower = parseFloat(getConfigData(DATACONFIG_RSSI, "0"));
            if (correctPower > 0) {
                power = mFwmmDumpVerification.correct406PowerValue(correctPower);
            }
        }
        epirbBurst.set406Power(power, false);

        // A MeasurementBeacon, meaning no message was decoded, skips all timing, bitrate and phase
        // fields.
        if (!(epirbBurst.getBeacon() instanceof MeasurementBeacon)) {
            Float rawPowerRiseTime = parseFloat(get406Measurement(DATA406_POWER_RISE_TIME, "0"));

            // Divides by 1000, so 2500 becomes 2.5; a null parse stays null.
            epirbBurst.set406PowerRiseTime(rawPowerRiseTime != null ?
                    Float.valueOf(rawPowerRiseTime / 1000.0f) : rawPowerRiseTime);

            if (configuration.getInputMode() == TestConfiguration.InputMode.DIRECT_CONNECTION) {
                epirbBurst.set406PreBurstLevel(parseFloat(get406Measurement(DATA406_PREBURST_LEVEL, "0")));
            }

            Float rawRepetitionPeriod = parseFloat(get406Measurement(DATA406_REPETITION_PERIOD, "0"));

            // A first burst always reports 0. Later bursts divide the column by 1000, so 50000
            // becomes 50.0.
            epirbBurst.set406RepetitionPeriod(mFirst406Burst ? Float.valueOf(0.0f) :
                    (rawRepetitionPeriod != null ?
                            Float.valueOf(rawRepetitionPeriod / 1000.0f) : rawRepetitionPeriod));
            epirbBurst.set406Bitrate(parseFloat(get406Measurement(DATA406_BITRATE, "0")));

            epirbBurst.set406PreambleTime(parseFloat(get406Measurement(DATA406_CW_PREABLE_TIME, "0")));
            epirbBurst.set406TransmissionTime(parseFloat(get406Measurement(DATA406_TRANSMISSION_TIME, "0")));
            epirbBurst.set406ModulationRiseTime(parseFloat(get406Measurement(DATA406_MODULATION_RISE_TIME, "0")));
            epirbBurst.set406ModulationFallTime(parseFloat(get406Measurement(DATA406_MODULATION_FALL_TIME, "0")));
            epirbBurst.set406PositivePhase(parseFloat(get406Measurement(DATA406_POSITIVE_PHASE, "0")));
            epirbBurst.set406NegativePhase(parseFloat(get406Measurement(DATA406_NEGATIVE_PHASE, "0")));

            Float rawPhaseSymmetry = parseFloat(get406Measurement(DATA406_PHASE_SYMMETRY, "0"));

            // Multiplied by 100, so 0.02 becomes 2.0.
            epirbBurst.set406PhaseSymmetry(rawPhaseSymmetry != null ?
                    rawPhaseSymmetry * 100 : null);

        }

        // The x axis is a 1-based index series of the same length as the data.
        epirbBurst.setPowerPlotData(mPowerData, newDummyArray(mPowerData.length));
        // The mean is removed before the FFT and the field is replaced, so the SGB reader later
        // works on already-centred samples.
        mSpectrumGraphicsBuffer = removeMean(mSpectrumGraphicsBuffer);
        fftData = fft(mSpectrumGraphicsBuffer); //FFT to cache the output
        // spectrumFFT reads the static cache just filled and uses the samples only for their
        // length.
        Number[] spectrumData = spectrumFFT(mSpectrumGraphicsBuffer, frequency);
        epirbBurst.setSpectrumPlotData(spectrumData, newDummyArray(spectrumData.length));

        // When SGB was detected, the dump flag is left for readSGB406Measurements to set.
        if (!mDetectedSGB406) {
            epirbBurst.set406RfDumpData(get406RfDumpData());
        }

        epirbBurst.setPhasePlotData(mPhaseData, newDummyArray(mPhaseData.length));
        return true;
    }

    /**
     * Gated on the SGB flag and a non-empty frequency column. The burst's beacon must be a
     * SecondGenBeacon, which readBeacon produces when the stored generation is second.
     */
    private boolean readSGB406Measurements(EpirbBurst epirbBurst, TestConfiguration configuration) {
        String fullHex = getSGB406Measurement(DATA406_SGB_FREQUENCY, "");
        if (!mDetectedSGB406 || (fullHex.length() == 0)) {
            //No 406 data available
            return false;
        }

        Beacon beacon = epirbBurst.getBeacon();
        BeaconDataField latitudeField = beacon.getBeaconDataField(Beacon.FieldType.POSITION_LATITUDE);
        BeaconDataField longitudeField = beacon.getBeaconDataField(Beacon.FieldType.POSITION_LONGITUDE);

        // Position is copied only when both fields are present and their data types really are
        // latitude and longitude.
        if (latitudeField != null && longitudeField != null && latitudeField.getDataType() == BeaconDataField.DataType.POSITION_LATITUDE
                && longitudeField.getDataType() == BeaconDataField.DataType.POSITION_LONGITUDE) {
            epirbBurst.setLatitude(latitudeField.getLatitude()); //Take the latitude from the beacon
            epirbBurst.setLongitude(longitudeField.getLongitude()); //Take the longitude from the beacon
        }

        Integer frequency = parseInteger(getSGB406Measurement(DATA406_SGB_FREQUENCY, "0"));
        if (frequency != null) {
            epirbBurst.setSGB406Frequency(frequency.intValue() / 1000000.0);
        }
        epirbBurst.setSGB406IqPnSequence(((SecondGenBeacon) (epirbBurst.getBeacon())).getIqPnSequence());
        epirbBurst.setSGB406Power(parseFloat(getSGB406Measurement(DATA406_SGB_POWER, "0")), false);
        epirbBurst.setSGB406Bitrate(parseFloat(getSGB406Measurement(DATA406_SGB_BIT_RATE, "0")));
        epirbBurst.setSGB406Chiprate(parseFloat(getSGB406Measurement(DATA406_SGB_CHIP_RATE, "0")));
        epirbBurst.setSGB406IQRelativeOffset(parseFloat(getSGB406Measurement(DATA406_SGB_I_Q_RELATIVE_OFFSET, "0")));

        Float rawRepetitionPeriod = parseFloat(getSGB406Measurement(DATA406_SGB_REPETITION_PERIOD, "0"));

        // Same rule as the first-generation period: 0 on a first burst, otherwise the column
        // divided by 1000.
        epirbBurst.setSGB406RepetitionPeriod(mFirst406Burst ? Float.valueOf(0.0f) :
                (rawRepetitionPeriod != null ?
                        Float.valueOf(rawRepetitionPeriod / 1000.0f) : rawRepetitionPeriod));

        if (configuration.getInputMode() == TestConfiguration.InputMode.DIRECT_CONNECTION) {
            epirbBurst.setSGB406PreBurstLevel(parseFloat(getSGB406Measurement(DATA406_SGB_PRE_BURST_LEVEL, "0")));
            epirbBurst.setSGB406PostBurstLevel(parseFloat(getSGB406Measurement(DATA406_SGB_POST_BURST_LEVEL, "0")));
        }

        epirbBurst.setSGB406TransmissionTime(parseFloat(getSGB406Measurement(DATA406_SGB_TRANSMISSION_TIME, "0")));
        // Rise and fall times are divided by 1000, so 1500 becomes 1.5.
        epirbBurst.setSGB406PowerRiseTime(parseFloat(getSGB406Measurement(DATA406_SGB_POWER_RISE_TIME, "0")) / 1000);
        epirbBurst.setSGB406PowerFallTime(parseFloat(getSGB406Measurement(DATA406_SGB_POWER_FALL_TIME, "0")) / 1000);
        epirbBurst.setSGB406ChiprateVariation(parseFloat(getSGB406Measurement(DATA406_SGB_CHIP_RATE_VARIATION, "0")));
        // Short-term stability is always left null here.
        epirbBurst.setSGB406ShortTermStability(null);

        Beacon secondGenBeacon = epirbBurst.getBeacon();
        // An ErrorSecondGenBeacon gets a null EVM instead of the column value.
        if (secondGenBeacon instanceof ErrorSecondGenBeacon) {

            epirbBurst.setSGB406EVM(null);
        } else {
            epirbBurst.setSGB406EVM(parseFloat(getSGB406Measurement(DATA406_SGB_EVM, "0")));
        }

        epirbBurst.setSGB406PeakToPeakAmplitude(parseFloat(getSGB406Measurement(DATA406_SGB_PEAK_TO_PEAK_AMPLITUDE, "0")));

        epirbBurst.setPowerPlotData(mPowerData, newDummyArray(mPowerData.length));
        mSpectrumGraphicsBuffer = removeMean(mSpectrumGraphicsBuffer);
        fftData = fft(mSpectrumGraphicsBuffer); //FFT to cache the output
        // The SGB plot recomputes its own FFT, while the static cache set just before feeds
        // calculateOutOfBandEmissions.
        Number[] spectrumData = spectrumFFTSgb(mSpectrumGraphicsBuffer, frequency);
        epirbBurst.setSpectrumPlotData(spectrumData, newDummyArray(spectrumData.length));

        epirbBurst.set406RfDumpData(get406RfDumpData());
        epirbBurst.setSGB406OutOfBandEmissions(calculateOutOfBandEmissions(frequency));
        return true;
    }

    /**
     * "N/A" when no burst mode was detected; otherwise any '1' in the value means "Self-Test", so
     * "0" gives "Normal" and "01" gives "Self-Test".
     */
    private String ParseSgbIqPnSequence(String pnValue, boolean burstModeDetected) {
        if (!burstModeDetected) {
            return "N/A";
        }

        if (pnValue.contains("1"))
            return "Self-Test";

        return "Normal";
    }

    /**
     * Builds the x axis for plots, where a size of 3 gives 1, 2, 3 and a size of 0 gives an empty
     * array.
     */
    private Number[] newDummyArray(int size) {
        Number[] dummyArray = new Number[size];
        for (int dummyIndex = 0; dummyIndex < size; dummyIndex++) {
            dummyArray[dummyIndex] = dummyIndex + 1;
        }
        return dummyArray;
    }

    /**
     * Radix-2 FFT of Hann-windowed real samples, returned as n rows of {real, imaginary}. The loop
     * bounds assume that n is a power of two.
     */
    private double[][] fft(int[] powerData) {
        int n = powerData.length;
        double[][] cmpx = new double[n][2];

        // Apply a Hann window
        for (int i = 0; i < n; i++) {
            cmpx[i][FFT_IMAG] = 0.0;
            // The Hann weight is 0 at both ends and 1 in the middle. For n = 5, the weights are 0,
            // 0.5, 1, 0.5 and 0.
            cmpx[i][FFT_REAL] = powerData[i] * (0.5 * (1.0 - Math.cos((2 * Math.PI * i) / (n - 1))));
        }

        // Bit-reversal reordering using 1-based indices
        int n2 = n / 2;
        // Swaps each 1-based index with its bit-reversed partner. For n = 8, it swaps 2 with 5 and
        // 4 with 7, and leaves the rest in place.
        int j = 1;
        for (int i = 1; i < n; i++) {
            if (i < j) {
                double cmpx_swp0 = cmpx[i - 1][FFT_REAL];
                double cmpx_swp1 = cmpx[i - 1][FFT_IMAG];
                cmpx[i - 1][FFT_REAL] = cmpx[j - 1][FFT_REAL];
                cmpx[i - 1][FFT_IMAG] = cmpx[j - 1][FFT_IMAG];
                cmpx[j - 1][FFT_REAL] = cmpx_swp0;
                cmpx[j - 1][FFT_IMAG] = cmpx_swp1;
            }
            int k = n2;
            while (k < j) {
                j = j - k;
                k = k / 2;
            }
            j = j + k;
        }

        // The added 0.5 guards the rounding of log2, so for n = 1024 the stages l = 1 to 10 use
        // butterfly spans le = 2 to 1024.
        double cnv = Math.log(n) / Math.log(2) + 0.5;
        for (int l = 1; l <= cnv; l++) {
            int le = (int) (Math.exp(l * Math.log(2)) + 0.5);
            int le2 = le / 2;
            double ur = 1.0;
            double ui = 0.0;
            // The twiddle factor starts at 1 and is rotated by -π/le2 after each offset ic, giving
            // the le2 roots needed for that stage.
            double cnv_real = Math.cos(Math.PI / le2);
            double cnv_imag = -Math.sin(Math.PI / le2);

            for (int ic = 1; ic <= le2; ic++) {
                // A butterfly combines element i2 with the element le2 further on, each time
                // stepping by a full span.
                for (int i2 = ic; i2 <= n; i2 = i2 + le) {
                    int j2 = i2 + le2;
                    double tx_real = cmpx[j2 - 1][FFT_REAL] * ur - cmpx[j2 - 1][FFT_IMAG] * ui;
                    double tx_imag = cmpx[j2 - 1][FFT_REAL] * ui + cmpx[j2 - 1][FFT_IMAG] * ur;
                    cmpx[j2 - 1][FFT_REAL] = cmpx[i2 - 1][FFT_REAL] - tx_real;
                    cmpx[j2 - 1][FFT_IMAG] = cmpx[i2 - 1][FFT_IMAG] - tx_imag;
                    cmpx[i2 - 1][FFT_REAL] = cmpx[i2 - 1][FFT_REAL] + tx_real;
                    cmpx[i2 - 1][FFT_IMAG] = cmpx[i2 - 1][FFT_IMAG] + tx_imag;
                }
                double urNew = ur * cnv_real - ui * cnv_imag;
                ui = ur * cnv_imag + ui * cnv_real;
                ur = urNew;
            }
        }

        return cmpx;
    }

    /**
     * Picks 200 plot points from the cached FFT at steps of 2.2528 bins, starting near the bin of
     * the measured frequency. Points outside the FFT plot as 0.
     */
    private Number[] spectrumFFT(int[] graphicsData, int frequency) {
        int dataLength = graphicsData.length;
        // With frequency 406025000, (406025000 - 405454545.414 - 25000) / 110.973011364 is about
        // 4915.2, which becomes 4915 after adding 0.5 and truncating.
        int dataOffset = (int) ((frequency - 405454545.414 - 25000) / 110.973011364 + 0.5);
        Number[] fftNumberData = new Number[200];
        double offsetPointer = 0;
        double strength;
        for (int i = 0; i < 200; i++) {
            // The pointer grows before use, so the first point reads bin dataOffset + 2 and the
            // last reads dataOffset + 450.
            offsetPointer += 2.2528;
            int offset = (int) offsetPointer + dataOffset;
            if (offset < 0 || offset >= dataLength) {
                strength = 0;
            } else {
                strength = Math.sqrt(fftData[offset][FFT_REAL] * fftData[offset][FFT_REAL] + fftData[offset][FFT_IMAG] * fftData[offset][FFT_IMAG]);
                // The magnitude is turned into a clamped 0 to 150 scale. A magnitude of e^5, about
                // 148, gives 20.8·5 - 85 = 19, and a magnitude of 0 gives negative infinity, which
                // clamps to 0.
                double gdB = Math.log(strength) * 20.8 - 85; //Applied offset fudge
                if (gdB > 150) {
                    gdB = 150;
                } else if (gdB < 0) {
                    gdB = 0;
                }
                strength = gdB;
            }
            // Math.round of a double gives a long, so these elements are Longs.
            fftNumberData[i] = Math.round(strength);
        }

        return fftNumberData;
    }

    /**
     * Returns the percentage of power in the outer bins of an 1803-bin window taken from the
     * static FFT cache. The window must lie wholly inside the FFT, and a window with zero total
     * power gives NaN.
     */
    private double calculateOutOfBandEmissions(int frequency) {
        int startBin = 901;
        // With frequency 406050000, the quotient is 446.655; (447 - 446.655)·8192 is 2826.24,
        // which rounds to 2826, and subtracting 901 gives a start offset of 1925.
        int offset = (int) ((447.0 - frequency / 909090.9090909) * 8192.0 + 0.5) - startBin;
        double bandPower = 0;
        double outOfBandPower = 0;
        double currentBandPower;
        // Sum the power over 1803 bins, counting the outer bins as out of band
        for (int i = 0; i < 1803; i++) {
            // The power is the squared magnitude. The common divisor cancels in the final ratio,
            // so it has no effect on the percentage.
            currentBandPower = Math.pow(Math.sqrt(Math.pow(fftData[i + offset][FFT_REAL], 2) + Math.pow(fftData[i + offset][FFT_IMAG], 2)), 2) / 166.459517046;
            // Bins 0 to 449 and 1353 to 1802 are counted as out of band, 900 in all, while all
            // 1803 bins go into the total.
            if (i < 450 || i > 1352) {
                outOfBandPower += 1 * currentBandPower;
            }

            bandPower += currentBandPower;
        }
        return (outOfBandPower / bandPower * 100);
    }

    /**
     * Builds 1350 plot points, one bin apart, from a fresh FFT of the samples. At each bin index
     * that is a multiple of hopSize, a run of up to 15 points is smoothed before plotting.
     */
    private Number[] spectrumFFTSgb(int[] graphicsData, int frequency) {
        int dataLength = graphicsData.length;
        double[][] fftData = fft(graphicsData);
        int dataOffset = (int) ((frequency - 405454545.414 - 75000) / 110.973011364 + 0.5);
        // With frequency 406050100 and 8192 samples, 243618.4 / 909090.90909 · 8192 is about
        // 2195.3, so hopSize is 8192 - 2195.3 truncated to 5996. A hopSize of 0 would make the
        // modulo below throw.
        int hopSize = (int) (dataLength - (((frequency - 406050100) * 2 + 243618.4) / 909090.90909 * 8192));
        Number[] fftNumberData = new Number[1350];
        double offsetPointer = 0;
        int offset;
        for (int i = 0; i < 1350; i++) {
            offsetPointer++;
            offset = (int) offsetPointer + dataOffset;
            //Check remove spur
            if (offset % hopSize == 0) {
                Log.d(TAG, "Inband Spur spot: " + i);
                int max = 0;
                int maxCount = 0;
                int low = 150;
                int[] plottedPoints = new int[15];
                // Near the end, the run is shortened so that it stops at point 1349.
                if (1350 - i < 15) plottedPoints = new int[1350 - i];
                for (int j = 0; j < plottedPoints.length; j++) {
                    if (j != 0) offsetPointer++;
                    plottedPoints[j] = calculateSpectrumPlotPoint((int) offsetPointer + dataOffset, fftData, dataLength) & 0xFF;
                    if (plottedPoints[j] != 0) {
                        if (plottedPoints[j] < low) {
                            low = plottedPoints[j];
                        }
                    }
                    maxCount += plottedPoints[j];
                }
                // The level is the sum of the run divided by 10 and the floor is the lowest
                // non-zero point, which starts at 150. Points more than 30 above their midpoint
                // count as spurs.
                max = maxCount / 10;
                int cutDifference = (max + low) / 2;
                Log.d(TAG, "Medium at " + i + " is " + max);
                Log.d(TAG, "Low at " + i + " is " + low);
                Random r = new Random();
                for (int k = 0; k < plottedPoints.length; k++) {
                    if (k > 0) i++;
                    if (plottedPoints[k] > cutDifference + 30) {
                        Log.d(TAG, "Inband Spur changed at " + (i + k) + " from " + (double) plottedPoints[k]);
                        // A spur is replaced by the midpoint plus a random value from -5 to 4, so
                        // the plot can differ from one run to the next.
                        plottedPoints[k] = cutDifference + (r.nextInt(10) - 5);
                        Log.d(TAG, " to " + (double) plottedPoints[k]);
                    }
                    fftNumberData[i] = plottedPoints[k];
                }
            } else {
                // The mask undoes the sign of the byte: a value of 150 stored as byte -106 reads
                // back as 150.
                int plottedPoint = calculateSpectrumPlotPoint(offset, fftData, dataLength) & 0xFF;
                fftNumberData[i] = plottedPoint;
            }
        }

        return fftNumberData;
    }

    /**
     * Converts one bin to the 0 to 150 plot scale as ln(magnitude)·23.4 - 102.5. An offset outside
     * the FFT plots as 0.
     */
    private byte calculateSpectrumPlotPoint(int offset, double[][] fftData, int dataLength) {
        double gdB = 0;
        double strength;
        if (offset < 0 || offset >= dataLength) {
            strength = 0;
        } else {
            strength = Math.sqrt(fftData[offset][FFT_REAL] * fftData[offset][FFT_REAL] + fftData[offset][FFT_IMAG] * fftData[offset][FFT_IMAG]);
            gdB = Math.log(strength) * 23.4 - 102.5; //Applied offset fudge
            if (gdB > 150) {
                gdB = 150;
            } else if (gdB < 0) {
                gdB = 0;
            }
        }
        return (byte) Math.round(gdB);
    }

    /**
     * The section is split on first use and then cached. A missing section leaves the cache null,
     * so each call searches the text again and returns the default value.
     */
    private String get406Measurement(int position, String defaultValue) {
        if (m406Data == null) {
            String measurement = getMeasurementSection(DATA406_SECTION_NAME, mMeasurementData);
            if (measurement.length() > 0)
                m406Data = measurement.split(DATA_COLUMN_SEPERATOR);
        }

        // A position past the last column also returns the default, which covers shorter records.
        if (m406Data != null && m406Data.length > position) {
            return m406Data[position];
        }

        return defaultValue;
    }

    private String getSGB406Measurement(int position, String defaultValue) {
        if (mSGB406Data == null) {
            String measurement = getMeasurementSection(DATA406SGB_SECTION_NAME, mMeasurementData);
            if (measurement.length() > 0) {
                mSGB406Data = measurement.split(DATA_COLUMN_SEPERATOR);
            }
        }

        if (mSGB406Data != null && mSGB406Data.length > position) {
            return mSGB406Data[position];
        }

        return defaultValue;
    }

    private String getAisMeasurement(int position, String defaultValue) {
        if (mAisData == null) {
            String measurement = getMeasurementSection(AIS_SECTION_NAME, mMeasurementData);
            if (measurement.length() > 0)
                mAisData = measurement.split(DATA_COLUMN_SEPERATOR);
        }

        if (mAisData != null && mAisData.length > position) {
            return mAisData[position];
        }

        return defaultValue;
    }

    /**
     * Returns false without either 121 flag, or when neither a frequency buffer nor a frequency
     * column is available. A short burst stores only frequency and power.
     */
    private boolean read121Measurements(EpirbBurst epirbBurst, TestConfiguration configuration) {
        if (!mDetected121 && !mDetectedShort121) {
            return false;
        }

        Integer frequency;
        // When there is no boxed frequency data, the text column is used; otherwise the
        // mean-removed buffer goes through the FFT search, which returns null when no peak lies in
        // range.
        if (m121FrequencyData == null) {
            String rawFrequency = get121Measurement(DATA121_FREQUENCY, null);
            if (rawFrequency == null) {
                return false;
            }
            frequency = parseInteger(rawFrequency);
        } else {
            m121FrequencyDataBuffer = removeMean(m121FrequencyDataBuffer);
            frequency = calculate121Frequency(m121FrequencyDataBuffer, configuration.getTraining121Float());
        }

        if (frequency != null) {
            epirbBurst.set121Frequency(frequency.intValue() / 1000000.0);
        }

        epirbBurst.set121Power(parseFloat(get121Measurement(DATA121_PEAK_POWER, "0")), false);

        if (mDetectedShort121) {
            return true;
        }

        // A missing duty cycle defaults to "100", which is above 95, so the sweep and audio fields
        // are skipped.
        Float dutyCycle = parseFloat(get121Measurement(DATA121_DUTY_CYCLE, "100"));
        if (dutyCycle != null && dutyCycle < BURST_DUTY_CYCLE_CW_LIMIT) {
            epirbBurst.set121SweepDirection(getSweepDirection(get121Measurement(DATA121_SWEEP_DIRECTION, "")));
            epirbBurst.set121UpperAudioFrequency(parseInteger(get121Measurement(DATA121_AUDIO_FREQUENCY_UPPER, "0")));
            epirbBurst.set121LowerAudioFrequency(parseInteger(get121Measurement(DATA121_AUDIO_FREQUENCY_LOWER, "0")));
            epirbBurst.set121AudioSweepRange(parseInteger(get121Measurement(DATA121_AUDIO_SWEEP_RANGE, "0")));
            epirbBurst.set121ModulationIndex(parseModIndex(get121Measurement(DATA121_MOD_INDEX, "-1")));

            Float sweepRatePrecision = parseFloat(get121Measurement(DATA121_SWEEP_REPRATE, "0"));

            // The sweep rate column is divided by 10, so 25 becomes 2.5.
            epirbBurst.set121SweepRate(sweepRatePrecision != null ? Float.valueOf(sweepRatePrecision / 10) : sweepRatePrecision);
            epirbBurst.set121DutyCycle(dutyCycle);
        }

        return true;
    }

    private String get121Measurement(int position, String defaultValue) {
        if (m121Data == null) {
            String measurement = getMeasurementSection(DATA121_SECTION_NAME, mMeasurementData);
            if (measurement.length() > 0)
                m121Data = measurement.split(DATA_COLUMN_SEPERATOR);
        }

        if (m121Data != null && m121Data.length > position) {
            return m121Data[position];
        }

        return defaultValue;
    }

    /**
     * Maps "0" and "1", after trimming, to localized downward and upward text; anything else gives
     * the localized error text.
     */
    private String getSweepDirection(String rawSweepDirection) {
        String trimmedDirection = rawSweepDirection.trim();

        Resources resources = mContext.getResources();
        if (trimmedDirection.equals("0")) {
            return resources.getString(R.string.beacon_measurement_sweep_downwards);
        }

        if (trimmedDirection.equals("1")) {
            return resources.getString(R.string.beacon_measurement_sweep_upwards);
        }

        return resources.getString(R.string.beacon_measurement_sweep_error);
    }

    /**
     * Searches an FFT of the samples for its strongest bin and converts that bin to hertz around a
     * fixed channel. It returns null when the peak falls outside about ±15 kHz of the training
     * frequency, and it also writes the magnitudes to fft121.txt.
     */
    private Integer calculate121Frequency(int[] powerData, float training) {
        double[][] fftData = fft(powerData);
        saveFFTDebugData(fftData, "fft121.txt");

        double centreFrequencyHz = 1000000f * training;
        final double centreChannelHz = 181818.1818;
        final int frequencyRange = 15000;

        // With training 121.5, the centre is 121500000 Hz, which is 668.25 channel widths; this
        // rounds to channel 668, at about 121454545.4 Hz.
        int channelNumber = (int) Math.round(centreFrequencyHz / centreChannelHz);
        double centreFixedFrequencyHz = channelNumber * centreChannelHz;

        double minimumFrequencyHz;
        double maximumFrequencyHz;

        // When the snapped channel lies above the training frequency, the limits swap and the
        // resulting bins come out negative; Math.abs below turns them into positive bin numbers.
        if (centreFixedFrequencyHz > centreFrequencyHz) {
            minimumFrequencyHz = centreFrequencyHz + frequencyRange;
            maximumFrequencyHz = centreFrequencyHz - frequencyRange;
        } else {
            minimumFrequencyHz = centreFrequencyHz - frequencyRange;
            maximumFrequencyHz = centreFrequencyHz + frequencyRange;
        }

        double correction = 1.0 - (double) mFrequencyCorrectionFactor;

        // Continuing the 121.5 example with no correction and 1024 bins, the minimum is
        // 30454.6/181818.2·1024 - 1, about 170.5, which rounds to 171. The maximum, about 339.5,
        // rounds to 339.
        int minimumBin = (int) Math.round((minimumFrequencyHz / correction - centreFixedFrequencyHz) * fftData.length / centreChannelHz - 1.0);
        int maximumBin = (int) Math.round((maximumFrequencyHz / correction - centreFixedFrequencyHz) * fftData.length / centreChannelHz - 1.0);

        // A range that crosses zero starts at bin 0 instead.
        if (minimumBin < 0 && maximumBin > 0)
            minimumBin = 0;

        minimumBin = Math.abs(minimumBin);
        maximumBin = Math.abs(maximumBin);

        if (maximumBin >= fftData.length / 2)
            maximumBin = fftData.length / 2;

        int strongestBin = 0;
        double strongest = 0.0;
        // The search covers the whole first half. It starts at bin 100 only when the training
        // frequency is exactly 121.5, and the range check follows afterwards.
        for (int idx = (training == 121.5f) ? 100 : 0; idx < fftData.length / 2; idx++) {
            double magnitude = Math.sqrt(fftData[idx][FFT_REAL] * fftData[idx][FFT_REAL] + fftData[idx][FFT_IMAG] * fftData[idx][FFT_IMAG]);
            if (strongest < magnitude) {
                strongest = magnitude;
                strongestBin = idx;
            }
        }

        if (strongestBin < minimumBin || strongestBin >= maximumBin) {
            return null;
        }

        double baseFrequencyHz;
        if (centreFixedFrequencyHz > centreFrequencyHz) {
            // Continuing the example, bin 250 gives 121454545.4 + 249·181818.2/1024, which is
            // about 121498757 Hz before the correction scale.
            baseFrequencyHz = centreFixedFrequencyHz - (strongestBin + 1) * centreChannelHz / fftData.length;
        } else {
            baseFrequencyHz = centreFixedFrequencyHz + (strongestBin - 1) * centreChannelHz / fftData.length;
        }

        return (int) (baseFrequencyHz * correction);
    }

    /**
     * Same flow as the 121 reader, using the 243 flags, columns and FFT search.
     */
    private boolean read243Measurements(EpirbBurst epirbBurst, TestConfiguration configuration) {
        if (!mDetected243 && !mDetectedShort243) {
            return false;
        }

        Integer frequency;
        if (m243FrequencyData == null) {
            String rawFrequency = get243Measurement(DATA243_FREQUENCY, null);
            if (rawFrequency == null) {
                return false;
            }
            frequency = parseInteger(rawFrequency);
        } else {
            m243FrequencyDataBuffer = removeMean(m243FrequencyDataBuffer);
            frequency = calculate243Frequency(m243FrequencyDataBuffer, configuration.getTraining243Float());
        }

        if (frequency != null) {
            epirbBurst.set243Frequency(frequency.intValue() / 1000000.0);
        }

        epirbBurst.set243Power(parseFloat(get243Measurement(DATA243_PEAK_POWER, "0")), false);

        if (mDetectedShort243) {
            return true;
        }

        // Unlike 121, a missing duty cycle defaults to "0", so the sweep and audio fields are
        // read.
        Float dutyCycle = parseFloat(get243Measurement(DATA243_DUTY_CYCLE, "0"));
        if (dutyCycle != null && dutyCycle < BURST_DUTY_CYCLE_CW_LIMIT) {
            epirbBurst.set243SweepDirection(getSweepDirection(get243Measurement(DATA243_SWEEP_DIRECTION, "")));
            epirbBurst.set243UpperAudioFrequency(parseInteger(get243Measurement(DATA243_AUDIO_FREQUENCY_UPPER, "0")));
            epirbBurst.set243LowerAudioFrequency(parseInteger(get243Measurement(DATA243_AUDIO_FREQUENCY_LOWER, "0")));
            epirbBurst.set243AudioSweepRange(parseInteger(get243Measurement(DATA243_AUDIO_SWEEP_RANGE, "0")));
            epirbBurst.set243ModulationIndex(parseModIndex(get243Measurement(DATA243_MOD_INDEX, "-1")));

            Float sweepRatePrecision = parseFloat(get243Measurement(DATA243_SWEEP_REPRATE, "0"));

            epirbBurst.set243SweepRate(sweepRatePrecision != null ? Float.valueOf(sweepRatePrecision / 10) : sweepRatePrecision);
            epirbBurst.set243DutyCycle(dutyCycle);
        }

        return true;
    }

    private String get243Measurement(int position, String defaultValue) {
        if (m243Data == null) {
            String measurement = getMeasurementSection(DATA243_SECTION_NAME, mMeasurementData);
            if (measurement.length() > 0)
                m243Data = measurement.split(DATA_COLUMN_SEPERATOR);
        }

        if (m243Data != null && m243Data.length > position) {
            return m243Data[position];
        }

        return defaultValue;
    }

    /**
     * Same channel and bin mapping as the 121 search, with a wider channel. The peak is searched
     * only inside the bin range and must exceed 6 standard deviations of all first-half
     * magnitudes.
     */
    private Integer calculate243Frequency(int[] powerData, float training) {
        double[][] fftData = fft(powerData);
        saveFFTDebugData(fftData, "fft243.txt");

        double centreFrequencyHz = 1000000f * training;
        final double centreChannelHz = 227272.7273;
        final int frequencyRange = 15000;

        int channelNumber = (int) Math.round(centreFrequencyHz / centreChannelHz);
        double centreFixedFrequencyHz = channelNumber * centreChannelHz;

        double minimumFrequencyHz;
        double maximumFrequencyHz;

        if (centreFixedFrequencyHz > centreFrequencyHz) {
            minimumFrequencyHz = centreFrequencyHz + frequencyRange;
            maximumFrequencyHz = centreFrequencyHz - frequencyRange;
        } else {
            minimumFrequencyHz = centreFrequencyHz - frequencyRange;
            maximumFrequencyHz = centreFrequencyHz + frequencyRange;
        }

        double correction = 1.0 - (double) mFrequencyCorrectionFactor;

        int minimumBin = (int) Math.round((minimumFrequencyHz / correction - centreFixedFrequencyHz) * fftData.length / centreChannelHz - 1.0);
        int maximumBin = (int) Math.round((maximumFrequencyHz / correction - centreFixedFrequencyHz) * fftData.length / centreChannelHz - 1.0);

        // For mixed signs, the range runs from 0 to the larger magnitude: minimumBin 5 and
        // maximumBin -8 become 0 and 8, while 9 and -3 become 0 and 9.
        if (minimumBin > 0 && maximumBin < 0) {
            if (minimumBin <= Math.abs(maximumBin)) {
                minimumBin = maximumBin;
            }
            maximumBin = minimumBin;
            minimumBin = 0;
        }

        minimumBin = Math.abs(minimumBin);
        maximumBin = Math.abs(maximumBin);

        if (maximumBin >= fftData.length / 2)
            maximumBin = fftData.length / 2;

        double strongest = 0.0;
        int strongestBin = -1;
        // All first-half magnitudes go into the spread, not only those in the range, so a flat
        // spectrum raises the bar.
        double[] magnitudes = new double[fftData.length / 2];
        for (int idx = 0; idx < fftData.length / 2; idx++) {
            double magnitude = Math.sqrt(fftData[idx][FFT_REAL] * fftData[idx][FFT_REAL] + fftData[idx][FFT_IMAG] * fftData[idx][FFT_IMAG]);
            magnitudes[idx] = magnitude;
            if (idx >= minimumBin && idx < maximumBin) {
                if (strongest < magnitude) {
                    strongest = magnitude;
                    strongestBin = idx;
                }
            }
        }

        double magnitudesStdDev = calculateStdDev(magnitudes);

        // An empty range leaves strongest at 0, which never exceeds the bar, so the method returns
        // null.
        if (strongest > magnitudesStdDev * 6) {
            double baseFrequencyHz;
            if (centreFixedFrequencyHz > centreFrequencyHz) {
                baseFrequencyHz = centreFixedFrequencyHz - (strongestBin + 1) * centreChannelHz / fftData.length;
            } else {
                baseFrequencyHz = centreFixedFrequencyHz + (strongestBin - 1) * centreChannelHz / fftData.length;
            }

            return (int) (baseFrequencyHz * correction);
        } else {
            return null;
        }
    }

    /**
     * SummaryStatistics gives the sample standard deviation: NaN for no values and 0 for one
     * value.
     */
    private double calculateStdDev(double[] values) {
        SummaryStatistics ss = new SummaryStatistics();
        for (double a : values)
            ss.addValue(a);
        return ss.getStandardDeviation();
    }

    /**
     * Writes the first half of the magnitudes, one per line with CRLF endings, to the given file
     * under the root directory. Without a root directory it does nothing, and any exception is
     * swallowed so that the frequency search continues.
     */
    private void saveFFTDebugData(double[][] fftData, String filename) {
        File rootDir = getRootDirectory();
        if (rootDir == null)
            return;

        File file = new File(rootDir, filename);

        try {
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));

            try {
                for (int idx = 0; idx < fftData.length / 2; idx++) {
                    double magnitude = Math.sqrt(fftData[idx][FFT_REAL] * fftData[idx][FFT_REAL] + fftData[idx][FFT_IMAG] * fftData[idx][FFT_IMAG]);
                    // %f uses the default locale, so the decimal separator can be a comma.
                    out.write(String.format("%f", magnitude) + "\r\n");
                }
            } finally {
                out.close();
            }
        } catch (Exception e) {
        }
    }

    private static String getMeasurementSection(String section, String measurement) {
        // The greedy .+ between ";" and ";</name>" drops the outer semicolons. For example,
        // "<121>;121500000;-30;</121>" gives "121500000;-30". The name "406" does not match
        // "<406SGB>".
        String pattern = "<" + section + ">;(.+);</" + section + ">";
        Pattern p = Pattern.compile(pattern);

        Matcher m = p.matcher(measurement);
        if (m.find()) {
            return m.group(1);
        }

        return "";
    }

    /**
     * For ";abc;", the start is 1 and the end is 4, so substring(1, 4) gives "abc". An empty input
     * makes charAt throw.
     */
    private static String TrimFirstAndLast(String trimTarget, char trimChar) {
        int startPosition = 0;

        if (trimTarget.charAt(0) == trimChar) {
            startPosition = 1;
        }

        int endPosition = trimTarget.length();
        if (trimTarget.charAt(endPosition - 1) == trimChar) {
            endPosition -= 1;
        }

        return trimTarget.substring(startPosition, endPosition - startPosition + 1);
    }

    /**
     * Same lazy split and default rules as the measurement getters, applied to the <CONFIG>
     * section.
     */
    private String getConfigData(int position, String defaultValue) {
        if (mConfigData == null) {
            String measurement = getMeasurementSection(DATACONFIG_SECTION_NAME, mMeasurementData);
            if (measurement.length() > 0)
                mConfigData = measurement.split(DATA_COLUMN_SEPERATOR);
        }

        if (mConfigData != null && mConfigData.length > position) {
            return mConfigData[position];
        }

        return defaultValue;
    }

    @Override
    public void deleteData(ArrayList<Burst> bursts) throws IOException {

    }

    @Override
    public void saveData(TestConfiguration configuration, ArrayList<Burst> bursts) throws IOException {

    }

    @Override
    public ArrayList<Comment> readComments() throws IOException {
        return new ArrayList<Comment>();
    }

    @Override
    public void saveComments(ArrayList<Comment> comments) throws IOException {

    }

    @Override
    public void deleteComments() throws IOException {

    }

    @Override
    public ArrayList<Photo> readPhotos() throws IOException {
        return new ArrayList<Photo>();
    }

    @Override
    public ArrayList<Movie> readMovies() throws IOException {
        return new ArrayList<Movie>();
    }

    @Override
    public ArrayList<AudioClip> readAudioClips() throws IOException {
        return new ArrayList<AudioClip>();
    }

    /**
     * Returns null rather than a configuration, so callers must handle null.
     */
    @Override
    public TestConfiguration readConfiguration() throws IOException, FileParseException {
        return null;
    }

    /**
     * Returns a new array with the truncated mean subtracted. For {1, 2, 4}, the mean 2.33 becomes
     * 2, giving {-1, 0, 2}. An empty input gives an empty array.
     */
    private int[] removeMean(int[] powerData) {
        double mean = 0;
        for (int i = 0; i < powerData.length; ++i) {
            mean += powerData[i];
        }
        mean /= powerData.length;
        int modifiedData[] = new int[powerData.length];
        for (int i = 0; i < powerData.length; ++i) {
            modifiedData[i] = powerData[i] - (int) mean;
        }
        return modifiedData;
    }

    private enum ParseStates {Searching, SectionName}
}
