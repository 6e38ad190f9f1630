/*
 * Loads one beacon's test limits from a comma-separated calibration stream, where a row's role
 * depends only on how many fields it splits into: 4 for a standard, 5 for an ID-specific
 * reference, 2 for a frequency offset and 84 for a full limit row. findID scans forward until a
 * limit row's first field equals the requested ID. It then narrows the frequency windows by the
 * offsets, may widen them for drift, and merges the matching references into the standards list,
 * which the getters then expose. getEquipmentList collects only standards and references. Both
 * scans read and close the single reader, so one adapter supports one scan.
 */
package com.brarovia.beacontest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CalLimitFileAdapter {

    /**
     * Stays null when the constructor gets a null stream; both scanning methods test for that and
     * return early. After either scan it is closed, and a second readLine on a closed
     * BufferedReader throws IOException.
     */
    private BufferedReader mReader;
    /**
     * Holds 4-column rows: the general standards first, then the reshaped references whose ID
     * matches the current m15HexId. It is rebuilt by each scan and handed out directly, not
     * copied, by getEquipmentList and getStandards.
     */
    private ArrayList<String[]> mStandards;
    /**
     * Holds raw 5-column rows with the ID in column 0; after a scan only those matching m15HexId
     * are copied into mStandards.
     */
    private ArrayList<String[]> mReferences;

    /**
     * These four offsets stay 0.0 unless a later 2-field row sets them, so adjustFrequencyLimits
     * changes nothing for a band with no offset row. The AIS offset is applied to both AIS1 and
     * AIS2.
     */
    private double m406FrequencyHighStabilityOffset;
    private double m121FrequencyHighStabilityOffset;
    private double m243FrequencyHighStabilityOffset;
    private double mAISFrequencyHighStabilityOffset;
    /**
     * Set from column 0 of each 84-field row that parseLimitData reaches, even if parsing of that
     * row later fails. It is the value findID compares with the requested ID and the key used to
     * filter mReferences.
     */
    private String m15HexId;
    /**
     * Frequency values are doubles while most other 406 values are floats; the lower and upper
     * frequency limits may be shifted after parsing by adjustFrequencyLimits and
     * adjustFrequencyDrift.
     */
    private double m406FrequencyReference;
    private double m406FrequencyLowerLimit;
    private double m406FrequencyUpperLimit;
    private float m406PowerReference;
    private float m406PowerLowerLimit;
    private float m406PowerUpperLimit;
    private float m406PositivePhaseReference;
    private float m406PositivePhaseLowerLimit;
    private float m406PositivePhaseUpperLimit;
    private float m406NegativePhaseReference;
    private float m406NegativePhaseLowerLimit;
    private float m406NegativePhaseUpperLimit;
    private float m406ModulationRisetimeReference;
    private float m406ModulationRisetimeLowerLimit;
    private float m406ModulationRisetimeUpperLimit;
    private float m406ModulationFalltimeReference;
    private float m406ModulationFalltimeLowerLimit;
    private float m406ModulationFalltimeUpperLimit;
    /**
     * Stored already multiplied by 100 in parseLimitData, so a file value of 0.5 is held as 50.
     */
    private float m406ModulationSymmetryReference;
    private float m406ModulationSymmetryLowerLimit;
    private float m406ModulationSymmetryUpperLimit;
    private float m406ModulationBitrateReference;
    private float m406ModulationBitrateLowerLimit;
    private float m406ModulationBitrateUpperLimit;
    private float m406PreambleReference;
    private float m406PreambleLowerLimit;
    private float m406PreambleUpperLimit;
    private double m121FrequencyReference;
    private double m121FrequencyLowerLimit;
    private double m121FrequencyUpperLimit;
    private float m121PowerReference;
    private float  m121PowerLowerLimit;
    private float m121PowerUpperLimit;
    /**
     * Kept as the raw text from the file, not parsed as a number; it reads "unknown" until a limit
     * row supplies it.
     */
    private String m121SweepReference;
    private float m121AudioLowerReference;
    private float m121AudioLowerLowerLimit;
    private float m121AudioLowerUpperLimit;
    private float m121AudioUpperReference;
    private float m121AudioUpperLowerLimit;
    private float m121AudioUpperUpperLimit;
    private float m121DutycycleReference;
    private float m121DutycycleLowerLimit;
    private float m121DutycycleUpperLimit;
    private float m121ModulationFactorReference;
    private float m121ModulationFactorLowerLimit;
    private float m121ModulationFactorUpperLimit;
    private float m121SweeprateReference;
    private float m121SweeprateLowerLimit;
    private float m121SweeprateUpperLimit;
    private double m243FrequencyReference;
    private double m243FrequencyLowerLimit;
    private double m243FrequencyUpperLimit;
    private float m243PowerReference;
    private float  m243PowerLowerLimit;
    private float m243PowerUpperLimit;
    private String m243SweepReference;
    private float m243AudioLowerReference;
    private float m243AudioLowerLowerLimit;
    private float m243AudioLowerUpperLimit;
    private float m243AudioUpperReference;
    private float m243AudioUpperLowerLimit;
    private float m243AudioUpperUpperLimit;
    private float m243DutycycleReference;
    private float m243DutycycleLowerLimit;
    private float m243DutycycleUpperLimit;
    private float m243ModulationFactorReference;
    private float m243ModulationFactorLowerLimit;
    private float m243ModulationFactorUpperLimit;
    private float m243SweeprateReference;
    private float m243SweeprateLowerLimit;
    private float m243SweeprateUpperLimit;
    /**
     * AIS power values are parsed as float and then widened into these double fields, so they
     * carry only float precision.
     */
    private double mAIS1FrequencyReference;
    private double mAIS1FrequencyUpperLimit;
    private double mAIS1FrequencyLowerLimit;
    private double mAIS1PowerReference;
    private double mAIS1PowerUpperLimit;
    private double mAIS1PowerLowerLimit;
    private double mAIS2FrequencyReference;
    private double mAIS2FrequencyUpperLimit;
    private double mAIS2FrequencyLowerLimit;
    private double mAIS2PowerReference;
    private double mAIS2PowerUpperLimit;
    private double mAIS2PowerLowerLimit;
    /**
     * Column layout of a standard row; only the count is used for matching, and the standard rows
     * are stored unchanged.
     */
    private static final int CSV_STANDARD_FIELD_COUNT = 4;
    private static final int CSV_STANDARD_INSTRUMENT = 0;
    private static final int CSV_STANDARD_SERIAL = 1;
    private static final int CSV_STANDARD_CALDATE = 2;
    private static final int CSV_STANDARD_DUEDATE = 3;
    /**
     * Column layout of a reference row; findID and getEquipmentList drop column 0 (the ID) and
     * keep the other four in order, so a reference ends up shaped like a standard row.
     */
    private static final int CSV_REFERENCE_FIELD_COUNT = 5;
    private static final int CSV_REFERENCE_15HEXID = 0;
    private static final int CSV_REFERENCE_NAME = 1;
    private static final int CSV_REFERENCE_SERIAL = 2;
    private static final int CSV_REFERENCE_CALDATE = 3;
    private static final int CSV_REFERENCE_DUEDATE = 4;
    /**
     * A 2-field offset row names a band ("406", "243", "121" or "AIS") in column 0 and a numeric
     * offset in column 1.
     */
    private static final int CSV_HIGH_STABILITY_FIELD_COUNT = 2;
    private static final int CSV_HIGH_STABILITY_FREQUENCY = 0;
    private static final int CSV_HIGH_STABILITY_OFFSET = 1;
    /**
     * 84 is the field count of a limit row, with indices 0 to 83 below. A limit row whose trailing
     * fields are empty splits into fewer fields, because String.split drops trailing empty
     * strings, and it is then ignored.
     */
    private static final int CSV_LIMIT_FIELD_COUNT                   = 84;
    private static final int CSV_LIMIT_15HEXID                        = 0;
    private static final int CSV_LIMIT_406FREQUENCY                   = 1;
    private static final int CSV_LIMIT_406FREQUENCY_LOWER_LIMIT       = 2;
    private static final int CSV_LIMIT_406FREQUENCY_UPPER_LIMIT       = 3;
    private static final int CSV_LIMIT_406POWER                       = 4;
    private static final int CSV_LIMIT_406POWER_LOWER_LIMIT           = 5;
    private static final int CSV_LIMIT_406POWER_UPPER_LIMIT           = 6;
    private static final int CSV_LIMIT_406POSITIVE_PHASE              = 7;
    private static final int CSV_LIMIT_406POSITIVE_PHASE_LOWER_LIMIT  = 8;
    private static final int CSV_LIMIT_406POSITIVE_PHASE_UPPER_LIMIT  = 9;
    private static final int CSV_LIMIT_406NEGATIVE_PHASE              = 10;
    private static final int CSV_LIMIT_406NEGATIVE_PHASE_LOWER_LIMIT  = 11;
    private static final int CSV_LIMIT_406NEGATIVE_PHASE_UPPER_LIMIT  = 12;
    private static final int CSV_LIMIT_406MODULATION_RISETIME         = 13;
    private static final int CSV_LIMIT_406MODULATION_RISETIME_LOWER_LIMIT = 14;
    private static final int CSV_LIMIT_406MODULATION_RISETIME_UPPER_LIMIT = 15;
    private static final int CSV_LIMIT_406MODULATION_FALLTIME         = 16;
    private static final int CSV_LIMIT_406MODULATION_FALLTIME_LOWER_LIMIT = 17;
    private static final int CSV_LIMIT_406MODULATION_FALLTIME_UPPER_LIMIT = 18;
    private static final int CSV_LIMIT_406MODULATION_SYMMETRY         = 19;
    private static final int CSV_LIMIT_406MODULATION_SYMMETRY_LOWER_LIMIT = 20;
    private static final int CSV_LIMIT_406MODULATION_SYMMETRY_UPPER_LIMIT = 21;
    private static final int CSV_LIMIT_406MODULATION_BITRATE          = 22;
    private static final int CSV_LIMIT_406MODULATION_BITRATE_LOWER_LIMIT  = 23;
    private static final int CSV_LIMIT_406MODULATION_BITRATE_UPPER_LIMIT  = 24;
    private static final int CSV_LIMIT_406PREAMBLE                    = 25;
    private static final int CSV_LIMIT_406PREAMBLE_LOWER_LIMIT        = 26;
    private static final int CSV_LIMIT_406PREAMBLE_UPPER_LIMIT        = 27;
    private static final int CSV_LIMIT_121FREQUENCY                   = 28;
    private static final int CSV_LIMIT_121FREQUENCY_LOWER_LIMIT       = 29;
    private static final int CSV_LIMIT_121FREQUENCY_UPPER_LIMIT       = 30;
    private static final int CSV_LIMIT_121POWER                       = 31;
    private static final int CSV_LIMIT_121POWER_LOWER_LIMIT           = 32;
    private static final int CSV_LIMIT_121POWER_UPPER_LIMIT           = 33;
    private static final int CSV_LIMIT_121SWEEP                       = 34;
    private static final int CSV_LIMIT_121AUDIO_LOWER                 = 35;
    private static final int CSV_LIMIT_121AUDIO_LOWER_LOWER_LIMIT     = 36;
    private static final int CSV_LIMIT_121AUDIO_LOWER_UPPER_LIMIT     = 37;
    private static final int CSV_LIMIT_121AUDIO_UPPER                 = 38;
    private static final int CSV_LIMIT_121AUDIO_UPPER_LOWER_LIMIT     = 39;
    private static final int CSV_LIMIT_121AUDIO_UPPER_UPPER_LIMIT     = 40;
    private static final int CSV_LIMIT_121DUTYCYCLE                   = 41;
    private static final int CSV_LIMIT_121DUTYCYCLE_LOWER_LIMIT       = 42;
    private static final int CSV_LIMIT_121DUTYCYCLE_UPPER_LIMIT       = 43;
    private static final int CSV_LIMIT_121MODULATION_FACTOR           = 44;
    private static final int CSV_LIMIT_121MODULATION_FACTOR_LOWER_LIMIT   = 45;
    private static final int CSV_LIMIT_121MODULATION_FACTOR_UPPER_LIMIT   = 46;
    private static final int CSV_LIMIT_121SWEEPRATE                   = 47;
    private static final int CSV_LIMIT_121SWEEPRATE_LOWER_LIMIT       = 48;
    private static final int CSV_LIMIT_121SWEEPRATE_UPPER_LIMIT       = 49;
    private static final int CSV_LIMIT_243FREQUENCY                   = 50;
    private static final int CSV_LIMIT_243FREQUENCY_LOWER_LIMIT       = 51;
    private static final int CSV_LIMIT_243FREQUENCY_UPPER_LIMIT       = 52;
    private static final int CSV_LIMIT_243POWER                       = 53;
    private static final int CSV_LIMIT_243POWER_LOWER_LIMIT           = 54;
    private static final int CSV_LIMIT_243POWER_UPPER_LIMIT           = 55;
    private static final int CSV_LIMIT_243SWEEP                       = 56;
    private static final int CSV_LIMIT_243AUDIO_LOWER                 = 57;
    private static final int CSV_LIMIT_243AUDIO_LOWER_LOWER_LIMIT     = 58;
    private static final int CSV_LIMIT_243AUDIO_LOWER_UPPER_LIMIT     = 59;
    private static final int CSV_LIMIT_243AUDIO_UPPER                 = 60;
    private static final int CSV_LIMIT_243AUDIO_UPPER_LOWER_LIMIT     = 61;
    private static final int CSV_LIMIT_243AUDIO_UPPER_UPPER_LIMIT     = 62;
    private static final int CSV_LIMIT_243DUTYCYCLE                   = 63;
    private static final int CSV_LIMIT_243DUTYCYCLE_LOWER_LIMIT       = 64;
    private static final int CSV_LIMIT_243DUTYCYCLE_UPPER_LIMIT       = 65;
    private static final int CSV_LIMIT_243MODULATION_FACTOR           = 66;
    private static final int CSV_LIMIT_243MODULATION_FACTOR_LOWER_LIMIT   = 67;
    private static final int CSV_LIMIT_243MODULATION_FACTOR_UPPER_LIMIT   = 68;
    private static final int CSV_LIMIT_243SWEEPRATE                   = 69;
    private static final int CSV_LIMIT_243SWEEPRATE_LOWER_LIMIT       = 70;
    private static final int CSV_LIMIT_243SWEEPRATE_UPPER_LIMIT       = 71;
    private static final int CSV_LIMIT_AIS1_FREQUENCY                 = 72;
    private static final int CSV_LIMIT_AIS1_FREQUENCY_LOWER_LIMIT     = 73;
    private static final int CSV_LIMIT_AIS1_FREQUENCY_UPPER_LIMIT     = 74;
    private static final int CSV_LIMIT_AIS1_POWER                     = 75;
    private static final int CSV_LIMIT_AIS1_POWER_LOWER_LIMIT         = 76;
    private static final int CSV_LIMIT_AIS1_POWER_UPPER_LIMIT         = 77;
    private static final int CSV_LIMIT_AIS2_FREQUENCY                 = 78;
    private static final int CSV_LIMIT_AIS2_FREQUENCY_LOWER_LIMIT     = 79;
    private static final int CSV_LIMIT_AIS2_FREQUENCY_UPPER_LIMIT     = 80;
    private static final int CSV_LIMIT_AIS2_POWER                     = 81;
    private static final int CSV_LIMIT_AIS2_POWER_LOWER_LIMIT         = 82;
    private static final int CSV_LIMIT_AIS2_POWER_UPPER_LIMIT         = 83;

    /**
     * A null stream is allowed and yields an adapter whose scans return false or null. The string
     * defaults give get15HexId and the sweep getters a value before any row is parsed.
     */
    CalLimitFileAdapter(InputStream inputStream) {
        if (inputStream != null)
            mReader = new BufferedReader(new InputStreamReader(inputStream));
        m15HexId = new String("FFFFFFFFFFFFFFF");
        m121SweepReference = new String("unknown");
        m243SweepReference = new String("unknown");
        mStandards = new ArrayList<String[]>();
        mReferences = new ArrayList<String[]>();
    }

    /**
     * Returns true only when an 84-field row parses fully and its ID equals id; a null id never
     * matches, so the whole stream is read. The post-processing below runs either way, so on false
     * the limit fields hold whatever the last 84-field row left in them. testConfiguration must be
     * non-null, since its model number is read after the loop.
     */
    public boolean findID(String id, TestConfiguration testConfiguration, int freqStabilityAdjustMonths, boolean atCalibration) throws IOException {

        if (mReader == null) {
            // No calibration file to read.
            return false;
        }

        // Lists are recreated so rows from an earlier scan never mix with this one.
        mStandards = new ArrayList<String[]>();
        mReferences = new ArrayList<String[]>();

        // Each flag lets the first row of its width pass without being stored, and every later row
        // of that width is handled. The flags are not named after the widths they control:
        // referenceReady gates 4-field rows, offsetReady gates 5-field rows and limitReady gates
        // 2-field rows.
        boolean limitReady = false;
        boolean offsetReady = false;
        boolean referenceReady = false;

        boolean done = false;

        while (!done) {

            String row = mReader.readLine();

            if (row == null) {
                // no more lines to read
                break;
            }

            // Rows of any width other than 2, 4, 5 or 84 are silently skipped. Because reading
            // stops at the matching limit row, standards, references and offsets must appear
            // before it in the file to be collected.
            String[] line = row.split(",");

            if (line.length == CSV_STANDARD_FIELD_COUNT) {
                if (referenceReady)
                    mStandards.add(line);
                referenceReady = true;
            } else if (line.length == CSV_REFERENCE_FIELD_COUNT) {
                if (offsetReady)
                    mReferences.add(line);
                offsetReady = true;
            } else if (line.length == CSV_HIGH_STABILITY_FIELD_COUNT) {
                if (limitReady)
                    parseOffsetData(line);
                limitReady = true;
            } else if (line.length == CSV_LIMIT_FIELD_COUNT) {

                // A row that fails to parse just moves the scan on, but the fields it reached
                // before failing stay overwritten.
                if (!parseLimitData(line)) {
                    // failure to parse data
                    done = false;
                } else if (id != null && id.equals(get15HexId())) {
                    // success
                    done = true;
                } else {
                    // not the one, try again
                    done = false;
                }
            }
        }

        // Closing here means this adapter cannot scan again; any later findID or getEquipmentList
        // call fails at readLine.
        mReader.close();

        // Stability 2 narrows each frequency window by its offset before any drift widening. Both
        // adjustments only add constants derived from the offsets and the reference frequencies,
        // not from the limits, so the order of the two steps does not change the result.
        if (testConfiguration.getModelNumber().getStability() == 2) {
            adjustFrequencyLimits();
        }

        // Drift widening applies only at calibration with a positive month count; passing 0 or a
        // negative number skips it.
        if (freqStabilityAdjustMonths > 0 && atCalibration) {
            adjustFrequencyDrift(testConfiguration.getModelNumber().getStability() == 2,
                    freqStabilityAdjustMonths);
        }

        // References are matched against the ID of the last parsed limit row, which on success is
        // the requested one.
        String hexId = get15HexId();

        for (String[] row : mReferences) {
            if (row[CSV_REFERENCE_15HEXID].equals(hexId)) {
                // Columns 1 to 4 are copied into a 4-element row so a reference reads like a
                // standard; a 5-field width is guaranteed by the check in the loop.
                String[] calibration = { row[CSV_REFERENCE_NAME], row[CSV_REFERENCE_SERIAL], row[CSV_REFERENCE_CALDATE], row[CSV_REFERENCE_DUEDATE] };
                mStandards.add(calibration);
            }
        }

        return done;
    }

    /**
     * Returns null without a reader. Otherwise it returns the live standards list with matching
     * references appended. No limit row is parsed here, so on a fresh adapter the references are
     * matched against the constructor's default ID.
     */
    public ArrayList<String[]> getEquipmentList() throws IOException {

        if (mReader == null)
            return null;

        mStandards = new ArrayList<String[]>();
        mReferences = new ArrayList<String[]>();

        // As in findID, the first row of each width is skipped. Here gotStandards gates 4-field
        // rows and gotOffsets gates 5-field rows.
        boolean gotOffsets = false;
        boolean gotStandards = false;

        while (true) {

            String row = mReader.readLine();

            if (row == null) {
                // no more lines to read
                break;
            }

            String[] line = row.split(",");

            if (line.length == CSV_STANDARD_FIELD_COUNT) {
                if (gotStandards)
                    mStandards.add(line);
                gotStandards = true;
            } else if (line.length == CSV_REFERENCE_FIELD_COUNT) {
                if (gotOffsets)
                    mReferences.add(line);
                gotOffsets = true;
            } else if (gotOffsets) {
                // we've read all the reference equipment record
                // no need to go any further
                // (could still find a valid test limit line)
                break;
            }
        }

        // The reader is closed on every path past the null check, so findID cannot be called
        // afterwards on this instance.
        mReader.close();

        String hexId = get15HexId();

        for (String[] row : mReferences) {
            if (row[CSV_REFERENCE_15HEXID].equals(hexId)) {
                String[] calibration = { row[CSV_REFERENCE_NAME], row[CSV_REFERENCE_SERIAL], row[CSV_REFERENCE_CALDATE], row[CSV_REFERENCE_DUEDATE] };
                mStandards.add(calibration);
            }
        }

        return mStandards;
    }

    /**
     * Silently ignores a row whose offset column is not a number, and any band name other than the
     * four checked. A later row for the same band replaces the earlier offset.
     */
    private void parseOffsetData(String[] data) {

        double offset;

        // Frequency hardware offset from Ultra High Stability
        try {
            // Double.parseDouble trims surrounding whitespace, so a value written as " 12.5" still
            // parses; a null value would throw NullPointerException, which is caught below.
            offset = Double.parseDouble(data[CSV_HIGH_STABILITY_OFFSET]);
        } catch (NumberFormatException e) {
            return;
        } catch (NullPointerException e) {
            return;
        }

        if (data[CSV_HIGH_STABILITY_FREQUENCY].equals("406"))
            m406FrequencyHighStabilityOffset = offset;
        else if (data[CSV_HIGH_STABILITY_FREQUENCY].equals("243"))
            m243FrequencyHighStabilityOffset = offset;
        else if (data[CSV_HIGH_STABILITY_FREQUENCY].equals("121"))
            m121FrequencyHighStabilityOffset = offset;
        else if (data[CSV_HIGH_STABILITY_FREQUENCY].equals("AIS"))
            mAISFrequencyHighStabilityOffset = offset;
    }

    /**
     * Fields are assigned strictly in column order with no staging copy. If column 40 fails to
     * parse, columns 0 to 39 already hold this row's values while the rest keep the previous row's
     * values, and the method returns false.
     */
    private boolean parseLimitData(String[] data) {

        try {
            // Assigned before any numeric parsing, so even a row that fails at column 1 changes
            // get15HexId.
            m15HexId = data[CSV_LIMIT_15HEXID];
            m406FrequencyReference = Double.parseDouble(data[CSV_LIMIT_406FREQUENCY]);
            m406FrequencyLowerLimit = Double.parseDouble(data[CSV_LIMIT_406FREQUENCY_LOWER_LIMIT]);
            m406FrequencyUpperLimit = Double.parseDouble(data[CSV_LIMIT_406FREQUENCY_UPPER_LIMIT]);
            m406PowerReference = Float.parseFloat(data[CSV_LIMIT_406POWER]);
            m406PowerLowerLimit = Float.parseFloat(data[CSV_LIMIT_406POWER_LOWER_LIMIT]);
            m406PowerUpperLimit = Float.parseFloat(data[CSV_LIMIT_406POWER_UPPER_LIMIT]);
            m406PositivePhaseReference = Float.parseFloat(data[CSV_LIMIT_406POSITIVE_PHASE]);
            m406PositivePhaseLowerLimit = Float.parseFloat(data[CSV_LIMIT_406POSITIVE_PHASE_LOWER_LIMIT]);
            m406PositivePhaseUpperLimit = Float.parseFloat(data[CSV_LIMIT_406POSITIVE_PHASE_UPPER_LIMIT]);
            m406NegativePhaseReference = Float.parseFloat(data[CSV_LIMIT_406NEGATIVE_PHASE]);
            m406NegativePhaseLowerLimit = Float.parseFloat(data[CSV_LIMIT_406NEGATIVE_PHASE_LOWER_LIMIT]);
            m406NegativePhaseUpperLimit = Float.parseFloat(data[CSV_LIMIT_406NEGATIVE_PHASE_UPPER_LIMIT]);
            m406ModulationRisetimeReference = Float.parseFloat(data[CSV_LIMIT_406MODULATION_RISETIME]);
            m406ModulationRisetimeLowerLimit = Float.parseFloat(data[CSV_LIMIT_406MODULATION_RISETIME_LOWER_LIMIT]);
            m406ModulationRisetimeUpperLimit = Float.parseFloat(data[CSV_LIMIT_406MODULATION_RISETIME_UPPER_LIMIT]);
            m406ModulationFalltimeReference = Float.parseFloat(data[CSV_LIMIT_406MODULATION_FALLTIME]);
            m406ModulationFalltimeLowerLimit = Float.parseFloat(data[CSV_LIMIT_406MODULATION_FALLTIME_LOWER_LIMIT]);
            m406ModulationFalltimeUpperLimit = Float.parseFloat(data[CSV_LIMIT_406MODULATION_FALLTIME_UPPER_LIMIT]);
            // Symmetry is scaled to a percentage at load time: a file value of 0.48 becomes 48.0
            // (subject to float rounding). The getters return the scaled value.
            m406ModulationSymmetryReference = Float.parseFloat(data[CSV_LIMIT_406MODULATION_SYMMETRY]) * 100;
            m406ModulationSymmetryLowerLimit = Float.parseFloat(data[CSV_LIMIT_406MODULATION_SYMMETRY_LOWER_LIMIT]) * 100;
            m406ModulationSymmetryUpperLimit = Float.parseFloat(data[CSV_LIMIT_406MODULATION_SYMMETRY_UPPER_LIMIT]) * 100;
            m406ModulationBitrateReference = Float.parseFloat(data[CSV_LIMIT_406MODULATION_BITRATE]);
            m406ModulationBitrateLowerLimit = Float.parseFloat(data[CSV_LIMIT_406MODULATION_BITRATE_LOWER_LIMIT]);
            m406ModulationBitrateUpperLimit = Float.parseFloat(data[CSV_LIMIT_406MODULATION_BITRATE_UPPER_LIMIT]);
            m406PreambleReference = Float.parseFloat(data[CSV_LIMIT_406PREAMBLE]);
            m406PreambleLowerLimit = Float.parseFloat(data[CSV_LIMIT_406PREAMBLE_LOWER_LIMIT]);
            m406PreambleUpperLimit = Float.parseFloat(data[CSV_LIMIT_406PREAMBLE_UPPER_LIMIT]);
            m121FrequencyReference = Double.parseDouble(data[CSV_LIMIT_121FREQUENCY]);
            m121FrequencyLowerLimit = Double.parseDouble(data[CSV_LIMIT_121FREQUENCY_LOWER_LIMIT]);
            m121FrequencyUpperLimit = Double.parseDouble(data[CSV_LIMIT_121FREQUENCY_UPPER_LIMIT]);
            m121PowerReference = Float.parseFloat(data[CSV_LIMIT_121POWER]);
            m121PowerLowerLimit = Float.parseFloat(data[CSV_LIMIT_121POWER_LOWER_LIMIT]);
            m121PowerUpperLimit = Float.parseFloat(data[CSV_LIMIT_121POWER_UPPER_LIMIT]);
            // The sweep column is stored as text and cannot fail, so it never causes a parse
            // failure by itself.
            m121SweepReference = data[CSV_LIMIT_121SWEEP];
            m121AudioLowerReference = Float.parseFloat(data[CSV_LIMIT_121AUDIO_LOWER]);
            m121AudioLowerLowerLimit = Float.parseFloat(data[CSV_LIMIT_121AUDIO_LOWER_LOWER_LIMIT]);
            m121AudioLowerUpperLimit = Float.parseFloat(data[CSV_LIMIT_121AUDIO_LOWER_UPPER_LIMIT]);
            m121AudioUpperReference = Float.parseFloat(data[CSV_LIMIT_121AUDIO_UPPER]);
            m121AudioUpperLowerLimit = Float.parseFloat(data[CSV_LIMIT_121AUDIO_UPPER_LOWER_LIMIT]);
            m121AudioUpperUpperLimit = Float.parseFloat(data[CSV_LIMIT_121AUDIO_UPPER_UPPER_LIMIT]);
            m121DutycycleReference = Float.parseFloat(data[CSV_LIMIT_121DUTYCYCLE]);
            m121DutycycleLowerLimit = Float.parseFloat(data[CSV_LIMIT_121DUTYCYCLE_LOWER_LIMIT]);
            m121DutycycleUpperLimit = Float.parseFloat(data[CSV_LIMIT_121DUTYCYCLE_UPPER_LIMIT]);
            m121ModulationFactorReference = Float.parseFloat(data[CSV_LIMIT_121MODULATION_FACTOR]);
            m121ModulationFactorLowerLimit = Float.parseFloat(data[CSV_LIMIT_121MODULATION_FACTOR_LOWER_LIMIT]);
            m121ModulationFactorUpperLimit = Float.parseFloat(data[CSV_LIMIT_121MODULATION_FACTOR_UPPER_LIMIT]);
            m121SweeprateReference = Float.parseFloat(data[CSV_LIMIT_121SWEEPRATE]);
            m121SweeprateLowerLimit = Float.parseFloat(data[CSV_LIMIT_121SWEEPRATE_LOWER_LIMIT]);
            m121SweeprateUpperLimit = Float.parseFloat(data[CSV_LIMIT_121SWEEPRATE_UPPER_LIMIT]);
            m243FrequencyReference = Double.parseDouble(data[CSV_LIMIT_243FREQUENCY]);
            m243FrequencyLowerLimit = Double.parseDouble(data[CSV_LIMIT_243FREQUENCY_LOWER_LIMIT]);
            m243FrequencyUpperLimit = Double.parseDouble(data[CSV_LIMIT_243FREQUENCY_UPPER_LIMIT]);
            m243PowerReference = Float.parseFloat(data[CSV_LIMIT_243POWER]);
            m243PowerLowerLimit = Float.parseFloat(data[CSV_LIMIT_243POWER_LOWER_LIMIT]);
            m243PowerUpperLimit = Float.parseFloat(data[CSV_LIMIT_243POWER_UPPER_LIMIT]);
            m243SweepReference = data[CSV_LIMIT_243SWEEP];
            m243AudioLowerReference = Float.parseFloat(data[CSV_LIMIT_243AUDIO_LOWER]);
            m243AudioLowerLowerLimit = Float.parseFloat(data[CSV_LIMIT_243AUDIO_LOWER_LOWER_LIMIT]);
            m243AudioLowerUpperLimit = Float.parseFloat(data[CSV_LIMIT_243AUDIO_LOWER_UPPER_LIMIT]);
            m243AudioUpperReference = Float.parseFloat(data[CSV_LIMIT_243AUDIO_UPPER]);
            m243AudioUpperLowerLimit = Float.parseFloat(data[CSV_LIMIT_243AUDIO_UPPER_LOWER_LIMIT]);
            m243AudioUpperUpperLimit = Float.parseFloat(data[CSV_LIMIT_243AUDIO_UPPER_UPPER_LIMIT]);
            m243DutycycleReference = Float.parseFloat(data[CSV_LIMIT_243DUTYCYCLE]);
            m243DutycycleLowerLimit = Float.parseFloat(data[CSV_LIMIT_243DUTYCYCLE_LOWER_LIMIT]);
            m243DutycycleUpperLimit = Float.parseFloat(data[CSV_LIMIT_243DUTYCYCLE_UPPER_LIMIT]);
            m243ModulationFactorReference = Float.parseFloat(data[CSV_LIMIT_243MODULATION_FACTOR]);
            m243ModulationFactorLowerLimit = Float.parseFloat(data[CSV_LIMIT_243MODULATION_FACTOR_LOWER_LIMIT]);
            m243ModulationFactorUpperLimit = Float.parseFloat(data[CSV_LIMIT_243MODULATION_FACTOR_UPPER_LIMIT]);
            m243SweeprateReference = Float.parseFloat(data[CSV_LIMIT_243SWEEPRATE]);
            m243SweeprateLowerLimit = Float.parseFloat(data[CSV_LIMIT_243SWEEPRATE_LOWER_LIMIT]);
            m243SweeprateUpperLimit = Float.parseFloat(data[CSV_LIMIT_243SWEEPRATE_UPPER_LIMIT]);
            mAIS1FrequencyReference = Double.parseDouble(data[CSV_LIMIT_AIS1_FREQUENCY]);
            mAIS1FrequencyLowerLimit = Double.parseDouble(data[CSV_LIMIT_AIS1_FREQUENCY_LOWER_LIMIT]);
            mAIS1FrequencyUpperLimit = Double.parseDouble(data[CSV_LIMIT_AIS1_FREQUENCY_UPPER_LIMIT]);
            // Float.parseFloat then widening to double: a file value of 12.3 is stored as the
            // double nearest the float 12.3, not the double nearest 12.3.
            mAIS1PowerReference = Float.parseFloat(data[CSV_LIMIT_AIS1_POWER]);
            mAIS1PowerLowerLimit = Float.parseFloat(data[CSV_LIMIT_AIS1_POWER_LOWER_LIMIT]);
            mAIS1PowerUpperLimit = Float.parseFloat(data[CSV_LIMIT_AIS1_POWER_UPPER_LIMIT]);
            mAIS2FrequencyReference = Double.parseDouble(data[CSV_LIMIT_AIS2_FREQUENCY]);
            mAIS2FrequencyLowerLimit = Double.parseDouble(data[CSV_LIMIT_AIS2_FREQUENCY_LOWER_LIMIT]);
            mAIS2FrequencyUpperLimit = Double.parseDouble(data[CSV_LIMIT_AIS2_FREQUENCY_UPPER_LIMIT]);
            mAIS2PowerReference = Float.parseFloat(data[CSV_LIMIT_AIS2_POWER]);
            mAIS2PowerLowerLimit = Float.parseFloat(data[CSV_LIMIT_AIS2_POWER_LOWER_LIMIT]);
            mAIS2PowerUpperLimit = Float.parseFloat(data[CSV_LIMIT_AIS2_POWER_UPPER_LIMIT]);
        } catch (NumberFormatException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }

        return true;
    }

    /**
     * Moves each frequency window in from both sides by its band's offset. For example, lower 100,
     * upper 200 and offset 30 become lower 130 and upper 170. An offset larger than half the
     * window width leaves lower above upper, and a negative offset widens the window instead.
     */
    private void adjustFrequencyLimits() {
        m406FrequencyUpperLimit -= m406FrequencyHighStabilityOffset;
        m406FrequencyLowerLimit += m406FrequencyHighStabilityOffset;

        m121FrequencyUpperLimit -= m121FrequencyHighStabilityOffset;
        m121FrequencyLowerLimit += m121FrequencyHighStabilityOffset;

        m243FrequencyUpperLimit -= m243FrequencyHighStabilityOffset;
        m243FrequencyLowerLimit += m243FrequencyHighStabilityOffset;

        // Both AIS channels share the single AIS offset.
        mAIS1FrequencyUpperLimit -= mAISFrequencyHighStabilityOffset;
        mAIS1FrequencyLowerLimit += mAISFrequencyHighStabilityOffset;

        mAIS2FrequencyUpperLimit -= mAISFrequencyHighStabilityOffset;
        mAIS2FrequencyLowerLimit += mAISFrequencyHighStabilityOffset;
    }

    /**
     * Widens each frequency window on both sides by reference × factor × months / 12,000,000. The
     * factor is 1.0 when isHightest is true (findID passes stability == 2) and 1.5 otherwise. For
     * a reference of 406028000 over 6 months, the widening is 203.014 per side with factor 1.0, or
     * 304.521 with factor 1.5, in the reference's own units.
     */
    private void adjustFrequencyDrift(boolean isHightest, double deltaMonths) {
        double factor;

        if (isHightest)
            factor = 1.0d;
        else 
            factor = 1.5d;

        // Each band's shift comes from its own reference frequency, so bands with a zero reference
        // (never parsed) are not widened.
        double adjust406 = m406FrequencyReference * factor * deltaMonths / 12.0e6d;
        double adjust121 = m121FrequencyReference * factor * deltaMonths / 12.0e6d;
        double adjust243 = m243FrequencyReference * factor * deltaMonths / 12.0e6d;
        double adjustAIS1 = mAIS1FrequencyReference * factor * deltaMonths / 12.0e6d;
        double adjustAIS2 = mAIS2FrequencyReference * factor * deltaMonths / 12.0e6d;

        m406FrequencyUpperLimit += adjust406;
        m406FrequencyLowerLimit -= adjust406;

        m121FrequencyUpperLimit += adjust121;
        m121FrequencyLowerLimit -= adjust121;

        m243FrequencyUpperLimit += adjust243;
        m243FrequencyLowerLimit -= adjust243;

        mAIS1FrequencyUpperLimit += adjustAIS1;
        mAIS1FrequencyLowerLimit -= adjustAIS1;

        mAIS2FrequencyUpperLimit += adjustAIS2;
        mAIS2FrequencyLowerLimit -= adjustAIS2;
    }

    /**
     * Returns the constructor default until a limit row is parsed; after a failed findID it can be
     * the ID of a row that did not fully parse.
     */
    public String get15HexId() {
        return m15HexId;
    }

    /**
     * The reference frequency is never changed by the limit adjustments; only the lower and upper
     * limits below are.
     */
    public double get406FrequencyReference() {
        return m406FrequencyReference;
    }

    /**
     * May include the stability offset and drift widening applied in findID, so it can differ from
     * the file's value.
     */
    public double get406FrequencyLowerLimit() {
        return m406FrequencyLowerLimit;
    }

    public double get406FrequencyUpperLimit() {
        return m406FrequencyUpperLimit;
    }

    /**
     * Power, phase, modulation and preamble values for 406 are returned exactly as parsed, with no
     * adjustment.
     */
    public float get406PowerReference() {
        return m406PowerReference;
    }

    public float get406PowerLowerLimit() {
        return m406PowerLowerLimit;
    }

    public float get406PowerUpperLimit() {
        return m406PowerUpperLimit;
    }

    public float get406PositivePhaseReference() {
        return m406PositivePhaseReference;
    }

    public float get406PositivePhaseLowerLimit() {
        return m406PositivePhaseLowerLimit;
    }

    public float get406PositivePhaseUpperLimit() {
        return m406PositivePhaseUpperLimit;
    }

    public float get406NegativePhaseReference() {
        return m406NegativePhaseReference;
    }

    public float get406NegativePhaseLowerLimit() {
        return m406NegativePhaseLowerLimit;
    }

    public float get406NegativePhaseUpperLimit() {
        return m406NegativePhaseUpperLimit;
    }

    public float get406ModulationRisetimeReference() {
        return m406ModulationRisetimeReference;
    }

    public float get406ModulationRisetimeLowerLimit() {
        return m406ModulationRisetimeLowerLimit;
    }

    public float get406ModulationRisetimeUpperLimit() {
        return m406ModulationRisetimeUpperLimit;
    }

    public float get406ModulationFalltimeReference() {
        return m406ModulationFalltimeReference;
    }

    public float get406ModulationFalltimeLowerLimit() {
        return m406ModulationFalltimeLowerLimit;
    }

    public float get406ModulationFalltimeUpperLimit() {
        return m406ModulationFalltimeUpperLimit;
    }

    /**
     * Returned as a percentage, already multiplied by 100 at parse time.
     */
    public float get406ModulationSymmetryReference() {
        return m406ModulationSymmetryReference;
    }

    public float get406ModulationSymmetryLowerLimit() {
        return m406ModulationSymmetryLowerLimit;
    }

    public float get406ModulationSymmetryUpperLimit() {
        return m406ModulationSymmetryUpperLimit;
    }

    public float get406ModulationBitrateReference() {
        return m406ModulationBitrateReference;
    }

    public float get406ModulationBitrateLowerLimit() {
        return m406ModulationBitrateLowerLimit;
    }

    public float get406ModulationBitrateUpperLimit() {
        return m406ModulationBitrateUpperLimit;
    }

    public float get406PreambleReference() {
        return m406PreambleReference;
    }

    public float get406PreambleLowerLimit() {
        return m406PreambleLowerLimit;
    }

    public float get406PreambleUpperLimit() {
        return m406PreambleUpperLimit;
    }

    /**
     * 121 frequency limits carry the same offset and drift adjustments as the 406 ones.
     */
    public double get121FrequencyReference() {
        return m121FrequencyReference;
    }

    public double get121FrequencyLowerLimit() {
        return m121FrequencyLowerLimit;
    }

    public double get121FrequencyUpperLimit() {
        return m121FrequencyUpperLimit;
    }

    public float get121PowerReference() {
        return m121PowerReference;
    }

    public float get121PowerLowerLimit() {
        return m121PowerLowerLimit;
    }

    public float get121PowerUpperLimit() {
        return m121PowerUpperLimit;
    }

    /**
     * Raw text of the sweep column, or "unknown" if no limit row has set it.
     */
    public String get121SweepReference() {
        return m121SweepReference;
    }

    /**
     * The audio, duty cycle, modulation factor and sweep rate values for 121 are returned
     * unadjusted.
     */
    public float get121AudioLowerReference() {
        return m121AudioLowerReference;
    }

    public float get121AudioLowerLowerLimit() {
        return m121AudioLowerLowerLimit;
    }

    public float get121AudioLowerUpperLimit() {
        return m121AudioLowerUpperLimit;
    }

    public float get121AudioUpperReference() {
        return m121AudioUpperReference;
    }

    public float get121AudioUpperLowerLimit() {
        return m121AudioUpperLowerLimit;
    }

    public float get121AudioUpperUpperLimit() {
        return m121AudioUpperUpperLimit;
    }

    public float get121DutycycleReference() {
        return m121DutycycleReference;
    }

    public float get121DutycycleLowerLimit() {
        return m121DutycycleLowerLimit;
    }

    public float get121DutycycleUpperLimit() {
        return m121DutycycleUpperLimit;
    }

    public float get121ModulationFactorReference() {
        return m121ModulationFactorReference;
    }

    public float get121ModulationFactorLowerLimit() {
        return m121ModulationFactorLowerLimit;
    }

    public float get121ModulationFactorUpperLimit() {
        return m121ModulationFactorUpperLimit;
    }

    public float get121SweeprateReference() {
        return m121SweeprateReference;
    }

    public float get121SweeprateLowerLimit() {
        return m121SweeprateLowerLimit;
    }

    public float get121SweeprateUpperLimit() {
        return m121SweeprateUpperLimit;
    }

    /**
     * 243 frequency limits are subject to the 243 offset and the same drift formula.
     */
    public double get243FrequencyReference() {
        return m243FrequencyReference;
    }

    public double get243FrequencyLowerLimit() {
        return m243FrequencyLowerLimit;
    }

    public double get243FrequencyUpperLimit() {
        return m243FrequencyUpperLimit;
    }

    public float get243PowerReference() {
        return m243PowerReference;
    }

    public float get243PowerLowerLimit() {
        return m243PowerLowerLimit;
    }

    public float get243PowerUpperLimit() {
        return m243PowerUpperLimit;
    }

    /**
     * Raw text of the 243 sweep column, or "unknown" until a limit row is parsed.
     */
    public String get243SweepReference() {
        return m243SweepReference;
    }

    public float get243AudioLowerReference() {
        return m243AudioLowerReference;
    }

    public float get243AudioLowerLowerLimit() {
        return m243AudioLowerLowerLimit;
    }

    public float get243AudioLowerUpperLimit() {
        return m243AudioLowerUpperLimit;
    }

    public float get243AudioUpperReference() {
        return m243AudioUpperReference;
    }

    public float get243AudioUpperLowerLimit() {
        return m243AudioUpperLowerLimit;
    }

    public float get243AudioUpperUpperLimit() {
        return m243AudioUpperUpperLimit;
    }

    /**
     * Unadjusted values as parsed from the 243 columns of the last limit row read.
     */
    public float get243DutycycleReference() {
        return m243DutycycleReference;
    }

    public float get243DutycycleLowerLimit() {
        return m243DutycycleLowerLimit;
    }

    public float get243DutycycleUpperLimit() {
        return m243DutycycleUpperLimit;
    }

    public float get243ModulationFactorReference() {
        return m243ModulationFactorReference;
    }

    public float get243ModulationFactorLowerLimit() {
        return m243ModulationFactorLowerLimit;
    }

    public float get243ModulationFactorUpperLimit() {
        return m243ModulationFactorUpperLimit;
    }

    public float get243SweeprateReference() {
        return m243SweeprateReference;
    }

    public float get243SweeprateLowerLimit() {
        return m243SweeprateLowerLimit;
    }

    public float get243SweeprateUpperLimit() {
        return m243SweeprateUpperLimit;
    }

    /**
     * Returns the same list object that the scans fill, so a caller changing it changes the
     * adapter's list.
     */
    public ArrayList<String[]> getStandards() {
        return mStandards;
    }

    /**
     * AIS1 and AIS2 frequency limits both use the single AIS offset and their own reference for
     * drift.
     */
    public double getAIS1FrequencyReference() {
        return mAIS1FrequencyReference;
    }

    public double getAIS1FrequencyLowerLimit() {
        return mAIS1FrequencyLowerLimit;
    }

    public double getAIS1FrequencyUpperLimit() {
        return mAIS1FrequencyUpperLimit;
    }

    /**
     * Values widened from float at parse time, so they carry only float precision.
     */
    public double getAIS1PowerReference() {
        return mAIS1PowerReference;
    }

    public double getAIS1PowerLowerLimit() {
        return mAIS1PowerLowerLimit;
    }

    public double getAIS1PowerUpperLimit() {
        return mAIS1PowerUpperLimit;
    }

    /**
     * AIS2 columns follow AIS1 in the limit row at indices 78 to 83.
     */
    public double getAIS2FrequencyReference() {
        return mAIS2FrequencyReference;
    }

    public double getAIS2FrequencyLowerLimit() {
        return mAIS2FrequencyLowerLimit;
    }

    public double getAIS2FrequencyUpperLimit() {
        return mAIS2FrequencyUpperLimit;
    }

    public double getAIS2PowerReference() {
        return mAIS2PowerReference;
    }

    public double getAIS2PowerLowerLimit() {
        return mAIS2PowerLowerLimit;
    }

    /**
     * Like every other getter, this returns 0 if no limit row has reached its column.
     */
    public double getAIS2PowerUpperLimit() {
        return mAIS2PowerUpperLimit;
    }
}
