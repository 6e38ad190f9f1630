/*
 * Runs queued tests one at a time and publishes the run state as LiveData: FINISHED, IN_PROGRESS
 * or CANCELLED. Tests enter through addTest or addTests. nextTest takes the head of the queue, and
 * verifyUserDialog either asks the user first through SetupTestAlertDialog or hands the test
 * straight to the registered Callback's doTest. The dialog's answers come back here: confirm runs
 * the held test, while cancel skips it and moves on. registerCallback and setParentFragmentManager
 * must be called before tests are added, since both are used without null checks.
 */
package com.brarovia.Gmdss.Tests;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brarovia.beacontest.R;
import com.brarovia.beacontest.TestConfiguration;

import java.util.EnumSet;
import java.util.LinkedList;
import java.util.Queue;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

public final class TestManager extends ViewModel implements SetupTestAlertDialog.Callback {
    /**
     * Shared instance from getInstance; volatile so that the double-checked locking there sees a
     * fully built object.
     */
    private static volatile TestManager INSTANCE = null;
    public final static int FINISHED = 1;
    public final static int IN_PROGRESS = 2;
    public final static int CANCELLED = 3;
    private String TAG = TestManager.class.getSimpleName();
    /**
     * Changed only through postValue, so status updates can come from any thread and still reach
     * observers on the main thread.
     */
    private MutableLiveData<Integer> testStatus = new MutableLiveData<>(FINISHED);

    /**
     * Pending tests only; the test being run is held in testInProgress, not in the queue.
     */
    final Queue<Test> testQueue = new LinkedList<>();
    Callback mCallback;

    private Test testInProgress;
    private FragmentManager parentFragmentManager;
    private Double testLatitude;
    private Double testLongitude;

    public Test getTestInProgress() {
        return testInProgress;
    }


    public interface Callback {
        void doTest(Test test);
        void cancelTest();
    }

    public void registerCallback(Callback _callback) {
        mCallback = _callback;
    }

    public static TestManager getInstance() {

        if (INSTANCE == null) { //Check for the first time

            synchronized (TestManager.class) {   //Check for the second time.
                //if there is no instance available... create new one
                if (INSTANCE == null) {
                    INSTANCE = new TestManager();
                }
            }
        }

        return INSTANCE;
    }

    public void addTest(Test test) {
        synchronized (testQueue) {
            this.testQueue.add(test);
            // Starts a run only when this add leaves exactly one test queued, for example when
            // adding to an empty queue; in any other case the test waits for a later nextTest
            // call.
            if(this.testQueue.size() ==1) {
                nextTest();
            }
        }
    }

    public void addTests(LinkedList<Test> tests) {
        synchronized (testQueue) {
            this.testQueue.addAll(tests);
            if(this.testQueue.size() ==1) {
                nextTest();
            }
        }
    }

    public void nextTest() {
        if(!testQueue.isEmpty()) {
            // IN_PROGRESS is posted before the head is taken; with an empty queue FINISHED is
            // posted instead, and testInProgress keeps the last test.
            testStatus.postValue(IN_PROGRESS);
            testInProgress = testQueue.remove();
            verifyUserDialog(testInProgress);
        } else {
            testStatus.postValue(FINISHED);
        }
    }

    private void verifyUserDialog(Test test) {
        if (testRequiresDialog(test)) {
            SetupTestAlertDialog alert = new SetupTestAlertDialog(this);
            alert.setBody(getDialogBody(test.testId));
            alert.setTitle(getDialogTitle(test.testId));
            alert.setPositiveButtonTextId(getDialogPositive(test.testId));
            alert.setNegativeButtonTextId(getDialogNegative(test.testId));
            // The manager itself is the dialog's callback, so the user's choice returns to
            // onSetupConfirmationClick or onSetupCancelClick.
            alert.show(this.parentFragmentManager, TAG);
        }else {
            mCallback.doTest(test);
        }
    }

    /**
     * Example: Test(3, msg, false) needs a dialog, Test(3, msg, true) runs directly, and id 14
     * asks whatever the connection.
     */
    private boolean testRequiresDialog(Test test) {
        return test.testId == 14 || //force dialog for safety related report
                (!test.directConnection && (test.testId == 3 || test.testId == 18)); //show dialog for tests requiring antenna
    }

    @Override
    public void onSetupConfirmationClick() {
        mCallback.doTest(testInProgress);
    }

    @Override
    public void onSetupCancelClick() {
       // Cancel skips only the current test; the rest of the queue continues.
       nextTest();
    }

    public void cancelAllTests() {
        // Only the queue is emptied before cancelTest is called; testInProgress keeps its value.
        testQueue.clear();
        mCallback.cancelTest();
        testStatus.postValue(CANCELLED);

    }


    public MutableLiveData<Integer> getTestStatus() {
        if (this.testStatus == null) {
            this.testStatus = new MutableLiveData<>();
        }
        return testStatus;
    }

    public void setParentFragmentManager(FragmentManager parentFramentmanager) {
        this.parentFragmentManager = parentFramentmanager;
    }

    public void setTestLatitude(Double testLatitude) {
        this.testLatitude = testLatitude;
    }

    public Double getTestLatitude() {
        return testLatitude;
    }


    public void setTestLongitude(Double testLongitude) {
        this.testLongitude = testLongitude;
    }

    public Double getTestLongitude() {
        return testLongitude;
    }

    public static TestConfiguration getConfiguration(Context ctx, String inputMode) {
        TestConfiguration config = new TestConfiguration();

        // The preference value is compared with resource strings; a value that matches none of
        // them leaves setInputMode uncalled.
        if (inputMode.equals(ctx.getString(R.string.pref_input_internal_antenna))) {
            config.setInputMode(TestConfiguration.InputMode.INTERNAL_ANTENNA);
        } else if (inputMode.equals(ctx.getString(R.string.pref_input_external_antenna))) {
            config.setInputMode(TestConfiguration.InputMode.DIRECT_CONNECTION);
        } else if (inputMode.equals(ctx.getString(R.string.pref_input_screenbox))) {
            config.setInputMode(TestConfiguration.InputMode.SCREENBOX_CONNECTION);
        }
        // Every configuration receives on the AIS channel only, in single receive mode.
        EnumSet<TestConfiguration.RxChannel> channel = EnumSet.noneOf(TestConfiguration.RxChannel.class);
        channel.add(TestConfiguration.RxChannel.RX_AIS);

        config.setRxChannels(channel);
        config.setReceiveMode(TestConfiguration.ReceiveMode.SINGLE);

        return config;
    }

    // 14: safety related report, 99: on-air test
    private int getDialogBody(int testId) {
        if (testId == 14) {
            return R.string.safety_related_message_confirmation;
        }else if (testId == 99) {
            return R.string.on_air_test_dialog_summary;
        }else {
            // Any other id, such as 3 or 18, gets the antenna texts across the four getters:
            // individual_test_antenna_body, auto_test_title, start_test_dialog_button and
            // comment_cancel.
            return R.string.individual_test_antenna_body;
        }
    }

    private int getDialogNegative(int testId) {
        if (testId == 14) {
            return R.string.skip;
        }else if (testId == 99) {
            return R.string.on_air_test_dialog_negative_button;
        } else {
            return R.string.comment_cancel;
        }
    }

    private int getDialogPositive(int testId) {
        if (testId == 14) {
            return R.string.yes;
        }else if (testId == 99) {
            return R.string.on_air_test_dialog_positive_button;
        } else {
            return R.string.start_test_dialog_button;
        }
    }

    private int getDialogTitle(int testId) {
        if (testId == 14) {
            return R.string.safety_related_message_confirmation_title;
        }else if (testId == 99) {
            return R.string.on_air_test_dialog_title;
        } else {
            return R.string.auto_test_title;
        }
    }

    @Parcel
    public static class Test {
        String progressMessage;
        int testId;
        boolean directConnection;

        @ParcelConstructor
        public Test(int testId, String progressMessage, boolean directConnection) {
            this.testId = testId;
            this.progressMessage = progressMessage;
            this.directConnection = directConnection;
        }

        public boolean isDirectConnection() {
            return directConnection;
        }
        public int getTestId() {
            return testId;
        }

        public String getProgressMessage() {
            return progressMessage;
        }
    }
}
