/*
 * Runs one beacon test session: binds to RadioService, applies channel and input settings from
 * shared preferences, and turns the service's broadcasts into spinner, timeline, sound and summary
 * updates. Start-up goes onServiceConnected, then configureRadio, then
 * RESULT_CONFIGURATION_COMPLETE comes back as a result code and starts the first measurement.
 * Detections queue entries in mAvailableMeasurements, a data-available broadcast makes
 * downloadData request them, and the returned RESULT_SAVE_DATA leads through saveMeasurement to a
 * SaveTask. Data collects in the shared mRadioFileAdapter, and inProgress holds off cancel and
 * back while work runs. Continuous mode restarts after each save; single mode opens the file view.
 */
package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.brarovia.FileList.FileViewActivity;
import com.brarovia.FileList.FileViewRecyclerAdapterChild;
import com.brarovia.Pie.Pie;
import com.brarovia.Timeline.Blip;
import com.brarovia.Timeline.TimeLineFragment;
import com.brarovia.beacon.AisBeacon;
import com.brarovia.beacon.AisErrorBeacon;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.EltLocationBeacon;
import com.brarovia.beacon.ErrorBeacon;
import com.brarovia.beacon.ErrorSecondGenBeacon;
import com.brarovia.beacon.SecondGenBeacon;
import com.brarovia.limit.LimitCollection;
import com.brarovia.radiointerface.FwmmDumpVerification;
import com.brarovia.radiointerface.HexDumpData;
import com.brarovia.radiointerface.ModelNumber;
import com.brarovia.radiointerface.RadioService;
import com.brarovia.radiointerface.protocol.Radio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProgressActivity extends FragmentActivity {
    private static final String TAG = "ProgressActivity";

    /**
     * Delay in milliseconds used by closeThisActivity before finishing, and in continuous mode
     * before an AIS row's done icon turns back into a spinner.
     */
    private static int PROGRESS_TIME_OUT = 1000;
    /**
     * Milliseconds between ticks of CountRunnable, so the counter text advances once per second.
     */
    private static int PROGRESS_COUNT_INTERVAL = 1000;
    /**
     * Compared against BatteryManager.EXTRA_VOLTAGE, which Android reports in millivolts; any
     * reading below this counts as a low battery even while charging.
     */
    private static final int LOW_BATTERY_VOLTS = 3400;
    /**
     * Below this charge percentage, when not charging, the counter shows the low battery warning.
     */
    private static final int LOW_BATTERY_WARNING_PERCENT = 50;
    /**
     * Below this charge percentage, when not charging, the battery counts as low and the activity
     * is closed.
     */
    private static final int LOW_BATTERY_PERCENT = 5;
    private static final int CHECK_BATTERY_INTERVAL = 1;
    private static final boolean OUTPUT_FREQUENCY_FFT = false;
    private static final boolean AUTONUMBER_ENABLED_DEFAULT = true;
    /**
     * Lower-case marker looked for in the file name; when present, check406Dump asks the radio for
     * a 406 RF dump before saving.
     */
    private static final String RF_406_DUMP = "406rfdump";
    /**
     * Lower-case marker looked for in the file name; when present, checkAisDump asks the radio for
     * an AIS demodulator dump before saving.
     */
    private static final String AIS_DEMOD_DUMP = "aisdemoddump";

    /**
     * Colour for each channel's TimeLineFragment, given when getConfiguration creates the
     * timelines.
     */
    public static final int TYPE_406_COLOR = Color.parseColor("#639146");
    public static final int TYPE_AIS1_COLOR = Color.parseColor("#e67905");
    public static final int TYPE_AIS2_COLOR = Color.parseColor("#e6b205");
    public static final int TYPE_121_COLOR = Color.parseColor("#4072a1");
    public static final int TYPE_243_COLOR = Color.parseColor("#03c6fc");

    /**
     * Detection codes waiting for measurement data; updateTimelines reads 0 as a 406 blip and 1 as
     * an AIS blip and then starts a new empty list. The receiver only queues 1, for AIS detections
     * in continuous mode.
     */
    private List<Integer> lastTypeDetectedList = new ArrayList<>();
    private RadioService mRadioService;
    /**
     * Result of bindService; onDestroy unbinds only when this is true and then clears it.
     */
    private boolean mServiceBound = false;
    /**
     * Runs on the elapsedTimeThread looper, so CountRunnable ticks off the UI thread and must post
     * its view changes through runOnUiThread.
     */
    private Handler mHandler;
    HandlerThread thread;
    private CountRunnable mCountRunnable;
    /**
     * Main-thread handler carrying mCallback; removeCallbacksAndMessages(null) on it, used on
     * every stop and reset, drops everything posted here, not just mCallback.
     */
    private Handler mTimeoutHandler;
    /**
     * Null or FINISHED means no save is pending; cancel and back use this to decide whether
     * finishing now would cut off a save that will open the file view itself.
     */
    private SaveTask mSaveTask;
    private FrequencyPowerTable mFrequencyPowerTable;
    private TextView passFailTextView;
    private Button cancelButton;
    private String mFileName;
    private boolean mContinuousMode;
    private EnumSet<EpirbFileAdapter.Option> mEpirbFileOptions;
    /**
     * Created by the first SaveTask and reused by later ones, so only the first save of the
     * session builds the file adapter and can write a PDF report.
     */
    private TestData mTestData;
    private TestConfiguration mTestConfiguration;
    private EnumSet<AvailableMeasurementManager.Measurement> mConfiguredMeasurements;
    private TableLayout summaryTableLayout;
    private float mFrequencyCorrectionFactor;
    /**
     * Collects everything received for the current burst. startMeasurement creates it once and
     * afterwards only clears it, and RESULT_SAVE_DATA builds a new adapter from it for
     * saveMeasurement.
     */
    private RadioFileAdapter mRadioFileAdapter;
    /**
     * Set when a continuous-mode save restarts the radio; from then on cancel and back stop the
     * radio and head for the file view instead of just finishing.
     */
    private boolean dataFound = false;
    /**
     * Set by cancel or back. It stops the continuous restart in saveMeasurement and makes
     * onPostExecute leave the screen after the save in progress.
     */
    private boolean isStopping = false;
    private static IntentFilter mIntentFilter;
    private Activity mActivity;

    /**
     * True while a detection or a data download is being handled; cancel and back are ignored
     * while it is set. Cleared after measurement data arrives, at the end of a save, and on
     * restart.
     */
    private boolean inProgress = false;
    private int messageNumber = 0;
    /* Measurement lines hold ';'-separated values. This pattern picks out the leading delta time and,
    if present, the AIS frequency.
     */
    private static final Pattern deltaTimePattern = Pattern.compile("^;(\\d+);(.*<AIS>;(\\d+);)*");
    private TextView mCounterText;
    private TextView mBatteryWarningText;
    /**
     * Elapsed seconds shown by CountRunnable; written on the counter thread and set back to 0 only
     * by CountRunnable.reset.
     */
    private int mSecondsCount;
    /**
     * Measurements detected but not yet requested from the radio. Detection broadcasts add to it
     * and downloadData and downloadAisData remove each entry once its data has been requested.
     */
    private AvailableMeasurementManager mAvailableMeasurements;

    /**
     * Sent to the service with sendResultCode and handled when it comes back as
     * ACTION_RESULT_CODE: 1 starts the first measurement and 2 saves what has been collected.
     */
    private static int RESULT_CONFIGURATION_COMPLETE = 1;
    private static int RESULT_SAVE_DATA = 2;
    private int mSerialNumber;
    /**
     * Option flags from ACTION_RADIO_MODEL. They stay false until that broadcast arrives, and
     * while false saveMeasurement refuses ELT or second generation beacons with a dialog.
     */
    private boolean mHaveEltOption;
    private boolean mHaveSgbOption;
    private FileViewRecyclerAdapterChild mAdapter;
    private LinearLayoutManager mLayoutManager;

    private Pie pie406;

    /**
     * Duration for both halves of the crossfade on the limit summary.
     */
    private int shortAnimationDuration;

    /**
     * Each channel has a spinner and a done view; the finish*Measurement methods show exactly one
     * of the pair.
     */
    private View spinner406;
    private View spinner243;
    private View spinner121;
    private View spinnerAis1;
    private View spinnerAis2;
    private View done406;
    private View done243;
    private View done121;
    private View doneAis1;
    private View doneAis2;
    /**
     * A timeline is created only for channels enabled in preferences; a null timeline makes the
     * receiver ignore detections on that channel.
     */
    private TimeLineFragment timelineFragment406;
    private TimeLineFragment timelineFragment243;
    private TimeLineFragment timelineFragment121;
    private TimeLineFragment timelineFragmentAis1;
    private TimeLineFragment timelineFragmentAis2;
    /**
     * Numbers the AIS dump files; SaveAisDumpFileTask increments it before use, so the first file
     * is ais_demod_dump_1.txt.
     */
    private int aisDataDumpCounter = 0;
    /**
     * First index passed to TestData.load; after each load it moves on by getBurstsSize(), so
     * loads use the window lastIndex to lastIndex + 99.
     */
    private int lastIndex = 0;
    /**
     * Counted only in continuous mode with limits enabled: a save fails when any burst held in
     * mTestData fails any limit, otherwise it passes.
     */
    private int numOfBurstsFailed = 0;
    private int numOfBurstsPassed = 0;
    /**
     * Counts successful continuous-mode saves; cancel and back use it to choose between the file
     * view and a plain finish, and the summary shows it.
     */
    private int numOfBursts = 0;
    /**
     * Set when a data-available broadcast follows a continuous-mode AIS detection; it makes
     * measurement data feed updateTimelines and makes onPostExecute pass the previous burst to the
     * summary.
     */
    private boolean isAisSelfTest;

    /**
     * Set by a continuous-mode AIS detection and cleared by either data-available broadcast; it
     * decides whether the next general data download is treated as the AIS case.
     */
    private boolean continuousModeAisDetected;


    /**
     * Hands this activity to the service again after each resume. Before the service connects
     * mRadioService is null and onServiceConnected does the same call instead.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(mRadioService != null){
            mRadioService.provideMainActivity(mActivity, mRadioService);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // The theme is set before super.onCreate so that it applies to the views inflated below.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_progress);

        // The TaskDescription constructor that takes a label, an icon resource id and a colour
        // exists only from API 28, hence the version check.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
            setTaskDescription(new ActivityManager.TaskDescription("",
                            R.drawable.ic_launcher, Color.WHITE));
        }

        // Created on the main thread, so mCallback and other timeouts posted here run on the UI
        // thread.
        mTimeoutHandler = new Handler();

        spinner406 = findViewById(R.id.progress_spinner_406);
        spinner243 = findViewById(R.id.progress_spinner_243);
        spinner406 = findViewById(R.id.progress_spinner_406);
        spinner243 = findViewById(R.id.progress_spinner_243);
        spinnerAis1 = findViewById(R.id.progress_spinner_ais1);
        spinnerAis2 = findViewById(R.id.progress_spinner_ais2);
        spinner121 = findViewById(R.id.progress_spinner_121);
        done406 = findViewById(R.id.progress_done_406);
        done243 = findViewById(R.id.progress_done_243);
        done406 = findViewById(R.id.progress_done_406);
        done243 = findViewById(R.id.progress_done_243);
        doneAis1 = findViewById(R.id.progress_done_ais1);
        doneAis2 = findViewById(R.id.progress_done_ais2);
        done121 = findViewById(R.id.progress_done_121);
        pie406 = findViewById(R.id.pie406);

        getActionBar().setDisplayShowTitleEnabled(false);
        // Keeps the display on for the whole session while waiting for beacon bursts.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Must exist before readBeaconTestFrequencies fills it and before getConfiguration reads
        // it to create the timelines.
        mConfiguredMeasurements = EnumSet.noneOf(AvailableMeasurementManager.Measurement.class);
        mAvailableMeasurements = new AvailableMeasurementManager();

        mFrequencyPowerTable = findViewById(R.id.progress_frequency_power_table);

        passFailTextView = findViewById(R.id.progress_pass_fail_count);
        summaryTableLayout = findViewById(R.id.progress_burst_summary);

        cancelButton = findViewById(R.id.progress_cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the busy check, so a press during a download still ends a continuous
                // session after the current save, even though the button appears to do nothing.
                isStopping = true;
                // While the service is sending or receiving, or a detection is being handled, the
                // press is ignored and has to be repeated.
                if(mRadioService.isSendingReceiving() || inProgress){
                    return;
                }
                // dataFound means continuous mode has already saved at least once, so the radio is
                // stopped and the user goes to the results rather than simply leaving.
                if (dataFound) {
                    mTimeoutHandler.removeCallbacksAndMessages(null);
                    mRadioService.stopMeasurement();
                    // With no saved burst yet, a pending save opens the file view itself when it
                    // completes; without one there is nothing to show.
                    if (numOfBursts == 0) {
                        if (mSaveTask == null || mSaveTask.getStatus() == AsyncTask.Status.FINISHED) {
                            finish();
                        }
                        return;
                    }
                    startFileViewActivity(mFileName);
                } else {
                    mTimeoutHandler.removeCallbacksAndMessages(null);
                    mRadioService.stopMeasurement();
                    finish();
                }
            }
        });

        // The file name is fixed once per session; it decides the dump requests and the folder and
        // file used by the saves.
        mFileName = getFileName();
        mContinuousMode = getContinuousMode();
        mCounterText = findViewById(R.id.progress_counter_text);
        mBatteryWarningText = findViewById(R.id.warning_text_view);
        // Background thread for the elapsed time counter and battery checks; onDestroy quits it.
        thread = new HandlerThread("elapsedTimeThread");
        thread.start();
        mHandler = new Handler(thread.getLooper());

        mCountRunnable = new CountRunnable();
        // The first tick runs right away and shows 0 seconds; each tick schedules the next one.
        mHandler.post(mCountRunnable);

        mEpirbFileOptions = getEpirbOptions();
        // The channel set must be read before getConfiguration, which creates timelines and
        // receive channels from it, and before configureMeasurementViews, which shows or hides
        // each row.
        readBeaconTestFrequencies();
        mTestConfiguration = getConfiguration();
        configureMeasurementViews();
        // Binding last means the service callbacks and broadcasts find the views, timelines and
        // configuration already in place.
        connectServices();
        mSaveTask = null;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int heightPixels = metrics.heightPixels;
        Log.i(TAG, String.format("Screen width = %d", metrics.widthPixels));

        // Retrieve and cache the system's default "short" animation time.
        shortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Both AIS flags start cleared; startMeasurement clears them again at every start.
        continuousModeAisDetected = false;
        isAisSelfTest = false;
    }

    @Override
    public void onBackPressed(){
        isStopping = true;

        // While busy the back press is swallowed, but isStopping stays set for the save in
        // progress.
        if(mRadioService.isSendingReceiving()||inProgress){
            return;
        }
        if (dataFound) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mRadioService.stopMeasurement();
            // With no burst counted yet, a pending save will open the file view when it completes,
            // so finishing now is done only when no save is pending.
            if (numOfBursts == 0) {
                if (mSaveTask == null || mSaveTask.getStatus() == AsyncTask.Status.FINISHED) {
                    finish();
                }
                return;
            }
            startFileViewActivity(mFileName);
        } else {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mRadioService.stopMeasurement();
            finish();
        }
    }


    /**
     * Adds a blip to the timeline of each type detected since the last update. AIS detections go to the
     * first or second AIS timeline depending on the frequency read from the measurement data.
     */
    private void updateTimelines(Pair<Long, Double> deltaTimeFreqPair){
        Double frequency = deltaTimeFreqPair.second;

        // Each queued code puts one blip on its timeline, and the list is then replaced, so a
        // detection is drawn once even if more measurement lines follow.
        for (Integer lastType: lastTypeDetectedList
        ) {
            if((int)lastType == 0){
                //we still want to show that the 406 measurement has started, even if the aftermath of the
                //detection is going on in the background
                inProgress = true;
                timelineFragment406.addBlip(Blip.TYPE_406);
                continue;
            }
            if((int)lastType == 1){
                inProgress = true;
                // Frequencies are in MHz from readDeltaTimeAndFrequency, so 161.975 goes to the
                // first AIS timeline and 162.025 to the second; a line without an AIS token gives
                // 0 and also lands on the first.
                if(frequency < 162) {
                    finishAis1Measurement(true);
                    timelineFragmentAis1.addBlip(Blip.TYPE_AIS);
                } else{
                    finishAis2Measurement(true);
                    timelineFragmentAis2.addBlip(Blip.TYPE_AIS);
                }
                continue;
            }
        }

        // A new list rather than clear(), so nothing queued here survives into the next detection.
        lastTypeDetectedList = new ArrayList<>();
    }

    /**
     * Uses deltaTimePattern, anchored at the start of the line. For ";1234;x<AIS>;161975000;"
     * group 1 is "1234" and group 3 is "161975000", giving (1234, 161.975). With no AIS part group
     * 3 is null and the frequency stays 0; a line that does not start with ";digits;" gives (0,
     * 0.0). A digit run too long for a long throws NumberFormatException.
     */
    private Pair<Long,Double> readDeltaTimeAndFrequency(String aisData){
        Long deltaTime = 0L;
        Double frequency = 0d;

        final Matcher deltaTimeMatcher = deltaTimePattern.matcher(aisData);
        final boolean foundDeltaTime = deltaTimeMatcher.find();

        if (foundDeltaTime) {
            final String deltaTimeToken = deltaTimeMatcher.group(1);
            if (deltaTimeToken != null) {
                deltaTime = Long.parseLong(deltaTimeToken);
            }

            final String freqToken = deltaTimeMatcher.group(3);
            if (freqToken != null) {
                //convert the reported frequency to MHz
                frequency = ((double)Long.parseLong(freqToken))/1e6;
            }
        }

        Log.i("READ_DELTA_TIME", "Time:" + deltaTime);

        return new Pair<Long, Double>(deltaTime, frequency);
    }

    /**
     * Autonumbering is on by default. When on, the stored name, or the resource default, goes
     * through FileData.getNumberedFileName; when off it is used as it is.
     */
    private String getFileName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String key = getString(R.string.pref_file_name_autonumber_key);
        String fileNameKey = getString(R.string.pref_file_name_key);
        String defaultFileName = getString(R.string.pref_file_name_default);

        String fileName = defaultFileName;
        boolean autoNumberState = prefs.getBoolean(key, AUTONUMBER_ENABLED_DEFAULT);

        fileName = prefs.getString(fileNameKey, fileName);

        FileData fileData = FileData.get(this);
        if (autoNumberState)
            return fileData.getNumberedFileName(fileName);
        else
            return fileName;
    }

    /**
     * Only an exact match with the continuous value selects continuous mode; any other stored
     * value means single mode.
     */
    private boolean getContinuousMode() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String key = getString(R.string.pref_key_radio_receive_mode);
        String value = getString(R.string.pref_radio_receive_mode_continuous);
        String defaultValue = getString(R.string.pref_radio_receive_mode_default);
        String mode = prefs.getString(key, defaultValue);

        return mode.equals(value);
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; mServiceConnection then configures
     * the radio. The receiver is registered unconditionally, which is why onDestroy unregisters it
     * without a check.
     */
    private void connectServices() {
        Intent radioServiceIntent =  new Intent(this, RadioService.class);
        mServiceBound = bindService(radioServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

        registerReceiver(mRadioReceiver, getIntentFilter());
    }

    /**
     * Built once and kept in a static field shared by all instances. Any action handled in
     * onReceive has to be added here, or the receiver never gets it.
     */
    private static IntentFilter getIntentFilter() {
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(RadioService.ACTION_PROTOCOL_ERROR);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_PRESENT);
            mIntentFilter.addAction(RadioService.ACTION_PROTOCOL_TIMEOUT);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_DATA_AVAILABLE);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_121);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_SHORT_121);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_243);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_SHORT_243);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_406);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_406_SGB);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_DETECT_AIS);
            mIntentFilter.addAction(RadioService.ACTION_RESULT_CODE);
            mIntentFilter.addAction(RadioService.ACTION_MEASUREMENT_DATA);
            mIntentFilter.addAction(RadioService.ACTION_MEASUREMENT_DATA_AIS);
            mIntentFilter.addAction(RadioService.ACTION_GRAPHICS_POWER);
            mIntentFilter.addAction(RadioService.ACTION_GRAPHICS_SPECTRUM);
            mIntentFilter.addAction(RadioService.ACTION_GRAPHICS_PHASE);
            mIntentFilter.addAction(RadioService.ACTION_DATA_121_FREQUENCY);
            mIntentFilter.addAction(RadioService.ACTION_DATA_243_FREQUENCY);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_SERIAL);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_MODEL);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_CALDUE_DATE);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_TEMPERATURE);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_FREQUENCY_CAL);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_AIS_DATA_AVAILABLE);
            mIntentFilter.addAction(RadioService.ACTION_AIS_POWER_GRAPHICS);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_DUMP_FWMM);
            mIntentFilter.addAction(RadioService.ACTION_AIS_DUMP_DATA);
            mIntentFilter.addAction(RadioService.ACTION_DUMP_406_RF);
            mIntentFilter.addAction(RadioService.ACTION_STATUS_RESET);
        }
        return mIntentFilter;
    }

    /**
     * Posted 10 seconds after a 406 detection. If nothing has restarted the 406 row by then and
     * the radio is connected and initialized, it restarts the measurement; any
     * finish406Measurement(false) removes it first.
     */
    public final Runnable mCallback = new Runnable() {
        public void run() {
            if (mRadioService.isConnected() && mRadioService.isFinishedIntialization()) {
                Log.d(TAG,"ProgressActivity callback resumeMeasurement()");
                resumeMeasurement();
            }
        }
    };

    /**
     * Full restart used after the 406 timeout, a protocol timeout and a status reset: it clears
     * the adapter's data and VHF detection flags, resends input mode, channels and receive mode,
     * resets the rows, clears inProgress and starts a non-preliminary measurement.
     */
    public void resumeMeasurement() {
        Log.d(TAG,"ProgressActivity resumeMeasurement()");
        finish406Measurement(false, false);
        if (mRadioFileAdapter != null)
        {
            mRadioFileAdapter.clearData();
            mRadioFileAdapter.clearVhfDetectedData();
        }
        configureInputMode(mTestConfiguration.getInputMode());
        configureBeaconTestFrequencies();
        mRadioService.continuousRX(mContinuousMode);
        configureMeasurementViews();
        inProgress = false;
        startMeasurement(false);
    }

    /**
     * isPrelim is true only for the first start after RESULT_CONFIGURATION_COMPLETE; only then is
     * the firmware dump requested and the adapter created with that flag.
     */
    public void startMeasurement(boolean isPrelim) {
        Log.d(TAG,"ProgressActivity startMeasurement()");
        if(isPrelim) {
            mRadioService.dumpFWMM();
        }
        // The temperature reply comes back as ACTION_RADIO_TEMPERATURE and is stored in
        // mTestConfiguration.
        mRadioService.getTemperature();
        mRadioService.startMeasurement();
        finish406Measurement(false, false);
        finish243Measurement(false);
        finish121Measurement(false);
        // In continuous mode the AIS rows reset themselves after each detection, so they are reset
        // here only on the first start or in single mode.
        if (isPrelim || !mContinuousMode) {
            finishAis1Measurement(false);
            finishAis2Measurement(false);
        }
        continuousModeAisDetected = false;
        isAisSelfTest = false;

        // The adapter is created once per session, so the correction factor is copied only then; a
        // factor that arrives later is not given to an existing adapter.
        if (mRadioFileAdapter == null)
        {
            mRadioFileAdapter = new RadioFileAdapter(getApplicationContext(), isPrelim);
            mRadioFileAdapter.setFrequencyCorrectionFactor(mFrequencyCorrectionFactor);
        }
        else
        {
            mRadioFileAdapter.clearData();
        }
    }

    /**
     * Runs for every RESULT_SAVE_DATA. A pending dump request returns early and the dump broadcast
     * sends RESULT_SAVE_DATA again, so this can run two or three times for one burst. After that,
     * single mode stops the radio, continuous mode restarts it, missing ELT or SGB options end in
     * a dialog, and otherwise a SaveTask starts.
     */
    private void saveMeasurement(TestConfiguration config, RadioFileAdapter rfAdapter) {
        if (rfAdapter == null) {
            Log.d(TAG,"savemeasurement(): rfAdapter null");
            return;
        }

        // Marking the adapter as holding demodulator dump data before returning stops the next
        // pass from asking again; the adapter passed in becomes the current one so the dump's
        // follow-up save uses it.
        if(checkAisDump(rfAdapter)){// check if Aisdemoddump failed testing)
            Log.d(TAG,"AIS dump cmd sent");
            rfAdapter.setAisDemodDumpData(true);
            mTestConfiguration = config;
            mRadioFileAdapter = rfAdapter;
            return;
        }
        // Single mode stops the radio and cancels pending timeouts before anything is saved;
        // continuous mode leaves the radio running.
        if (!mContinuousMode) {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mRadioService.stopMeasurement();
        }
        Beacon beacon = rfAdapter.readBeacon();
        // When an RF dump is requested, this adapter becomes mRadioFileAdapter so the
        // ACTION_DUMP_406_RF handler stores the dump byte on it before the next save pass.
        if (check406Dump(rfAdapter)) // check if RF failed testing
        {
            Log.d(TAG,"savemeasurement(): RF data still needed");
            mTestConfiguration = config;
            mRadioFileAdapter = rfAdapter;
            return;
        }
        Log.d(TAG,"saveMeasurement() mContinuousMode: " + mContinuousMode + "\nisStopping: " + isStopping);
        // Continuous mode restarts receiving at once, before the ELT and SGB checks and while the
        // save runs, and relabels the cancel button to finish.
        if (mContinuousMode && !isStopping) {
            dataFound = true;
            startMeasurement(false);

            cancelButton.setText(R.string.progress_button_text_finish);

        }
        // An ELT beacon on a radio without the ELT option is not saved; the dialog's button closes
        // the activity. The message names the SGB option when that is missing too.
        if (beacon.isELT()) {
            if (!mHaveEltOption)
            {
                StatusDialogFragment dialog = new StatusDialogFragment();
                if (beacon instanceof SecondGenBeacon && mHaveSgbOption == false ) {
                    dialog.setMessage(R.string.progress_elt_sgb_not_available);
                } else {
                    dialog.setMessage(R.string.progress_elt_not_available);
                }
                dialog.setPositiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show(this.getFragmentManager(), "StatusDialogFragment");
                Log.d("saveMeasurement() path", "Path A");
                inProgress = false;
                return;
            }
        }
        // A second generation beacon without the SGB option is refused the same way, whether or
        // not it is an ELT.
        if (beacon instanceof SecondGenBeacon && mHaveSgbOption == false) {
                StatusDialogFragment dialog = new StatusDialogFragment();
            dialog.setMessage(R.string.progress_sgb_not_available);
                dialog.setPositiveClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                dialog.show(this.getFragmentManager(), "StatusDialogFragment");
                Log.d("saveMeasurement() path", "Path C");
                inProgress = false;
                return;
        }

        // A new task every time, because an AsyncTask instance can be executed only once.
        mSaveTask = new SaveTask(config);
        mSaveTask.execute(rfAdapter);
        Log.d("saveMeasurement() path", "Path D");
    }
    /**
     * Returns true only when it has just asked for a dump. Example: a file name containing
     * "406rfdump" and "error" asks only for an ErrorBeacon or ErrorSecondGenBeacon; a name with
     * "406rfdump" and no "error" asks for any 406 burst. Nothing is asked without 406 data or once
     * dump data is present. Radio.isFirstGenBurst is set before the request and is false when SGB
     * data is present.
     */
    private boolean check406Dump(RadioFileAdapter rfAdapter) {
        if (rfAdapter.has406Data() && mFileName.toLowerCase(Locale.ROOT).contains(RF_406_DUMP) && !rfAdapter.has406DumpData()) {
            if (mFileName.toLowerCase(Locale.ROOT).contains("error") && ((rfAdapter.readBeacon() instanceof ErrorSecondGenBeacon) || rfAdapter.readBeacon() instanceof  ErrorBeacon)) {
                Radio.isFirstGenBurst = rfAdapter.has406SgbData() ? false : true;
                mRadioService.get406RfDump();
                return true;
            } else if (!mFileName.toLowerCase(Locale.ROOT).contains("error")) {
                Radio.isFirstGenBurst = rfAdapter.has406SgbData() ? false : true ;
                mRadioService.get406RfDump();
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule as check406Dump for the "aisdemoddump" marker: with "error" in the name only an
     * AisErrorBeacon triggers the request, without it any AIS data does, and existing demodulator
     * dump data stops further requests.
     */
    private boolean checkAisDump(RadioFileAdapter rfAdapter) {
        Beacon beacon = rfAdapter.readAisBeacon();
        if(rfAdapter.hasAisData() && mFileName.toLowerCase(Locale.ROOT).contains(AIS_DEMOD_DUMP)&& !rfAdapter.hasAisDemodDumpData()){
            if (mFileName.toLowerCase(Locale.ROOT).contains("error")&& (beacon instanceof AisErrorBeacon)) {
                mRadioService.getAisDemodDump();
                return true;
            } else if (!mFileName.toLowerCase(Locale.ROOT).contains("error")) {
                mRadioService.getAisDemodDump();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onDestroy(){
        Log.d(TAG, "ProgressActivity onDestroy()");
        super.onDestroy();

        // Clears any sounds still queued in SoundService so none play after the screen closes.
        Intent serviceIntent = new Intent(this, SoundService.class);
        serviceIntent.setAction(SoundService.ACTION_CLEAR_QUEUE);
        startService(serviceIntent);

        mTimeoutHandler.removeCallbacksAndMessages(null);


        // Quitting the looper drops the pending counter tick, so CountRunnable stops without
        // cancel being called.
        thread.quit();

        if (mSaveTask != null) {
            // cancel(true) lets AsyncTask interrupt a running doInBackground and prevents
            // onPostExecute from running.
            mSaveTask.cancel(true);
            mSaveTask = null;
        }

        if (mRadioFileAdapter != null)
        {
            mRadioFileAdapter.clearData();
            mRadioFileAdapter.clearVhfDetectedData();
        }
        if (mRadioService != null) {
            mRadioService.stopMeasurement();
        }
        if (mServiceBound) {
            unbindService(mServiceConnection);
            mServiceBound = false;
        }
        unregisterReceiver(mRadioReceiver);
    }

    /**
     * Runs once per PROGRESS_COUNT_INTERVAL on the counter thread: it updates the elapsed time
     * text, checks the battery, shows or clears the warning, and schedules itself again unless
     * stopped.
     */
    private class CountRunnable implements Runnable {

        private final int BATT_OK = 0;
        private final int BATT_WARNING = 1;
        private final int BATT_LOW = 2;
        private boolean stop;

        @Override
        public void run() {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            // The count is shown before it is incremented, so the ticks read "0 second", "1
            // second", "2 seconds" and so on.
            sb.append(Integer.toString(mSecondsCount));
            if (mSecondsCount > 1) {
                sb.append(" seconds");
            } else {
                sb.append(" second");
            }
            mSecondsCount++;

            Runnable runnable = () -> mCounterText.setText(sb);
            ProgressActivity.this.runOnUiThread(runnable);

            SpannableStringBuilder ssb = null;
            // A low battery shows the error text and asks for the activity to close after
            // PROGRESS_TIME_OUT; ticking carries on meanwhile, so each further low tick posts
            // another delayed finish.
            switch (getBatteryState()) {
                case BATT_OK:
                    break;
                case BATT_WARNING: {
                    Log.d(TAG, "Low Battery Warning");
                    ssb = new SpannableStringBuilder();
                    int startOfMessage = ssb.length();
                    ssb.append(getString(R.string.progress_low_battery_warning));
                    ssb.setSpan(new ForegroundColorSpan(Color.RED), startOfMessage, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                }
                case BATT_LOW:
                    Log.d(TAG, "Low Battery Error");
                    ssb = new SpannableStringBuilder();
                    int startOfMessage = ssb.length();
                    ssb.append(getString(R.string.progress_low_battery_error));
                    ssb.setSpan(new ForegroundColorSpan(Color.RED), startOfMessage, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    closeThisActivity();
                    break;
            }
            if (ssb != null) {
                SpannableStringBuilder ssb_final = ssb;
                runnable = () -> mBatteryWarningText.setText(ssb_final);
            } else {
                runnable = () -> mBatteryWarningText.setText("");
            }
            ProgressActivity.this.runOnUiThread(runnable);

            // cancel also removes pending callbacks; this flag covers a tick that was already
            // running when cancel was called.
            if (stop) {
                return;
            } else {
                mHandler.postDelayed(this, PROGRESS_COUNT_INTERVAL);
            }
        }

        /**
         * Called from downloadData in single mode once data is requested, which freezes the
         * counter and hides it.
         */
        public void cancel() {
            stop = true;
            mHandler.removeCallbacks(this);
            mCounterText.setVisibility(View.INVISIBLE);
        }

        public void reset() {
            mHandler.removeCallbacks(this);
            mSecondsCount = 0;
            run();
        }

        /**
         * registerReceiver with a null receiver returns the last sticky ACTION_BATTERY_CHANGED
         * intent without registering anything. Voltage is checked first, even while charging, then
         * charging means OK, then the percentage. Example: level 45 of scale 100 is 45 percent, a
         * warning; level 4 is 4 percent, low. A missing voltage reads as 0 and counts as low; the
         * default scale of 1 avoids dividing by zero.
         */
        private int getBatteryState() {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = registerReceiver(null, ifilter);

            int volts = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            if (volts < LOW_BATTERY_VOLTS)
                return BATT_LOW;

            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING)
                return BATT_OK;

            int range = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int percent = (100 * level) / range;
            if (percent < LOW_BATTERY_PERCENT)
                return BATT_LOW;
            if (percent < LOW_BATTERY_WARNING_PERCENT)
                return BATT_WARNING;

            return BATT_OK;
        }
    }

    /**
     * Opens the file view for the given name and finishes this activity, so back from the file
     * view does not return here.
     */
    private void startFileViewActivity(String fileName) {
        Intent i = new Intent(this, FileViewActivity.class);
        i.putExtra(FileViewActivity.EXTRA_FILE_NAME, fileName);
        startActivity(i);
        finish();
    }

    /**
     * The Handler binds to the calling thread's looper, so when called from CountRunnable the
     * delayed finish runs on the counter thread.
     */
    private void closeThisActivity(){
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, PROGRESS_TIME_OUT);
    }

    /**
     * Called once from onServiceConnected before RESULT_CONFIGURATION_COMPLETE is sent. The
     * serial, model, calibration date and frequency correction replies come back as broadcasts and
     * are stored by the receiver.
     */
    private void configureRadio() {

        mRadioService.getSerial();
        mRadioService.getModel();
        mRadioService.getCalDueDate();
        mRadioService.getFrequencyCal();
        configureInputMode(mTestConfiguration.getInputMode());
        configureBeaconTestFrequencies();
        mRadioService.continuousRX(mContinuousMode);
    }

    /**
     * A mode that matches none of the three sends no input selection to the radio.
     */
    private void configureInputMode(TestConfiguration.InputMode mode) {
        if (mode == TestConfiguration.InputMode.INTERNAL_ANTENNA)
            mRadioService.selectAntenna();
        else if (mode == TestConfiguration.InputMode.DIRECT_CONNECTION)
            mRadioService.select50ohm();
        else if (mode == TestConfiguration.InputMode.SCREENBOX_CONNECTION)
            mRadioService.selectScreenbox();

    }

    /**
     * Maps the debug multi-select preference to file options; no stored set gives an empty set,
     * and unrecognised entries are skipped.
     */
    private EnumSet<EpirbFileAdapter.Option> getEpirbOptions() {
        EnumSet<EpirbFileAdapter.Option> options = EnumSet.noneOf(EpirbFileAdapter.Option.class);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String key = getString(R.string.pref_debug_options_key);
        String tempKey = getString(R.string.pref_debug_options_temp_hex15);
        String voltsKey = getString(R.string.pref_debug_options_volts_binary);
        Set<String> selections = prefs.getStringSet(key, null);
        if (selections != null) {
            for (String selection : selections)
                if (selection.equals(tempKey))
                    options.add(EpirbFileAdapter.Option.TEMP_AS_HEX15);
                else if (selection.equals(voltsKey))
                    options.add(EpirbFileAdapter.Option.VOLTS_AS_BINARY);
        }

        return options;
    }

    /**
     * Besides building the TestConfiguration, this creates one TimeLineFragment per enabled
     * channel and commits them in one transaction, so mConfiguredMeasurements must already be
     * filled.
     */
    private TestConfiguration getConfiguration() {
        TestConfiguration config = new TestConfiguration();

        config.setSoftwareRevision(CommonSettingsFragment.getVersionName(this));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored value matching none of the three input strings leaves the configuration without
        // a setInputMode call.
        String value = prefs.getString(getString(R.string.pref_key_input_mode), getString(R.string.pref_input_default));
        if (value.equals(getString(R.string.pref_input_internal_antenna)))
            config.setInputMode(TestConfiguration.InputMode.INTERNAL_ANTENNA);
        else if (value.equals(getString(R.string.pref_input_external_antenna)))
            config.setInputMode(TestConfiguration.InputMode.DIRECT_CONNECTION);
        else if (value.equals(getString(R.string.pref_input_screenbox)))
            config.setInputMode(TestConfiguration.InputMode.SCREENBOX_CONNECTION);


        EnumSet<TestConfiguration.RxChannel> rxChannels = EnumSet.noneOf(TestConfiguration.RxChannel.class);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_406)) {
            rxChannels.add(TestConfiguration.RxChannel.RX_406);
            timelineFragment406 = new TimeLineFragment(TYPE_406_COLOR, 0);
            ft.replace(R.id.timeline_fragment_406, timelineFragment406);
        }
        if (mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_121)) {
            rxChannels.add(TestConfiguration.RxChannel.RX_121);
            timelineFragment121 = new TimeLineFragment(TYPE_121_COLOR, 1);
            ft.replace(R.id.timeline_fragment_121, timelineFragment121);
        }
        if (mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_243)) {
            rxChannels.add(TestConfiguration.RxChannel.RX_243);
            timelineFragment243 = new TimeLineFragment(TYPE_243_COLOR, 1);
            ft.replace(R.id.timeline_fragment_243, timelineFragment243);
        }
        // AIS gets two timelines; configureMeasurementViews shows the second row only in
        // continuous mode.
        if (mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_AIS)) {
            rxChannels.add(TestConfiguration.RxChannel.RX_AIS);
            timelineFragmentAis1 = new TimeLineFragment(TYPE_AIS1_COLOR, 0);
            ft.replace(R.id.timeline_fragment_ais1, timelineFragmentAis1);

            timelineFragmentAis2 = new TimeLineFragment(TYPE_AIS2_COLOR, 0);
            ft.replace(R.id.timeline_fragment_ais2, timelineFragmentAis2);
        }

        ft.commit();

        config.setRxChannels(rxChannels);

        // Each default cable loss is parsed from a string resource, so those resources must hold
        // numbers or Float.parseFloat throws.
        float cableLoss = prefs.getFloat(getString(R.string.pref_key_radio_cable_loss_406), Float.parseFloat(getString(R.string.pref_radio_cable_loss_406_default)));
        config.setCableLoss406(cableLoss);
        cableLoss = prefs.getFloat(getString(R.string.pref_key_radio_cable_loss_121), Float.parseFloat(getString(R.string.pref_radio_cable_loss_121_default)));
        config.setCableLoss121(cableLoss);
        cableLoss = prefs.getFloat(getString(R.string.pref_key_radio_cable_loss_243), Float.parseFloat(getString(R.string.pref_radio_cable_loss_243_default)));
        config.setCableLoss243(cableLoss);
        cableLoss = prefs.getFloat(getString(R.string.pref_key_radio_cable_loss_AIS), Float.parseFloat(getString(R.string.pref_radio_cable_loss_AIS_default)));
        config.setCableLossAIS(cableLoss);

        config.setOrganization(prefs.getString(getString(R.string.pref_key_organization), getString(R.string.pref_organization_default)));
        config.setUser(prefs.getString(getString(R.string.pref_key_tester), getString(R.string.pref_tester_default)));

        // Model, serial number, temperature and calibration date are overwritten by the receiver
        // when the matching radio broadcasts arrive.
        config.setModelNumber("BT200");
        config.setSerialNumber(0);
        config.setTemperature(0f);
        config.setCalibrationDueDate(new Date());

        config.setReceiveMode(getContinuousMode() ? TestConfiguration.ReceiveMode.CONTINUOUS : TestConfiguration.ReceiveMode.SINGLE);
        config.setTraining121(getTraining121(prefs));
        config.setTraining243(getTraining243(prefs));

        // The measurement time is taken once when the activity is created, not per burst.
        config.setMeasurementDateTime(new Date());

        return config;
    }


    /**
     * Training off gives TRAINING_NONE; training on with a frequency that matches none of the
     * strings, including the empty default, also gives TRAINING_NONE.
     */
    private TestConfiguration.Training121 getTraining121(SharedPreferences prefs) {
        if (!prefs.getBoolean(getString(R.string.pref_key_121_training_enabled), false))
            return TestConfiguration.Training121.TRAINING_NONE;

        String value = prefs.getString(getString(R.string.pref_key_121_training_frequency), "");
        if (value.equals(getString(R.string.pref_121_training_frequency_121_375)))
            return TestConfiguration.Training121.TRAINING_121_375;
        if (value.equals(getString(R.string.pref_121_training_frequency_121_400)))
            return TestConfiguration.Training121.TRAINING_121_400;
        if (value.equals(getString(R.string.pref_121_training_frequency_121_600)))
            return TestConfiguration.Training121.TRAINING_121_600;
        if (value.equals(getString(R.string.pref_121_training_frequency_121_650)))
            return TestConfiguration.Training121.TRAINING_121_650;
        if (value.equals(getString(R.string.pref_121_training_frequency_121_775)))
            return TestConfiguration.Training121.TRAINING_121_775;
        if (value.equals(getString(R.string.pref_121_training_frequency_122_550)))
            return TestConfiguration.Training121.TRAINING_122_550;

        return TestConfiguration.Training121.TRAINING_NONE;
    }

    /**
     * Same rule as getTraining121: training off or an unmatched frequency gives TRAINING_NONE.
     */
    private TestConfiguration.Training243 getTraining243(SharedPreferences prefs) {
        if (!prefs.getBoolean(getString(R.string.pref_key_243_training_enabled), false))
            return TestConfiguration.Training243.TRAINING_NONE;

        String value = prefs.getString(getString(R.string.pref_key_243_training_frequency), "");
        if (value.equals(getString(R.string.pref_243_training_frequency_242_750)))
            return TestConfiguration.Training243.TRAINING_242_750;
        if (value.equals(getString(R.string.pref_243_training_frequency_243_200)))
            return TestConfiguration.Training243.TRAINING_243_200;
        if (value.equals(getString(R.string.pref_243_training_frequency_243_300)))
            return TestConfiguration.Training243.TRAINING_243_300;
        if (value.equals(getString(R.string.pref_243_training_frequency_243_400)))
            return TestConfiguration.Training243.TRAINING_243_400;
        if (value.equals(getString(R.string.pref_243_training_frequency_245_000)))
            return TestConfiguration.Training243.TRAINING_245_000;
        if (value.equals(getString(R.string.pref_243_training_frequency_245_100)))
            return TestConfiguration.Training243.TRAINING_245_100;

        return TestConfiguration.Training243.TRAINING_NONE;
    }

    /**
     * Defaults enable 406 and 121 and disable 243 and AIS. The set is cleared first, so it always
     * matches the current preferences.
     */
    private void readBeaconTestFrequencies() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean has406 = prefs.getBoolean(getString(R.string.pref_key_receive_channel_406), true);
        boolean has121 = prefs.getBoolean(getString(R.string.pref_key_receive_channel_121), true);
        boolean has243 = prefs.getBoolean(getString(R.string.pref_key_receive_channel_243), false);
        boolean hasAis = prefs.getBoolean(getString(R.string.pref_key_receive_channel_AIS), false);

        mConfiguredMeasurements.clear();

        if (has406) {
            mConfiguredMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_406);
        }

        if (has121)
            mConfiguredMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_121);
        if (has243)
            mConfiguredMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_243);
        if (hasAis)
            mConfiguredMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_AIS);

    }

    /**
     * Sends the on or off state of each channel to the radio. A configured 406 channel also adds
     * MEASURE_GRAPHICS to the configured set; it is mAvailableMeasurements, not this set, that
     * makes downloadData fetch graphics.
     */
    private void configureBeaconTestFrequencies() {

        mRadioService.receive121(mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_121));
        mRadioService.receive243(mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_243));
        mRadioService.receive406(mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_406));
        mRadioService.receiveAIS(mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_AIS));

        if (mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_406)) {
            mConfiguredMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_GRAPHICS);
        }
    }

    /**
     * Shows a row only for configured channels and resets each visible one to its spinner. Note
     * that finish406Measurement(false) also clears every pending timeout on mTimeoutHandler.
     */
    private void configureMeasurementViews() {

        View view = findViewById(R.id.group406);
        if (mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_406)) {
            view.setVisibility(View.VISIBLE);
            finish406Measurement(false, false);
        } else {
            view.setVisibility(View.GONE);
        }

        view = findViewById(R.id.group243);
        if (mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_243)) {
            view.setVisibility(View.VISIBLE);
            finish243Measurement(false);
            // When the 243 row is shown, the counter text gets padding in pixels, 28 on top and 8
            // on the right.
            mCounterText.setPadding(0,28,8,0);
        } else {
            view.setVisibility(View.GONE);
        }

        view = findViewById(R.id.group121);
        if (mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_121)) {
            view.setVisibility(View.VISIBLE);
            finish121Measurement(false);
        } else {
            view.setVisibility(View.GONE);
        }

        view = findViewById(R.id.groupAis1);
        if (mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_AIS)) {
            view.setVisibility(View.VISIBLE);
            finishAis1Measurement(false);

            //in single measurement mode there is only one AIS row, so label it plainly
            if(!mContinuousMode) {
                TextView ais1Label = (TextView) findViewById(R.id.label_ais1);
                ais1Label.setText("AIS");
            }
        } else {
            view.setVisibility(View.GONE);
        }
        view = findViewById(R.id.groupAis2);
        if (mContinuousMode && mConfiguredMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_AIS)) {
            view.setVisibility(View.VISIBLE);
            finishAis2Measurement(false);
        } else {
            view.setVisibility(View.GONE);
        }


    }


    /**
     * finished = true starts the 10 second fallback mCallback, shows the done icon, hides the pie
     * using the sgb flag, plays the SGB or first generation sound and resets the pie. finished =
     * false removes every callback on mTimeoutHandler, mCallback included, and shows the spinner
     * and the pie again.
     */
    private void finish406Measurement(boolean finished, boolean sgb) {
        if (finished) {
            mTimeoutHandler.postDelayed(mCallback, 10000);
            done406.setVisibility(View.VISIBLE);
            spinner406.setVisibility(View.GONE);
            pie406.hide(sgb);
            playSound(sgb ? R.raw.detected_406_sgb : R.raw.detected_406);

            pie406.reset();
        } else {
            mTimeoutHandler.removeCallbacksAndMessages(null);
            done406.setVisibility(View.GONE);
            spinner406.setVisibility(View.VISIBLE);
            pie406.show();
        }
    }

    /**
     * Same sound as the 121 row; only the visible row changes.
     */
    private void finish243Measurement(boolean finished) {
        if (finished) {
            done243.setVisibility(View.VISIBLE);
            spinner243.setVisibility(View.GONE);
            playSound(R.raw.detected_elt);
        } else {
            done243.setVisibility(View.GONE);
            spinner243.setVisibility(View.VISIBLE);
        }
    }

    private void finish121Measurement(boolean finished) {
        if (finished) {
            done121.setVisibility(View.VISIBLE);
            spinner121.setVisibility(View.GONE);
            playSound(R.raw.detected_elt);
        } else {
            done121.setVisibility(View.GONE);
            spinner121.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In continuous mode the done icon turns back into a spinner after PROGRESS_TIME_OUT, so the
     * next detection shows again; in single mode it stays done.
     */
    private void finishAis1Measurement(boolean finished) {
        if (finished) {
            doneAis1.setVisibility(View.VISIBLE);
            spinnerAis1.setVisibility(View.GONE);
            if(mContinuousMode) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finishAis1Measurement(false);
                    }
                }, PROGRESS_TIME_OUT);
            }
        } else {
            doneAis1.setVisibility(View.GONE);
            spinnerAis1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-mode AIS completion: the first AIS row shows done with no reset timer.
     */
    private void finishAisSingleModeMeasurement(){
        doneAis1.setVisibility(View.VISIBLE);
        spinnerAis1.setVisibility(View.GONE);
    }

    private void finishAis2Measurement(boolean finished) {
        if (finished) {
            doneAis2.setVisibility(View.VISIBLE);
            spinnerAis2.setVisibility(View.GONE);
            if(mContinuousMode) {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finishAis2Measurement(false);
                    }
                }, PROGRESS_TIME_OUT);
            }
        } else {
            doneAis2.setVisibility(View.GONE);
            spinnerAis2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sounds go through SoundService by resource id; onDestroy clears that service's queue.
     */
    private void playSound(int resource) {
        Intent serviceIntent = new Intent(this, SoundService.class);
        serviceIntent.setAction(SoundService.ACTION_PLAY_SOUND);
        serviceIntent.putExtra(SoundService.EXTRA_SOUND_ID, resource);
        startService(serviceIntent);
    }

    /**
     * The cast to RadioService.LocalBinder assumes the service runs in this process. After
     * configuring the radio, RESULT_CONFIGURATION_COMPLETE is sent, and its return as
     * ACTION_RESULT_CODE starts the first measurement.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {

            mRadioService = ((RadioService.LocalBinder) service).getService();
            mRadioService.provideMainActivity(mActivity, mRadioService);
            configureRadio();

            mRadioService.sendResultCode(RESULT_CONFIGURATION_COMPLETE);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the reference is dropped; later calls that use mRadioService without a null
            // check will throw.
            mRadioService = null;
        }
    };

    private final BroadcastReceiver mRadioReceiver = new BroadcastReceiver() {
        // Registered without a Handler, so onReceive runs on the main thread, one broadcast at a
        // time, in between UI events.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.i(TAG, "Message received:\t" + action + " " + (System.currentTimeMillis() - RadioService.testTime));

            if (RadioService.ACTION_RESULT_CODE.equals(action)) {
                Bundle extras = intent.getExtras();
                int code = extras.getInt("resultCode");
                Log.d("Action result code", "Code: " + code + " " + (System.currentTimeMillis() - RadioService.testTime));
                if (code == RESULT_CONFIGURATION_COMPLETE) {
                    startMeasurement(true);
                }
                else if (code == RESULT_SAVE_DATA) {
                    TestConfiguration config = mTestConfiguration;
                    // saveMeasurement receives a new RadioFileAdapter built from mRadioFileAdapter
                    // together with the configuration held at this moment.
                    RadioFileAdapter adapter = new RadioFileAdapter(mRadioFileAdapter, null, false);
                    saveMeasurement(config, adapter);
                }
            }
            else if (RadioService.ACTION_STATUS_DETECT_121.equals(action)) {

                // Detections on a channel whose timeline was not created are ignored completely,
                // including the adapter flag.
                if(timelineFragment121 != null) {
                    inProgress = true;
                    //whenever a measurement is detected we update the timestamp in order to help with some of
                    //the speed measurements
                    RadioService.testTime = System.currentTimeMillis();
                    Log.i("timing speed","121 Detected: " + (System.currentTimeMillis() - RadioService.testTime));
                    mAvailableMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_121);
                    timelineFragment121.addBlip(Blip.TYPE_HIGH);
                    finish121Measurement(true);
                    if (mRadioFileAdapter != null) {
                        mRadioFileAdapter.setDetected121(true);
                    }
                    inProgress = false;
                }
            }
            else if (RadioService.ACTION_STATUS_DETECT_SHORT_121.equals(action)) {
                // Same handling as a normal 121 detection, except the adapter records a short 121
                // detection.
                if(timelineFragment121 != null) {
                    inProgress = true;
                    RadioService.testTime = System.currentTimeMillis();
                    Log.i("timing speed","Short 121 Detected: " + (System.currentTimeMillis() - RadioService.testTime));
                    mAvailableMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_121);
                    timelineFragment121.addBlip(Blip.TYPE_HIGH);
                    finish121Measurement(true);
                    if (mRadioFileAdapter != null) {
                        mRadioFileAdapter.setDetectedShort121(true);
                    }
                    inProgress = false;

                }
            }
            else if (RadioService.ACTION_STATUS_DETECT_243.equals(action)) {
                // 243 handling matches 121 but does not reset RadioService.testTime.
                if(timelineFragment243 != null) {
                    inProgress = true;
                    Log.i("timing speed","243 Detected: " + System.currentTimeMillis());
                    timelineFragment243.addBlip(Blip.TYPE_HIGH);
                    mAvailableMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_243);
                    finish243Measurement(true);
                    if (mRadioFileAdapter != null) {
                        mRadioFileAdapter.setDetected243(true);
                    }
                    inProgress = false;
                }
            }
            else if (RadioService.ACTION_STATUS_DETECT_SHORT_243.equals(action)) {
                if(timelineFragment243 != null) {
                    inProgress = true;
                    Log.i("timing speed","Short 243 Detected: " + System.currentTimeMillis());
                    timelineFragment243.addBlip(Blip.TYPE_HIGH);
                    mAvailableMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_243);
                    finish243Measurement(true);
                    if (mRadioFileAdapter != null) {
                        mRadioFileAdapter.setDetectedShort243(true);
                    }
                    inProgress = false;
                }
            }
            else if (RadioService.ACTION_STATUS_DETECT_406.equals(action) ||
                    RadioService.ACTION_STATUS_DETECT_406_SGB.equals(action)) {

                // Both 406 actions share this branch; the action decides which adapter flag is
                // true and which sound finish406Measurement plays.
                if(timelineFragment406 != null){

                    inProgress = true;
                    Log.i("timing speed","Detected 406: " + (System.currentTimeMillis() - RadioService.testTime ));

                    if (mRadioFileAdapter != null) {
                        mRadioFileAdapter.setDetected406(RadioService.ACTION_STATUS_DETECT_406.equals(action));
                        mRadioFileAdapter.setDetectedSGB406(RadioService.ACTION_STATUS_DETECT_406_SGB.equals(action));
                    }
                    // When saveMeasurementData() returns false the detection stops here: no blip,
                    // no sound, and 406 is not queued for download. A null adapter skips this
                    // check.
                    if (mRadioFileAdapter != null && !mRadioFileAdapter.saveMeasurementData()) {
                        inProgress = false;
                        return;
                    }

                    // Queued here and requested later by downloadData when the data-available
                    // broadcast arrives.
                    mAvailableMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_406);
                    mAvailableMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_GRAPHICS);

                    timelineFragment406.addBlip(Blip.TYPE_406);
                    // Every 406 detection also puts a TYPE_LOW blip on the 121 and 243 timelines,
                    // when those channels are configured.
                    if(timelineFragment121 != null){
                        timelineFragment121.addBlip(Blip.TYPE_LOW);
                    }
                    Log.d("TIMELINE", "121 timeline reset");
                    if(timelineFragment243 != null){
                        timelineFragment243.addBlip(Blip.TYPE_LOW);
                    }
                    Log.d("TIMELINE", "243 timeline reset");

                    finish406Measurement(true, RadioService.ACTION_STATUS_DETECT_406_SGB.equals(action));
                    Log.i("timing speed","Detected 406 End: " + (System.currentTimeMillis() - RadioService.testTime));
                }
            }
            else if (RadioService.ACTION_STATUS_DETECT_AIS.equals(action)){
                if(timelineFragmentAis1 != null) {
                    inProgress = true;
                    mAvailableMeasurements.add(AvailableMeasurementManager.Measurement.MEASURE_AIS);
                    Log.i("timing speed","Detected AIS: " + System.currentTimeMillis());
                    playSound( R.raw.detected_ais);

                    // Single mode marks the AIS row straight away. Continuous mode waits for the
                    // measurement data, whose frequency decides which AIS row updateTimelines
                    // marks.
                    if(!mContinuousMode) {
                        timelineFragmentAis1.addBlip(Blip.TYPE_AIS);
                        finishAisSingleModeMeasurement();
                    }
                    else{
                        //Let the continuous mode detection wait until the AIS data is downloaded
                        continuousModeAisDetected = true;
                        lastTypeDetectedList.add(1);
                    }
                    if (mRadioFileAdapter != null) {
                        mRadioFileAdapter.setDetectedAis(true);
                    }
                }
            }
            else if (RadioService.ACTION_STATUS_AIS_DATA_AVAILABLE.equals(action)) {
                Log.i("timing speed","AIS data available: " + System.currentTimeMillis());
                // An AIS data download takes over from a pending continuous AIS detection, so a
                // following general data download is not marked as the AIS case.
                inProgress = true;
                continuousModeAisDetected = false;
                downloadAisData();
                return;

            }
            else if (RadioService.ACTION_STATUS_DATA_AVAILABLE.equals(action)) {
                Log.i("timing speed","True Data available: " + (System.currentTimeMillis() - RadioService.testTime));
                inProgress = true;
                // A continuous AIS detection still pending means the measurement data coming back
                // must go through updateTimelines; downloadData clears the flag again on its early
                // exit and onPostExecute clears it after the save.
                if(continuousModeAisDetected == true){
                    isAisSelfTest = true;
                }
                downloadData();
                continuousModeAisDetected = false;
                return;
            }
            else if (RadioService.ACTION_RADIO_SERIAL.equals(action)) {
                Bundle extras = intent.getExtras();
                int serialNumber = extras.getInt("data");
                mSerialNumber = serialNumber;
                if (mTestConfiguration != null)
                    mTestConfiguration.setSerialNumber(serialNumber);
            }
            else if (RadioService.ACTION_RADIO_MODEL.equals(action)) {
                ModelNumber modelNumber = intent.getParcelableExtra("data");
                // These two flags gate saving of ELT and second generation beacons in
                // saveMeasurement.
                mHaveEltOption = modelNumber.getELT();
                mHaveSgbOption = modelNumber.getSGB();
                if (mTestConfiguration != null)
                    mTestConfiguration.setModelNumber(modelNumber.toString());
            }
            else if (RadioService.ACTION_RADIO_CALDUE_DATE.equals(action)) {
                // A missing extra gives 0, the start of the epoch, which is in the past and so
                // triggers the calibration warning when reminders are on.
                long calDueDate = intent.getLongExtra("data", 0);
                Date calibrationDueData = new Date(calDueDate);
                if (mTestConfiguration != null)
                    mTestConfiguration.setCalibrationDueDate(calibrationDueData);
                checkCalibrationDueDate(calibrationDueData);
            }
            else if (RadioService.ACTION_RADIO_TEMPERATURE.equals(action)) {
                float temperature = intent.getFloatExtra("data", 0);
                if (mTestConfiguration != null)
                    mTestConfiguration.setTemperature(temperature);
            }
            else if (RadioService.ACTION_MEASUREMENT_DATA.equals(action)) {
                if (mRadioFileAdapter != null) {
                    String data = intent.getStringExtra("data");
                    // Only when isAisSelfTest is set do the time and frequency in the line place
                    // the queued AIS blips.
                    if(isAisSelfTest) {
                        final Pair<Long,Double> deltaTimeAndFreq = readDeltaTimeAndFrequency(data);
                        updateTimelines(deltaTimeAndFreq);
                    }
                    try {
                        mRadioFileAdapter.setMeasurementData(data);
                    }
                    catch (Exception e){
                        mRadioFileAdapter.setMeasurementData(data);
                    }
                }
                else {
                    Log.e(TAG, "onReceive(): mRadioFileAdapter is null: " + action);
                }
                inProgress = false;
            }
            else if (RadioService.ACTION_MEASUREMENT_DATA_AIS.equals(action)) {
                if (mRadioFileAdapter != null) {
                    String data = intent.getStringExtra("data");
                    // In continuous mode every AIS data line goes through updateTimelines, which
                    // draws any queued AIS detection on the row matching its frequency.
                    if(mContinuousMode) {
                        final Pair<Long, Double> deltaTimeAndFreq = readDeltaTimeAndFrequency(data);
                        updateTimelines(deltaTimeAndFreq);
                    }
                    mRadioFileAdapter.setMeasurementData(data);
                }
                else {
                    Log.e(TAG, "onReceive(): mRadioFileAdapter is null: " + action);
                }
                inProgress = false;
            }
            else if (RadioService.ACTION_GRAPHICS_POWER.equals(action)) {
                // Graphics arrays are kept on the current adapter; without an adapter they are
                // only logged.
                if (mRadioFileAdapter != null) {
                    Log.i(TAG, "mRadioFileAdapter.setPowerData...");
                    mRadioFileAdapter.setPowerData(intent.getIntArrayExtra("data"));
                }
                else {
                    Log.e(TAG, "onReceive(): Unexpected intent " + action);
                }
            }
            else if (RadioService.ACTION_GRAPHICS_SPECTRUM.equals(action)) {
                if (mRadioFileAdapter != null) {
                    mRadioFileAdapter.setSpectrumData(intent.getIntArrayExtra("data"));
                }
                else {
                    Log.e(TAG, "onReceive(): Unexpected intent " + action);
                }
            }
            else if (RadioService.ACTION_GRAPHICS_PHASE.equals(action)) {
                if (mRadioFileAdapter != null) {
                    mRadioFileAdapter.setPhaseData(intent.getIntArrayExtra("data"));
                }
                else {
                    Log.e(TAG, "onReceive(): Unexpected intent " + action);
                }
            }
            else if (RadioService.ACTION_DATA_121_FREQUENCY.equals(action)) {
                if (mRadioFileAdapter != null) {
                    mRadioFileAdapter.set121FrequencyData(intent.getIntArrayExtra("data"));
                }
                else {
                    Log.e(TAG, "onReceive(): Unexpected intent " + action);
                }
            }
            else if (RadioService.ACTION_DATA_243_FREQUENCY.equals(action)) {
                if (mRadioFileAdapter != null) {
                    mRadioFileAdapter.set243FrequencyData(intent.getIntArrayExtra("data"));
                }
                else {
                    Log.e(TAG, "onReceive(): Unexpected intent " + action);
                }
            }
            else if (RadioService.ACTION_RADIO_FREQUENCY_CAL.equals(action)) {
                // Only stored here; it reaches an adapter only when startMeasurement creates one.
                mFrequencyCorrectionFactor = intent.getFloatExtra("data", 0);
            }
            else if (RadioService.ACTION_PROTOCOL_ERROR.equals(action)) {

                // When still connected, a protocol error drops the adapter and closes the screen
                // after PROGRESS_TIME_OUT. When not connected the service is reinitialized, but
                // only on API 26 and later; earlier versions do nothing.
                if (mRadioService.isConnected()) {
                    Log.d(TAG, "Protocol Error, connected");
                    Log.d(TAG, "gatt state connecting: " + mRadioService.isConnecting());
                    Toast mToast;
                    mToast = Toast.makeText(context, "Protocol Error", Toast.LENGTH_SHORT);
                    mToast.show();

                    mRadioFileAdapter=null;
                    closeThisActivity();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    Log.d(TAG, "Protocol Error, not connected, reinitialize");
                    mRadioService.reinitialize();
                }
            }
            else if (RadioService.ACTION_PROTOCOL_TIMEOUT.equals(action)) {
                // When connected the whole measurement restarts through resumeMeasurement;
                // otherwise the same API 26 rule as for protocol errors applies.
                if (mRadioService.isConnected()) {
                    Log.d(TAG, "Protocol Timeout, connected");
                    if (mRadioService != null) {
                        resumeMeasurement();
                    }
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d(TAG, "Protocol Timeout, not connected, reinitialize");
                    Log.d(TAG, "gatt state connecting: " + mRadioService.isConnecting());
                    mRadioService.reinitialize();
                }
            } else if (RadioService.ACTION_STATUS_RESET.equals(action)){
                Log.d(TAG, "Action status reset");
                resumeMeasurement();
            }
            else if (RadioService.ACTION_AIS_POWER_GRAPHICS.equals(action)) {
                Log.i(TAG, "mRadioFileAdapter.setAisPowerGraphicsData(... ");
                mRadioFileAdapter.setAisPowerGraphicsData(intent.getIntArrayExtra("data"));

            }
            else if (RadioService.ACTION_RADIO_DUMP_FWMM.equals(action)) {

                // Comes from the dumpFWMM request made on the preliminary start. Empty data or no
                // adapter is ignored; otherwise the bytes are mapped to HexDumpData entries and
                // stored on the adapter as a verification object.
                byte[] dataBytes = intent.getByteArrayExtra("data");
                if(dataBytes==null || dataBytes.length == 0 || mRadioFileAdapter == null) {
                    return;
                }
                ArrayList<HexDumpData> dataList = HexDumpData.getDataMapping(dataBytes);

                FwmmDumpVerification fwmmDumpVerification = new FwmmDumpVerification(dataList);
                mRadioFileAdapter.setFwmmDumpVerification(fwmmDumpVerification);

            }
            else if (RadioService.ACTION_AIS_DUMP_DATA.equals(action)) {
                // The dump bytes are read as UTF-8 and written on a background task, while
                // RESULT_SAVE_DATA goes straight back to the service so the burst is saved without
                // waiting for the file.
                new SaveAisDumpFileTask().execute(new String(intent.getByteArrayExtra("data"),
                        StandardCharsets.UTF_8));
                mRadioService.sendResultCode(RESULT_SAVE_DATA);
            } else if (RadioService.ACTION_DUMP_406_RF.equals(action)) {

                // Only the first byte is stored; an empty array stores nothing, but
                // RESULT_SAVE_DATA is still sent so the save goes on.
                byte[] bits = intent.getByteArrayExtra("data");
                if (bits.length > 0)
                    mRadioFileAdapter.set406RfDumpData(bits[0]);
                mRadioService.sendResultCode(RESULT_SAVE_DATA);
            }
        }

    };

    /**
     * If the adapter's saveMeasurementData() returns false the measurement restarts and nothing is
     * requested. Otherwise, when any of 406, 121, 243 or AIS was detected, it requests the data
     * and graphics for those entries, removes them from mAvailableMeasurements, and sends
     * RESULT_SAVE_DATA last, after all requests; the return value says whether anything was
     * requested.
     */
    private boolean downloadData() {

        Log.i("timing speed","Timing break 1: " + (System.currentTimeMillis() - RadioService.testTime));
        if (mRadioFileAdapter != null && !mRadioFileAdapter.saveMeasurementData()) {
            startMeasurement(false);
            isAisSelfTest = false;
            return false;
        }
        Log.i("timing speed","Timing break 2: " + (System.currentTimeMillis() - RadioService.testTime));


        if (mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_406)
                || mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_121)
                || mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_243)
                || mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_AIS)
        ) {
            // Single mode ends its timer as soon as data is requested; continuous mode keeps
            // counting.
            if (!mContinuousMode) {
                mCountRunnable.cancel();
            }
            Log.i("timing speed","Timing break 3: " + (System.currentTimeMillis() - RadioService.testTime));
            mRadioService.sendData();
            Log.i("timing speed","Timing break 4: " + (System.currentTimeMillis() - RadioService.testTime));
            // Spectrum, power and phase graphics come together and only when MEASURE_GRAPHICS was
            // queued, which a 406 detection does.
            if (mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_GRAPHICS)) {
                mAvailableMeasurements.remove(AvailableMeasurementManager.Measurement.MEASURE_GRAPHICS);
	        	Log.i("timing speed","Timing break 5: " + (System.currentTimeMillis() - RadioService.testTime));
                mRadioService.getSpectrumGraphics();
                Log.i("timing speed","Timing break 6: " + (System.currentTimeMillis() - RadioService.testTime));
                mRadioService.getPowerGraphics();
                Log.i("timing speed","Timing break 7: " + (System.currentTimeMillis() - RadioService.testTime));
                mRadioService.getPhaseGraphics();
            }
            Log.i("timing speed","Timing break 8: " + (System.currentTimeMillis() - RadioService.testTime));

            if (mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_406)){
                mAvailableMeasurements.remove(AvailableMeasurementManager.Measurement.MEASURE_406);
            }
            Log.i("timing speed","Timing break 9: " + (System.currentTimeMillis() - RadioService.testTime));
            if (mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_121)) {
                mAvailableMeasurements.remove(AvailableMeasurementManager.Measurement.MEASURE_121);
                mRadioService.get121FrequencyData();
            }
            Log.i("timing speed","Timing break 10: " + (System.currentTimeMillis() - RadioService.testTime));
            if (mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_243)) {
                mAvailableMeasurements.remove(AvailableMeasurementManager.Measurement.MEASURE_243);
                mRadioService.get243FrequencyData();
            }
            Log.i("timing speed","Timing break 11: " + (System.currentTimeMillis() - RadioService.testTime));
            // AIS is only removed here; its data comes through downloadAisData and sendAisData.
            if (mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_AIS)) {
                mAvailableMeasurements.remove(AvailableMeasurementManager.Measurement.MEASURE_AIS);

            }
            Log.i("timing speed","Timing break 12: " + (System.currentTimeMillis() - RadioService.testTime));
            mRadioService.sendResultCode(RESULT_SAVE_DATA);

            return true;
        }
        return false;
    }

    /**
     * Only an AIS detection not yet downloaded leads to sendAisData followed by RESULT_SAVE_DATA;
     * otherwise nothing is sent and false is returned.
     */
    private boolean downloadAisData() {
        if (mAvailableMeasurements.contains(AvailableMeasurementManager.Measurement.MEASURE_AIS)) {
            mAvailableMeasurements.remove(AvailableMeasurementManager.Measurement.MEASURE_AIS);
            mRadioService.sendAisData();
            mRadioService.sendResultCode(RESULT_SAVE_DATA);
            return true;
        }
        return false;
    }

    /**
     * Reminders default to on. The warning dialog appears only when the due date is already before
     * the current time.
     */
    private void checkCalibrationDueDate(Date calDueDate) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showWarning = prefs.getBoolean(getString(R.string.pref_key_calibration_reminders), true);

        if (showWarning) {
            Date now = new Date();
            if (calDueDate.before(now)) {
                StatusDialogFragment dialog = new StatusDialogFragment();
                dialog.setMessage(R.string.progress_calibration_expired_warning);
                dialog.show(this.getFragmentManager(), "StatusDialogFragment");
            }
        }
    }
    /**
     * onPreExecute runs on the UI thread and prepares mTestData, doInBackground loads and saves
     * it, and onPostExecute updates counts and the summary or leaves the screen. saveFailed starts
     * true and is cleared only after save() returns.
     */
    private class SaveTask extends AsyncTask<RadioFileAdapter, Void, Void> {

        Context context;
        boolean saveReport;
        boolean saveFailed = true;
        TestConfiguration testConfiguration;

        protected SaveTask(TestConfiguration tc) {
            testConfiguration = tc;
        }

        @Override
        protected void onPreExecute() {
            context = getApplicationContext();
            // EXTRA_VOLTAGE is in millivolts, so getBatteryVoltage turns 3850 into 3.85 for the
            // configuration.
            testConfiguration.setVoltage(getBatteryVoltage());
            if (mTestData == null) {

                mTestData = new TestData(mFileName);
                mTestData.setConfiguration(testConfiguration);

                // The report goes to a folder named by the beacon_measurements_root resource under
                // external storage, in a file named after mTestData.
                String path = Environment.getExternalStorageDirectory().getPath();
                String root = getString(R.string.beacon_measurements_root);
                File pathToFileFolder = new File(path, root);

                File reportFile = new File(pathToFileFolder, mTestData.getName());

                mTestData.setFileAdapter(new EpirbFileAdapter(context, reportFile, mEpirbFileOptions));

                // saveReport is true only on the first save of a single-mode session; continuous
                // sessions never write a PDF here.
                if (!mContinuousMode) {
                    saveReport = true;
                }
            } else {
                saveReport = false;
            }
        }

        @Override
        protected Void doInBackground(RadioFileAdapter... adapters) {
            try {
                // Loads with Overwrite into the window starting at lastIndex. Example: first save
                // with lastIndex 0 uses 0 to 99; if getBurstsSize() then returns 3, the next save
                // uses 3 to 102.
                mTestData.load(adapters[0], TestData.Load.Overwrite, lastIndex , lastIndex + 99, testConfiguration);
                lastIndex += mTestData.getBurstsSize();
                Log.d(TAG, "Saving mTestData: " + String.valueOf(mTestData));
                mTestData.save();
                saveFailed = false;
                if (saveReport) {
                    Report report = new Report();
                    File reportPDF = mTestData.getFileAdapter().getFileType(FileAdapter.FILE_TYPE_PDF);
                    // try-with-resources closes the PDF stream even when createPDF throws; the
                    // exception then reaches the outer catch.
                    try (OutputStream outputStream = new FileOutputStream(reportPDF)) {
                        report.createPDF(context, mTestData, outputStream);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "doInBackground() Couldn't save to " + mFileName, e);
                // After a failed save, processQueue is asked of the service when it is connected
                // and initialized.
                if (mRadioService.isConnected() && mRadioService.isFinishedIntialization()) {
                    Log.d(TAG, "ProgressActivity savetask resumeMeasurement()");
                    mRadioService.processQueue();
                }
            }
            // Cleared on the background thread in every case, so cancel and back work again once
            // the save ends.
            inProgress = false;

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            Log.d(TAG, "onPostExecute(): " + (System.currentTimeMillis() - RadioService.testTime));
            if (saveFailed) {
                Toast.makeText(context, "Couldn't save " + mFileName, Toast.LENGTH_SHORT).show();
                // On failure, single mode or a stop request still leaves the screen: to the file
                // view if a burst was counted, otherwise a plain finish.
                if (!mContinuousMode || isStopping) {
                    if (mContinuousMode) {
                        mTimeoutHandler.removeCallbacksAndMessages(null);
                        mRadioService.stopMeasurement();
                    }
                    if (numOfBursts > 0) {
                        startFileViewActivity(mFileName);
                    } else {
                        finish();
                    }
                }
                isAisSelfTest = false;
                return;
            }
            TestData testData = mTestData;
            FileData fileData = FileData.get(context);
            // A successful save registers the test data with FileData.
            fileData.addTestData(testData);
            int burstNum = testData.getBurstsSize();
            EpirbBurst previousBurst = null;
            // In the AIS case the burst before the latest is also handed to updateSummary.
            if(isAisSelfTest) {
                previousBurst = (EpirbBurst) testData.getBurst(burstNum - 2);
            }

            if (mContinuousMode) {
                LimitCollection limitCollection = LimitData.get(getApplicationContext()).getLimitCollection();
                if (limitCollection.getEnabled()) {
                    boolean failed = false;
                    // Every burst held in testData is checked, not just the newest, so one failing
                    // burst makes this save count as failed.
                    for (EpirbBurst burst : (List<EpirbBurst>) testData.getBursts()) {
                        if (countFailedLimits(limitCollection,burst) > 0 ) {
                            failed = true;
                            break;
                        }
                    }
                    if (failed) {
                        numOfBurstsFailed++;
                    } else {
                        numOfBurstsPassed++;
                    }
                }
                numOfBursts++;
                EpirbBurst latestBurst = (EpirbBurst) testData.getBurst(burstNum - 1);
                updateSummary(numOfBurstsFailed, limitCollection, testConfiguration, testData, latestBurst,previousBurst);
            }
            // Single mode always leaves for the file view after a successful save; continuous mode
            // does so only once stop was requested, after stopping the radio.
            if (!mContinuousMode || isStopping) {
                if (mContinuousMode) {
                    mTimeoutHandler.removeCallbacksAndMessages(null);
                    mRadioService.stopMeasurement();
                }
                startFileViewActivity(mFileName);
            }
            isAisSelfTest = false;
        }

        /**
         * Same sticky battery intent as getBatteryState; a missing voltage extra gives 0 volts.
         */
        private float getBatteryVoltage() {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = registerReceiver(null, ifilter);
            return batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0f;
        }
    }

    /**
     * bursts[0] is the latest burst and any further burst is the previous one, which may be null.
     * The frequency and power table gets all of them, while the text rows describe only the
     * latest.
     */
    private void updateSummary(int numfailedBursts, LimitCollection limitCollection, TestConfiguration config, TestData testData, EpirbBurst... bursts) {
        if (bursts != null) {
            EpirbBurst burst = bursts[0];

            mFrequencyPowerTable.populateFrequencyPowerTableLayout(limitCollection, bursts);

            if (limitCollection.getEnabled()) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // Spans worked for 12 passed and 3 failed: the text is "Passed: 12" then seven
                // spaces and "Failed: 3"; characters 0 to 7 cover "Passed:" in green, and the red
                // span starts at 8 + 2 + 7 = 17 and ends at 24, exactly over "Failed:".
                ssb.append("Passed: " + numOfBurstsPassed + "       Failed: " + numfailedBursts);
                ssb.setSpan(new ForegroundColorSpan(Color.GREEN), 0, ("Passed:").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new ForegroundColorSpan(Color.RED), ("Passed: ").length() + String.valueOf(numOfBurstsPassed).length() +7,
                        ("Passed: ").length() + String.valueOf(numOfBurstsPassed).length() + 7 + ("Failed:").length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                passFailTextView.setText(ssb);
            } else {
                // With limits disabled there is no pass/fail line, so the summary table gets a 12
                // dp top padding.
                int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
                int left = summaryTableLayout.getPaddingLeft();
                int right = summaryTableLayout.getPaddingRight();
                int bottom = summaryTableLayout.getPaddingBottom();
                summaryTableLayout.setPadding(left, padding, right, bottom);
            }

            if (config.getRxChannels().contains(TestConfiguration.RxChannel.RX_406)) {
                // With the 406 channel configured, the summary is replaced only for bursts without
                // AIS that are not 121-only, or that are SGB 406, and only when testData holds at
                // least one non-AIS burst. Example: a 121-only burst leaves the previous 406
                // summary on screen, while a 406 or a 243-only burst replaces it.
                if (!burst.hasAis() &&
                        (
                                ((!(burst.has121() && !burst.has406())) || burst.hasSGB406())
                        ) && (testData.getNumNonAisBursts() > 0))
                /*
                This part will clear the table after having received the first 406 measurement.
                The burst variable holds the currently demodulated burst.
                 */
                {
                    mFrequencyPowerTable.markToClear();
                    populateProgressSummaryView(burst, config, testData);
                }
            } else {
                mFrequencyPowerTable.markToClear();
                populateProgressSummaryView(burst, config, testData);
            }

            TextView limitSummary = (TextView)findViewById(R.id.progress_limit_summary);
            populateLimitSummary(limitSummary,bursts);
            TextView date = (TextView)findViewById(R.id.progress_date);
            populateDate(date, burst);

            // A 406 burst from an ELT location beacon hides the pie with the same flag an SGB
            // detection uses.
            if (burst.has406() && burst.getBeacon() instanceof EltLocationBeacon) {
                pie406.hide(true);
            }
        }
    }

    /**
     * Removes the table's views first, so it always shows exactly one burst: count, hex id
     * (23-digit for SGB bursts), summary fields and coordinates.
     */
    private void populateProgressSummaryView(EpirbBurst burst, TestConfiguration config, TestData testData){
        TextView burstOutOf = new TextView(this);
        TextView hex15Id = new TextView(this);
        TextView fields = new TextView(this);
        TextView coordinates = new TextView(this);

        hex15Id.setIncludeFontPadding(false);
        fields.setIncludeFontPadding(false);
        coordinates.setIncludeFontPadding(false);

        populateBurstOutOf(burstOutOf, burst, config, testData);
        if(!burst.hasSGB406()) {
            populateHexId(hex15Id, burst);
        }
        else{
            populate23HexId(hex15Id, burst);
        }
        populateBurstSummary(fields, burst);
        populateCoordinates(coordinates, burst);

        summaryTableLayout.removeAllViews();
        summaryTableLayout.addView(burstOutOf);
        summaryTableLayout.addView(hex15Id);
        summaryTableLayout.addView(fields);
        summaryTableLayout.addView(coordinates);
    }

    /**
     * Shows the 15 hex id when the beacon has one; otherwise shows the protocol description, with
     * the decoded message id added for AIS beacons.
     */
    private void populateHexId(TextView hex15Id, Burst burst) {
        Beacon beacon = burst.getBeacon();

        FormattedSpannableStringBuilder builder = new FormattedSpannableStringBuilder();
        String hex15 = beacon.getHex15String();
        String labelString;
        if (hex15 != null) {
            labelString = "15 Hex ID: ";
            builder.append(labelString, new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(hex15);
        } else {
            labelString = "Type: ";
            builder.append(labelString, new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String typeString = getResources().getString(beacon.getProtocolDescriptionId());
            if(burst.getBeacon() instanceof AisBeacon){
                typeString = typeString + " (" +((AisBeacon) burst.getBeacon()).decodeMessageId().getValueString(this) + ")";
            }
            builder.append(typeString);
        }
        hex15Id.setText(builder);
    }

    /**
     * Always labelled as a 23 hex id; a missing value shows dashes.
     */
    private void populate23HexId(TextView hex23Id, Burst burst) {
        Beacon beacon = burst.getBeacon();

        FormattedSpannableStringBuilder builder = new FormattedSpannableStringBuilder();
        String hex23 = beacon.getHex23String();
        String labelString;
        labelString = "23 Hex ID: ";
        builder.append(labelString, new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (hex23 != null) {
            builder.append(hex23);
        } else {
            builder.append("-----");
        }
        hex23Id.setText(builder);
    }
    private void populateBurstSummary(TextView fieldsText, Burst burst) {

        FormattedSpannableStringBuilder builder = new FormattedSpannableStringBuilder();
        CharSequence summary = burst.getSummarySpannable();
        builder.append(summary);
        fieldsText.setText(builder);
    }

    /**
     * Both latitude and longitude fields are needed for a position; if either is missing, both
     * show the invalid labels. The coordinate format preference is parsed as an int, so a
     * non-numeric value throws.
     */
    private void populateCoordinates(TextView coordinates, EpirbBurst burst) {
        Resources resources = getResources();
        FormattedSpannableStringBuilder builder = new FormattedSpannableStringBuilder();
        String label = resources.getString(R.string.beacon_data_latitude_label);
        String labelInvalid = resources.getString(R.string.beacon_data_latitude_label_invalid);

        Beacon beacon = burst.getBeacon();

        BeaconDataField latitude = beacon.getBeaconDataField(Beacon.FieldType.POSITION_LATITUDE);
        BeaconDataField longitude = beacon.getBeaconDataField(Beacon.FieldType.POSITION_LONGITUDE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        String latValue = labelInvalid;
        String longValue = resources.getString(R.string.beacon_data_longitude_label_invalid);

        if (latitude != null && longitude != null) {
            String key = resources.getString(R.string.pref_key_coord_format);
            String defaultVal = resources.getString(R.string.pref_general_coord_format_default);
            String format = prefs.getString(key,defaultVal);
            latValue = latitude.getFormattedPosition(Integer.parseInt(format),burst.hasSGB406());
            longValue = longitude.getFormattedPosition(Integer.parseInt(format),burst.hasSGB406());
	    }

        builder.append(label,new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" " + latValue);
        builder.append("\n");
        label = resources.getString(R.string.beacon_data_longitude_label);
        builder.append(label,new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" " + longValue);

        coordinates.setText(builder);
    }

    /**
     * Per burst: one for an error beacon, one for a failed 406 protocol check or else the SGB
     * rotating field check, one for an error SGB beacon when that limit is enabled but the field
     * passed, one per failed decoded detail and measurement, and one if testPlot reports a
     * failure. Null bursts are skipped. Example: an ErrorBeacon burst with two failed measurements
     * counts 3 plus its other checks.
     */
    private int countFailedLimits(LimitCollection limitCollection, EpirbBurst... bursts) {
        int limitsFailed = 0;

        for (EpirbBurst burst : bursts) {
            if (burst != null) {
                if (burst.getBeacon() instanceof ErrorBeacon || burst.getBeacon() instanceof AisErrorBeacon) {
                        limitsFailed++;
                }
                if (burst.has406()) {
                    MeasurementField protocol = new MeasurementField(new String[0], getResources().getString(burst.getBeacon().getProtocolDescriptionId()), limitCollection.get406Protocol());
                    if (protocol.limitFailed())
                        limitsFailed++;
                } else if (burst.hasSGB406()) {
                    MeasurementField field = new MeasurementField(new String[0], ((SecondGenBeacon) burst.getBeacon()).getRotatingFieldIdentifier().getValueString(getApplicationContext()),
                            limitCollection.get406SgbRotatingField());
                    if (field.limitFailed())
                        limitsFailed++;
                    else if (burst.getBeacon() instanceof ErrorSecondGenBeacon) {
                        if (limitCollection.getEnabled() && limitCollection.getLimit406Sgb().RotatingField.getEnabled()) {
                            limitsFailed++;
                        }
                    }
                }

                for (MeasurementField field : burst.getDecodedDetailsList(limitCollection)) {
                    if (field.limitFailed())
                        limitsFailed++;
                }

                for (MeasurementField field : burst.getMeasurementsList(limitCollection)) {
                    if (field.limitFailed())
                        limitsFailed++;
                }
                if (burst.testPlot(1, limitCollection)) {
                    limitsFailed++;
                }
            }
        }
        return limitsFailed;
    }

    /**
     * Joins the detected types of every burst. Example: latest 406 and 121 with a previous AIS
     * burst gives "406/121/AIS"; types repeat across bursts, so two 406 bursts give "406/406". No
     * types gives an empty string.
     */
    private String getBurstMeasurementsString(EpirbBurst... bursts) {

        String measurementString = "";
        for (EpirbBurst burst : bursts){
            if (burst != null) {
                if (burst.has406() || burst.hasSGB406())
                    measurementString += "406/";
                if (burst.has121()) {
                    measurementString += "121/";
                }
                if (burst.has243()) {
                    measurementString += "243/";
                }
                if (burst.hasAis()) {
                    measurementString += "AIS/";
                }
            }
        }

        if(measurementString.endsWith("/")) {
            measurementString = measurementString.substring(0, measurementString.length() - 1);
        }
        return measurementString;
    }

    private void populateDate(TextView limitSummary, Burst burst) {
        limitSummary.setVisibility(View.VISIBLE);
        FormattedSpannableStringBuilder builder = new FormattedSpannableStringBuilder();
        String label = "Date: ";
        builder.append(label, new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The pattern comes from the date_format resource and uses the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.date_format));
        builder.append(sdf.format(burst.getDate()));
        limitSummary.setText(builder);
    }

    /**
     * With limits enabled, one failure uses the single-fail text, more use the multiple-fail text
     * with the count, and none uses the pass text. With limits disabled the view is left empty but
     * still made visible and animated.
     */
    private void populateLimitSummary(TextView limitSummary, EpirbBurst... bursts) {
        limitSummary.setVisibility(View.VISIBLE);
        FormattedSpannableStringBuilder builder = new FormattedSpannableStringBuilder();
        LimitCollection limitCollection = LimitData.get(this).getLimitCollection();
        if (limitCollection.getEnabled()) {
            String burstMeasurementsString = getBurstMeasurementsString(bursts);
            int limitsFailed = countFailedLimits(limitCollection, bursts);

            if (limitsFailed == 1) {
                builder.append(String.format(getString(R.string.beacon_limit_header_text_progress_single_fail), burstMeasurementsString), new ForegroundColorSpan(Color.RED), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (limitsFailed > 1) {
                builder.append(String.format(getString(R.string.beacon_limit_header_text_progress_multiple_fail), limitsFailed, burstMeasurementsString), new ForegroundColorSpan(Color.RED), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                builder.append(String.format(getString(R.string.beacon_limit_header_text_progress_pass), burstMeasurementsString), new ForegroundColorSpan(Color.GREEN), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        limitSummary.setText(builder);
        crossfade(limitSummary);
    }

    private void crossfade(TextView limitSummary) {
        // Fade-in and fade-out animations for the summary; the fade-out starts 10 seconds later.
        AlphaAnimation fadeIn = new AlphaAnimation (0f, 1f);
        // Fill-after on both animations and the set keeps the view transparent once the fade-out
        // ends. Example: with a 200 ms short time, the text fades in over 0 to 200 ms and fades
        // out from 10000 to 10200 ms.
        AlphaAnimation fadeOut = new AlphaAnimation (1f, 0f);

        fadeIn.setDuration(shortAnimationDuration);
        fadeIn.setFillAfter(true);
        fadeOut.setDuration(shortAnimationDuration);
        fadeOut.setFillAfter(true);
        fadeOut.setStartOffset(fadeIn.getStartOffset() + 10000);
        AnimationSet fadeInOut = new AnimationSet(false);
        fadeInOut.addAnimation(fadeIn);
        fadeInOut.addAnimation(fadeOut);
        fadeInOut.setFillAfter(true);
        limitSummary.startAnimation(fadeInOut);
    }

    private void populateBurstOutOf(TextView burstOutOf, Burst burst, TestConfiguration config, TestData testData) {
        FormattedSpannableStringBuilder builder = new FormattedSpannableStringBuilder();
        // A session with AIS as its only channel labels rows as messages using the burst's own
        // number; any other setup shows numOfBursts through the file_view_burst_number format,
        // given twice. Both paths store numOfBursts as the total on testData.
        if((config.getRxChannels().size() == 1) && (config.getRxChannels().contains(TestConfiguration.RxChannel.RX_AIS))){
            String labelBurst = "Message: ";
            builder.append(labelBurst, new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String aisString = String.format("%d", burst.getBurstNumber());
            builder.append(aisString);
            testData.setTotalBursts(numOfBursts);
        }else{
            String labelBurst = "Burst: ";
            builder.append(labelBurst, new StyleSpan(Typeface.BOLD), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String burstNumString = String.format(getResources().getString(R.string.file_view_burst_number),
                    numOfBursts, numOfBursts);
            builder.append(burstNumString);
            testData.setTotalBursts(numOfBursts);
        }
        burstOutOf.setText(builder);
        burstOutOf.setTextSize(11f);
    }

    /**
     * Writes each demodulator dump to its own numbered text file in a folder named after mFileName
     * inside the measurements root; missing folders are created and write errors are only printed.
     */
    private class SaveAisDumpFileTask extends AsyncTask< String, Void, Void> {

        Context context;

        @Override
        protected void onPreExecute() {
            context = getApplicationContext();
        }

        @Override
        protected Void doInBackground(String... dumpDataString) {
            String path = Environment.getExternalStorageDirectory().getPath();
            String root = getString(R.string.beacon_measurements_root);
            File pathToFileFolder = new File(path, root);
            if(!pathToFileFolder.isDirectory()){
                pathToFileFolder.mkdirs();
            }
            File pathToFile = new File(pathToFileFolder, mFileName);
            if(!pathToFile.isDirectory()){
                pathToFile.mkdirs();
            }
            File dumpFile = new File(pathToFile, "ais_demod_dump_" + ++aisDataDumpCounter + ".txt");
            String dumpData = parseAisDemodDumpData(dumpDataString[0]);
            try {
                dumpFile.createNewFile();
                try (FileWriter writer = new FileWriter(dumpFile)) {
                    writer.write(dumpData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Example: a 20-character string loses 6 at the front, leaving 14, then 9 at the end,
         * leaving 5. A string shorter than 15 characters throws StringIndexOutOfBoundsException,
         * and that call sits outside the try in doInBackground.
         */
        private String parseAisDemodDumpData(String data) {
            // Strip the 6-character header and the 9-character trailer around the dump data.
            int headerLen = 6;
            int footerLen = 9;
            data = data.substring(headerLen);
            return data.substring(0,  data.length()-footerLen);
        }

    }
}
