/*
 * Drives an AIS transceiver inspection screen: an eight-page pager shows a summary, six numbered
 * report sections and a comments page, while TestManager calls back into doTest to run radio tests
 * one after another. A test first passes a connection ping and a battery check. It then transmits
 * a virtual ship position report, listens continuously for message type 14, requests message type
 * 3, 5, 18 or 24 from the ship's MMSI under a 3-second timeout, or opens the on-air page. Radio
 * results arrive as broadcasts; finished decodes them, stores matching ones as Measurement rows
 * and advances TestManager. LiveData observers then recompute which sections are complete, writing
 * TestStep rows, tab icons and a shared completion map. The menu saves, opens, renames and deletes
 * the PDF report, which is built off the main thread from the observed report data.
 */
package com.brarovia.Gmdss;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.LongSparseArray;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.brarovia.Gmdss.Database.Measurement;
import com.brarovia.Gmdss.Database.MeasurementViewModel;
import com.brarovia.Gmdss.Database.Test;
import com.brarovia.Gmdss.Database.TestDetails;
import com.brarovia.Gmdss.Database.TestDetailsViewModel;
import com.brarovia.Gmdss.Database.TestQuestion;
import com.brarovia.Gmdss.Database.TestQuestionViewModel;
import com.brarovia.Gmdss.Database.TestStep;
import com.brarovia.Gmdss.Database.TestStepViewModel;
import com.brarovia.Gmdss.Database.TestViewModel;
import com.brarovia.Gmdss.Database.Transceiver;
import com.brarovia.Gmdss.Database.TransceiverTestTestQuestionAndMeasurements;
import com.brarovia.Gmdss.Database.TransceiverViewModel;
import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.Gmdss.ReportFragments.GmdssCommentsFragment;
import com.brarovia.Gmdss.ReportFragments.GmdssDynamicInformationFragment;
import com.brarovia.Gmdss.ReportFragments.GmdssInstallationDetailsFragment;
import com.brarovia.Gmdss.ReportFragments.GmdssOnAirPerformanceTestFragment;
import com.brarovia.Gmdss.ReportFragments.GmdssPerformanceTestFragment;
import com.brarovia.Gmdss.ReportFragments.GmdssStaticInformationFragment;
import com.brarovia.Gmdss.ReportFragments.GmdssVoyageInformationFragment;
import com.brarovia.Gmdss.ReportFragments.IOnFocusListenable;
import com.brarovia.Gmdss.Ships.IMOFormAdapter;
import com.brarovia.Gmdss.Tests.SetupTestAlertDialog;
import com.brarovia.Gmdss.Tests.TestManager;
import com.brarovia.Gmdss.Tests.VirtualShipDialog;
import com.brarovia.beacon.AisErrorBeacon;
import com.brarovia.beacon.AisPositionReport;
import com.brarovia.beacon.AisPositionReportClassB;
import com.brarovia.beacon.AisStaticAndVoyage;
import com.brarovia.beacon.AisStaticDataReport;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.BeaconMessage;
import com.brarovia.beacontest.Burst;
import com.brarovia.beacontest.EpirbBurst;
import com.brarovia.beacontest.EpirbFileAdapter;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.RadioFileAdapter;
import com.brarovia.beacontest.SoundService;
import com.brarovia.beacontest.StatusDialogFragment;
import com.brarovia.beacontest.TestConfiguration;
import com.brarovia.beacontest.databinding.ActivityGmdssTestBinding;
import com.brarovia.radiointerface.RadioService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.parceler.Parcels;

/**
 * Implements TestManager.Callback so the manager can start and cancel radio tests here, and
 * VirtualShipDialog.Callback so the operator's answer on the virtual ship step is recorded before
 * the sequence moves on.
 */
public class GmdssTestActivity extends AppCompatActivity implements TestManager.Callback, VirtualShipDialog.Callback {

    // Stores all test questions
    private TestQuestionViewModel testQuestionViewModel;

    // Stores all test step completed pairs
    private TestStepViewModel testStepViewModel;

    // This holds the answer to the virtual vessel question
    private String virtualVesselTextText = "";

    /**
     * Keys for the launching intent and for page fragment arguments; a launching intent without
     * EXTRA_TEST_ID makes onCreate create a new test.
     */
    public static final String EXTRA_TRANSCEIVER_TYPE = "EXTRA_TRANSCEIVER_TYPE";
    public static final String EXTRA_TEST_NAME = "EXTRA_TEST_NAME";
    public static final String EXTRA_TEST_ID = "EXTRA_TEST_ID";
    public static final String EXTRA_TEST_DETAILS_ID = "EXTRA_TEST_DETAILS_ID";
    public static final String EXTRA_TRANSCEIVER_ID = "EXTRA_TRANSCEIVER_ID";
    public static final String TRANSCEIVER_TYPE_A = "AIS Class A";
    public static final String TRANSCEIVER_TYPE_B = "AIS Class B";
    /**
     * Must match the positions 0 to 7 that createFragment builds and setTabTitle names.
     */
    private static final int NUM_PAGES = 8;
    /**
     * Test ids compared with TestManager.Test.getTestId in doTest. Each listen id equals the AIS
     * message type that test waits for, so finished can compare a decoded message type directly
     * with the test in progress; TEST_ON_AIR_SECTION is not a message type.
     */
    public static final int TEST_VIRTUAL_SHIP = 1;
    public static final int TEST_LISTEN_MESSAGE_14 = 14;
    public static final int TEST_LISTEN_MESSAGE_18 = 18;
    public static final int TEST_LISTEN_MESSAGE_24 = 24;
    public static final int TEST_LISTEN_MESSAGE_3 = 3;
    public static final int TEST_LISTEN_MESSAGE_5 = 5;
    public static final int TEST_ON_AIR_SECTION = 99;
    /**
     * Milliseconds a message request waits for a reply before the runnable from setImoTestTimeout
     * fails the test and moves to the next one.
     */
    private static final int IMO_TEST_TIMEOUT = 3000; // 3 seconds
    private static final int RESULT_PING_COMPLETE = 12323;
    /**
     * Milliseconds doTestSequence waits for ACTION_RADIO_PRESENT before showing the
     * radio-disconnected dialog.
     */
    private static final int RADIO_CONNECTED_TIMEOUT = 1000; // 1 second

    TestViewModel mTestViewModel;

    // MMSI settings for communication with radio
    private int sourceMmsi;
    /**
     * destinationMmsi comes from the transceiver record and addresses every message request;
     * sourceMmsi is the tester's MMSI from preferences and is also the sender of the virtual ship
     * report.
     */
    private int destinationMmsi;

    // This is used to track which page is open
    ViewPager2 viewPager;
    /**
     * The adapter also keeps the fragments it created, so onWindowFocusChanged and
     * goToOnAirFragment can reach the current page.
     */
    ScreenSlidePagerAdapter fragmentStateAdapter;

    // Used to check of IMO tests are complete
    Hashtable<Integer, Boolean> testStepCompletedDictionary;

    /**
     * Two handlers, so the reply timeout and the connection timeout can be armed and removed
     * independently.
     */
    private Handler mHandler;
    private Handler mRadioConnectedHandler;
    /**
     * The runnables currently armed on those handlers, kept so they can be removed later.
     */
    private Runnable mTimeoutRunnable;
    private Runnable mRadioConnectedTimeoutRunnable;

    // Manages the on screen pages
    private TabLayout tabLayout;

    /**
     * mTestDetailsId is set directly for a new test and otherwise by the test-details observer;
     * TestStep and TestQuestion rows are keyed by it.
     */
    String mTestDetailsId;
    String mTestId;
    String mTestName;
    private MeasurementViewModel measurementViewModel;
    String mTransceiverId;
    private Activity mActivity;
    private ActivityGmdssTestBinding binding;
    /**
     * True only during the message 14 listen; it changes how the AIS-data broadcast and finished
     * handle the running measurement.
     */
    private boolean isContinuousTest;
    /**
     * Reset at the start of every test and set by ACTION_RADIO_PRESENT; the resultCodeObject
     * broadcast runs the pending test only while it is set.
     */
    private boolean radioConfirmedConnected;
    /**
     * Mirrors step 6, so doTest can skip opening the on-air page when that step is already done.
     */
    private boolean onAirTestCompleted;

    /**
     * Latest report snapshot from the observer. SavePdf receives it, and renaming reads the ship
     * name from it.
     */
    private TransceiverTestTestQuestionAndMeasurements mReportData;

    Context mContext;
    RadioService mRadioService;
    ServiceConnection mServiceConnection;

    private View actionBarView;

    /**
     * Ship name used to locate the report file when it is opened from the menu.
     */
    private String mTransceiverName;
    private String testEmi;
    private String testRemarks;

    /**
     * Builds the UI, reads tester settings, binds to RadioService, registers the radio receiver
     * and attaches the observers that keep step completion current. When the intent carries no
     * test id, a new test is created first.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mActivity = this;
        binding = ActivityGmdssTestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The custom action bar view holds the title and the completed checkmark that setTabTitle
        // and setActionBarCompletedCheckmark update later.
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.custom_action_bar);
        this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));

        getSupportActionBar().setDisplayShowTitleEnabled(true);

        actionBarView = this.getSupportActionBar().getCustomView();

        TextView mTitle = actionBarView.findViewById(R.id.action_bar_title);
        mTitle.setText("Test Summary");

        // Registered before any test can start, so TestManager's doTest and cancelTest callbacks
        // reach this activity.
        mTestManager.registerCallback(this);

        mHandler = new Handler();
        mRadioConnectedHandler = new Handler();

        mContext = this;

        tabLayout = findViewById(R.id.gmdss_test_activity_tabLayout);

        // Get sharedPreferences for radio connection mmsi
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String transceiverId = sharedPref.getString(getString(R.string.pref_key_selected_transceiver_id), "");
        // These preferences are stored as strings and each must parse as an int, or
        // Integer.parseInt throws and onCreate fails. The last five values go unchanged into the
        // virtual ship's position report.
        sourceMmsi = Integer.parseInt(sharedPref.getString(getString(R.string.pref_gmdss_tester_mmsi_key), getString(R.string.pref_tester_mmsi_default)));
        navStatus = Integer.parseInt(sharedPref.getString(getString(R.string.pref_key_send_ais_message_navigational_status), "0"));
        rateOfTurn =  Integer.parseInt(sharedPref.getString(getString(R.string.pref_key_send_ais_message_rate_of_turn), "-128"));
        speedOverGround =  Integer.parseInt(sharedPref.getString(getString(R.string.pref_key_send_ais_message_speed_over_ground), "1013"));
        courseOverGround =  Integer.parseInt(sharedPref.getString(getString(R.string.pref_key_send_ais_message_course_over_ground), "3600"));
        trueHeading =  Integer.parseInt(sharedPref.getString(getString(R.string.pref_key_send_ais_message_true_heading), "511"));

        // Maps step id to completed flag. Only updateTestStepCompleted fills it, so a step that
        // has not been reported yet is absent rather than false.
        testStepCompletedDictionary = new Hashtable<>();

        // Result path for radio work. A data-available status leads to sendAisData, whose payload
        // comes back as ACTION_MEASUREMENT_DATA_AIS and goes to finished. The ping answer and the
        // echoed test object decide whether a test runs at all.
        mRadioReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // This gets called when any data is received from the radio
                switch (intent.getAction()) {
                    case RadioService.ACTION_STATUS_AIS_DATA_AVAILABLE:
                        // In request mode the measurement is stopped before the data is fetched.
                        // In the message 14 listen it keeps running, and finished stops or
                        // restarts it depending on the message type.
                        if (!isContinuousTest) {
                            mRadioService.stopMeasurement();
                        }
                        mRadioService.sendAisData();
                        break;
                    case RadioService.ACTION_MEASUREMENT_DATA_AIS:
                        String dataFromRadio = intent.getStringExtra("data");
                        // finished decodes the data, stores it only if it matches the test in
                        // progress, and advances TestManager.
                        finished(dataFromRadio);
                        break;
                    case RadioService.ACTION_RADIO_PRESENT:
                        // Confirms the ping sent by doTestSequence and removes its one-second
                        // disconnect timeout.
                        radioConfirmedConnected = true;
                        clearRadioConnectedTimeoutCallbacks();
                        break;
                    case RadioService.ACTION_STATUS_DETECT_AIS:
                        playAisDetectedSound();
                        break;
                    case "resultCodeObject":
                        // The test handed over with the ping comes back here. It runs only if
                        // ACTION_RADIO_PRESENT arrived first; otherwise nothing runs here, and the
                        // connection timeout, if still armed, reports a disconnected radio.
                        TestManager.Test test = Parcels.unwrap(intent.getParcelableExtra("resultCodeObject"));
                        if (radioConfirmedConnected) {
                            doTestSequence(true, test);
                        }
                }
            }
        };

        // bindService is asynchronous, so mRadioService stays null until onServiceConnected runs.
        // doTestSequence dereferences it, so no test may start before the connection exists.
        mServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
                mRadioService = binder.getService();
                mRadioService.provideMainActivity(mActivity, mRadioService);
            }

            public void onServiceDisconnected(ComponentName arg0) {
                mRadioService = null;
                clearRadioConnectedTimeoutCallbacks();
                clearImoTestTimeoutCallbacks();
            }
        };

        Intent intent = new Intent(mContext, RadioService.class);
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(RadioService.ACTION_STATUS_AIS_DATA_AVAILABLE);
        filter.addAction(RadioService.ACTION_STATUS_DETECT_AIS);
        filter.addAction(RadioService.ACTION_RESULT_CODE);
        filter.addAction(RadioService.ACTION_MEASUREMENT_DATA_AIS);
        filter.addAction(RadioService.ACTION_RADIO_PRESENT);
        filter.addAction("resultCodeObject");

        // Registered as not exported, so the receiver takes only the app's own broadcasts; the
        // custom resultCodeObject action is listed alongside the service actions.
        ContextCompat.registerReceiver(mContext, mRadioReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // mTestId is null when the launcher omits EXTRA_TEST_ID; that case is handled below by
        // creating a new test.
        mTestName = getIntent().getStringExtra(EXTRA_TEST_NAME);
        mTestId = getIntent().getStringExtra(EXTRA_TEST_ID);
        mTransceiverId = getIntent().getStringExtra(EXTRA_TRANSCEIVER_ID);

        // Instantiate a ViewPager and a PagerAdapter.
        viewPager = findViewById(R.id.gmdss_measurements_view_pager);
        fragmentStateAdapter = new ScreenSlidePagerAdapter(this);
        viewPager.setAdapter(fragmentStateAdapter);
        // Swiping is disabled, so pages change only through the tabs or the goTo methods.
        viewPager.setUserInputEnabled(false);

        // Keeps the tab, title and checkmark in step with the page. Selecting a tab that is
        // already selected counts as a reselect, which is ignored, so this callback and the tab
        // listener do not loop.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                tabLayout.selectTab(tabLayout.getTabAt(position));
                setTabTitle(position);
                setActionBarCompletedCheckmark();
            }
        });

        mTestManager.setParentFragmentManager(getSupportFragmentManager());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps without animation; onPageSelected then updates the title and the
                // checkmark.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        String transceiverType = getIntent().getStringExtra(EXTRA_TRANSCEIVER_TYPE);

        mTestViewModel = new ViewModelProvider(this).get(TestViewModel.class);

        // Immediately set up a new test
        if (mTestId == null) {
            // The ids are taken from the new Test and TestDetails objects, so the observers below
            // can query by mTestId at once.
            isNewTest = true;
            Test test = new Test(mTransceiverId);
            TestDetails testDetails = new TestDetails(test.getTestId());
            test.setName(mTestName);
            mTestId = test.getTestId();
            mTestDetailsId = testDetails.getTestDetailsId();
            mTestViewModel.insert(test, testDetails, transceiverType);
        }

        // The count includes the newly inserted test, so a value above 1 means the transceiver
        // already has earlier tests. isNewTest is cleared so the warning shows only once, even
        // when the count emits again.
        mTestViewModel.getTestCount(mTransceiverId).observe(this, integer -> {
            if (isNewTest && integer > 1) {
                // Show dialog to copy data from previous test
                String tag = TAG;
                isNewTest = false;
                final SetupTestAlertDialog setupTestAlertDialog = new SetupTestAlertDialog();
                setupTestAlertDialog.setBody(R.string.installation_details_copy_warning);
                setupTestAlertDialog.setTitle(R.string.pref_about_warning);
                setupTestAlertDialog.setShowCancelButton(false);
                setupTestAlertDialog.setPositiveButtonTextId(R.string.comment_ok);
                setupTestAlertDialog.show(getSupportFragmentManager(), tag);
            }
        });

        testQuestionViewModel = new ViewModelProvider(this).get(TestQuestionViewModel.class);

        // Determine transceiver type and extract the virtual vessel result
        testQuestionViewModel.getTestQuestions(mTestId).observe(this, list -> {
            // Question 1 holds the transceiver type and question 10 the virtual vessel answer. A
            // change to question 10 re-checks step 5, because that step needs both this answer and
            // the stored messages.
            for (TestQuestion testQuestion : list) {
                // Get transceiver type
                if (testQuestion != null) {
                    if (testQuestion.getQuestionId() == 1) {
                        setTransceiverType(testQuestion.getValue());
                    } else if (testQuestion.getQuestionId() == 10) {
                        // A declined virtual ship is stored with a null value, which arrives here
                        // as null and keeps step 5 incomplete.
                        virtualVesselTextText = (testQuestion != null) ? testQuestion.getValue() : "";
                        updateTestStepCompleted(5, checkPerformanceTestResult());
                    }
                }
            }
        });

        // Get all data required for generating a report
        new ViewModelProvider(this).get(TestViewModel.class).getDataForReport(mTestId).observe(this, new Observer<TransceiverTestTestQuestionAndMeasurements>() {
            @Override
            public void onChanged(TransceiverTestTestQuestionAndMeasurements result) {
                // Refreshed whenever any part of the report data changes; SavePdf uses whichever
                // snapshot is current when the save item is chosen.
                mReportData = result;
            }
        });

        new ViewModelProvider(this).get(TransceiverViewModel.class).getTransceiver(mTransceiverId).observe(this, new Observer<Transceiver>() {
            @Override
            public void onChanged(Transceiver transceiver) {
                // The MMSI string must parse as an int; it becomes the address of every message
                // request.
                mTransceiverName = transceiver.getShipName();
                destinationMmsi = Integer.parseInt(transceiver.getMmsi());
            }
        });

        // Listens for the test details id
        new ViewModelProvider(this).get(TestDetailsViewModel.class).getTestDetailsId(mTestId).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String testDetailsId) {
                mTestDetailsId = testDetailsId;
            }
        });

        // Listen for changes to the dictionary of test types completed.
        testStepViewModel = new ViewModelProvider(this).get(TestStepViewModel.class);
        // Check if Installation Details are completed
        testStepViewModel.checkInstallationDetailsCompleted(mTestId).observe(this, integer -> updateTestStepCompleted(1, integer == 9));
        // Check if On Air Section is completed
        testStepViewModel.checkOnAirTestCompleted(mTestId).observe(this, integer -> {
            // Step 6 counts as complete only when the emitted count is exactly 3; any other value
            // leaves it incomplete.
            onAirTestCompleted = integer == 3;
            updateTestStepCompleted(6, integer == 3);
        });

        measurementViewModel = new ViewModelProvider(this).get(MeasurementViewModel.class);
        // Only measurements stored with the external-antenna mode are observed, and finished
        // assigns that mode when the test in progress is a direct connection.
        measurementViewModel.getAisMeasurements(mTestId, getString(R.string.pref_input_external_antenna)).observe(this, measurements -> {
            // reset lat / long on change of list
            mTestManager.setTestLatitude(null);
            mTestManager.setTestLongitude(null);
            messageTypes = new ArrayList<>();
            // Each type 3 or 18 message overwrites the test coordinates, so after the loop they
            // hold the last such position in list order. If there is none, they stay null as reset
            // above, and the virtual ship then uses the saved location.
            for (Measurement m : measurements) {
                BeaconMessage aisMessage = new BeaconMessage();
                aisMessage.setMessage(m.getFullHex());
                int messageType = aisMessage.getMessageType();
                parseCoordinates(m, messageType);
                messageTypes.add(messageType);
            }
            // Steps 2 and 4 need a type 5 or 24 message, step 3 a type 3 or 18. For example, a
            // list with only a type 18 message completes step 3 but not steps 2, 4 or 5.
            updateTestStepCompleted(2, checkMessageTypesForResult(TEST_LISTEN_MESSAGE_5, TEST_LISTEN_MESSAGE_24));
            updateTestStepCompleted(3, checkMessageTypesForResult(TEST_LISTEN_MESSAGE_3, TEST_LISTEN_MESSAGE_18));
            updateTestStepCompleted(4, checkMessageTypesForResult(TEST_LISTEN_MESSAGE_5, TEST_LISTEN_MESSAGE_24));
            updateTestStepCompleted(5, checkPerformanceTestResult());
        });
    }

    /**
     * Positions 1 to 7 have fixed titles. Position 0, and any other value, shows the test name
     * plus " Summary", so a test named Annual shows "Annual Summary".
     */
    private void setTabTitle(int position) {
        String title = mTestName + " Summary";
        switch (position) {
            case 1:
                title = "1. Installation Details";
                break;
            case 2:
                title = "2. Static Information";
                break;
            case 3:
                title = "3. Dynamic Information";
                break;
            case 4:
                title = "4. Voyage Information";
                break;
            case 5:
                title = "5. Performance Test";
                break;
            case 6:
                title = "6. On Air Performance Test";
                break;
            case 7:
                title = "Comments";
                break;
        }
        TextView mTitle = actionBarView.findViewById(R.id.action_bar_title);
        mTitle.setText(title);
    }

    /**
     * True when no recorded step is false. Steps not yet reported are not counted, so an empty
     * map, before any observer has fired, also returns true.
     */
    public boolean allTestStepsCompleted() {
        return !testStepCompletedDictionary.containsValue(false);
    }

    private void setActionBarCompletedCheckmark() {
        int visibility = View.GONE;
        try {
            // Steps are keyed by tab position. get returns null for tabs without a step, such as 0
            // and 7, and unboxing that null throws; the exception is caught, so the checkmark
            // stays hidden.
            if (testStepCompletedDictionary.get(tabLayout.getSelectedTabPosition())) {
                visibility = View.VISIBLE;
            }
        } catch (NullPointerException e) {
            // nothing
        }
        ImageView mCheckmark = actionBarView.findViewById(R.id.action_bar_completed_checkmark);
        mCheckmark.setVisibility(visibility);
    }

    /**
     * TestManager's entry point for a test. Nothing runs here: the test goes to the radio service
     * along with the ping, and the receiver starts it once the radio answers.
     */
    public void doTestSequence(TestManager.Test test) {
        radioConfirmedConnected = false;
        // ensure radio is still connected
        setRadioConnectedTimeout();
        // The connection timeout is armed just above, before the ping goes out, so an answer can
        // never arrive before there is a timeout to clear.
        mRadioService.checkConnection();
        mRadioService.sendResultCodeObject(RESULT_PING_COMPLETE, test);
    }

    /**
     * Replaces any earlier connection timeout so only one is pending. When it fires, it calls the
     * disconnected branch of doTestSequence, which shows the radio-disconnected dialog.
     */
    private void setRadioConnectedTimeout() {
        if (mRadioConnectedTimeoutRunnable != null) {
            mRadioConnectedHandler.removeCallbacks(mRadioConnectedTimeoutRunnable);
        }

        mRadioConnectedTimeoutRunnable = new Runnable() {
            public void run() {
                doTestSequence(false, new TestManager.Test(1234567, "Radio Disconnected", true));
            }
        };

        mRadioConnectedHandler.postDelayed(mRadioConnectedTimeoutRunnable, RADIO_CONNECTED_TIMEOUT);
    }

    public void clearRadioConnectedTimeoutCallbacks() {
        mRadioConnectedHandler.removeCallbacks(mRadioConnectedTimeoutRunnable);
    }

    /**
     * Runs the test only when the radio is connected and the battery reads above 3400 millivolts;
     * otherwise a status dialog explains why. For example, a reading of 3350 shows the low-battery
     * dialog with 3350 in its message.
     */
    public void doTestSequence(boolean isConnected, TestManager.Test test) {
        final StatusDialogFragment aisStatusDialogFragment;
        int batteryVoltage = getBatteryVoltage();

        if (!isConnected) {
            aisStatusDialogFragment = new StatusDialogFragment();
            aisStatusDialogFragment.setTitle(R.string.home_status_radio_disconnected_title);
            aisStatusDialogFragment.setMessage(getString(R.string.home_status_radio_disconnected));
            aisStatusDialogFragment.show(getFragmentManager(), "StatusDialogFragment");
        } else if (batteryVoltage > LOW_BATTERY_THRESHOLD) {
            doTest(isConnected, test);
        } else {
            aisStatusDialogFragment = new StatusDialogFragment();
            aisStatusDialogFragment.setTitle(R.string.home_status_low_battery_title);
            aisStatusDialogFragment.setMessage(String.format(getString(R.string.ais_status_low_battery), batteryVoltage));
            aisStatusDialogFragment.show(getFragmentManager(), "StatusDialogFragment");
        }
    }

    /**
     * Step 5 needs one of two pairs, type 3 with 5 or type 18 with 24, plus a virtual vessel
     * answer of "OK". && binds tighter than ||, so the pairs group as written, and 3 with 24 alone
     * does not qualify.
     */
    private boolean checkPerformanceTestResult() {
        if (messageTypes.contains(TEST_LISTEN_MESSAGE_3) && messageTypes.contains(TEST_LISTEN_MESSAGE_5) ||
        messageTypes.contains(TEST_LISTEN_MESSAGE_18) && messageTypes.contains(TEST_LISTEN_MESSAGE_24)) {
            // onPositiveClick stores the text of R.string.comment_ok, so that text must read
            // exactly "OK" for this check to pass.
            if (virtualVesselTextText != null && virtualVesselTextText.equals("OK")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either type appears at least once; an empty list gives false.
     */
    private boolean checkMessageTypesForResult(int firstMessageId, int secondMessageId) {
        if (messageTypes.contains(firstMessageId) || messageTypes.contains(secondMessageId)) {
            return true;
        }
        return false;
    }

    /**
     * Only type 3 and type 18 messages are decoded for a position. Each call overwrites
     * TestManager's test coordinates, so the caller's loop keeps the last one.
     */
    private boolean parseCoordinates(Measurement m, int messageType) {
        if (messageType == TEST_LISTEN_MESSAGE_3) {
            AisPositionReport aisPositionReport = new AisPositionReport();
            aisPositionReport.setMessage(m.getFullHex());
            BeaconDataField[] beaconDataFields = aisPositionReport.getBeaconDataFields();
            mTestManager.setTestLatitude(beaconDataFields[AisPositionReport.DECODE_LATITUDE].getLatitude());
            mTestManager.setTestLongitude(beaconDataFields[AisPositionReport.DECODE_LONGITUDE].getLongitude());
            return true;
        } else if (messageType == TEST_LISTEN_MESSAGE_18) {
            AisPositionReportClassB aisPositionReport = new AisPositionReportClassB();
            aisPositionReport.setMessage(m.getFullHex());
            BeaconDataField[] beaconDataFields = aisPositionReport.getBeaconDataFields();
            mTestManager.setTestLatitude(beaconDataFields[AisPositionReportClassB.DECODE_LATITUDE].getLatitude());
            mTestManager.setTestLongitude(beaconDataFields[AisPositionReportClassB.DECODE_LONGITUDE].getLongitude());
            return true;
        }
        return false;
    }
    /**
     * Persists the step with the current time, then mirrors it to the tab icon, the completion map
     * and the action-bar checkmark. The step id is also used as the tab position, so it must name
     * an existing tab.
     */
    public void updateTestStepCompleted(int stepId, boolean isCompleted) {
        TestStep testStep = new TestStep();
        testStep.setTestDetailsId(mTestDetailsId);
        testStep.setCompleted(isCompleted);
        testStep.setDateTime(new Date());
        testStep.setStepId(stepId);
        testStepViewModel.update(testStep);
        setTabCompleted(stepId, isCompleted);
        testStepCompletedDictionary.put(stepId, isCompleted);
        setActionBarCompletedCheckmark();
    }

    public String getTransceiverType() {
        return mTransceiverType;
    }

    private void setTransceiverType(String mTransceiverType) {
        this.mTransceiverType = mTransceiverType;
    }

    /**
     * Ignored while TestManager's status value is 2.
     */
    public void setPagerFragment(int page) {
        if (mTestManager.getTestStatus().getValue() != 2) {
            viewPager.setCurrentItem(page, false);
        }
    }
    /**
     * mTransceiverType comes from question 1. The ints below it are read from preferences in
     * onCreate and feed the virtual ship report.
     */
    private String mTransceiverType;
    private int navStatus;
    private int rateOfTurn;
    private int speedOverGround;
    private int courseOverGround;
    private int trueHeading;
    /**
     * Starts empty rather than null, so the check methods return false before the first
     * measurement list arrives. Each emission replaces the list instead of clearing it.
     */
    private List<Integer> messageTypes = new ArrayList<>();
    private static final int LOW_BATTERY_THRESHOLD = 3400; // 3.4 volts
    private String TAG = "GmdssTestActivity";
    BroadcastReceiver mRadioReceiver;
    /**
     * Shared instance from getInstance; the coordinates written here in the measurement observer
     * are read back in doTest.
     */
    TestManager mTestManager = TestManager.getInstance();
    /**
     * Set only when onCreate creates the test; it allows the copy warning to show once.
     */
    private boolean isNewTest = false;

    @Override
    public void onBackPressed() {
        // From any section, back returns to the summary and cancels the test sequence; only on the
        // summary does back leave the screen.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, false);
            mTestManager.cancelAllTests();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gmdss_menu_fileview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Builds the eight pages by position and gives each one the same test, test-details and
     * transceiver ids as arguments.
     */
    private class ScreenSlidePagerAdapter extends FragmentStateAdapter {

        /**
         * Mapping of the ViewPager page indexes to their respective Fragments
         */
        final LongSparseArray<Fragment> mFragments = new LongSparseArray<>();

        public ScreenSlidePagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        /**
         * Get the Fragment by its position in the ViewPager
         */
        public Fragment getFragmentById(int position) {
            // Returns null for a position whose page has not been created yet.
            return mFragments.get(position);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = new Fragment();
            Bundle arguments = new Bundle();
            arguments.putString(EXTRA_TEST_ID, mTestId);
            arguments.putString(EXTRA_TEST_DETAILS_ID, mTestDetailsId);
            arguments.putString(EXTRA_TRANSCEIVER_ID, mTransceiverId);
            switch (position) {
                case 0:
                    fragment = new GmdssTestSummaryFragment();
                    fragment.setArguments(arguments);
                    break;
                case 1:
                    fragment = new GmdssInstallationDetailsFragment();
                    fragment.setArguments(arguments);
                    break;
                case 2:
                    fragment = new GmdssStaticInformationFragment();
                    fragment.setArguments(arguments);
                    break;
                case 3:
                    fragment = new GmdssDynamicInformationFragment();
                    fragment.setArguments(arguments);
                    break;
                case 4:
                    fragment = new GmdssVoyageInformationFragment();
                    fragment.setArguments(arguments);
                    break;
                case 5:
                    fragment = new GmdssPerformanceTestFragment();
                    fragment.setArguments(arguments);
                    break;
                case 6:
                    fragment = new GmdssOnAirPerformanceTestFragment();
                    fragment.setArguments(arguments);
                    break;
                case 7:
                    fragment = new GmdssCommentsFragment();
                    fragment.setArguments(arguments);
                    break;
            }
            // Recorded, replacing any earlier entry for the position, so getFragmentById can reach
            // the live page.
            mFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public int getItemCount() {
            return NUM_PAGES;
        }
    }

    /**
     * Builds external storage / reports root / ship name / a file name made from pdf_format and
     * the test name, creating the folders if needed. Saving, opening and renaming all call this,
     * so they reach the same file only when given the same test and ship names.
     */
    public static File getReportFile(String testName, Context context, String shipName) {
        String root = Environment.getExternalStorageDirectory().getPath();
        File myDir = new File(root, context.getString(R.string.beacon_gmdss_reports_root) + "/" + shipName);
        myDir.mkdirs();
        return new File(myDir, String.format(context.getString(R.string.pdf_format), testName));
    }

    /**
     * Builds the PDF on a background thread from the report snapshot passed as the first execute
     * argument, then shows the outcome in a toast on the main thread.
     */
    private static class SavePdf extends AsyncTask<Object, Void, Void> {

        private WeakReference<GmdssTestActivity> activityReference;
        String testName;
        boolean saved;

        // only retain a weak reference to the activity
        SavePdf(GmdssTestActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Object... objects) {
            TransceiverTestTestQuestionAndMeasurements data = (TransceiverTestTestQuestionAndMeasurements) objects[0];

            Transceiver transceiver = data.transceiver;
            List<Measurement> measurements = data.measurements;
            // Fetch virtual ship test
            TestQuestion testQuestionVessel = new TestQuestion();
            // If no question 10 exists, the empty TestQuestion created above is kept, so
            // fillPerformanceTestUsingInstrument still receives an object.
            for (TestQuestion testQuestion : data.testQuestions) {
                if (testQuestion.getQuestionId() == 10) {
                    testQuestionVessel = testQuestion;
                    break;
                }
            }

            testName = data.test.getName();

            // Flatten out measurements to just those needing to be displayed on the report
            Map<TypeAndInputMode, Measurement> typeAndInputModeMeasurementMap = new HashMap<>();
            // The map is keyed on message type and input mode, so a later measurement replaces an
            // earlier one with the same pair. For example, of two external-antenna type 5
            // measurements, only the later one in list order reaches the report.
            for (int i=0; i< measurements.size(); i++) {
                Measurement measurement = measurements.get(i);
                BeaconMessage beaconMessage = new BeaconMessage();
                beaconMessage.setMessage(measurement.getFullHex());
                Integer messageType = beaconMessage.getMessageType();
                typeAndInputModeMeasurementMap.put(
                    new TypeAndInputMode(messageType, measurement.getInputMode()),
                    measurement
                );
            }

            // Set to "OK" when a message 14 measurement is found
            String errorFreeBit = "";

            // Make PDF
            GmdssReport gmdssReport = new GmdssReport();
            // Take tester information from SharedPreferences and add to report.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activityReference.get());
            // Tester details default to empty strings when they are not set in preferences.
            String inspectorPlace = sharedPref.getString(activityReference.get().getString(R.string.pref_gmdss_inspector_place_key), "");
            String inspectorName = sharedPref.getString(activityReference.get().getString(R.string.pref_key_tester), "");
            String inspectorCompany = sharedPref.getString(activityReference.get().getString(R.string.pref_key_organization), "");
            gmdssReport.setTesterInfo(inspectorName, inspectorPlace, inspectorCompany);

            IMOFormAdapter.fillQuestions(activityReference.get(), gmdssReport, data.testQuestions);

            // Only external-antenna entries go into the report, the same measurements that count
            // toward the steps.
            for (Map.Entry<TypeAndInputMode, Measurement> entry : typeAndInputModeMeasurementMap.entrySet()) {
                if (entry.getKey().mode.equals(activityReference.get().getString(R.string.pref_input_external_antenna))) {
                    if (entry.getKey().type == TEST_LISTEN_MESSAGE_3) {
                        AisPositionReport m3 = new AisPositionReport();
                        m3.setMessage(entry.getValue().getFullHex());
                        IMOFormAdapter.fillMessage3(activityReference.get(), gmdssReport, m3, entry.getValue());

                    } else if (entry.getKey().type == TEST_LISTEN_MESSAGE_5) {
                        AisStaticAndVoyage m5 = new AisStaticAndVoyage();
                        m5.setMessage(entry.getValue().getFullHex());
                        IMOFormAdapter.fillMessage5(activityReference.get(), gmdssReport, m5, entry.getValue());

                    } else if (entry.getKey().type == TEST_LISTEN_MESSAGE_18) {
                        AisPositionReportClassB m18 = new AisPositionReportClassB();
                        m18.setMessage(entry.getValue().getFullHex());
                        IMOFormAdapter.fillMessage18(activityReference.get(), gmdssReport, m18, entry.getValue());

                    } else if (entry.getKey().type == TEST_LISTEN_MESSAGE_24) {
                        AisStaticDataReport m24 = new AisStaticDataReport();
                        m24.setMessage(entry.getValue().getFullHex());
                        IMOFormAdapter.fillMessage24(activityReference.get(), gmdssReport, m24, entry.getValue());

                    } else if (entry.getKey().type == TEST_LISTEN_MESSAGE_14) {
                        errorFreeBit = "OK";
                    }
                }
            }

            // These run after the message loop, so fillMessage14 sees whether any type 14
            // measurement was found.
            IMOFormAdapter.fillOnAirTest(activityReference.get(), gmdssReport, data.testQuestions);

            IMOFormAdapter.fillMessage14(activityReference.get(), gmdssReport, errorFreeBit);

            IMOFormAdapter.fillPerformanceTestUsingInstrument(activityReference.get(), gmdssReport, testQuestionVessel);

            IMOFormAdapter.fillRemarks(data.test.getRemarks(), gmdssReport);

            IMOFormAdapter.fillEmi(data.test.getEmi(), gmdssReport);

            File f = getReportFile(testName, activityReference.get(), transceiver.getShipName());

            // saved stays false if an IOException is thrown, which turns the toast into a failure
            // message.
            try {
                IMOFormAdapter.fillTransceiver(gmdssReport, transceiver);
                gmdssReport.createPDF(activityReference.get(), new FileOutputStream(f));
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Map key pairing message type with input mode. equals and hashCode both use the two
         * fields, and Objects.equals and Objects.hash tolerate a null mode.
         */
        private class TypeAndInputMode {
            String mode;
            Integer type;

            public TypeAndInputMode(Integer type, String mode) {
                this.mode = mode;
                this.type = type;
            }

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof TypeAndInputMode)) return false;
                TypeAndInputMode other = (TypeAndInputMode) o;
                return Objects.equals(mode, other.mode) && Objects.equals(type, other.type);
            }

            @Override
            public int hashCode() {
                return Objects.hash(mode, type);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground; testName was taken from the snapshot.
            Toast.makeText(activityReference.get(), (saved ? "Saved report: " : "Failed to save report: ") + testName + ".pdf", Toast.LENGTH_SHORT).show();
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Uses the latest observed snapshot held in mReportData.
     */
    public void saveImoReportPdf() {
        new SavePdf(this).execute(mReportData);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item returns true; the other items, even when handled, fall through to
        // return false.
        if (item.getItemId() == R.id.fileview_menu_save_report) {
            saveImoReportPdf();
            return true;
        } else if (item.getItemId() == R.id.fileview_menu_open_report) {
            Intent target = new Intent(Intent.ACTION_VIEW);

            // From Android N on, a file is shared with another app as a FileProvider content URI
            // with a read grant; older versions pass the file URI directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // The path is rebuilt from the current test name and ship name, so it points to a
                // real file only after a save, or after a rename that moved an existing report.
                Uri apkURI = FileProvider.getUriForFile(this, "com.brarovia.beacontest.provider", getReportFile(mTestName, this, mTransceiverName));

                target.setDataAndType(apkURI, "application/pdf");

                target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            } else {
                target.setDataAndType(Uri.fromFile(getReportFile(mTestName, this, mTransceiverName)), "application/pdf");
                target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }

            startActivity(target);
        } else if (item.getItemId() == R.id.fileview_menu_rename_test) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Rename " + mTestName);
            final EditText input = new EditText(this);
            builder.setView(input);
            // The entered text is validated before anything is renamed.
            builder.setPositiveButton("Rename", (dialog, which) -> renameTestPositiveClick(input.getText().toString()));
            builder.setNegativeButton("Cancel", null);
            builder.show();
        } else if (item.getItemId() == R.id.fileview_menu_delete_test) {
            // Deletion is offered only while TestManager's status value is not 2.
            if (mTestManager.getTestStatus().getValue() != 2) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                alertDialogBuilder.setTitle(String.format(mContext.getResources().getString(R.string.delete_confirmation), mTestName));

                alertDialogBuilder.setNegativeButton(R.string.no, null);

                alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TestViewModel testViewModel = new ViewModelProvider((ViewModelStoreOwner) mContext).get(TestViewModel.class);
                        // This listener is attached only to the positive button, so which is
                        // BUTTON_POSITIVE here. After the delete, the screen closes.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                testViewModel.delete(mTestId);
                                getSupportFragmentManager().popBackStack();
                                finish();
                                break;
                        }
                    }
                });
                alertDialogBuilder.create().show();
            }
        }
        return false;
    }

    private void renameTestPositiveClick(String testName) {
        // A rejected name changes nothing. Otherwise the PDF is renamed first, while mTestName
        // still holds the old name that renameImoPdfReport uses to find it, and then the database
        // record and the title follow.
        if (containsIllegals(testName)) {
            Toast.makeText(getApplicationContext(), "Test name contains illegal characters", Toast.LENGTH_SHORT).show();
        } else {
            // Rename the PDF
            renameImoPdfReport(testName);
            // Rename the test.
            mTestViewModel.renameTest(mTestId, testName);
            // Reset the title.
            mTestName = testName;
            setTabTitle(viewPager.getCurrentItem());
        }
    }

    /**
     * Rejects any of / ~ # @ * + % { } < > [ ] | " _ ^ and the dot. For example, "Test.1" is
     * rejected for its dot, while "Test-1" and "Test 1" pass because hyphen and space are not
     * listed.
     */
    private boolean containsIllegals(String toExamine) {
        Pattern pattern = Pattern.compile("[/~#@*+%{}<>\\[\\]|\"\\_^.]");
        Matcher matcher = pattern.matcher(toExamine);
        return matcher.find();
    }

    /**
     * Both paths use the ship name from mReportData. When no old file exists, nothing is moved and
     * no toast appears.
     */
    private void renameImoPdfReport(String newTestName) {
        File oldReport = getReportFile(mTestName, this, mReportData.transceiver.getShipName());
        File newReport = getReportFile(newTestName, this, mReportData.transceiver.getShipName());
        if (oldReport.exists()) {
            oldReport.renameTo(newReport);
            Toast.makeText(getApplicationContext(), "Test IMO report renamed to " + newTestName + ".pdf", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Tests are cancelled and queued sounds cleared so nothing outlives the screen. The radio is
     * stopped only if the service connected. The binding and the receiver made in onCreate are
     * always released.
     */
    @Override
    protected void onDestroy() {
        mTestManager.cancelAllTests();
        super.onDestroy();

        Intent soundServiceIntent = new Intent(this, SoundService.class);
        soundServiceIntent.setAction(SoundService.ACTION_CLEAR_QUEUE);
        startService(soundServiceIntent);
        if (mTimeoutRunnable != null) {
            clearImoTestTimeoutCallbacks();
            mTimeoutRunnable = null;
        }

        if (mRadioConnectedTimeoutRunnable != null) {
            clearRadioConnectedTimeoutCallbacks();
            mRadioConnectedTimeoutRunnable = null;
        }

        if (mRadioService != null) {
            mRadioService.stopMeasurement();
        }
        unbindService(mServiceConnection);
        mContext.unregisterReceiver(mRadioReceiver);
    }

    /**
     * Called for every ACTION_STATUS_DETECT_AIS broadcast; SoundService is started with an intent
     * naming the detection sound.
     */
    private void playAisDetectedSound() {
        Intent soundServiceIntent = new Intent(this, SoundService.class);
        soundServiceIntent.setAction(SoundService.ACTION_PLAY_SOUND);
        soundServiceIntent.putExtra(SoundService.EXTRA_SOUND_ID, R.raw.detected_ais);
        startService(soundServiceIntent);
    }

    /**
     * Callback from TestManager. It only starts the connection check; the test itself runs later,
     * from the receiver.
     */
    @Override
    public void doTest(TestManager.Test test) {
        doTestSequence(test);
    }

    /**
     * Dispatches on the test id. The virtual ship and message 14 tests wait for the operator or a
     * matching message without a timer, the message requests arm the reply timeout, and the on-air
     * id hands over to the on-air page or posts 1 to TestManager's status when that step is
     * already done.
     */
    private void doTest(boolean radioConnected, TestManager.Test test) {
        if (!radioConnected) {
            // Cancel workflow if radio not plugged in.
            mTestManager.cancelAllTests();
            return;
        }

        AisEncoder aisEncoder = new AisEncoder();
        // Reset for every test, so only the message 14 case runs in continuous mode.
        isContinuousTest = false;
        switch (test.getTestId()) {
            case TEST_VIRTUAL_SHIP:
                Location location;
                // Prefers the position decoded from the last stored type 3 or 18 message;
                // otherwise it uses the saved location preferences, with fixed defaults when those
                // are unset.
                if (mTestManager.getTestLatitude() == null || mTestManager.getTestLongitude() == null) {
                    SharedPreferences gpsValues = PreferenceManager.getDefaultSharedPreferences(this);
                    double longitude = gpsValues.getFloat(getString(R.string.pref_key_location_longitude), (float) -119.3958);
                    double latitude = gpsValues.getFloat(getString(R.string.pref_key_location_latitude), (float) 49.9206);
                    location = new Location("");
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                } else {
                    location = new Location("");
                    location.setLatitude(mTestManager.getTestLatitude());
                    location.setLongitude(mTestManager.getTestLongitude());
                }

                // The virtual ship is placed 20 km north and 20 km east of that point. The
                // longitude offset is computed at the latitude already shifted on this line.
                location.setLatitude(modifyLatValue(location.getLatitude()));
                location.setLongitude(modifyLongValue(location.getLongitude(), location.getLatitude()));

                // Built with the tester's MMSI and the preference values read in onCreate.
                String message = aisEncoder.GeneratePositionReportMessage(1, sourceMmsi, navStatus, rateOfTurn, speedOverGround, courseOverGround,
                        location.getLongitude(), location.getLatitude(), trueHeading);
                byte[] TX = aisEncoder.BuildTxByteArray(1, aisEncoder.getBitCount(), message);
                mRadioService.transmitAisMessage(TX);
                // Wait for user confirmation
                VirtualShipDialog virtualShipDialog = new VirtualShipDialog(this);
                virtualShipDialog.show(getSupportFragmentManager(), TAG);
                break;
            case TEST_LISTEN_MESSAGE_14:
                // No timeout is armed for this listen. finished restarts the measurement after
                // each message of another type and stops it at the first type 14.
                mRadioService.continuousRX(true);
                isContinuousTest = true;
                // A direct connection selects the 50-ohm input, and finished stores its result
                // under the external-antenna mode; otherwise the antenna input is selected.
                if (test.isDirectConnection()) {
                    mRadioService.select50ohm();
                } else {
                    mRadioService.selectAntenna();
                }
                mRadioService.receiveAIS(true);
                mRadioService.startMeasurement();
                break;
            case TEST_LISTEN_MESSAGE_24:
            case TEST_LISTEN_MESSAGE_18:
            case TEST_LISTEN_MESSAGE_5:
            case TEST_LISTEN_MESSAGE_3:
                // txMode ends as 1 for the type 3 and 18 requests and 2 for types 5 and 24,
                // because both branches below assign it.
                int txMode = 1;
                if (test.getTestId() == TEST_LISTEN_MESSAGE_3 || test.getTestId() == TEST_LISTEN_MESSAGE_18) {
                    txMode = 1;
                } else {
                    txMode = 2;
                }
                // The request names the wanted message type, since the test id equals it, and goes
                // from sourceMmsi to the transceiver's MMSI.
                String requestMessage = aisEncoder.GenerateMessageRequest(test.getTestId(), sourceMmsi, destinationMmsi);
                byte[] TX2 = aisEncoder.BuildTxByteArray(txMode, aisEncoder.getBitCount(), requestMessage);
                mRadioService.continuousRX(false);
                if (test.isDirectConnection()) {
                    mRadioService.select50ohm();
                } else {
                    mRadioService.selectAntenna();
                }
                mRadioService.receiveAIS(true);
                mRadioService.transmitAisMessage(TX2);
                // Armed after transmitting. Whichever comes first, finished or this timeout, calls
                // nextTest, and finished removes the timeout before doing so.
                setImoTestTimeout();
                break;
            case TEST_ON_AIR_SECTION:
                // A leftover reply timeout is removed so it cannot advance the sequence while the
                // on-air step is handled.
                clearImoTestTimeoutCallbacks();
                if (!onAirTestCompleted) {
                    goToOnAirFragment();
                } else {
                    mTestManager.getTestStatus().postValue(1);
                }
                break;
        }
    }

    /**
     * Replaces any pending reply timeout. After 3000 ms it stops the measurement through
     * cancelTest, shows a failure toast and advances, so a transceiver that never answers does not
     * stall the sequence.
     */
    private void setImoTestTimeout() {
        if (mTimeoutRunnable != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
        }

        mTimeoutRunnable = new Runnable() {
            public void run() {
                // Stop the test from continuing
                cancelTest();
                // Show toast
                Toast.makeText(getApplicationContext(), "IMO test failed", Toast.LENGTH_SHORT).show();
                mTestManager.nextTest();
            }
        };

        mHandler.postDelayed(mTimeoutRunnable, IMO_TEST_TIMEOUT);
    }

    public void clearImoTestTimeoutCallbacks() {
        mHandler.removeCallbacks(mTimeoutRunnable);
    }

    /**
     * Decodes raw radio data and handles the first burst. A decode error, or a reply of another
     * type outside the message 14 listen, advances without storing; in the message 14 listen a
     * wrong type restarts the measurement and keeps waiting. A match is stored as a Measurement
     * and the sequence advances.
     */
    public void finished(String dataFromRadio) {
        Measurement measurement = new Measurement();
        RadioFileAdapter rfa = new RadioFileAdapter(mContext, true);
        rfa.setDetectedAis(true);
        rfa.setMeasurementData(dataFromRadio);
        String inputMode;
        // A direct connection is recorded under the external-antenna mode string, the only mode
        // that the step checks and the report use.
        if (mTestManager.getTestInProgress().isDirectConnection()) {
            inputMode = getString(R.string.pref_input_external_antenna);
        } else {
            inputMode = getString(R.string.pref_input_internal_antenna);
        }
        TestConfiguration config = TestManager.getConfiguration(this, inputMode);
        ArrayList<Burst> bursts;
        try {
            // At least one burst must come back, since only the first is used. On a read error the
            // method returns without advancing, which leaves any armed reply timeout to move the
            // sequence on.
            bursts = rfa.readBursts(config, 0, 99);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        EpirbBurst burst = (EpirbBurst) bursts.get(0);
        BeaconMessage beaconMessage = new BeaconMessage();
        Beacon beacon = burst.getBeacon();

        if (beacon instanceof AisErrorBeacon) {
            Toast.makeText(this, "Error decoding AIS", Toast.LENGTH_LONG).show();
            clearImoTestTimeoutCallbacks();
            mTestManager.nextTest();
        } else {

            beaconMessage.setMessage(beacon.getFullHexString());

            int messageId = beaconMessage.getMessageType();

            if (isContinuousTest) {
                if (messageId != mTestManager.getTestInProgress().getTestId()) {
                    mRadioService.startMeasurement();
                    Toast.makeText(this, "Message 14 test incorrect message found", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    mRadioService.stopMeasurement();
                }
            }

            // Outside the message 14 listen, a reply of another type ends this test unrecorded; a
            // type 14 mismatch has already returned above.
            if (messageId != mTestManager.getTestInProgress().getTestId()) {
                clearImoTestTimeoutCallbacks();
                mTestManager.nextTest();
            } else {
                if (burst != null) {
                    measurement.setDeltaTimeMillis(burst.getAisDeltaTime());
                    // Frequencies above 162.0 are labelled AIS2 and all others AIS1; for example
                    // 162.025 gives AIS2 and 161.975 gives AIS1.
                    measurement.setChannelNumber(burst.getAisFrequency() > 162.0 ? "AIS2" : "AIS1");
                    measurement.setFrequency(String.valueOf(burst.getAisFrequency()));
                    measurement.setPower(String.valueOf(burst.getAisPower()));
                    measurement.setTransmissionTime(burst.getAisTransmissionTime());
                    measurement.setLatitude(burst.getLatitude());
                    measurement.setLongitude(burst.getLongitude());
                    measurement.setFullHex(burst.getBeacon().getFullHexString());
                    measurement.setDescription(EpirbFileAdapter.getAisBeaconDescription(burst.getBeacon(), this));
                    measurement.setInputMode(inputMode);
                }
                // The insert reaches the measurement observer in onCreate, which recomputes steps
                // 2 to 5.
                measurement.setTestId(mTestId);
                measurementViewModel.insert(measurement);
                clearImoTestTimeoutCallbacks();
                mTestManager.nextTest();
            }
        }
    }

    private void updateTestQuestion(TestQuestion testQuestion) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            testQuestionViewModel.updateTestQuestion(testQuestion);
        });
    }

    /**
     * Worked example: 49.9206 plus 0.17966... is 50.10026..., which rounds to 50.1003.
     */
    private double modifyLatValue(double lat) {
        // Offset of 20 km expressed in degrees of latitude
        double newLat = lat + 0.17966305682390432;
        return round(newLat, 4);
    }

    /**
     * Shifts east by 20 km using the equatorial radius scaled by cos(latitude). At latitude 60,
     * cos is 0.5, so the offset is about 0.3593 degrees and longitude 10.0 becomes 10.3593.
     */
    private double modifyLongValue(double lng, double lat) {
        double equator = 6378137;
        double newLong = lng + 20000 / (Math.cos(lat * Math.PI / 180) * equator) * 180 / Math.PI;
        return round(newLong, 4);
    }

    /**
     * Going through Double.toString rounds the decimal digits the double prints as rather than its
     * binary expansion; HALF_UP turns 1.23455 into 1.2346, and a negative place count throws.
     */
    private static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Called by TestManager and by the reply timeout. It stops the radio measurement when the
     * service is bound and removes both pending timeouts.
     */
    @Override
    public void cancelTest() {
        if (mRadioService != null) {
            Log.i("CANCEL_TEST", "Cancelled test");
            mRadioService.stopMeasurement();
        }
        clearImoTestTimeoutCallbacks();
        clearRadioConnectedTimeoutCallbacks();
    }

    /**
     * position must name an existing tab, because getTabAt returns null otherwise.
     */
    public void setTabCompleted(int position, boolean completed) {
        if (completed) {
            tabLayout.getTabAt(position).setIcon(R.drawable.ic_cab_done_holo_green);
        } else {
            tabLayout.getTabAt(position).setIcon(null);
        }
    }

    /**
     * Selecting the tab moves the pager through the tab listener; the title and checkmark are also
     * set directly.
     */
    public void goToInstallationDetails() {
        tabLayout.selectTab(tabLayout.getTabAt(1));
        setTabTitle(1);
        setActionBarCompletedCheckmark();
    }

    public void goToOnAirFragment() {
        tabLayout.selectTab(tabLayout.getTabAt(6));
        fragmentStateAdapter.getFragmentById(viewPager.getCurrentItem());
        setTabTitle(6);
        setActionBarCompletedCheckmark();
    }

    public void goToTestSummaryPage() {
        tabLayout.selectTab(tabLayout.getTabAt(0));
        setTabTitle(0);
        setActionBarCompletedCheckmark();
    }

    /**
     * The operator confirmed the virtual ship. Question 10 is written with the comment_ok text on
     * its own thread, so nextTest runs without waiting for the write; the question observer later
     * re-checks step 5.
     */
    @Override
    public void onPositiveClick() {

        // Update the database
        TestQuestion testQuestion = new TestQuestion();
        testQuestion.setTestDetailsId(mTestDetailsId);
        testQuestion.setQuestionId(10);
        testQuestion.setValue(getResources().getString(R.string.comment_ok));

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            testQuestionViewModel.updateVirtualVesselQuestion(testQuestion);
        });
        clearImoTestTimeoutCallbacks();
        mTestManager.nextTest();
    }

    /**
     * The operator did not confirm the virtual ship: a null answer is stored, which keeps step 5
     * incomplete, and the sequence still advances.
     */
    @Override
    public void onNegativeClick() {
        setVirtualVesselTestIncomplete();
        clearImoTestTimeoutCallbacks();
        mTestManager.nextTest();
    }

    /**
     * Writes question 10 with a null value on its own thread; the question observer then sets the
     * virtual vessel answer to null.
     */
    public void setVirtualVesselTestIncomplete() {
        // Update the database
        TestQuestion testQuestion = new TestQuestion();
        testQuestion.setTestDetailsId(mTestDetailsId);
        testQuestion.setQuestionId(10);
        testQuestion.setValue(null);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            testQuestionViewModel.updateVirtualVesselQuestion(testQuestion);
        });
    }

    /**
     * Forwards focus changes to the current page when it implements IOnFocusListenable; a page
     * that has not been created yet is null and is skipped.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.
                onWindowFocusChanged(hasFocus);
        Fragment page = fragmentStateAdapter.getFragmentById(viewPager.getCurrentItem());
        if (page instanceof IOnFocusListenable) {
            ((IOnFocusListenable) fragmentStateAdapter.getFragmentById(viewPager.getCurrentItem())).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Reads the sticky ACTION_BATTERY_CHANGED intent without registering a receiver. EXTRA_VOLTAGE
     * is in millivolts and defaults to 0 when absent, which doTestSequence then treats as a low
     * battery.
     */
    private int getBatteryVoltage() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = registerReceiver(null, ifilter);
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }
}
