/*
 * Reads and writes one beacon test session kept as CSV files in a single directory: a main burst
 * file, an AIS burst file, and power, spectrum and phase plot files, with PNG plot images in the
 * image cache directory. Each CSV opens with a label,value configuration block that
 * saveConfiguration writes and readConfigurationData parses, followed by a column header line
 * starting "Date,". saveData can be called repeatedly: mSavedBurstIndex holds the last burst
 * number written, so later calls append rows without headers. readBursts rebuilds bursts from both
 * burst files, sorts them by number and then attaches plot rows by position; getBeaconDescription
 * builds each row's description column.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.brarovia.beacon.AisBeacon;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.BeaconFactory;
import com.brarovia.beacon.SecondGenBeacon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Locale;

/**
 * FileAdapter for reading and writing EPIRB CSV file format.
 */
public class EpirbFileAdapter extends CsvFileAdapter {

    // Number of saves without non-AIS bursts, used to decide when to write the burst column header
    int skipped = 0;
    /**
     * Output switches that only burstToCsv checks. newBurst and newSgbBurst never read the 15 Hex
     * ID column or the full binary column, so files written with either switch set still read back
     * the same way.
     */
    public enum Option {
        TEMP_AS_HEX15,      // Use temperature data for 15 Hex id
        VOLTS_AS_BINARY     // Use voltage data for 406 full binary message
    }

    /**
     * Token positions in a first-generation row of the main burst file. newBurst accepts a row
     * only when it splits into exactly CSV_VALID_FIELD_COUNT tokens, which is 39 (indexes 0
     * through 38). burstToCsv produces that count as 6 leading columns, 13 for the 406 group, 9
     * each for the 121 and 243 groups, then full binary and description: 6+13+9+9+1+1 = 39.
     * saveBurstData also uses the power indexes to relabel header columns.
     */
    private static final int CSV_DATE_FIELD = 0;
    private static final int CSV_BURST_NUMBER_FIELD = 1;
    private static final int CSV_HEX_ID_FIELD = 2;
    private static final int CSV_FULL_HEX_FIELD = 3;
    private static final int CSV_LATITUDE_FIELD = 4;
    private static final int CSV_LONGITUDE_FIELD = 5;
    private static final int CSV_406_FREQUENCY_FIELD = 6;
    private static final int CSV_406_POWER_FIELD = 7;
    private static final int CSV_406_POWER_RISE_TIME_FIELD = 8;
    private static final int CSV_406_PREBURST_LEVEL_FIELD = 9;
    private static final int CSV_406_REPETITION_PERIOD_FIELD = 10;
    private static final int CSV_406_BITRATE_FIELD = 11;
    private static final int CSV_406_CW_PREABLE_TIME_FIELD = 12;
    private static final int CSV_406_TRANSMISSION_TIME_FIELD = 13;
    private static final int CSV_406_MODULATION_RISE_TIME_FIELD = 14;
    private static final int CSV_406_MODULATION_FALL_TIME_FIELD = 15;
    private static final int CSV_406_POSITIVE_PHASE_FIELD = 16;
    private static final int CSV_406_NEGATIVE_PHASE_FIELD = 17;
    private static final int CSV_406_PHASE_SYMMETRY_FIELD = 18;
    private static final int CSV_121_FREQUENCY_FIELD = 19;
    private static final int CSV_121_PEAK_POWER_FIELD = 20;
    private static final int CSV_121_SWEEP_DIRECTION_FIELD = 21;
    private static final int CSV_121_AUDIO_FREQUENCY_UPPER_FIELD = 22;
    private static final int CSV_121_AUDIO_FREQUENCY_LOWER_FIELD = 23;
    private static final int CSV_121_AUDIO_SWEEP_RANGE_FIELD = 24;
    private static final int CSV_121_MOD_INDEX_FIELD = 25;
    private static final int CSV_121_SWEEP_REPRATE_FIELD = 26;
    private static final int CSV_121_DUTY_CYCLE_FIELD = 27;
    private static final int CSV_243_FREQUENCY_FIELD = 28;
    private static final int CSV_243_PEAK_POWER_FIELD = 29;
    private static final int CSV_243_SWEEP_DIRECTION_FIELD = 30;
    private static final int CSV_243_AUDIO_FREQUENCY_UPPER_FIELD = 31;
    private static final int CSV_243_AUDIO_FREQUENCY_LOWER_FIELD = 32;
    private static final int CSV_243_AUDIO_SWEEP_RANGE_FIELD = 33;
    private static final int CSV_243_MOD_INDEX_FIELD = 34;
    private static final int CSV_243_SWEEP_REPRATE_FIELD = 35;
    private static final int CSV_243_DUTY_CYCLE_FIELD = 36;
    private static final int CSV_FULL_BINARY_FIELD = 37;
    private static final int CSV_DESCRIPTION_FIELD = 38;
    private static final int CSV_VALID_FIELD_COUNT = (CSV_DESCRIPTION_FIELD + 1);

    /**
     * Token positions in the AIS burst file. newAisBurst reuses CSV_DATE_FIELD and
     * CSV_BURST_NUMBER_FIELD for columns 0 and 1 and requires exactly 8 tokens, the order in which
     * aisBurstToCsv writes them.
     */
    private static final int CSV_AIS_FREQUENCY_FIELD = 2;
    private static final int CSV_AIS_FULL_HEX_FIELD = 3;
    private static final int CSV_AIS_PEAK_POWER_FIELD = 4;
    private static final int CSV_AIS_TRANSMISSION_TIME_FIELD = 5;
    private static final int CSV_AIS_DELTA_TIME_FIELD = 6;
    private static final int CSV_AIS_DESCRIPTION_FIELD = 7;
    private static final int CSV_AIS_VALID_FIELD_COUNT = (CSV_AIS_DESCRIPTION_FIELD + 1);

    /**
     * Token positions in a second-generation row. Columns 0 to 5 follow the first-generation
     * layout, and the later groups shift right because the 406 group has 16 columns instead of 13:
     * 6+16+9+9+1+1 = 42, the CSV_SGB_VALID_FIELD_COUNT that newSgbBurst requires. Because the two
     * counts differ, one row can never satisfy both newBurst and newSgbBurst.
     */
    private static final int CSV_SGB_406_FREQUENCY_FIELD = 6;
    private static final int CSV_SGB_406_POWER_FIELD = 7;
    private static final int CSV_SGB_406_BITRATE_FIELD = 8;
    private static final int CSV_SGB_406_CHIPRATE_FIELD = 9;
    private static final int CSV_SGB_406_CHIPRATE_VARIATION_FIELD = 10;
    private static final int CSV_SGB_406_I_Q_RELATIVE_OFFSET_FIELD = 11;
    private static final int CSV_SGB_406_REPETITION_PERIOD_FIELD = 12;
    private static final int CSV_SGB_406_PREBURST_LEVEL_FIELD = 13;
    private static final int CSV_SGB_406_TRANSMISSION_TIME_FIELD = 14;
    private static final int CSV_SGB_406_POWER_RISE_TIME_FIELD = 15;
    private static final int CSV_SGB_406_POWER_FALL_TIME_FIELD = 16;
    private static final int CSV_SGB_406_EVM_FIELD = 17;
    private static final int CSV_SGB_406_PEAK_TO_PEAK_AMPLITUDE_FIELD = 18;
    private static final int CSV_SGB_406_OUT_OF_BAND_FIELD = 19;
    private static final int CSV_SGB_406_IQ_PN_SEQUENCE_FIELD = 20;
    private static final int CSV_SGB_406_POSTBURST_LEVEL_FIELD = 21;
    private static final int CSV_SGB_121_FREQUENCY_FIELD = 22;
    private static final int CSV_SGB_121_PEAK_POWER_FIELD = 23;
    private static final int CSV_SGB_121_SWEEP_DIRECTION_FIELD = 24;
    private static final int CSV_SGB_121_AUDIO_FREQUENCY_UPPER_FIELD = 25;
    private static final int CSV_SGB_121_AUDIO_FREQUENCY_LOWER_FIELD = 26;
    private static final int CSV_SGB_121_AUDIO_SWEEP_RANGE_FIELD = 27;
    private static final int CSV_SGB_121_MOD_INDEX_FIELD = 28;
    private static final int CSV_SGB_121_SWEEP_REPRATE_FIELD = 29;
    private static final int CSV_SGB_121_DUTY_CYCLE_FIELD = 30;
    private static final int CSV_SGB_243_FREQUENCY_FIELD = 31;
    private static final int CSV_SGB_243_PEAK_POWER_FIELD = 32;
    private static final int CSV_SGB_243_SWEEP_DIRECTION_FIELD = 33;
    private static final int CSV_SGB_243_AUDIO_FREQUENCY_UPPER_FIELD = 34;
    private static final int CSV_SGB_243_AUDIO_FREQUENCY_LOWER_FIELD = 35;
    private static final int CSV_SGB_243_AUDIO_SWEEP_RANGE_FIELD = 36;
    private static final int CSV_SGB_243_MOD_INDEX_FIELD = 37;
    private static final int CSV_SGB_243_SWEEP_REPRATE_FIELD = 38;
    private static final int CSV_SGB_243_DUTY_CYCLE_FIELD = 39;
    private static final int CSV_SGB_FULL_BINARY_FIELD = 40;
    private static final int CSV_SGB_DESCRIPTION_FIELD = 41;
    private static final int CSV_SGB_VALID_FIELD_COUNT = (CSV_SGB_DESCRIPTION_FIELD + 1);

    /**
     * Prefix that marks a column header line. readBurstData, readAisBurstData and readXSeries
     * discard every line before the first one that starts with it, which skips the configuration
     * block. The comma must follow "Date" directly; the plot headers are written as "Date, 1, 2,
     * ..." and so match.
     */
    private static final String BURST_HEADER_CSV_TAG = "Date,";
    private static final String FULLHEX_CSV_TAG = "Full Hex:";
    /**
     * Prefixes that getBeaconDescription writes before the hex identifier. The SGB label ends in a
     * space and the other label does not.
     */
    private static final String BEACON_ID_LABEL = "15 Hex ID:";
    private static final String BEACON_SGB_ID_LABEL = "23 Hex ID: ";
    private static final String PROTOCOL_LABEL = "Protocol:";
    /**
     * Placeholder written for every missing value. On read it is compared with the raw latitude,
     * longitude and sweep direction tokens, and with the full hex token after trimming.
     */
    private static final String CSV_NOT_APPLICABLE = "N/A";

    /**
     * Each suffix is appended to the directory's own name. A session directory named "run1"
     * therefore holds "run1.csv", "run1_ais.csv", "run1_power.csv", "run1_spectrum.csv" and
     * "run1_phase.csv".
     */
    private static final String BURST_FILE_SUFFIX = ".csv";
    private static final String AIS_BURST_FILE_SUFFIX = "_ais.csv";
    private static final String POWER_FILE_SUFFIX = "_power.csv";
    private static final String SPECTRUM_FILE_SUFFIX = "_spectrum.csv";
    private static final String PHASE_FILE_SUFFIX = "_phase.csv";

    /**
     * A PNG name is the prefix, a one-based number and ".png", built by getPowerPNG,
     * getSpectrumPNG and getPhasePNG.
     */
    private static final String POWER_PNGFILE_PREFIX = "power_";
    private static final String SPECTRUM_PNGFILE_PREFIX = "spectrum_";
    private static final String PHASE_PNGFILE_PREFIX = "phase_";

    private static final String TAG = "EpirbFileAdapter";

    /**
     * Source of the string resources used for labels, both when writing them and when matching
     * them on read.
     */
    private final Context mContext;
    /**
     * Options given at construction. Only burstToCsv consults them.
     */
    private EnumSet<Option> mOptions;
    /**
     * Last burst number assigned by a saveData call that completed. A value of 0 means no save has
     * completed, so the next save truncates the files instead of appending and writes the
     * configuration blocks and headers.
     */
    private int mSavedBurstIndex;

    /**
     * Creates an adapter with no options, so burstToCsv takes the hex ID and full binary columns
     * from the beacon.
     */
    public EpirbFileAdapter(Context context, File rootDirectory)
    {
        this(context, rootDirectory, EnumSet.noneOf(Option.class));
    }

    /**
     * The options set is stored by reference. The saved-burst index starts at 0, so the first
     * saveData writes fresh files.
     */
    public EpirbFileAdapter(Context context, File rootDirectory, EnumSet<Option> options)
    {
        super(rootDirectory);
        this.mContext = context;
        this.mSavedBurstIndex = 0;
        mOptions = options;
    }

    /**
     * The main burst file is named after the directory plus ".csv" and sits inside it.
     * readConfiguration reads only this file's configuration block, although saveData writes the
     * same block at the top of every CSV.
     */
    private File getBurstFile()
    {
        File fileRootDirectory = getRootDirectory();
        return new File(fileRootDirectory, fileRootDirectory.getName() + BURST_FILE_SUFFIX);
    }

    /**
     * Throws FileParseException in two cases: the main file does not exist, or
     * readConfigurationData returns null because the file ended before any non-configuration line
     * or a value failed to parse.
     */
    @Override
    public TestConfiguration readConfiguration() throws IOException, FileParseException
    {
        TestConfiguration config = null;
        File csvBurstFilename = getBurstFile();

        if (csvBurstFilename.exists())
        {
            config = readConfigurationData(new BufferedReader(
                                                   new InputStreamReader(new FileInputStream(csvBurstFilename))));
        }

        if (config == null)
        {
            throw new FileParseException("Unable to read beacon data from " + csvBurstFilename.getName());
        }

        return config;
    }

    /**
     * Reads label,value lines and dispatches on the label by comparing it with the current string
     * resources, so a file's labels must match those resources exactly. Reading stops at the first
     * line that fits no configuration form; that line is consumed and discarded, and the reader is
     * always closed. A two-field line with an unrecognised label is ignored. Returns null when the
     * end of the file comes first or a ParseException occurs.
     */
    private TestConfiguration readConfigurationData(BufferedReader inputStream) throws IOException
    {
        TestConfiguration config = new TestConfiguration();
        boolean moreConfiguration = true;
        Resources res = mContext.getResources();

        // Labels are loaded once before the loop. The value texts for input mode, rx channels and
        // receive mode are looked up inside their branches.
        String csvFilenameLabel = res.getString(R.string.csv_filename_label);
        String csvSerialNumberLabel = res.getString(R.string.csv_model_serial_number_label);
        String csvCalDueDateLabel = res.getString(R.string.csv_calibration_due_date_label);
        String csvTemperatureLabel = res.getString(R.string.csv_temperature_label);
        String csvInputModeLabel = res.getString(R.string.csv_input_mode_label);
        String csv406CableLossLabel = res.getString(R.string.csv_cable_loss_406_label);
        String csv121CableLossLabel = res.getString(R.string.csv_cable_loss_121_label);
        String csv243CableLossLabel = res.getString(R.string.csv_cable_loss_243_label);
        String csvAISCableLossLabel = res.getString(R.string.csv_cable_loss_AIS_label);
        String csvOrganizationLabel = res.getString(R.string.csv_organization_label);
        String csvUserLabel = res.getString(R.string.csv_user_label);
        String csvRxChannelsLabel = res.getString(R.string.csv_rx_channels_label);
        String csv121TrainingFrequencyLabel = res.getString(R.string.csv_121_training_frequency_label);
        String csv243TrainingFrequencyLabel = res.getString(R.string.csv_243_training_frequency_label);
        String csvReceiveModeLabel = res.getString(R.string.pref_radio_receive_mode_label);
        String csvMeasurementDateTimeLabel = res.getString(R.string.csv_date_time_label);

        try
        {
            while (moreConfiguration)
            {
                String line = inputStream.readLine();
                if (line == null)
                {
                    // The file ended before any burst data
                    moreConfiguration = false;
                    // Returning null makes readConfiguration report the file as unreadable, even
                    // if some label lines were already parsed.
                    config = null;
                }
                else
                {
                    // String.split drops trailing empty strings. A line "Label," with an empty
                    // value therefore yields one field and falls to the final else, which ends the
                    // block. The blank line that saveConfiguration writes after the block ends it
                    // the same way.
                    String csvFields[] = line.split(",");
                    if (csvFields.length == 2)
                    {
                        if (csvFields[0].equals(csvSerialNumberLabel))
                        {
                            // The value has the form model/serial[/revision]. "M1/1234/2.0" gives
                            // model "M1", serial 1234 and revision "2.0"; with only two parts the
                            // revision is left unset.
                            String fields[] = csvFields[1].split("/");
                            config.setModelNumber(fields[0].trim());
                            config.setSerialNumber(parseInteger(fields[1]));
                            if (fields.length == 3)
                            {
                                config.setSoftwareRevision(fields[2].trim());
                            }
                        }
                        else if (csvFields[0].equals(csvCalDueDateLabel))
                        {
                            config.setCalibrationDueDate(parseCalDate(csvFields[1].trim()));
                        }
                        else if (csvFields[0].contains(csvTemperatureLabel.substring(0, csvTemperatureLabel.length() - 4)))
                        {
                            // Match the label while ignoring the temperature unit at its end
                            Float temp = parseFloat(csvFields[1]);
                            config.setTemperature(temp);
                        }
                        else if (csvFields[0].equals(csvInputModeLabel))
                        {
                            // Any text other than the external-antenna or screenbox wording falls
                            // back to INTERNAL_ANTENNA. The internal-antenna wording written by
                            // saveConfiguration maps here the same way.
                            String inputMode = csvFields[1].trim();
                            if (inputMode.equals(res.getString(R.string.pref_input_external_antenna)))
                            {
                                config.setInputMode(TestConfiguration.InputMode.DIRECT_CONNECTION);
                            }
                            else if (inputMode.equals(res.getString(R.string.pref_input_screenbox)))
                            {
                                config.setInputMode(TestConfiguration.InputMode.SCREENBOX_CONNECTION);
                            }
                            else
                            {
                                config.setInputMode(TestConfiguration.InputMode.INTERNAL_ANTENNA);
                            }
                        }
                        else if (csvFields[0].equals(csv406CableLossLabel))
                        {
                            // Unlike the training frequencies further down, each parsed cable loss
                            // is passed to its setter without a null check.
                            Float cableLoss406 = parseFloat(csvFields[1]);
                            config.setCableLoss406(cableLoss406);
                        }
                        else if (csvFields[0].equals(csv121CableLossLabel))
                        {
                            Float cableLoss121 = parseFloat(csvFields[1]);
                            config.setCableLoss121(cableLoss121);
                        }
                        else if (csvFields[0].equals(csv243CableLossLabel))
                        {
                            Float cableLoss243 = parseFloat(csvFields[1]);
                            config.setCableLoss243(cableLoss243);
                        }
                        else if (csvFields[0].equals(csvAISCableLossLabel))
                        {
                            Float cableLossAIS = parseFloat(csvFields[1]);
                            config.setCableLossAIS(cableLossAIS);
                        }
                        else if (csvFields[0].equals(csvOrganizationLabel))
                        {
                            // saveConfiguration wraps the organisation and user in double quotes.
                            // A value that starts and ends with a quote after trimming loses one
                            // quote at each end, so "\"Lab A\"" becomes "Lab A". An unquoted value
                            // is stored trimmed.
                            if(csvFields[1].trim().startsWith("\"") && csvFields[1].trim().endsWith("\""))
                                config.setOrganization(csvFields[1].trim().substring(1,
                                                       csvFields[1].trim().length() - 1));
                            else config.setOrganization(csvFields[1].trim());
                        }
                        else if (csvFields[0].equals(csvUserLabel))
                        {
                            if(csvFields[1].trim().startsWith("\"") && csvFields[1].trim().endsWith("\""))
                                config.setUser(csvFields[1].trim().substring(1,
                                               csvFields[1].trim().length() - 1));
                            else config.setUser(csvFields[1].trim());
                        }
                        else if (csvFields[0].equals(csvRxChannelsLabel))
                        {
                            // Channel names are separated by "/", in the form saveConfiguration
                            // writes. A value made of the 406 and AIS channel texts joined by "/"
                            // gives RX_406 and RX_AIS. Unknown names are skipped, and the
                            // resulting set replaces any earlier one even when it is empty.
                            String fields[] = csvFields[1].split("/");
                            EnumSet<TestConfiguration.RxChannel> rxChannels =
                                EnumSet.noneOf(TestConfiguration.RxChannel.class);
                            String rx406Label =
                                res.getString(R.string.csv_rx_channel_406);
                            String rx121Label =
                                res.getString(R.string.csv_rx_channel_121);
                            String rx243Label =
                                res.getString(R.string.csv_rx_channel_243);
                            String rxAISLabel =
                                res.getString(R.string.csv_rx_channel_AIS);

                            for (String field: fields)
                            {
                                field = field.trim();
                                if (field.equals(rx406Label))
                                {
                                    rxChannels.add(TestConfiguration.RxChannel.RX_406);
                                }
                                else if (field.equals(rx121Label))
                                {
                                    rxChannels.add(TestConfiguration.RxChannel.RX_121);
                                }
                                else if (field.equals(rx243Label))
                                {
                                    rxChannels.add(TestConfiguration.RxChannel.RX_243);
                                }
                                else if (field.equals(rxAISLabel))
                                {
                                    rxChannels.add(TestConfiguration.RxChannel.RX_AIS);
                                }
                            }

                            config.setRxChannels(rxChannels);
                        }
                        else if (csvFields[0].equals(csv121TrainingFrequencyLabel))
                        {
                            // The training frequency is set only when parsing gives a value;
                            // otherwise the configuration keeps what it had.
                            Float frequency = parseFloat(csvFields[1]);
                            if (frequency != null)
                            {
                                config.setTraining121Float(frequency);
                            }
                        }
                        else if (csvFields[0].equals(csv243TrainingFrequencyLabel))
                        {
                            Float frequency = parseFloat(csvFields[1]);
                            if (frequency != null)
                            {
                                config.setTraining243Float(frequency);
                            }
                        }
                        else if (csvFields[0].equals(csvReceiveModeLabel))
                        {
                            // An unrecognised receive mode text leaves the receive mode unchanged.
                            String rxMode = csvFields[1].trim();

                            if (rxMode.equals(
                                        res.getString(R.string.pref_radio_receive_mode_continuous)))
                            {
                                config.setReceiveMode(
                                    TestConfiguration.ReceiveMode.CONTINUOUS);
                            }
                            else if (rxMode.equals(
                                        res.getString(R.string.pref_radio_receive_mode_single_burst)))
                            {
                                config.setReceiveMode(
                                    TestConfiguration.ReceiveMode.SINGLE);
                            }
                        }
                        else if (csvFields[0].equals(csvMeasurementDateTimeLabel))
                        {
                            // The date/time is stored as raw, untrimmed text. A value containing a
                            // comma would give more than two fields and end the block at this
                            // line.
                            config.setMeasurementDateTime(csvFields[1]);
                        }
                    }
                    else if (csvFields.length > 2 && (csvFields[0].equals(csvOrganizationLabel) ||
                                                      csvFields[0].equals(csvUserLabel)))
                    {
                        // An organisation or user value that contains commas was split apart, so
                        // the pieces from index 1 onward are rejoined with commas. For
                        // Organization,"Lab A, B" the split gives three fields; the rebuilt "\"Lab
                        // A, B\"" then loses its quotes and becomes "Lab A, B".
                        StringBuilder builder = new StringBuilder();
                        builder.append(csvFields[1]);
                        for (int i = 2; i < csvFields.length; i++)
                        {
                            builder.append("," + csvFields[i]);
                        }
                        String fieldContent = builder.toString();

                        if (csvFields[0].equals(csvOrganizationLabel))
                        {
                            if(fieldContent.trim().startsWith("\"") && fieldContent.trim().endsWith("\""))
                                config.setOrganization(fieldContent.trim().substring(1,
                                                       fieldContent.trim().length() - 1));
                            else config.setOrganization(fieldContent.trim());
                        }
                        else if (csvFields[0].equals(csvUserLabel))
                        {
                            if(fieldContent.trim().startsWith("\"") && fieldContent.trim().endsWith("\""))
                                config.setUser(fieldContent.trim().substring(1,
                                               fieldContent.trim().length() - 1));
                            else config.setUser(fieldContent.trim());
                        }

                    }
                    else
                    {
                        // The filename line normally has two fields and, matching no label, is
                        // ignored. It reaches this branch only when the directory name contains a
                        // comma, and the continue stops those extra fields from ending the block.
                        if (csvFields.length > 2 && csvFields[0].equals(csvFilenameLabel))
                        {
                            continue;
                        }
                        // Any other line, such as the blank separator line or a column header,
                        // ends the configuration block.
                        moreConfiguration = false;
                    }
                }
            }
        }
        catch (ParseException ex)
        {
            // A ParseException comes from the parsing helpers such as parseCalDate. The stack
            // trace is printed, and the null result makes readConfiguration throw
            // FileParseException.
            ex.printStackTrace();
            config = null;
        }
        finally
        {
            inputStream.close();
        }

        return config;
    }

    /**
     * Returns the trimmed second field of a two-field line, so "Full Hex:,ABC" gives "ABC". Any
     * other field count gives an empty string.
     */
    private String readFullHex(String csvLine)
    {
        String fields[] = csvLine.split(",");
        if ( fields.length == 2)
        {
            return fields[1].trim();
        }
        return "";
    }

    /**
     * The position is zero-based and the file number one-based, so position 0 gives "power_1.png".
     * The savers pass the burst number minus one, so burst 3 maps to "power_3.png". readPowerData
     * passes its row counter, and deleteData passes list positions.
     */
    public File getPowerPNG(int pos)
    {
        return new File(getImageCacheDirectory(), POWER_PNGFILE_PREFIX + (pos + 1) + ".png");
    }

    /**
     * Uses the same numbering as getPowerPNG, with the spectrum prefix.
     */
    public File getSpectrumPNG(int pos)
    {
        return new File(getImageCacheDirectory(), SPECTRUM_PNGFILE_PREFIX + (pos + 1) + ".png");
    }

    /**
     * Uses the same numbering as getPowerPNG, with the phase prefix.
     */
    public File getPhasePNG(int pos)
    {
        return new File(getImageCacheDirectory(), PHASE_PNGFILE_PREFIX + (pos + 1) + ".png");
    }

    /**
     * Requires the main burst file; the AIS file is optional. The plot files are checked only
     * after the bursts are read, because whether the phase file is needed depends on the first
     * burst. Every reader used here closes its own stream.
     */
    @Override
    public ArrayList<Burst> readBursts(TestConfiguration config, int startBurst, int endBurst) throws IOException, FileParseException
    {
        // Opens the CSV files of the test directory to set up info for each
        // test burst.

        ArrayList<Burst> bursts;
        // These names are built the same way as in getBurstFile and saveData.
        File fileRootDirectory = getRootDirectory();
        File csvBurstFilename = new File(fileRootDirectory, fileRootDirectory.getName() + BURST_FILE_SUFFIX);
        File csvAISBurstFilename = new File(fileRootDirectory, fileRootDirectory.getName() + AIS_BURST_FILE_SUFFIX);
        File powerFilename = new File(fileRootDirectory, fileRootDirectory.getName() + POWER_FILE_SUFFIX);
        File spectrumFilename = new File(fileRootDirectory, fileRootDirectory.getName() + SPECTRUM_FILE_SUFFIX);
        File phaseFilename = new File(fileRootDirectory, fileRootDirectory.getName() + PHASE_FILE_SUFFIX);

        if (!csvBurstFilename.exists())
        {
            throw new FileParseException("Missing data for " + csvBurstFilename.getName());
        }

        bursts = new ArrayList<Burst>();
        // readBurstData returns only rows whose position lies in startBurst..endBurst, and it
        // updates mTotalBursts.
        bursts.addAll(readBurstData(
                          new BufferedReader(new InputStreamReader(new FileInputStream(csvBurstFilename))),
                          config, startBurst, endBurst));

        if (csvAISBurstFilename.exists())
        {
            // The non-AIS bursts already read are passed in so that readAisBurstData can pick AIS
            // bursts by burst number around them. Its results are appended and stay out of order
            // until the sort below.
            bursts.addAll(readAisBurstData(
                              new BufferedReader(new InputStreamReader(new FileInputStream(csvAISBurstFilename))),
                              config, bursts, startBurst, endBurst));
        }

        // Sorting by burst number interleaves the AIS bursts with the others in the order they
        // were saved, because saveData numbers all bursts in one sequence. The plot readers index
        // this list by row counter minus startBurst.
        Collections.sort(bursts, (b1, b2) -> b1.getBurstNumber() - b2.getBurstNumber());

        // An empty result is an error even when both files exist, for example when startBurst lies
        // beyond the last row.
        if (bursts.size() == 0)
        {
            throw new FileParseException("Unable to read burst data from " + csvBurstFilename.getName());
        }


        // The power and spectrum files must exist. The phase file is required only when the first
        // burst after sorting has no SGB 406 data, which matches saveData creating the phase file
        // only in that case.
        if (!powerFilename.exists() ||
                ((!phaseFilename.exists() && !((EpirbBurst) bursts.get(0)).hasSGB406())) ||
                !spectrumFilename.exists())
        {
            throw new FileParseException("Missing data for " + csvBurstFilename.getName());
        }

        // Each plot reader opens its own stream and fills plot data into the bursts of this same
        // list in place.
        readPowerData(
            new BufferedReader(new InputStreamReader(new FileInputStream(powerFilename))),
            bursts, startBurst, endBurst);
        readSpectrumData(
            new BufferedReader(new InputStreamReader(new FileInputStream(spectrumFilename))),
            bursts, startBurst, endBurst);
        if (!((EpirbBurst) bursts.get(0)).hasSGB406())
        {
            readPhaseData(
                new BufferedReader(new InputStreamReader(new FileInputStream(phaseFilename))),
                bursts, startBurst, endBurst);
        }

        return bursts;
    }

    /**
     * Can be called repeatedly for one session. Each call numbers the new bursts after the ones
     * already saved, sends AIS and non-AIS rows to their own files, and writes plot rows and PNGs.
     * Only the first successful call creates fresh files with configuration blocks and headers.
     */
    @Override
    public void saveData(TestConfiguration config, ArrayList<Burst> bursts) throws IOException
    {
        // Creates the CSV files of the test directory to save the results of each
        // test burst.

        BufferedWriter burstWriter = null;
        BufferedWriter aisBurstWriter = null;
        BufferedWriter powerWriter = null;
        BufferedWriter spectrumWriter = null;
        BufferedWriter phaseWriter = null;

        File fileRootDirectory = getRootDirectory();
        // Creates the session directory and any missing parents; it has no effect if the directory
        // already exists.
        fileRootDirectory.mkdirs();
        // The files are truncated on the first save and appended to on later ones, depending on
        // mSavedBurstIndex.
        boolean append = (mSavedBurstIndex != 0);

        ArrayList<Burst> aisBursts = new ArrayList<Burst>();
        ArrayList<Burst> burstsNoAis = new ArrayList<Burst>();
        int burstIndex = mSavedBurstIndex;
        // Every burst, AIS or not, takes the next number in list order, so numbers are unique
        // across the main and AIS files. With mSavedBurstIndex 5 and bursts [406, AIS, 406], the
        // numbers become 6, 7 and 8, and the AIS burst goes to the AIS file as 7. The numbers are
        // set on the burst objects even if the save later fails.
        for (int i = 0; i < bursts.size(); i++) {
            if (bursts.get(i).getBeacon() instanceof AisBeacon) {
                aisBursts.add(bursts.get(i));
                bursts.get(i).setBurstNumber(++burstIndex);
            }else {
                burstsNoAis.add(bursts.get(i));
                bursts.get(i).setBurstNumber(++burstIndex);
            }

        }
        File burstFile = new File(fileRootDirectory, fileRootDirectory.getName() + BURST_FILE_SUFFIX);
        try {
        // Every file is written in windows-1252, so characters outside that charset cannot be
        // stored as themselves.
        burstWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(burstFile, append), "windows-1252"));

        File burstFileAis = new File(fileRootDirectory, fileRootDirectory.getName() + AIS_BURST_FILE_SUFFIX);
        // The AIS file is opened, and therefore created, on every save even when no AIS bursts are
        // present. saveAisData then still writes its header on the first save.
        aisBurstWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(burstFileAis, append), "windows-1252"));

        File powerFile = new File(fileRootDirectory, fileRootDirectory.getName() + POWER_FILE_SUFFIX);
        powerWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(powerFile, append), "windows-1252"));

        File spectrumFile = new File(fileRootDirectory, fileRootDirectory.getName() + SPECTRUM_FILE_SUFFIX);
        spectrumWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(spectrumFile, append), "windows-1252"));

        // bursts.get(0) requires a non-empty list. The first burst alone decides whether a phase
        // file is opened, and the same test guards the phase configuration block and
        // savePhaseData, so phaseWriter is never used while null.
        if (!((EpirbBurst) bursts.get(0)).hasSGB406()) {
            File phaseFile = new File(fileRootDirectory, fileRootDirectory.getName() + PHASE_FILE_SUFFIX);
            phaseWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(phaseFile, append), "windows-1252"));
        }
        // The RF dump is named with the first burst's number, which the numbering loop above has
        // already set.
        save406RfDumpData(fileRootDirectory, (EpirbBurst) bursts.get(0));


        try {
            Log.d("mSavedBurstIndex", "mSavedBurstIndex: " + mSavedBurstIndex);
            // Configuration blocks go only at the top of fresh files; appended saves add rows
            // alone.
            if (mSavedBurstIndex == 0)
            {
                saveConfiguration(burstWriter, config);
                saveConfiguration(aisBurstWriter, config);
                saveConfiguration(powerWriter, config);
                saveConfiguration(spectrumWriter, config);
                if (!((EpirbBurst) bursts.get(0)).hasSGB406()) {
                    saveConfiguration(phaseWriter, config);
                }
            }

            // The main and AIS files get their split lists, while the plot files receive the full
            // list. The plot savers write only bursts that carry plot data.
            saveBurstData(burstWriter, burstsNoAis, mSavedBurstIndex, config);
            saveAisData(aisBurstWriter, aisBursts, mSavedBurstIndex, config);
            savePowerData(powerWriter, bursts, mSavedBurstIndex, config);
            saveSpectrumData(spectrumWriter, bursts, mSavedBurstIndex, config);
            if (!((EpirbBurst) bursts.get(0)).hasSGB406()) {
                savePhaseData(phaseWriter, bursts, mSavedBurstIndex, config);
            }
            // Advanced only after every file was written. After a failure, the next call reuses
            // the old start index, and the caller is told the save failed.
            mSavedBurstIndex = burstIndex;
        } catch (Exception e) {
            // The exception is rethrown after logging. mSavedBurstIndex keeps its old value, and
            // the finally block still closes every writer that was opened.
            Log.e(TAG, "Error saving data " + e.toString());
            throw e;
        }
        } finally {
            // Closing a BufferedWriter flushes it. A writer left null because an earlier open
            // failed is skipped.
            if (burstWriter != null) {
                burstWriter.close();
            }
            if (aisBurstWriter != null) {
                aisBurstWriter.close();
            }
            if (powerWriter != null) {
                powerWriter.close();
            }
            if (spectrumWriter != null) {
                spectrumWriter.close();
            }
            if (phaseWriter != null) {
                phaseWriter.close();
            }
        }
    }

    /**
     * Moves an RF dump file from a fixed path under external storage into the session directory,
     * named with the burst number: burst 4 gives "406_RF_DUMP (burst 4).txt". Nothing happens
     * unless the burst reports dump data and the source file exists.
     */
    private void save406RfDumpData(File fileRootDirectory, EpirbBurst epirbBurst) throws IOException
    {
        if (epirbBurst.has406RfDumpData()) {
            String extStorageRootDirectory = Environment.getExternalStorageDirectory().getPath();
            File currentDumpFile = new File(extStorageRootDirectory, "BT200/406_RF_DUMP.txt");
            File savedDumpFile = new File(fileRootDirectory, "406_RF_DUMP (burst " + epirbBurst.getBurstNumber() + ").txt");
            if (currentDumpFile.exists()) {
                savedDumpFile.createNewFile();
                currentDumpFile.renameTo(savedDumpFile);
                Log.d(TAG, "406 RF dump saved");
            }
        }
    }

    /**
     * Deletes the CSV files, then each burst's PNG images chosen by list position, then the image
     * cache directory. Position 0 removes "power_1.png". File.delete on a directory succeeds only
     * when it is empty, so the directory remains if any other file is left in it.
     */
    @Override
    public void deleteData(ArrayList<Burst> bursts) throws IOException {
        EpirbBurst epirbBurst;
        File fileRootDirectory = getRootDirectory();
        File burstFile = new File(fileRootDirectory, fileRootDirectory.getName() + BURST_FILE_SUFFIX);
        File powerFile = new File(fileRootDirectory, fileRootDirectory.getName() + POWER_FILE_SUFFIX);
        File spectrumFile = new File(fileRootDirectory, fileRootDirectory.getName() + SPECTRUM_FILE_SUFFIX);
        File phaseFile = new File(fileRootDirectory, fileRootDirectory.getName() + PHASE_FILE_SUFFIX);
        File AISFile = new File(fileRootDirectory, fileRootDirectory.getName() + AIS_BURST_FILE_SUFFIX);

        // File.delete returns false instead of throwing when the file is absent, so the main, plot
        // and AIS files are deleted without an existence check.
        burstFile.delete();
        powerFile.delete();
        spectrumFile.delete();
        if (phaseFile.exists()) {
            phaseFile.delete();
        }


        AISFile.delete();

        for (int i = 0; i < bursts.size(); i++) {
            epirbBurst = (EpirbBurst) bursts.get(i);

            if (epirbBurst.hasPowerPlotData()) {
                getPowerPNG(i).delete();
            }
            if (epirbBurst.hasSpectrumPlotData()) {
                getSpectrumPNG(i).delete();
            }
            if (epirbBurst.hasPhasePlotData()) {
                getPhasePNG(i).delete();
            }
        }
        getImageCacheDirectory().delete();
    }

    private ArrayList<Burst> readBurstData(BufferedReader infile, TestConfiguration config, int startBurst, int endBurst) throws IOException
    {
        // Reads and parses data from CSV burst file
        ArrayList<Burst> bursts = new ArrayList<Burst>();
        String header = null;

        try {
            header = infile.readLine();
            while ((header != null) && !header.startsWith(BURST_HEADER_CSV_TAG))
            {
                header = infile.readLine();
            }
            if (header != null)
            {
                String line;
                int pos = 0;

                while ((line = infile.readLine()) != null)
                {
                    // Only keep the lines within the startBurst
                    // and endBurst positions
                    if ((startBurst <= pos) && endBurst >= pos)
                    {
                        // Each line is offered to both parsers. The header text and the token
                        // count let at most one of them accept it, and a line that neither accepts
                        // still counts toward pos.
                        EpirbBurst burst = newBurst(header, line, config);
                        if (burst != null)
                        {
                            bursts.add(burst);
                        }
                        // Try to create an SGB Burst from the line.
                        EpirbBurst sgbBurst = newSgbBurst(header, line, config);
                        if (sgbBurst != null)
                        {
                            bursts.add(sgbBurst);
                        }
                    }
                    pos++;
                    mTotalBursts = pos;
                }
            }
        }
        finally
        {
            infile.close();
        }
        return bursts;
    }

    /**
     * Picks the AIS bursts that belong with the non-AIS bursts already read. When non-AIS bursts
     * exist, startIndex and endIndex come from their first and last burst numbers, and
     * expectedBurstID starts one below the first. When none exist, startBurst and endBurst are
     * used directly, and mTotalBursts is reset to count every AIS data line.
     */
    private ArrayList<Burst> readAisBurstData(BufferedReader infile, TestConfiguration config, ArrayList<Burst> bursts, int startBurst, int endBurst) throws IOException
    {
        // Reads and parses data from CSV AIS burst file
        String header = null;
        ArrayList<Burst> filteredBursts = new ArrayList<Burst>();
        boolean burstsEmpty = false;
        int startIndex = 0;
        int endIndex = 0;
        int expectedBurstID = 0;

        try {
            header = infile.readLine();
            while ((header != null) && !header.startsWith(BURST_HEADER_CSV_TAG))
            {
                header = infile.readLine();
            }
            if (bursts.size() > 0) {
                startIndex = bursts.get(0).getBurstNumber();
                endIndex = bursts.get(bursts.size() - 1).getBurstNumber() - 1;
                expectedBurstID = startIndex - 1;
            } else {
                burstsEmpty = true;
                mTotalBursts = 0;
                startIndex = startBurst;
                endIndex = endBurst;
            }

            if (header != null)
            {
                String line;
                while ((line = infile.readLine()) != null)
                {
                    // Only keep the bursts whose number does not exceed
                    // the end of the range
                    int currBurstId = Integer.parseInt(line.replace(" ", "").split(",")[1]);
                    // Lines numbered above endIndex + 1 are dropped. When non-AIS bursts exist,
                    // that bound equals the last non-AIS burst number.
                    if (currBurstId <= endIndex + 1) {
                        EpirbBurst burst = newAisBurst(line, config);
                        if (burst != null)
                        {
                            filteredBursts.add(burst);
                        }
                    }
                    if (burstsEmpty)
                    {
                        mTotalBursts++;
                    }
                }
            }

            // An empty result is returned early, and the finally block still closes the reader.
            if (!(filteredBursts.size() > 0))
            {
                return filteredBursts;
            }

            // Walks the kept AIS bursts from last to first. With non-AIS bursts, an entry equal to
            // expectedBurstID extends a run counting down from just below the first non-AIS
            // number, entries below the run are removed, and entries above it stay. Example:
            // non-AIS bursts 3, 4, 6 give expectedBurstID 2; AIS numbers 1, 2, 5, 7 are first cut
            // to 1, 2, 5, and the walk keeps all three. Without non-AIS bursts, entries outside
            // startBurst..endBurst by list position are removed.
            for (int i = filteredBursts.size() - 1; i >= 0; i--) {
                if (bursts.size() > 0) {
                    if (filteredBursts.get(i).getBurstNumber() == expectedBurstID) {
                        expectedBurstID--;
                    } else if (filteredBursts.get(i).getBurstNumber() < expectedBurstID) {
                        filteredBursts.remove(i);
                    }
                } else {
                    if (!(i >= startBurst) || !(i <= endBurst)) {
                        filteredBursts.remove(i);
                    }
                }
            }
        }
        finally
        {
            infile.close();
        }
        return filteredBursts;
    }

    /**
     * Returns null for a row without exactly 8 tokens. The full hex text "null" is what
     * aisBurstToCsv writes when the beacon has none, since StringBuilder appends a null String as
     * "null"; here it is mapped back to null.
     */
    private EpirbBurst newAisBurst(String infile, TestConfiguration config)
    {
        // Parses a line of the AIS CSV burst file
        String fields[] = tokenizeString(infile);

        if (fields.length == CSV_AIS_VALID_FIELD_COUNT)
        {
            EpirbBurst burst = new EpirbBurst(mContext, config);
            burst.setDate(parseDateTime(fields[CSV_DATE_FIELD].trim(), config));
            burst.setBurstNumber(parseInteger(fields[CSV_BURST_NUMBER_FIELD].trim()));

            // AIS fields
            String fullHexId = fields[CSV_AIS_FULL_HEX_FIELD].trim();
            if (fullHexId.equals("null")) {
                fullHexId = null;
            }

            String description = fields[CSV_AIS_DESCRIPTION_FIELD].trim();
            String[] descriptionSplit = description.split(";");
            int mmsi;
            // The MMSI is the text after the first colon in the second semicolon-separated part of
            // the description. "Protocol:X; MMSI:123456789" splits into "Protocol:X" and "
            // MMSI:123456789", giving 123456789. Any failure, such as too few parts, no colon or a
            // non-numeric value, gives 0.
            try {
                mmsi = Integer.parseInt(descriptionSplit[1].split(":")[1]);
            } catch (Exception e) {
                mmsi = 0;
            }
            burst.setBeacon(BeaconFactory.createVerifiedAisBeacon(fullHexId, mmsi));
            burst.setAisFrequency(parseDouble(fields[CSV_AIS_FREQUENCY_FIELD].trim()));
            burst.setAisPower(parseFloat(fields[CSV_AIS_PEAK_POWER_FIELD]), true);
            burst.setAisTransmissionTime(parseString(fields[CSV_AIS_TRANSMISSION_TIME_FIELD]));
            burst.setAisDeltaTime(parseDouble(fields[CSV_AIS_DELTA_TIME_FIELD]));

            // The AIS row has no position columns. The position comes from the decoded beacon and
            // is set only when both the latitude and longitude fields exist.
            BeaconDataField latField = burst.getBeacon().getBeaconDataField(Beacon.FieldType.POSITION_LATITUDE);
            BeaconDataField lonField = burst.getBeacon().getBeaconDataField(Beacon.FieldType.POSITION_LONGITUDE);

            if (latField != null && lonField != null) {
                burst.setLatitude(latField.getLatitude());
                burst.setLongitude(lonField.getLongitude());
            }

            return burst;
        }
        else return null;
    }

    /**
     * Builds a first-generation burst only when the row has exactly 39 tokens and the header
     * mentions "15 Hex ID"; otherwise returns null. The 15 Hex ID column is never read, because
     * the beacon is rebuilt from the full hex column.
     */
    private EpirbBurst newBurst(String header, String infile, TestConfiguration config)
    {
        // Parses a line of the CSV burst file
        String fields[] = tokenizeString(infile);

        if ((fields.length == CSV_VALID_FIELD_COUNT) && header.contains("15 Hex ID"))
        {
            EpirbBurst burst = new EpirbBurst(mContext, config);
            burst.setDate(parseDateTime(fields[CSV_DATE_FIELD].trim(), config));
            burst.setBurstNumber(parseInteger(fields[CSV_BURST_NUMBER_FIELD].trim()));

            if (!fields[CSV_LATITUDE_FIELD].equals(CSV_NOT_APPLICABLE))
            {
                burst.setLatitude(parseDouble(fields[CSV_LATITUDE_FIELD]));
            }
            if (!fields[CSV_LONGITUDE_FIELD].equals(CSV_NOT_APPLICABLE))
            {
                burst.setLongitude(parseDouble(fields[CSV_LONGITUDE_FIELD]));
            }
            String fullHexId = fields[CSV_FULL_HEX_FIELD].trim();
            Double frequency406 = parseDouble(fields[CSV_406_FREQUENCY_FIELD]);
            // A row without full hex gets an unmodulated beacon when its 406 frequency parses to a
            // value, and a measurement beacon when it does not. That is why the frequency is
            // parsed before the beacon is chosen.
            if (fullHexId.equals(CSV_NOT_APPLICABLE)) {
                if (frequency406 != null) {
                    burst.setBeacon(BeaconFactory.createUmodulatedBeacon());
                } else {
                    burst.setBeacon(BeaconFactory.createMeasurementBeacon());
                }
            } else {
                burst.setBeacon(BeaconFactory.create406Beacon(fullHexId));
            }
            burst.set406Frequency(frequency406);
            burst.set406Power(parseFloat(fields[CSV_406_POWER_FIELD]), true);
            burst.set406PowerRiseTime(parseFloat(fields[CSV_406_POWER_RISE_TIME_FIELD]));
            burst.set406PreBurstLevel(parseFloat(fields[CSV_406_PREBURST_LEVEL_FIELD]));
            burst.set406RepetitionPeriod(parseFloat(fields[CSV_406_REPETITION_PERIOD_FIELD]));
            burst.set406Bitrate(parseFloat(fields[CSV_406_BITRATE_FIELD]));
            burst.set406PreambleTime(parseFloat(fields[CSV_406_CW_PREABLE_TIME_FIELD]));
            burst.set406TransmissionTime(parseFloat(fields[CSV_406_TRANSMISSION_TIME_FIELD]));
            burst.set406ModulationRiseTime(parseFloat(fields[CSV_406_MODULATION_RISE_TIME_FIELD]));
            burst.set406ModulationFallTime(parseFloat(fields[CSV_406_MODULATION_FALL_TIME_FIELD]));
            burst.set406PositivePhase(parseFloat(fields[CSV_406_POSITIVE_PHASE_FIELD]));
            burst.set406NegativePhase(parseFloat(fields[CSV_406_NEGATIVE_PHASE_FIELD]));
            burst.set406PhaseSymmetry(parseFloat(fields[CSV_406_PHASE_SYMMETRY_FIELD]));
            burst.set121Frequency(parseDouble(fields[CSV_121_FREQUENCY_FIELD]));
            burst.set121Power(parseFloat(fields[CSV_121_PEAK_POWER_FIELD]), true);
            // The sweep direction is left unset when the column holds the placeholder. The other
            // columns go straight to the parse helpers.
            if (!fields[CSV_121_SWEEP_DIRECTION_FIELD].equals(CSV_NOT_APPLICABLE))
            {
                burst.set121SweepDirection(fields[CSV_121_SWEEP_DIRECTION_FIELD].trim());
            }
            burst.set121UpperAudioFrequency(parseInteger(fields[CSV_121_AUDIO_FREQUENCY_UPPER_FIELD]));
            burst.set121LowerAudioFrequency(parseInteger(fields[CSV_121_AUDIO_FREQUENCY_LOWER_FIELD]));
            burst.set121AudioSweepRange(parseInteger(fields[CSV_121_AUDIO_SWEEP_RANGE_FIELD]));
            burst.set121ModulationIndex(parseString(fields[CSV_121_MOD_INDEX_FIELD]));
            burst.set121SweepRate(parseFloat(fields[CSV_121_SWEEP_REPRATE_FIELD]));
            burst.set121DutyCycle(parseFloat(fields[CSV_121_DUTY_CYCLE_FIELD]));
            burst.set243Frequency(parseDouble(fields[CSV_243_FREQUENCY_FIELD]));
            burst.set243Power(parseFloat(fields[CSV_243_PEAK_POWER_FIELD]), true);
            if (!fields[CSV_243_SWEEP_DIRECTION_FIELD].equals(CSV_NOT_APPLICABLE))
            {
                burst.set243SweepDirection(fields[CSV_243_SWEEP_DIRECTION_FIELD].trim());
            }
            burst.set243UpperAudioFrequency(parseInteger(fields[CSV_243_AUDIO_FREQUENCY_UPPER_FIELD]));
            burst.set243LowerAudioFrequency(parseInteger(fields[CSV_243_AUDIO_FREQUENCY_LOWER_FIELD]));
            burst.set243AudioSweepRange(parseInteger(fields[CSV_243_AUDIO_SWEEP_RANGE_FIELD]));
            burst.set243ModulationIndex(parseString(fields[CSV_243_MOD_INDEX_FIELD]));
            burst.set243SweepRate(parseFloat(fields[CSV_243_SWEEP_REPRATE_FIELD]));
            burst.set243DutyCycle(parseFloat(fields[CSV_243_DUTY_CYCLE_FIELD]));

            return burst;
        }
        else return null;
    }

    /**
     * Builds a second-generation burst only when the row has exactly 42 tokens and the header
     * mentions "23 Hex ID"; otherwise returns null. The beacon identity is rebuilt from the full
     * hex column plus the IQ PN sequence column, not from the 23 Hex ID column.
     */
    private EpirbBurst newSgbBurst(String header, String infile, TestConfiguration config)
    {
        String fields[] = tokenizeString(infile);
        if ((fields.length == CSV_SGB_VALID_FIELD_COUNT) && header.contains("23 Hex ID"))
        {
            EpirbBurst burst = new EpirbBurst(mContext, config);
            burst.setDate(parseDateTime(fields[CSV_DATE_FIELD].trim(), config));
            burst.setBurstNumber(parseInteger(fields[CSV_BURST_NUMBER_FIELD].trim()));

            if (!fields[CSV_LATITUDE_FIELD].equals(CSV_NOT_APPLICABLE))
            {
                burst.setLatitude(parseDouble(fields[CSV_LATITUDE_FIELD]));
            }
            if (!fields[CSV_LONGITUDE_FIELD].equals(CSV_NOT_APPLICABLE))
            {
                burst.setLongitude(parseDouble(fields[CSV_LONGITUDE_FIELD]));
            }
            // The full hex text is expanded to four bits per hex digit. binaryToHex63 then keeps
            // the last 250 bits and adds two leading flag bits to form the identifier.
            String fullBinary = getBinaryMeasurement(fields[CSV_FULL_HEX_FIELD].trim());
            String sgbBeaconPreamble;
            String iqPnSequence = parseString(fields[CSV_SGB_406_IQ_PN_SEQUENCE_FIELD]);
            String fullHexId = binaryToHex63(fullBinary, iqPnSequence);

            Double frequency406 = parseDouble(fields[CSV_SGB_406_FREQUENCY_FIELD]);
            String description = fields[CSV_SGB_DESCRIPTION_FIELD];
            // Retrieve the preamble value from the description field, if present.
            if (description.contains(";Preamble:")) {
                // The preamble runs from just after the last ";Preamble:" up to the field's
                // second-to-last character. The field's last character is left out; burstToCsv
                // writes a closing double quote right after the preamble.
                int beginIndex = description.lastIndexOf(";Preamble:");
                sgbBeaconPreamble = description.substring(beginIndex + ";Preamble:".length(), description.length() - 1);
            } else {
                sgbBeaconPreamble = null;
            }
            burst.setBeacon(BeaconFactory.create406SecondGenBeacon(fullHexId, sgbBeaconPreamble));

            burst.setSGB406Frequency(frequency406);
            burst.setSGB406Power(parseFloat(fields[CSV_SGB_406_POWER_FIELD]), true);
            burst.setSGB406Bitrate(parseFloat(fields[CSV_SGB_406_BITRATE_FIELD]));
            burst.setSGB406Chiprate(parseFloat(fields[CSV_SGB_406_CHIPRATE_FIELD]));
            burst.setSGB406ChiprateVariation(parseFloat(fields[CSV_SGB_406_CHIPRATE_VARIATION_FIELD]));
            burst.setSGB406IQRelativeOffset(parseFloat(fields[CSV_SGB_406_I_Q_RELATIVE_OFFSET_FIELD]));
            burst.setSGB406RepetitionPeriod(parseFloat(fields[CSV_SGB_406_REPETITION_PERIOD_FIELD]));
            burst.setSGB406PreBurstLevel(parseFloat(fields[CSV_SGB_406_PREBURST_LEVEL_FIELD]));
            burst.setSGB406PostBurstLevel(parseFloat(fields[CSV_SGB_406_POSTBURST_LEVEL_FIELD]));

            burst.setSGB406TransmissionTime(parseFloat(fields[CSV_SGB_406_TRANSMISSION_TIME_FIELD]));
            burst.setSGB406PowerRiseTime(parseFloat(fields[CSV_SGB_406_POWER_RISE_TIME_FIELD]));
            burst.setSGB406PowerFallTime(parseFloat(fields[CSV_SGB_406_POWER_FALL_TIME_FIELD]));
            burst.setSGB406EVM(parseFloat(fields[CSV_SGB_406_EVM_FIELD]));
            burst.setSGB406PeakToPeakAmplitude(parseFloat(fields[CSV_SGB_406_PEAK_TO_PEAK_AMPLITUDE_FIELD]));
            burst.setSGB406OutOfBandEmissions(parseDouble(fields[CSV_SGB_406_OUT_OF_BAND_FIELD]));
            burst.setSGB406IqPnSequence(iqPnSequence);
            ((SecondGenBeacon) burst.getBeacon()).setIqPnSequence(burst.getSGB406IqPnSequence());
            burst.set121Frequency(parseDouble(fields[CSV_SGB_121_FREQUENCY_FIELD]));
            burst.set121Power(parseFloat(fields[CSV_SGB_121_PEAK_POWER_FIELD]), true);
            if (!fields[CSV_SGB_121_SWEEP_DIRECTION_FIELD].equals(CSV_NOT_APPLICABLE))
            {
                burst.set121SweepDirection(fields[CSV_SGB_121_SWEEP_DIRECTION_FIELD].trim());
            }
            burst.set121UpperAudioFrequency(parseInteger(fields[CSV_SGB_121_AUDIO_FREQUENCY_UPPER_FIELD]));
            burst.set121LowerAudioFrequency(parseInteger(fields[CSV_SGB_121_AUDIO_FREQUENCY_LOWER_FIELD]));
            burst.set121AudioSweepRange(parseInteger(fields[CSV_SGB_121_AUDIO_SWEEP_RANGE_FIELD]));
            burst.set121ModulationIndex(parseString(fields[CSV_SGB_121_MOD_INDEX_FIELD]));
            burst.set121SweepRate(parseFloat(fields[CSV_SGB_121_SWEEP_REPRATE_FIELD]));
            burst.set121DutyCycle(parseFloat(fields[CSV_SGB_121_DUTY_CYCLE_FIELD]));
            burst.set243Frequency(parseDouble(fields[CSV_SGB_243_FREQUENCY_FIELD]));
            burst.set243Power(parseFloat(fields[CSV_SGB_243_PEAK_POWER_FIELD]), true);
            if (!fields[CSV_SGB_243_SWEEP_DIRECTION_FIELD].equals(CSV_NOT_APPLICABLE))
            {
                burst.set243SweepDirection(fields[CSV_SGB_243_SWEEP_DIRECTION_FIELD].trim());
            }
            burst.set243UpperAudioFrequency(parseInteger(fields[CSV_SGB_243_AUDIO_FREQUENCY_UPPER_FIELD]));
            burst.set243LowerAudioFrequency(parseInteger(fields[CSV_SGB_243_AUDIO_FREQUENCY_LOWER_FIELD]));
            burst.set243AudioSweepRange(parseInteger(fields[CSV_SGB_243_AUDIO_SWEEP_RANGE_FIELD]));
            burst.set243ModulationIndex(parseString(fields[CSV_SGB_243_MOD_INDEX_FIELD]));
            burst.set243SweepRate(parseFloat(fields[CSV_SGB_243_SWEEP_REPRATE_FIELD]));
            burst.set243DutyCycle(parseFloat(fields[CSV_SGB_243_DUTY_CYCLE_FIELD]));
            return burst;
        }
        else return null;
    }


    /**
     * Builds a 63-digit hex identifier from two leading bits and the last 250 bits of the input,
     * 252 bits in all. The first leading bit is "1" when the IQ PN sequence text contains
     * "Self-Test" and "0" otherwise, and the second is always "0". The input needs at least 250
     * bits and the sequence must not be null, or the call throws.
     */
    public String binaryToHex63(String binary, String IqPnSequence) {
        boolean selftest = IqPnSequence.contains("Self-Test");
        String fullHex = (selftest ? "1" : "0") + "0" + binary.substring(binary.length() - 250);

        StringBuilder hex = new StringBuilder(63);
        // Each pass consumes four bits through the i += 4 inside substring and appends one
        // uppercase hex digit, so "1011" becomes "B". The 252 bits give exactly 63 digits.
        for (int i = 0; i < fullHex.length(); ) {
            String nibble = fullHex.substring(i, i += 4);
            BigInteger bigInt = new BigInteger(nibble, 2);
            hex.append(bigInt.toString(16).toUpperCase());
        }
        return hex.toString();
    }

    /**
     * Expands each hex digit to four bits. The digit's binary text is read as a decimal integer
     * and zero-padded, so '3' gives "11", then 11, then "0011", and 'A' gives "1010". A null input
     * gives an empty string, and a non-hex character throws NumberFormatException.
     */
    private String getBinaryMeasurement(String hex) {

        StringBuilder paddedBinary = new StringBuilder();
        if (hex == null) {
            return "";
        }
        for (int i = 0; i < hex.length(); i++) {
            BigInteger number = new BigInteger("" + hex.charAt(i), 16);
            String binary = number.toString(2);
            paddedBinary.append(String.format(Locale.US, "%04d", Integer.parseInt(binary)));
        }

        return paddedBinary.toString();
    }



    /**
     * Builds the one-line beacon summary stored in a row's description column. A non-AIS beacon
     * starts with its hex identifier: an SGB beacon uses the 23-hex label and value, and any other
     * beacon uses the 15-hex label followed by "; ". Every beacon except SGB then gets the
     * protocol label and text. A first-generation beacon therefore yields text like "15 Hex
     * ID:ABC; Protocol:...", followed by its data fields.
     */
    public static String getBeaconDescription(Beacon beacon, Context context)
    {
        StringBuilder builder = new StringBuilder();

        Resources res = context.getResources();

        if (!(beacon instanceof AisBeacon)) {
            String fullHex15;
            if (beacon instanceof SecondGenBeacon) {
                builder.append(BEACON_SGB_ID_LABEL);
                fullHex15 = beacon.getHex23String();
            } else {
                builder.append(BEACON_ID_LABEL);
                fullHex15 = beacon.getHex15String();
                // For first-generation beacons the placeholder and separator are added here, so
                // the null check below takes effect only for SGB beacons.
                fullHex15 = (fullHex15 != null ? fullHex15 : CSV_NOT_APPLICABLE) + "; ";
            }

            if (fullHex15 != null) {
                builder.append(fullHex15);
            } else {
                builder.append(CSV_NOT_APPLICABLE);
            }
        }
        // AIS beacons also get the protocol text, so their description starts with it. newAisBurst
        // reads the MMSI from the second semicolon-separated part of this text.
        if (!(beacon instanceof SecondGenBeacon))
        {
            builder.append(PROTOCOL_LABEL);
            builder.append(res.getString(beacon.getProtocolDescriptionId()));
        }

        // Holds the value of the last TAC code field seen. Zero means none was seen, and any value
        // of zero or below skips the manufacturer lookup.
        int tacCode = 0;
        BeaconDataField fields[] = beacon.getBeaconDataFields();

        for (BeaconDataField field: fields)
        {
            // Fields of UNKNOWN type and the full hex field are left out. Each included field is
            // preceded by "; ", and its value follows the name text directly.
            if ((field.getDataType() != BeaconDataField.DataType.UNKNOWN) &&
                    (field.getNameResource() != R.string.beacon_data_full_hex_label))
            {
                builder.append("; ");
                builder.append(res.getString(field.getNameResource()));

                switch (field.getDataType())
                {
                case STRING:
                    builder.append(field.getString());
                    break;

                case INTEGER:
                    builder.append(field.getInteger());
                    break;

                case LONG:
                    builder.append(field.getLong());
                    break;

                // Appends the country name, or the unknown-country text, followed by the numeric
                // code in parentheses, e.g. "Name (123)".
                case COUNTRY_CODE:
                    int countryCode = field.getCountryCode();
                    String country = CountryCodes.get().getCountry(field.getCountryCode());
                    if (country == null)
                    {
                        builder.append(res.getString(R.string.file_view_country_code_unknown));
                    }
                    else
                    {
                        builder.append(country);
                    }
                    builder.append(" (");
                    builder.append(countryCode);
                    builder.append(")");
                    break;

                case TAC_CODE:
                    tacCode = field.getInteger();
                    builder.append(tacCode);
                    break;

                case STRING_RESOURCE:
                    builder.append(res.getString(field.getStringResource()));
                    break;

                case POSITION_LATITUDE:
                case POSITION_LONGITUDE:
                    // The coordinate format is stored as text in the default shared preferences
                    // and parsed to an integer here; a non-numeric stored value throws
                    // NumberFormatException. Commas in the formatted position become dots, so the
                    // coordinate never puts a comma into the CSV line.
                    Integer coordPref = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                                                         .getString(res.getString(R.string.pref_key_coord_format),
                                                                    res.getString(R.string.pref_general_coord_format_default)));
                    String coord = field.getFormattedPosition(coordPref, beacon instanceof SecondGenBeacon)
                                   .replace(",",".");
                    builder.append(coord);
                    break;
                default:
                    break;
                }
            }
        }

        // Appends "; ", the manufacturer label, the name and " (". Then comes either the
        // single-model label with the model (or the unknown-model text when the list is empty), or
        // the multi-model label with the names separated by spaces.
        if (tacCode > 0)
        {
            TacData tacData = TacCodes.get().getTacData(tacCode);
            if (tacData != null)
            {
                builder.append("; ");
                builder.append(res.getString(R.string.beacon_data_manufacturer_label));
                builder.append(tacData.getManufacturer());
                builder.append(" (");

                ArrayList<String> models = tacData.getModels();
                if (models.size() < 2)
                {
                    builder.append(res.getString(R.string.beacon_data_model_label));
                    if (models.size() == 0)
                    {
                        builder.append(res.getString(R.string.beacon_data_model_unknown));
                    }
                    else
                    {
                        builder.append(models.get(0));
                    }
                }
                else
                {
                    builder.append(res.getString(R.string.beacon_data_models_label));
                    boolean first = true;
                    for (String model: models)
                    {
                        if (!first)
                        {
                            builder.append(" ");
                        }
                        builder.append(model);
                        first = false;
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * Runs the same field loop as getBeaconDescription but without the hex identifier and protocol
     * prefix, so the result starts with "; " whenever any field is included. Positions use the
     * one-argument formatter and keep any commas as formatted.
     */
    public static String getAisBeaconDescription(Beacon beacon, Context context) {
        StringBuilder builder = new StringBuilder();
        Resources res = context.getResources();
        BeaconDataField fields[] = beacon.getBeaconDataFields();
        int tacCode = 0;

        for (BeaconDataField field : fields) {
            if ((field.getDataType() != BeaconDataField.DataType.UNKNOWN) &&
                    (field.getNameResource() != R.string.beacon_data_full_hex_label)) {
                builder.append("; ");
                builder.append(res.getString(field.getNameResource()));
                switch (field.getDataType()) {
                    case STRING:
                        builder.append(field.getString());
                        break;

                    case INTEGER:
                        builder.append(field.getInteger());
                        break;

                    case LONG:
                        builder.append(field.getLong());
                        break;

                    case COUNTRY_CODE:
                        int countryCode = field.getCountryCode();
                        String country = CountryCodes.get().getCountry(field.getCountryCode());
                        if (country == null) {
                            builder.append(res.getString(R.string.file_view_country_code_unknown));
                        } else {
                            builder.append(country);
                        }
                        builder.append(" (");
                        builder.append(countryCode);
                        builder.append(")");
                        break;

                    case TAC_CODE:
                        tacCode = field.getInteger();
                        builder.append(tacCode);
                        break;

                    case STRING_RESOURCE:
                        builder.append(res.getString(field.getStringResource()));
                        break;

                    case POSITION_LATITUDE:
                    case POSITION_LONGITUDE:
                        Integer coordPref = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                                .getString(res.getString(R.string.pref_key_coord_format),
                                        res.getString(R.string.pref_general_coord_format_default)));
                        String coord = field.getFormattedPosition(coordPref);
                        builder.append(coord);
                        break;
                    default:
                        break;
                }
            }
        }

        if (tacCode > 0) {
            TacData tacData = TacCodes.get().getTacData(tacCode);
            if (tacData != null) {
                builder.append("; ");
                builder.append(res.getString(R.string.beacon_data_manufacturer_label));
                builder.append(tacData.getManufacturer());
                builder.append(" (");

                ArrayList<String> models = tacData.getModels();
                if (models.size() < 2) {
                    builder.append(res.getString(R.string.beacon_data_model_label));
                    if (models.size() == 0) {
                        builder.append(res.getString(R.string.beacon_data_model_unknown));
                    } else {
                        builder.append(models.get(0));
                    }
                } else {
                    builder.append(res.getString(R.string.beacon_data_models_label));
                    boolean first = true;
                    for (String model : models) {
                        if (!first) {
                            builder.append(" ");
                        }
                        builder.append(model);
                        first = false;
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * Writes the configuration block that readConfigurationData parses: one CRLF-terminated
     * label,value line per setting, then an empty line that ends the block when read back. The
     * organisation and user are quoted so that commas inside them can be rejoined on read. The
     * filename line matches no label in the reader and is skipped.
     */
    private void saveConfiguration(BufferedWriter outfile, TestConfiguration config) throws IOException
    {
        StringBuilder strBuilder = new StringBuilder();
        Resources res = mContext.getResources();

        strBuilder.append(res.getString(R.string.csv_filename_label));
        strBuilder.append(",");
        strBuilder.append("\"" + getRootDirectory().getName() + "\"");
        strBuilder.append("\r\n");

        strBuilder.append(res.getString(R.string.csv_model_serial_number_label));
        strBuilder.append(",");
        // Written in the model/serial/revision form that the reader splits on "/".
        strBuilder.append(config.getModelNumber());
        strBuilder.append("/");
        strBuilder.append(config.getSerialNumber());
        strBuilder.append("/");
        strBuilder.append(config.getSoftwareRevision());
        strBuilder.append("\r\n");

        strBuilder.append(res.getString(R.string.csv_calibration_due_date_label));
        strBuilder.append(",");
        // The text from makeCalDate is read back with parseCalDate.
        strBuilder.append(makeCalDate(config.getCalibrationDueDate()));
        strBuilder.append("\r\n");

        // The full temperature label is written, and the reader matches it while ignoring its last
        // four characters.
        strBuilder.append(res.getString(R.string.csv_temperature_label));
        strBuilder.append(",");
        strBuilder.append(config.getTemperature());
        strBuilder.append("\r\n");

        // Three texts can be written; the reader recognises the internal-antenna text only through
        // its fallback branch.
        strBuilder.append(res.getString(R.string.csv_input_mode_label));
        strBuilder.append(",");
        TestConfiguration.InputMode inputMode = config.getInputMode();
        if (inputMode == TestConfiguration.InputMode.DIRECT_CONNECTION)
        {
            strBuilder.append(res.getString(R.string.pref_input_external_antenna));
        }
        else if (inputMode == TestConfiguration.InputMode.SCREENBOX_CONNECTION)
        {
            strBuilder.append(res.getString(R.string.pref_input_screenbox));
        }
        else
        {
            strBuilder.append(res.getString(R.string.pref_input_internal_antenna));
        }
        strBuilder.append("\r\n");

        strBuilder.append(res.getString(R.string.csv_cable_loss_406_label));
        strBuilder.append(",");
        strBuilder.append(config.getCableLoss406());
        strBuilder.append("\r\n");

        strBuilder.append(res.getString(R.string.csv_cable_loss_121_label));
        strBuilder.append(",");
        strBuilder.append(config.getCableLoss121());
        strBuilder.append("\r\n");

        strBuilder.append(res.getString(R.string.csv_cable_loss_243_label));
        strBuilder.append(",");
        strBuilder.append(config.getCableLoss243());
        strBuilder.append("\r\n");

        strBuilder.append(res.getString(R.string.csv_cable_loss_AIS_label));
        strBuilder.append(",");
        strBuilder.append(config.getCableLossAIS());
        strBuilder.append("\r\n");

        strBuilder.append(res.getString(R.string.csv_organization_label));
        strBuilder.append(",");
        strBuilder.append("\"" + config.getOrganization() + "\"");
        strBuilder.append("\r\n");

        strBuilder.append(res.getString(R.string.csv_user_label));
        strBuilder.append(",");
        strBuilder.append("\"" + config.getUser() + "\"");
        strBuilder.append("\r\n");

        // Channels are always listed in the order 406, 121, 243, AIS and joined with "/". An empty
        // set writes nothing after the comma.
        strBuilder.append(res.getString(R.string.csv_rx_channels_label));
        strBuilder.append(",");
        EnumSet<TestConfiguration.RxChannel> rxChannels = config.getRxChannels();
        String rxChannelsStr = "";
        if (rxChannels.contains(TestConfiguration.RxChannel.RX_406))
        {
            rxChannelsStr += res.getString(R.string.csv_rx_channel_406);
        }
        if (rxChannels.contains(TestConfiguration.RxChannel.RX_121))
        {
            if (rxChannelsStr.length() > 0)
            {
                rxChannelsStr += "/";
            }
            rxChannelsStr += res.getString(R.string.csv_rx_channel_121);
        }
        if (rxChannels.contains(TestConfiguration.RxChannel.RX_243))
        {
            if (rxChannelsStr.length() > 0)
            {
                rxChannelsStr += "/";
            }
            rxChannelsStr += res.getString(R.string.csv_rx_channel_243);
        }
        if (rxChannels.contains(TestConfiguration.RxChannel.RX_AIS))
        {
            if (rxChannelsStr.length() > 0)
            {
                rxChannelsStr += "/";
            }
            rxChannelsStr += res.getString(R.string.csv_rx_channel_AIS);
        }
        strBuilder.append(rxChannelsStr);
        strBuilder.append("\r\n");

        // A training frequency line appears only when its channel is enabled and training is not
        // TRAINING_NONE; otherwise the reader keeps its defaults.
        if (rxChannels.contains(TestConfiguration.RxChannel.RX_121) &&
                config.getTraining121() != TestConfiguration.Training121.TRAINING_NONE)
        {
            strBuilder.append(res.getString(R.string.csv_121_training_frequency_label));
            strBuilder.append(",");
            strBuilder.append(config.getTraining121Float());
            strBuilder.append("\r\n");
        }

        if (rxChannels.contains(TestConfiguration.RxChannel.RX_243) &&
                config.getTraining243() != TestConfiguration.Training243.TRAINING_NONE)
        {
            strBuilder.append(res.getString(R.string.csv_243_training_frequency_label));
            strBuilder.append(",");
            strBuilder.append(config.getTraining243Float());
            strBuilder.append("\r\n");
        }

        strBuilder.append(res.getString(R.string.pref_radio_receive_mode_label));
        strBuilder.append(",");
        // When the mode is neither CONTINUOUS nor SINGLE, the value is left empty.
        TestConfiguration.ReceiveMode receiveMode = config.getReceiveMode();
        if (receiveMode == TestConfiguration.ReceiveMode.CONTINUOUS)
        {
            strBuilder.append(res.getString(R.string.pref_radio_receive_mode_continuous));
        }
        else if (receiveMode == TestConfiguration.ReceiveMode.SINGLE)
        {
            strBuilder.append(res.getString(R.string.pref_radio_receive_mode_single_burst));
        }
        strBuilder.append("\r\n");

        strBuilder.append(res.getString(R.string.csv_date_time_label));
        strBuilder.append(",");
        strBuilder.append(config.getMeasurementDateTimeString());
        // The extra CRLF produces the blank line that ends the configuration block on read. The
        // plot headers add one more blank line before "Date,".
        strBuilder.append("\r\n");
        strBuilder.append("\r\n");

        String configurationStr = strBuilder.toString();
        outfile.write(configurationStr, 0, configurationStr.length());
    }

    /**
     * Writes the main file's rows and, once per session, the column header. Where the header goes
     * is tracked through skipped.
     */
    private void saveBurstData(BufferedWriter outfile, ArrayList<Burst> bursts, int startIndex, TestConfiguration config) throws IOException
    {
        // Saves the burst results, preceded by the column header on the first save

        Log.d(TAG, "Saving burst data");

        // On a fresh session the count of saves without non-AIS bursts restarts at zero.
        if (startIndex == 0)
        {
            skipped = 0;
        }

        // The header goes out on the first save that has non-AIS bursts. If the first save holds a
        // single AIS burst, startIndex is 0, no header is written and skipped becomes 1. The next
        // save starts at mSavedBurstIndex 1, and 1 - 1 = 0 writes the header then.
        if ((startIndex - skipped == 0) && bursts.size() > 0)
        {
            skipped = 0;
            Resources res = mContext.getResources();
            String[] columnLabels = null;

            // Use the SGB columns as soon as one burst has SGB data
            for (int i = 0; i < bursts.size(); i++)
            {
                if (((EpirbBurst) bursts.get(i)).hasSGB406())
                {
                    columnLabels = res.getStringArray(R.array.csv_sgb_column_labels);
                    // Power column labels depend on the input mode. With a direct connection, a
                    // non-zero cable loss is formatted into the dBm label and a zero loss keeps
                    // the label from the array; any other mode uses the percent labels. The SGB
                    // label array is indexed at the SGB power positions.
                    if (config.getInputMode() == TestConfiguration.InputMode.DIRECT_CONNECTION)
                    {
                        float cableLoss406 = config.getCableLoss406();
                        if (cableLoss406 != 0.0)
                        {
                            columnLabels[CSV_SGB_406_POWER_FIELD] = String.format(
                                res.getString(R.string.csv_column_406_power_dbm_cable_loss_label), cableLoss406);
                        }
                        float cableLoss121 = config.getCableLoss121();
                        if (cableLoss121 != 0.0)
                        {
                            columnLabels[CSV_SGB_121_PEAK_POWER_FIELD] = String.format(
                                res.getString(R.string.csv_column_121_power_dbm_cable_loss_label), cableLoss121);
                        }
                        float cableLoss243 = config.getCableLoss243();
                        if (cableLoss243 != 0.0)
                        {
                            columnLabels[CSV_SGB_243_PEAK_POWER_FIELD] = String.format(
                                res.getString(R.string.csv_column_243_power_dbm_cable_loss_label), cableLoss243);
                        }
                    }
                    else
                    {
                        columnLabels[CSV_SGB_406_POWER_FIELD] = res.getString(R.string.csv_column_406_power_percent_label);
                        columnLabels[CSV_SGB_121_PEAK_POWER_FIELD] = res.getString(R.string.csv_column_121_power_percent_label);
                        columnLabels[CSV_SGB_243_PEAK_POWER_FIELD] = res.getString(R.string.csv_column_243_power_percent_label);
                    }
                    break;
                }
            }

            if (columnLabels == null)
            {
                // When no burst in this save has SGB data, the first-generation labels are used
                // and patched the same way at the first-generation power positions.
                columnLabels = res.getStringArray(R.array.csv_column_labels);
                if (config.getInputMode() == TestConfiguration.InputMode.DIRECT_CONNECTION)
                {
                    float cableLoss406 = config.getCableLoss406();
                    if (cableLoss406 != 0.0)
                    {
                        columnLabels[CSV_406_POWER_FIELD] = String.format(
                            res.getString(R.string.csv_column_406_power_dbm_cable_loss_label), cableLoss406);
                    }
                    float cableLoss121 = config.getCableLoss121();
                    if (cableLoss121 != 0.0)
                    {
                        columnLabels[CSV_121_PEAK_POWER_FIELD] = String.format(
                            res.getString(R.string.csv_column_121_power_dbm_cable_loss_label), cableLoss121);
                    }
                    float cableLoss243 = config.getCableLoss243();
                    if (cableLoss243 != 0.0)
                    {
                        columnLabels[CSV_243_PEAK_POWER_FIELD] = String.format(
                            res.getString(R.string.csv_column_243_power_dbm_cable_loss_label), cableLoss243);
                    }
                }
                else
                {
                    columnLabels[CSV_406_POWER_FIELD] = res.getString(R.string.csv_column_406_power_percent_label);
                    columnLabels[CSV_121_PEAK_POWER_FIELD] = res.getString(R.string.csv_column_121_power_percent_label);
                    columnLabels[CSV_243_PEAK_POWER_FIELD] = res.getString(R.string.csv_column_243_power_percent_label);
                }
            }

            // Labels are joined with ", ". Readers find this header by its "Date," prefix and
            // choose the row layout by whether it contains "15 Hex ID" or "23 Hex ID".
            String burstHeader = TextUtils.join(", ", columnLabels) + "\r\n";
            outfile.write(burstHeader, 0, burstHeader.length());
        }
        else if (bursts.size() <= 0)
        {
            // No header is written and there are no rows.
            skipped++;
        }

        // Rows follow the header in list order, and each already ends in CRLF.
        for (int i = 0; i < bursts.size(); i++)
        {
            String burstStr = burstToCsv((EpirbBurst) bursts.get(i), config);
            outfile.write(burstStr, 0, burstStr.length());
        }
    }

    /**
     * The AIS header is written only when startIndex is 0, even if this save has no AIS bursts, so
     * AIS bursts from later saves land under an existing header.
     */
    private void saveAisData(BufferedWriter outfile, ArrayList<Burst> bursts, int startIndex, TestConfiguration config) throws IOException
    {
        // Saves the AIS burst results, preceded by the column header on the first save

        Log.d(TAG, "Saving ais data");

        if (startIndex == 0)
        {
            Resources res = mContext.getResources();
            String[] columnLabels = res.getStringArray(R.array.ais_csv_column_labels);
            // Uses the same power label rule as the main file, with the AIS cable loss.
            if (config.getInputMode() == TestConfiguration.InputMode.DIRECT_CONNECTION)
            {
                float cableLossAIS = config.getCableLossAIS();
                if (cableLossAIS != 0.0)
                {
                    columnLabels[CSV_AIS_PEAK_POWER_FIELD] = String.format(
                        res.getString(R.string.csv_column_AIS_power_dbm_cable_loss_label), cableLossAIS);
                }
            }
            else
            {
                columnLabels[CSV_AIS_PEAK_POWER_FIELD] = res.getString(R.string.csv_column_AIS_power_percent_label);
            }
            String aisHeader = TextUtils.join(", ", columnLabels) + "\r\n";
            outfile.write(aisHeader, 0, aisHeader.length());
        }

        for (int i = 0; i < bursts.size(); i++)
        {
            // aisBurstToCsv leaves off the line terminator, so CRLF is added here.
            String aisStr = aisBurstToCsv((EpirbBurst) bursts.get(i), config) + "\r\n";
            outfile.write(aisStr, 0, aisStr.length());
        }
    }

    /**
     * Builds an AIS row in the CSV_AIS column order as eight values separated by ", ". The full
     * hex is appended as returned, so a missing value appears as "null", which newAisBurst maps
     * back to null. The description from getBeaconDescription is added without quoting.
     */
    private String aisBurstToCsv(EpirbBurst epirbBurst, TestConfiguration config) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(makeDateTime(epirbBurst.getDate(), config));
        strBuilder.append(", ");
        strBuilder.append(epirbBurst.getBurstNumber());
        strBuilder.append(", ");
        strBuilder.append(epirbBurst.getAisFrequencyUSString(CSV_NOT_APPLICABLE));
        strBuilder.append(", ");
        String fullHexId = epirbBurst.getBeacon().getFullHexString();
        strBuilder.append(fullHexId);
        strBuilder.append(", ");
        strBuilder.append(epirbBurst.getAISPowerUSString(CSV_NOT_APPLICABLE));
        strBuilder.append(", ");
        strBuilder.append(epirbBurst.getAisTransmissionTime());
        strBuilder.append(", ");
        strBuilder.append(epirbBurst.getAisDeltaTime());
        strBuilder.append(", ");
        strBuilder.append(getBeaconDescription(epirbBurst.getBeacon(), mContext));

        return strBuilder.toString();
    }

    /**
     * Builds one main-file row ending in CRLF. A first-generation row has 6 + 13 + 9 + 9 + 2 = 39
     * columns and an SGB row 6 + 16 + 9 + 9 + 2 = 42, the counts that newBurst and newSgbBurst
     * require. A burst with neither kind of 406 data pads 13 placeholders and uses the 39-column
     * layout.
     */
    private String burstToCsv(EpirbBurst epirbBurst, TestConfiguration config)
    {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(makeDateTime(epirbBurst.getDate(), config));
        strBuilder.append(", ");
        strBuilder.append(epirbBurst.getBurstNumber());
        strBuilder.append(", ");
        // The ID column holds the 15-hex ID, or the temperature under TEMP_AS_HEX15, when the
        // burst has first-generation 406 data, and the 23-hex ID otherwise. Neither reader parses
        // this column.
        if (epirbBurst.has406() )
        {
            if (mOptions.contains(Option.TEMP_AS_HEX15))
            {
                // Write the temperature in the 15 Hex ID column
                strBuilder.append(config.getTemperature());
            }
            else
            {
                String fullHex15 = epirbBurst.getBeacon().getHex15String();
                if (fullHex15 != null)
                {
                    strBuilder.append(fullHex15);
                }
                else
                {
                    strBuilder.append(CSV_NOT_APPLICABLE);
                }
            }
        }
        else
        {
            String fullHex23 = epirbBurst.getBeacon().getHex23String();
            if (fullHex23 != null)
            {
                strBuilder.append(fullHex23);
            }
            else
            {
                strBuilder.append(CSV_NOT_APPLICABLE);
            }
        }
        strBuilder.append(", ");

        String fullHexString = epirbBurst.getBeacon().getFullHexString();
        if (fullHexString != null)
        {
            strBuilder.append(fullHexString);
        }
        else
        {
            strBuilder.append(CSV_NOT_APPLICABLE);
        }
        strBuilder.append(", ");

        Double latitude = epirbBurst.getLatitude();
        if (latitude != null)
        {
            strBuilder.append(latitude);
        }
        else
        {
            strBuilder.append(CSV_NOT_APPLICABLE);
        }
        strBuilder.append(", ");

        Double longitude = epirbBurst.getLongitude();
        if (longitude != null)
        {
            strBuilder.append(longitude);
        }
        else
        {
            strBuilder.append(CSV_NOT_APPLICABLE);
        }
        strBuilder.append(", ");

        // Three cases: first-generation 406 data without SGB data, SGB data, or neither.
        if (epirbBurst.has406() && !epirbBurst.hasSGB406())
        {
            strBuilder.append(epirbBurst.get406FrequencyUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406PowerUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406PowerRiseTimeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406PreBurstLevelUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406RepetitionPeriodUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406BitrateUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406PreambleTimeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406TransmissionTimeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406ModulationRiseTimeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406ModulationFallTimeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406PositivePhaseUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406NegativePhaseUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get406PhaseSymmetryUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
        } else if (epirbBurst.hasSGB406()){
            strBuilder.append(epirbBurst.getSGB406FrequencyUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406PowerUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406BitrateUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406ChiprateUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406ChiprateVariationUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406IQRelativeOffsetUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406RepetitionPeriodUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406PreBurstLevelUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406TransmissionTimeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406PowerRiseTimeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406PowerFallTimeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406EVMUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406PeakToPeakAmplitudeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406OutOfBandEmissionsUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406IqPnSequenceString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.getSGB406PostBurstLevelUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
        }
        else
        {
            // Thirteen placeholders stand in for the first-generation 406 group, so the row keeps
            // 39 columns.
            for (int i = 0; i < 13; i++)
            {
                strBuilder.append(CSV_NOT_APPLICABLE);
                strBuilder.append(", ");
            }
        }

        if (epirbBurst.has121())
        {
            strBuilder.append(epirbBurst.get121FrequencyUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get121PowerUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get121SweepDirectionString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get121UpperAudioFrequencyUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get121LowerAudioFrequencyUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get121AudioSweepRangeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get121ModulationIndexUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get121SweepRateUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get121DutyCycleUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
        }
        else
        {
            // Nine placeholders keep the 121 group at its fixed width.
            for (int i = 0; i < 9; i++)
            {
                strBuilder.append(CSV_NOT_APPLICABLE);
                strBuilder.append(", ");
            }
        }

        if (epirbBurst.has243())
        {
            strBuilder.append(epirbBurst.get243FrequencyUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get243PowerUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get243SweepDirectionString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get243UpperAudioFrequencyUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get243LowerAudioFrequencyUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get243AudioSweepRangeUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get243ModulationIndexUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get243SweepRateUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
            strBuilder.append(epirbBurst.get243DutyCycleUSString(CSV_NOT_APPLICABLE));
            strBuilder.append(", ");
        }
        else
        {
            // Nine placeholders keep the 243 group at its fixed width.
            for (int i = 0; i < 9; i++)
            {
                strBuilder.append(CSV_NOT_APPLICABLE);
                strBuilder.append(", ");
            }
        }

        // Under VOLTS_AS_BINARY the configuration voltage replaces the full binary value. Neither
        // reader parses this column.
        if (mOptions.contains(Option.VOLTS_AS_BINARY))
        {
            // Write the voltage in the full binary column
            strBuilder.append(config.getVoltage());
        }
        else
        {
            String fullBinaryString = epirbBurst.getBeacon().getFullBinaryString();
            if (fullBinaryString != null)
            {
                strBuilder.append(makeString(fullBinaryString));
            }
            else
            {
                strBuilder.append(CSV_NOT_APPLICABLE);
            }
        }
        // The separator before the description has no space after it.
        strBuilder.append(",");

        String description = getBeaconDescription(epirbBurst.getBeacon(), mContext);

        // escape "'s for csv file
        description = description.replace("\"", "\"\"");
        // keep the description on one line
        description = description.replace("\n", " ");
        description = description.replace("\r", " ");
        // The preamble is added after escaping and inside the quotes, as the last text before the
        // closing quote. newSgbBurst finds it there with lastIndexOf.
        if (epirbBurst.hasSGB406()) {
            description += ";Preamble:" + epirbBurst.getBeacon().getPreamble();
        }

        // wrap in "'s for csv file because of commas
        description = "\"" + description + "\"";
        strBuilder.append(description);
        strBuilder.append("\r\n");

        return strBuilder.toString();
    }

    /**
     * Writes the power plot file: a header on the first save, then one row per burst with power
     * data, holding the date and its values. It also renders each such burst's PNG under its burst
     * number.
     */
    private void savePowerData(BufferedWriter outfile, ArrayList<Burst> bursts, int startIndex, TestConfiguration config) throws IOException
    {
        // Saves data for a power plot

        Log.d(TAG, "Saving power data");

        if (startIndex == 0)
        {
            // The header starts with CRLF to leave a blank line after the configuration block,
            // then "Date, " and the column numbers 1 to 200. readXSeries returns those numbers as
            // the x values, and readPowerData accepts only rows with the same count of values.
            String powerHeader = "\r\nDate, " + numbersToCsv(newDummyArray(200)) + "\r\n";
            outfile.write(powerHeader, 0, powerHeader.length());
        }

        for (int i = 0; i < bursts.size(); i++)
        {
            EpirbBurst epirbBurst = (EpirbBurst) bursts.get(i);

            // The outer loop only finds the first burst with power data. The inner loop then
            // writes every burst with power data in list order, and the method returns, so each
            // qualifying burst is written once. When no burst has power data, nothing follows the
            // header and an error is logged.
            if (epirbBurst.hasPowerPlotData())
            {
                for (int j = 0; j < bursts.size(); j++)
                {
                    EpirbBurst epirbBurst2 = (EpirbBurst) bursts.get(j);

                    if (epirbBurst2.hasPowerPlotData())
                    {
                        String powerStr = makeDateTime(epirbBurst2.getDate(), config) + ", " +
                                          numbersToCsv(epirbBurst2.getPowerPlotPowerValues()) + "\r\n";
                        outfile.write(powerStr, 0, powerStr.length());

                        // The PNG name comes from the burst number, so burst 7 gives
                        // "power_7.png".
                        File pngFile = getPowerPNG(epirbBurst2.getBurstNumber() - 1);
                        epirbBurst2.getPowerPlot().setPNGCacheFile(pngFile.getPath());

                        epirbBurst2.renderPowerPlot();
                    }
                }

                return;
            }
        }

        Log.e(TAG, "No power data found");
    }

    private void saveSpectrumData(BufferedWriter outfile, ArrayList<Burst> bursts, int startIndex, TestConfiguration config) throws IOException
    {
        // Saves data for a spectrum plot

        Log.d(TAG, "Saving spectrum data");

        if (startIndex == 0)
        {
            String spectrumHeader;
            // The first burst decides the header width: 1350 columns when it has SGB data,
            // otherwise 200. readSpectrumData does not compare row lengths with this header.
            if (((EpirbBurst) bursts.get(0)).hasSGB406()) {
                spectrumHeader = "\r\nDate, " + numbersToCsv(newDummyArray(1350)) + "\r\n";
            } else {
                spectrumHeader = "\r\nDate, " + numbersToCsv(newDummyArray(200)) + "\r\n";
            }
            outfile.write(spectrumHeader, 0, spectrumHeader.length());
        }

        int i = 0;
        while (i < bursts.size())
        {
            EpirbBurst epirbBurst = (EpirbBurst) bursts.get(i);

            // Follows the same pattern as savePowerData: find the first burst with spectrum data,
            // write every burst that has some, then return. Nothing is logged when none is found.
            if (epirbBurst.hasSpectrumPlotData())
            {
                for (int j = 0; j < bursts.size(); j++)
                {
                    EpirbBurst epirbBurst2 = (EpirbBurst) bursts.get(j);

                    if (epirbBurst2.hasSpectrumPlotData())
                    {
                        String spectrumStr = makeDateTime(epirbBurst2.getDate(), config) + ", " +
                                             numbersToCsv(epirbBurst2.getSpectrumPlotAmplitudeValues()) + "\r\n";
                        outfile.write(spectrumStr, 0, spectrumStr.length());

                        File pngFile = getSpectrumPNG(epirbBurst2.getBurstNumber() - 1);
                        epirbBurst2.getSpectrumPlot().setPNGCacheFile(pngFile.getPath());

                        epirbBurst2.renderSpectrumPlot(mContext);
                    }
                }

                return;
            }
            i++;
        }
    }

    private void savePhaseData(BufferedWriter outfile, ArrayList<Burst> bursts, int startIndex, TestConfiguration config) throws IOException
    {
        // Saves data for a phase plot

        Log.d(TAG, "Saving phase data");

        if (startIndex == 0)
        {
            // The phase header has 200 columns, and readPhaseData compares row lengths against it.
            String phaseHeader = "\r\nDate, " + numbersToCsv(newDummyArray(200)) + "\r\n";
            outfile.write(phaseHeader, 0, phaseHeader.length());
        }

        int i = 0;
        while (i < bursts.size())
        {
            EpirbBurst epirbBurst = (EpirbBurst) bursts.get(i);

            // Follows the same pattern as savePowerData: find the first burst with phase data,
            // write every burst that has some, then return.
            if (epirbBurst.hasPhasePlotData())
            {
                for (int j = 0; j < bursts.size(); j++)
                {
                    EpirbBurst epirbBurst2 = (EpirbBurst) bursts.get(j);

                    if (epirbBurst2.hasPhasePlotData())
                    {
                        String phaseStr = makeDateTime(epirbBurst2.getDate(), config) + ", " +
                                          numbersToCsv(epirbBurst2.getPhasePlotPhaseValues()) + "\r\n";
                        outfile.write(phaseStr, 0, phaseStr.length());

                        File pngFile = getPhasePNG(epirbBurst2.getBurstNumber() - 1);
                        epirbBurst2.getPhasePlot().setPNGCacheFile(pngFile.getPath());

                        epirbBurst2.renderPhasePlot();
                    }
                }

                return;
            }
            i++;
        }
    }

    /**
     * Returns the column numbers 1 to size, so size 3 gives [1, 2, 3]. They serve as plot header
     * labels and as the spectrum x values on read.
     */
    private Number[] newDummyArray(int size)
    {
        Number[] array = new Number[size];

        for (int i = 0; i < size; i++)
        {
            array[i] = i + 1;
        }

        return array;
    }

    /**
     * Formats numbers as "a, b, c" by stripping the brackets from Arrays.toString, so [1, 2, 3]
     * becomes "1, 2, 3". An empty array's "[]" gives an empty string.
     */
    private String numbersToCsv(Number[] values)
    {
        String csv = Arrays.toString(values);
        if (csv.length() > 3)
        {
            return csv.substring(1, csv.length() - 1);
        }
        else
        {
            return "";
        }
    }

    /**
     * Attaches power plot rows to bursts. After the header, the reader skips as many rows as the
     * smaller of the first burst's number and startBurst. counter then counts loop passes from 0.
     * Inside the window, the burst at counter - startBurst gets the current row if it has 406 or
     * SGB data, and the next row is read. A burst with neither is passed over: skipped grows and
     * the same row is offered to the next burst.
     */
    public void readPowerData(BufferedReader inputStream, ArrayList<Burst> bursts, int startBurst, int endBurst)
    throws IOException
    {
        // Reads data for a power plot

        try
        {
            Number[] xSeries = readXSeries(inputStream);
            int counter = 0;
            // With startBurst 0 nothing is skipped. With a first burst number of 3 and startBurst
            // 5, three rows are skipped.
            int number = bursts.get(0).getBurstNumber();
            if (number > startBurst) {
                number = startBurst;
            }

            // Skips over unnecessary burst values
            for (int i = 0; i < number; i++) {
                inputStream.readLine();
            }

            Number ySeries[] = readYSeries(inputStream);
            int skipped = 0;
            // Reading stops at end of file, at a row with no values, or at a row whose value count
            // differs from the header's.
            while (ySeries.length > 0 && ySeries.length == xSeries.length) {
                // skipped widens the window: each burst passed over lets counter run one step
                // further before the endBurst bound applies.
                if ((startBurst <= counter) && endBurst >= (counter-skipped)) {
                    EpirbBurst epirbBurst = (EpirbBurst) bursts.get(counter-startBurst);

                    if (epirbBurst.has406() || epirbBurst.hasSGB406())
                    {
                        if (epirbBurst != null)
                        {
                            // The PNG is chosen by counter, so counter 0 maps to "power_1.png".
                            File pngFilename = getPowerPNG(counter);
                            epirbBurst.getPowerPlot().setPNGCacheFile(pngFilename.getPath());

                            epirbBurst.setPowerPlotData(ySeries, xSeries);

                            // An existing PNG is kept as a cache and is rendered only when
                            // missing.
                            if (!pngFilename.exists())
                            {
                                epirbBurst.renderPowerPlot();
                            }
                        }
                        ySeries = readYSeries(inputStream);
                    } else {
                        skipped++;
                    }
                } else if (endBurst < counter) {
                    // Once counter passes endBurst outside the window, the loop ends.
                    break;
                }
                counter++;

            }

        }
        finally
        {
            inputStream.close();
        }
    }

    /**
     * Follows the same flow as readPowerData, except that row lengths are not compared with the
     * header. Each row gets the column numbers 1 to n of its own length as x values.
     */
    public void readSpectrumData(BufferedReader inputStream, ArrayList<Burst> bursts, int startBurst, int endBurst)
    throws IOException
    {
        // Reads data for a spectrum plot

        try
        {
            readXSeries(inputStream);
            int counter = 0;
            int number = bursts.get(0).getBurstNumber();
            if (number > startBurst) {
                number = startBurst;
            }

            // Skips over unnecessary burst values
            for (int i = 0; i < number; i++) {
                inputStream.readLine();
            }

            Number ySeries[] = readYSeries(inputStream);
            int skipped = 0;
            while (ySeries.length > 0) {
                if ((startBurst <= counter) && endBurst >= (counter-skipped)) {
                    EpirbBurst epirbBurst = (EpirbBurst) bursts.get(counter-startBurst);
                    if (epirbBurst.has406() || epirbBurst.hasSGB406())
                    {
                        if (epirbBurst != null)
                        {
                            File pngFilename = getSpectrumPNG(counter);
                            epirbBurst.getSpectrumPlot().setPNGCacheFile(pngFilename.getPath());

                            // The x values are rebuilt from the row's length instead of coming
                            // from the header, because the header width varies: 1350 for SGB
                            // sessions and 200 otherwise.
                            epirbBurst.setSpectrumPlotData(ySeries, newDummyArray(ySeries.length));

                            if (!pngFilename.exists())
                            {
                                epirbBurst.renderSpectrumPlot(mContext);
                            }
                        }
                        ySeries = readYSeries(inputStream);
                    } else {
                        skipped++;
                    }
                } else if (endBurst < counter) {
                    break;
                }
                counter++;
            }
        }
        finally
        {
            inputStream.close();
        }
    }

    /**
     * Follows the same flow as readPowerData, with rows compared against the header width. The
     * next row is read only for a burst with first-generation 406 data; an SGB burst receives the
     * row, and the same row is offered again on the next pass.
     */
    public void readPhaseData(BufferedReader inputStream, ArrayList<Burst> bursts, int startBurst, int endBurst)
    throws IOException
    {
        // Reads data for a phase plot

        try
        {
            Number[] xSeries = readXSeries(inputStream);
            int counter = 0;
            int number = bursts.get(0).getBurstNumber();
            if (number > startBurst) {
                number = startBurst;
            }

            // Skips over unnecessary burst values
            for (int i = 0; i < number; i++) {
                inputStream.readLine();
            }


            Number ySeries[] = readYSeries(inputStream);

            int skipped = 0;
            while (ySeries.length > 0 && ySeries.length == xSeries.length) {
                if ((startBurst <= counter) && endBurst >= (counter-skipped)) {
                    EpirbBurst epirbBurst = (EpirbBurst) bursts.get(counter-startBurst);
                    if (epirbBurst.has406() || epirbBurst.hasSGB406())
                    {
                        if (epirbBurst != null)
                        {
                            File pngFilename = getPhasePNG(counter);
                            epirbBurst.getPhasePlot().setPNGCacheFile(pngFilename.getPath());

                            epirbBurst.setPhasePlotData(ySeries, xSeries);

                            if (!pngFilename.exists())
                            {
                                epirbBurst.renderPhasePlot();
                            }
                        }
                        if (epirbBurst.has406()) {
                            ySeries = readYSeries(inputStream);
                        }
                    } else {
                        skipped++;
                    }
                } else if (endBurst < counter) {
                    break;
                }
                counter++;
            }
        }
        finally
        {
            inputStream.close();
        }
    }

    /**
     * Skips lines, including the configuration block and blank lines, until one starts with
     * "Date," and has more than one token. Returns that line's tokens after the first, parsed as
     * integers, so "Date, 1, 2, 3" gives [1, 2, 3]. A "Date," line with a single token is passed
     * over, and end of file gives an empty array.
     */
    public Number[] readXSeries(BufferedReader inputStream) throws IOException
    {
        String line;
        Number[] xSeries;

        // Skip lines until a header with at least one x value is found
        while (true)
        {
            line = inputStream.readLine();
            if (line == null)
            {
                return new Number[0];
            }

            if (line.startsWith(BURST_HEADER_CSV_TAG))
            {
                String csvFields[] = tokenizeString(line);

                if (csvFields.length > 1)
                {
                    xSeries = new Number[csvFields.length - 1];
                    for (int i = 1; i < csvFields.length; i++)
                    {
                        xSeries[i - 1] = parseInteger(csvFields[i]);
                    }
                    return xSeries;
                }
            }
        }
    }

    /**
     * Reads exactly one line. The first token, the date, is dropped and the rest are parsed as
     * integers, so "date, 5, 7" gives [5, 7]. End of file, or a line with a single token, gives an
     * empty array, which the plot readers treat as the end of the data.
     */
    public Number[] readYSeries(BufferedReader inputStream) throws IOException
    {
        String line;
        Number[] ySeries;

        line = inputStream.readLine();

        if (line == null)
        {
            ySeries = new Number[0];
            return ySeries;
        }

        String csvFields[] = tokenizeString(line);

        if (csvFields.length > 1)
        {
            ySeries = new Number[csvFields.length - 1];
            for (int i = 1; i < csvFields.length; i++)
            {
                ySeries[i - 1] = parseInteger(csvFields[i]);
            }
        }
        else
        {
            ySeries = new Number[0];
        }

        return ySeries;
    }
}
