/*
 * Shows a checklist of a recorded beacon test's measurements against calibration limits and
 * returns a pass or fail result to the caller. onCreate loads the test record named in the intent
 * and opens the calibration limits file through getCalibrationLimitStream. CalLimitFileAdapter
 * then selects the limits that match the first burst's 15-hex id, the configuration, the months
 * since calibration and the pre-calibration flag. generateLimitList builds the rows in a fixed
 * order, and testLimits checks each failing row in the list view and sets the result. The number
 * of checked rows then chooses the header's text and colour.
 */
package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.limit.Limit406;
import com.brarovia.radiointerface.RadioService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LimitViewActivity extends Activity {

    /**
     * Keys of the intent extras read in onCreate. The months and both flag extras are cast
     * straight to primitives, so callers must always supply them; only the test name may be
     * absent.
     */
    public static final String EXTRA_TEST_NAME = "com.brarovia.beacontest.LimitViewActivity.EXTRA_TEST_NAME";
    public static final String EXTRA_MONTHS_SINCE_CALIBRATION = "com.brarovia.beacontest.LimitViewActivity.EXTRA_MONTHS_SINCE_CALIBRATION";
    public static final String EXTRA_ADD_AIS_LIMITS = "com.brarovia.beacontest.LimitViewActivity.EXTRA_ADD_AIS_LIMITS";
    public static final String EXTRA_IS_PRE_CAL = "com.brarovia.beacontest.LimitViewActivity.EXTRA_IS_PRE_CAL";

    /**
     * Test record looked up by name in onCreate; it stays null when the intent carries no test
     * name.
     */
    private TestData mTestData;
    /**
     * Rows shown in the list, in the order generateLimitList adds them; row i sits at list
     * position i + 1 once the header is added.
     */
    private ArrayList<LimitItem> mLimitItems;
    private LimitItemAdapter mLimitItemAdapter;
    /**
     * Set when reading the limits throws IOException; it makes the result fail and the header red
     * even when no row fails.
     */
    private boolean mLimitFileReadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limitview);

        // The TaskDescription constructor that takes an icon resource id exists only from API 28.
        // The label is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setTaskDescription(
                    new ActivityManager.TaskDescription(
                            "",
                            R.drawable.ic_launcher,
                            Color.WHITE));
        }

        getActionBar().setDisplayShowTitleEnabled(false);

        LinearLayout headerLayout = (LinearLayout)findViewById(R.id.headerLimitLayout);
        headerLayout.setVisibility(View.GONE);

        mLimitItems = new ArrayList<>();

        String testName = (String)this.getIntent().getSerializableExtra(EXTRA_TEST_NAME);
        int monthsSinceCal = (int)this.getIntent().getSerializableExtra(EXTRA_MONTHS_SINCE_CALIBRATION);
        boolean addAisLimits = (boolean)this.getIntent().getSerializableExtra(EXTRA_ADD_AIS_LIMITS);
        boolean isPreCal = (boolean)this.getIntent().getSerializableExtra(EXTRA_IS_PRE_CAL);

        // Without a test name nothing is loaded, so the list stays empty and the read-failed flag
        // stays false. testLimits then sets result 1, and with zero checked rows the header shows
        // the passed text on green.
        if (testName != null) {
            mTestData = FileData.get(this).getTestData(testName);

            try {
                // getCalibrationLimitStream shows a toast and returns null when no file could be
                // opened, and that null is passed on to the adapter as is.
                CalLimitFileAdapter calLimitFileAdapter = new CalLimitFileAdapter(getCalibrationLimitStream());

                // Limits are selected by the first burst's 15-hex id, so the test record must hold
                // at least one burst.
                calLimitFileAdapter.findID(
                        mTestData.getBurst(0).getBeacon().getHex15String(),
                        mTestData.getConfiguration(),
                        monthsSinceCal,
                        isPreCal);

                // On an IOException, whatever rows were added before it are still shown and tested,
                // but the result is reported as failed.
                generateLimitList(calLimitFileAdapter, addAisLimits);
            } catch (IOException e) {
                mLimitFileReadFailed = true;
            }
        }

        // The adapter gets the same list that generateLimitList filled, so every row added above
        // is shown.
        mLimitItemAdapter = new LimitItemAdapter(this, mLimitItems);

        ListView limitListView = (ListView) findViewById(R.id.limit_list_cal);
        limitListView.setAdapter(mLimitItemAdapter);
        limitListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        // This first pass sets the checked positions that getCheckedItemCount reads below to
        // choose the header. It also sets a result, which the second pass sets again.
        testLimits(limitListView);

        LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View limitHeaderView = mInflater.inflate(R.layout.limit_list_header, null);
        limitListView.addHeaderView(limitHeaderView);
        TextView headerText = (TextView)limitHeaderView.findViewById(R.id.limit_list_header_text);

        // Each failing row checks one distinct position, so the count equals the number of failing
        // rows. For example, two failures give the plural text formatted with 2 on red, and one
        // failure gives the singular text.
        int failureCount = limitListView.getCheckedItemCount();
        if (failureCount > 1) {
            headerText.setText(String.format(
                    getString(R.string.beacon_limit_header_text_plural), failureCount));
            limitHeaderView.setBackgroundColor(Color.RED);
        } else if (failureCount == 1) {
            headerText.setText(R.string.beacon_limit_header_text_singular);
            limitHeaderView.setBackgroundColor(Color.RED);
        } else if (mLimitFileReadFailed) {
            headerText.setText("callimits.csv could not be read");
            limitHeaderView.setBackgroundColor(Color.RED);
        } else {
            headerText.setText(R.string.beacon_limit_header_text_passed);
            headerText.setTextColor(Color.BLACK);
            limitHeaderView.setBackgroundColor(Color.GREEN);
        }

        // Marks the rows again now that the header is in place. The rows have not changed, so the
        // failing rows and the result are the same as in the first pass.
        testLimits(limitListView);
    }

    /**
     * Finds the limits file in a fixed order. On a rev5 module it looks at the root of external
     * storage; otherwise it takes the first directory under /storage that holds the file. If
     * neither yields a stream, it falls back to the settings-root folder under external storage. A
     * FileNotFoundException from any of these opens ends the search at once, shows a toast and
     * returns null, so a found file that cannot be opened skips the fallback.
     */
    private InputStream getCalibrationLimitStream() throws IOException {
        InputStream calLimitStream = null;

        try
        {
            if (RadioService.isRev5Module) {
                String PATH = Environment
                        .getExternalStorageDirectory()
                        .getPath();

                File file = new File(PATH, getString(R.string.beacon_settings_calibration_limits));

                if (file.exists()) {
                    calLimitStream = new FileInputStream(file);
                }
            }
            else {
                File storage = new File("/storage");
                // The first matching directory wins, in the order listFiles returns them. File
                // does not define that order, so on a device with more than one copy the file
                // chosen can vary.
                for (File file : storage.listFiles()){
                    if (file.isDirectory()) {
                        File calimits = new File(file, getString(R.string.beacon_settings_calibration_limits));
                        if (calimits.exists()) {
                            calLimitStream = new FileInputStream(calimits);
                            break;
                        }
                    }
                }
            }

            // The same fallback applies on a rev5 module whose external-storage root has no limits
            // file.
            if (calLimitStream == null) {
                String PATH = Environment
                        .getExternalStorageDirectory()
                        .getPath();

                File rootFile = new File(PATH, getString(R.string.beacon_settings_root));

                File calFile = new File(rootFile, getString(R.string.beacon_settings_calibration_limits));

                // If the fallback file is missing, this open throws FileNotFoundException, which
                // the catch below turns into the toast and the null return.
                calLimitStream = new FileInputStream(calFile);
            }
        }
        catch (FileNotFoundException e) {
            Toast.makeText(this, "callimits.csv not found", Toast.LENGTH_LONG).show();
        }

        return calLimitStream;
    }

    /**
     * Appends one row per measured quantity to mLimitItems: the hex id, the 406 rows, the spectrum
     * mask, the 121.5 and 243 rows, then the five AIS rows when asked for. Every measured value
     * comes from the first burst except the AIS ones. Each limit comes from the adapter after
     * findID has selected a record.
     */
    private void generateLimitList(CalLimitFileAdapter calLimitFileAdapter, boolean addAisLimitItems) {

        // The first burst is cast to EpirbBurst, so getBurst(0) must be an EpirbBurst.
        EpirbBurst mFirst406Burst = (EpirbBurst)mTestData.getBurst(0);
        EpirbBurst mAisBurst = null;
        EpirbBurst mAIS2Burst = null;

        // Keeps the first AIS burst above 162.0 in mAisBurst and the first one below 162.0 in
        // mAIS2Burst. For bursts at 162.025 and 161.975, mAisBurst gets 162.025 and mAIS2Burst
        // gets 161.975. A burst at exactly 162.0 is taken by neither.
        for (EpirbBurst burst : mTestData.getAisBursts())
        {
            if (mAisBurst == null && burst.getAisFrequency() > 162.0) {
                mAisBurst = burst;
            }

            if (mAIS2Burst == null && burst.getAisFrequency() < 162.0) {
                mAIS2Burst = burst;
            }
        }

        // This form passes the measured string and a reference string instead of lower and upper
        // limits and a display format. The sweep direction, spectrum mask and AIS CRC rows use the
        // same form.
        mLimitItems.add(new LimitItem(R.string.beacon_limit_15hexid_label,
                mFirst406Burst.getBeacon().getHex15String(),
                calLimitFileAdapter.get15HexId()));


        mLimitItems.add(new LimitItem(R.string.beacon_limit_406frequency_label,
                mFirst406Burst.get406Frequency(),
                calLimitFileAdapter.get406FrequencyLowerLimit(),
                calLimitFileAdapter.get406FrequencyUpperLimit(),
                getString(R.string.calibration_report_measurement_406_frequency_format)));


        mLimitItems.add(new LimitItem(R.string.beacon_limit_406power_label,
                mFirst406Burst.get406Power(),
                calLimitFileAdapter.get406PowerLowerLimit(),
                calLimitFileAdapter.get406PowerUpperLimit(),
                getString(R.string.calibration_report_measurement_406_power_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_406modulation_positive_phase_label,
                mFirst406Burst.get406PositivePhase(),
                calLimitFileAdapter.get406PositivePhaseLowerLimit(),
                calLimitFileAdapter.get406PositivePhaseUpperLimit(),
                getString(R.string.calibration_report_measurement_406_positive_phase_format)));


        mLimitItems.add(new LimitItem(R.string.beacon_limit_406modulation_negative_phase_label,
                mFirst406Burst.get406NegativePhase(),
                calLimitFileAdapter.get406NegativePhaseLowerLimit(),
                calLimitFileAdapter.get406NegativePhaseUpperLimit(),
                getString(R.string.calibration_report_measurement_406_negative_phase_format)));


        mLimitItems.add(new LimitItem(R.string.beacon_limit_406modulation_risetime_label,
                mFirst406Burst.get406ModulationRiseTime(),
                calLimitFileAdapter.get406ModulationRisetimeLowerLimit(),
                calLimitFileAdapter.get406ModulationRisetimeUpperLimit(),
                getString(R.string.calibration_report_measurement_406_rise_time_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_406modulation_falltime_label,
                mFirst406Burst.get406ModulationFallTime(),
                calLimitFileAdapter.get406ModulationFalltimeLowerLimit(),
                calLimitFileAdapter.get406ModulationFalltimeUpperLimit(),
                getString(R.string.calibration_report_measurement_406_fall_time_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_406modulation_symmetry_label,
                mFirst406Burst.get406PhaseSymmetry(),
                calLimitFileAdapter.get406ModulationSymmetryLowerLimit(),
                calLimitFileAdapter.get406ModulationSymmetryUpperLimit(),
                getString(R.string.calibration_report_measurement_406_symmetry_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_406modulation_bitrate_label,
                mFirst406Burst.get406Bitrate(),
                calLimitFileAdapter.get406ModulationBitrateLowerLimit(),
                calLimitFileAdapter.get406ModulationBitrateUpperLimit(),
                getString(R.string.calibration_report_measurement_406_bitrate_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_406preamble_label,
                mFirst406Burst.get406PreambleTime(),
                calLimitFileAdapter.get406PreambleLowerLimit(),
                calLimitFileAdapter.get406PreambleUpperLimit(),
                getString(R.string.calibration_report_measurement_406_preamble_format)));

        // call spectrum mask
        mLimitItems.add(new LimitItem(R.string.limit_406_spectrum_description,
                Check406SpectrumMask(mFirst406Burst, this),
                "Pass"));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_121frequency_label,
                mFirst406Burst.get121Frequency(),
                calLimitFileAdapter.get121FrequencyLowerLimit(),
                calLimitFileAdapter.get121FrequencyUpperLimit(),
                getString(R.string.calibration_report_measurement_121_frequency_format)));


        mLimitItems.add(new LimitItem(R.string.beacon_limit_121power_label,
                mFirst406Burst.get121Power(),
                calLimitFileAdapter.get121PowerLowerLimit(),
                calLimitFileAdapter.get121PowerUpperLimit(),
                getString(R.string.calibration_report_measurement_121_power_format)));

        // "unknown" is passed to the getter as a fallback string for the measured sweep direction,
        // which is then set against the reference from the limits file.
        mLimitItems.add(new LimitItem(R.string.beacon_limit_121sweep_direction_label,
                mFirst406Burst.get121SweepDirectionString("unknown"),
                calLimitFileAdapter.get121SweepReference()));


        mLimitItems.add(new LimitItem(R.string.beacon_limit_121audio_frequency_lower_label,
                mFirst406Burst.get121LowerAudioFrequency(),
                calLimitFileAdapter.get121AudioLowerLowerLimit(),
                calLimitFileAdapter.get121AudioLowerUpperLimit(),
                getString(R.string.calibration_report_measurement_121_lower_audio_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_121audio_frequency_upper_label,
                mFirst406Burst.get121UpperAudioFrequency(),
                calLimitFileAdapter.get121AudioUpperLowerLimit(),
                calLimitFileAdapter.get121AudioUpperUpperLimit(),
                getString(R.string.calibration_report_measurement_121_upper_audio_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_121dutycycle_label,
                mFirst406Burst.get121DutyCycle(),
                calLimitFileAdapter.get121DutycycleLowerLimit(),
                calLimitFileAdapter.get121DutycycleUpperLimit(),
                getString(R.string.calibration_report_measurement_121_duty_cycle_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_121modulation_factor_label,
                mFirst406Burst.get121ModulationIndex(),
                calLimitFileAdapter.get121ModulationFactorLowerLimit(),
                calLimitFileAdapter.get121ModulationFactorUpperLimit(),
                getString(R.string.calibration_report_measurement_121_modulation_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_121sweep_rate_label,
                mFirst406Burst.get121SweepRate(),
                calLimitFileAdapter.get121SweeprateLowerLimit(),
                calLimitFileAdapter.get121SweeprateUpperLimit(),
                getString(R.string.calibration_report_measurement_121_sweep_rate_format)));


        mLimitItems.add(new LimitItem(R.string.beacon_limit_243frequency_label,
                mFirst406Burst.get243Frequency(),
                calLimitFileAdapter.get243FrequencyLowerLimit(),
                calLimitFileAdapter.get243FrequencyUpperLimit(),
                getString(R.string.calibration_report_measurement_243_frequency_format)));


        mLimitItems.add(new LimitItem(R.string.beacon_limit_243power_label,
                mFirst406Burst.get243Power(),
                calLimitFileAdapter.get243PowerLowerLimit(),
                calLimitFileAdapter.get243PowerUpperLimit(),
                getString(R.string.calibration_report_measurement_243_power_format)));

        // Same as the 121.5 row above: "unknown" is the fallback for the 243 sweep direction, set
        // against its own reference.
        mLimitItems.add(new LimitItem(R.string.beacon_limit_243sweep_direction_label,
                mFirst406Burst.get243SweepDirectionString("unknown"),
                calLimitFileAdapter.get243SweepReference()));


        mLimitItems.add(new LimitItem(R.string.beacon_limit_243audio_frequency_lower_label,
                mFirst406Burst.get243LowerAudioFrequency(),
                calLimitFileAdapter.get243AudioLowerLowerLimit(),
                calLimitFileAdapter.get243AudioLowerUpperLimit(),
                getString(R.string.calibration_report_measurement_243_lower_audio_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_243audio_frequency_upper_label,
                mFirst406Burst.get243UpperAudioFrequency(),
                calLimitFileAdapter.get243AudioUpperLowerLimit(),
                calLimitFileAdapter.get243AudioUpperUpperLimit(),
                getString(R.string.calibration_report_measurement_243_upper_audio_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_243dutycycle_label,
                mFirst406Burst.get243DutyCycle(),
                calLimitFileAdapter.get243DutycycleLowerLimit(),
                calLimitFileAdapter.get243DutycycleUpperLimit(),
                getString(R.string.calibration_report_measurement_243_duty_cycle_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_243modulation_factor_label,
                mFirst406Burst.get243ModulationIndex(),
                calLimitFileAdapter.get243ModulationFactorLowerLimit(),
                calLimitFileAdapter.get243ModulationFactorUpperLimit(),
                getString(R.string.calibration_report_measurement_243_modulation_format)));

        mLimitItems.add(new LimitItem(R.string.beacon_limit_243sweep_rate_label,
                mFirst406Burst.get243SweepRate(),
                calLimitFileAdapter.get243SweeprateLowerLimit(),
                calLimitFileAdapter.get243SweeprateUpperLimit(),
                getString(R.string.calibration_report_measurement_243_sweep_rate_format)));

        // The AIS1 rows and the CRC row use the burst below 162.0, and the AIS2 rows use the burst
        // above it. When AIS rows are requested, both bursts must have been found in the loop
        // above.
        if (addAisLimitItems) {
            mLimitItems.add(new LimitItem(R.string.beacon_limit_AIS1frequency_label,
                    mAIS2Burst.getAisFrequency(),
                    calLimitFileAdapter.getAIS1FrequencyLowerLimit(),
                    calLimitFileAdapter.getAIS1FrequencyUpperLimit(),
                    getString(R.string.calibration_report_measurement_AIS_frequency_format)));

            mLimitItems.add(new LimitItem(R.string.beacon_limit_AIS1power_label,
                    mAIS2Burst.getAisPower(),
                    calLimitFileAdapter.getAIS1PowerLowerLimit(),
                    calLimitFileAdapter.getAIS1PowerUpperLimit(),
                    getString(R.string.calibration_report_measurement_AIS_power_format)));

            mLimitItems.add(new LimitItem(R.string.beacon_limit_AIS2frequency_label,
                    mAisBurst.getAisFrequency(),
                    calLimitFileAdapter.getAIS2FrequencyLowerLimit(),
                    calLimitFileAdapter.getAIS2FrequencyUpperLimit(),
                    getString(R.string.calibration_report_measurement_AIS_frequency_format)));

            mLimitItems.add(new LimitItem(R.string.beacon_limit_AIS2power_label,
                    mAisBurst.getAisPower(),
                    calLimitFileAdapter.getAIS2PowerLowerLimit(),
                    calLimitFileAdapter.getAIS2PowerUpperLimit(),
                    getString(R.string.calibration_report_measurement_AIS_power_format)));

            mLimitItems.add(new LimitItem(R.string.beacon_limit_AIScrc_label,
                    CheckAisCrcPass(mAIS2Burst),
                    "Pass"));
        }
    }
    /**
     * Builds a new Limit406 on each call and tests the burst's spectrum amplitude array against
     * the default mask. It returns "Pass" or "Fail" so that its row can be set against the "Pass"
     * reference.
     */
    private String Check406SpectrumMask(EpirbBurst epirbBurst, Context context)
    {
        // Test the burst's spectrum against the default mask.
        boolean pass;
        pass = new Limit406(context).getDefaultSpectrumMask(context)
                .TestArray(epirbBurst.getSpectrumPlotAmplitudeValues());

        if (pass == true)
        {
            return "Pass";
        }

        else
        {
            return "Fail";
        }
    }

    /**
     * Returns the modulation index as a number.
     *
     * @param modulationIndex Modulation Index as a String, or "N/A"
     * @return the parsed Modulation Index, or 0 if it is "N/A".
     */
    private Number getModulationIndex(String modulationIndex) {
        // The text is parsed as a float and then widened to double, so "0.3" becomes
        // 0.30000001192092896. Any text other than "N/A" that is not a number makes parseFloat
        // throw NumberFormatException.
        if(!modulationIndex.equals("N/A")){
            return (double) Float.parseFloat(modulationIndex);
        } else {
            return 0.0;
        }
    }

    /**
     * A burst passes when its decoded beacon's protocol description id is anything other than the
     * error string resource; the outcome rests only on that id. The result is a "Pass" or "Fail"
     * string that is set against the "Pass" reference.
     */
    private String CheckAisCrcPass(EpirbBurst epirbBurst)
    {
        if (epirbBurst.getBeacon().getProtocolDescriptionId() != R.string.beacon_protocol_description_error)
        {
            return "Pass";
        }

        else
        {
            return "Fail";
        }
    }

    /**
     * Marks each failing item as checked and sets the result to 1 only if every item passed and
     * the limits file was read. An empty list from a read file counts as all passed.
     */
    private void testLimits(ListView listView)
    {
        // The flag only starts true when the file was read. A read failure therefore fails the
        // result even when every row is within limits.
        boolean allPass = !mLimitFileReadFailed;

        for(int i = 0; i < mLimitItems.size(); i++)
        {
            // Each row decides by itself, through isWithinLimits, whether its value meets its
            // limits or matches its reference.
            boolean limitItemPassed = mLimitItems.get(i).isWithinLimits();

            if(!limitItemPassed) {
                allPass = false;
            }

            // Offset by one for the list header row.
            listView.setItemChecked(i + 1, !limitItemPassed);
        }

        // The result code is 1 or 0, not RESULT_OK, which is -1. A caller must therefore test for
        // 1 to detect a pass.
        setResult(allPass ? 1 : 0);
    }
}
