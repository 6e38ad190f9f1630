/*
 * Shows the dynamic AIS data of a test: position, UTC time, course, rate of turn, speed, heading
 * and navigation status. It takes these from the first stored measurement for the test that
 * decodes as message type 3 or 18. That measurement becomes mActiveMeasurement. When Go is pressed
 * with one present, the user must confirm its deletion before the setup dialog opens. Confirming
 * setup queues a TestManager test for message type mTestType, which getTestLabel sets to 3 or 18
 * from the activity's transceiver type.
 */
package com.brarovia.Gmdss.ReportFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import com.brarovia.Gmdss.Database.Measurement;
import com.brarovia.Gmdss.Database.MeasurementViewModel;
import com.brarovia.Gmdss.GmdssBaseTestFragment;
import com.brarovia.Gmdss.GmdssTestActivity;
import com.brarovia.Gmdss.Tests.DeleteImoMeasurementDialog;
import com.brarovia.Gmdss.Tests.SetupTestAlertDialog;
import com.brarovia.Gmdss.Tests.TestManager;
import com.brarovia.beacon.AisPositionReport;
import com.brarovia.beacon.AisPositionReportClassB;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.BeaconMessage;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.FragmentGmdssDynamicInformationBinding;

import java.util.Locale;

public class GmdssDynamicInformationFragment extends GmdssBaseTestFragment implements DeleteImoMeasurementDialog.Callback, SetupTestAlertDialog.Callback {
    private FragmentGmdssDynamicInformationBinding binding;
    /**
     * Used as the fragment-manager tag for both dialogs this fragment shows.
     */
    private String TAG = "GmdssDynamicInformationFragment";
    TestManager mTestManager;
    private String mTestId;
    private String mTestDetailsId;
    private MeasurementViewModel measurementViewModel;
    /**
     * The measurement currently on screen, or null when none matched. onGoPressed uses it to
     * decide whether a deletion prompt comes first.
     */
    private Measurement mActiveMeasurement;
    /**
     * Message number the next queued test requests: 3 by default, or 3 or 18 once getTestLabel has
     * run.
     */
    private int mTestType;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentGmdssDynamicInformationBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        mTestManager = TestManager.getInstance();

        if (getArguments() != null) {
            mTestId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_ID);
            mTestDetailsId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_DETAILS_ID);
        }

        // No decoded field fills this value, so it is set once to a fixed placeholder.
        binding.gmdssDynamicInfoAngleOfHeelPitchAndRollWhereAvailable.setText("N/A");

        mTestType = 3;

        measurementViewModel = new ViewModelProvider(requireActivity()).get(MeasurementViewModel.class);
        measurementViewModel.getAisMeasurements(mTestId, getString(R.string.pref_input_external_antenna)).observe(getViewLifecycleOwner(), measurements -> {
            // Reset before each scan, so that a list without a type 3 or 18 entry leaves the
            // fields blank and Go skips the deletion prompt.
            mActiveMeasurement = null;
            clearBindingValues();
            // Scans in list order and stops at the first type 3 or 18 measurement through the
            // break. Any later matches are neither shown nor tracked.
            for (Measurement measurement : measurements) {
                BeaconMessage beaconMessage = new BeaconMessage();
                beaconMessage.setMessage(measurement.getFullHex());
                // The generic BeaconMessage is used only to read the type. The full decode is done
                // in the handler with the report class that matches that type.
                int messageNumber = beaconMessage.getMessageType();
                if (messageNumber == 3 || messageNumber == 18) {
                    if (messageNumber == 3) {
                        handleMessage3Binding(measurement);
                    }
                    else {
                        handleMessage18Binding(measurement);
                    }
                    mActiveMeasurement = measurement;
                    break;
                }
            }
        });

        binding.backToSummayScreen.setOnClickListener(v -> ((GmdssTestActivity) requireActivity()).goToTestSummaryPage());
        return root;
    }

    private void handleMessage18Binding(Measurement measurement) {
        Beacon beacon = new AisPositionReportClassB();
        beacon.setMessage(measurement.getFullHex());
        // Indices follow the field layout of the class B position report (message 18)
        BeaconDataField[] fields = beacon.getBeaconDataFields();
        // Latitude sits at index 6 and longitude at index 5 in this layout. A fix at 43.65, -79.38
        // formats as "Lat: 43.6500" and "Long: -79.3800" on two lines, with a period as the
        // decimal separator under Locale.CANADA.
        Double lat = fields[6].getLatitude();
        Double lon = fields[5].getLongitude();
        String formattedString = String.format(Locale.CANADA, "Lat: %.4f\nLong: %.4f", lat, lon);

        binding.gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss.setText(formattedString);
        binding.gmdssStaticInfoLabelTimeInUtcSourceGnss.setText(getBeaconDataFieldValue(fields, 9));
        binding.gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource.setText(getBeaconDataFieldValue(fields, 7));
        // Rate of turn and navigation status are not read from the class B report, so both show
        // the placeholder.
        binding.gmdssStaticInfoRateOfTurnWhereAvailableRot.setText("N/A");
        binding.gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign.setText(getBeaconDataFieldValue(fields, 3));
        binding.gmdssStaticInfoHeadingSourceGyro.setText(getBeaconDataFieldValue(fields, 8));
        binding.gmdssStaticInfoNavigationStatus.setText("N/A");
    }

    private void handleMessage3Binding(Measurement measurement) {
        Beacon beacon = new AisPositionReport();
        beacon.setMessage(measurement.getFullHex());
        // Indices follow the field layout of the class A position report (message 3)
        BeaconDataField[] fields = beacon.getBeaconDataFields();
        // Indices differ from the class B handler: latitude is at 8 and longitude at 7 here, and
        // time, course, turn rate, speed, heading and status come from 11, 9, 4, 5, 10 and 3.
        Double lat = fields[8].getLatitude();
        Double lon = fields[7].getLongitude();
        String formattedString = String.format(Locale.CANADA, "Lat: %.4f\nLong: %.4f", lat, lon);

        binding.gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss.setText(formattedString);
        binding.gmdssStaticInfoLabelTimeInUtcSourceGnss.setText(getBeaconDataFieldValue(fields, 11));
        binding.gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource.setText(getBeaconDataFieldValue(fields, 9));
        binding.gmdssStaticInfoRateOfTurnWhereAvailableRot.setText(getBeaconDataFieldValue(fields, 4));
        binding.gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign.setText(getBeaconDataFieldValue(fields, 5));
        binding.gmdssStaticInfoHeadingSourceGyro.setText(getBeaconDataFieldValue(fields, 10));
        binding.gmdssStaticInfoNavigationStatus.setText(getBeaconDataFieldValue(fields, 3));
    }

    @Override
    public void onGoPressed(String spinnerSelected) {
        // The spinner argument is ignored. An existing measurement leads to the deletion prompt,
        // and no measurement goes straight to test setup.
        if (mActiveMeasurement != null) {
            confirmUserDeleteMeasurement();
        }
        else {
            startIndividualTest();
        }
    }

    private void confirmUserDeleteMeasurement() {
        // Passing this registers the fragment as the callback, so confirming the dialog arrives in
        // onPositiveClick.
        DeleteImoMeasurementDialog removeAssociatedDeviceDialog = new DeleteImoMeasurementDialog(this);
        removeAssociatedDeviceDialog.setBody(R.string.remove_associated_confirmation);
        removeAssociatedDeviceDialog.setTitle(R.string.remove_associated_confirmation_title);
        removeAssociatedDeviceDialog.show(getParentFragmentManager(), TAG);
    }

    @Override
    public void onPositiveClick() {
        // Deletes first and then opens the setup dialog. If setup is later cancelled, the deletion
        // still stands.
        measurementViewModel.delete(mActiveMeasurement);
        startIndividualTest();
    }

    private void startIndividualTest() {
        // This fragment is the callback, so the dialog's buttons arrive in
        // onSetupConfirmationClick and onSetupCancelClick.
        SetupTestAlertDialog setupTestAlertDialog = new SetupTestAlertDialog(this);
        setupTestAlertDialog.setBody(R.string.individual_test_direct_body);
        setupTestAlertDialog.setTitle(R.string.individual_test_title);
        setupTestAlertDialog.setPositiveButtonTextId(R.string.start_test_dialog_button);
        setupTestAlertDialog.show(getParentFragmentManager(), TAG);
    }

    @Override
    public void onSetupConfirmationClick() {
        // Queues the test with whatever mTestType holds at the moment of confirmation.
        mTestManager.addTest(new TestManager.Test(mTestType, "Requesting Position Report", true));
    }

    @Override
    public void onSetupCancelClick() {
    }

    private void clearBindingValues() {
        binding.gmdssStaticInfoShipsPositionWithAccuracyAndIntegrityStatusSourceGnss.setText("");
        binding.gmdssStaticInfoLabelTimeInUtcSourceGnss.setText("");
        binding.gmdssStaticInfoCourseOverGroundCogWillFluctuateAtDocksideSource.setText("");
        binding.gmdssStaticInfoRateOfTurnWhereAvailableRot.setText("");
        binding.gmdssStaticInfoSpeedOverGroundSogZeroAtDocksideSign.setText("");
        binding.gmdssStaticInfoHeadingSourceGyro.setText("");
        binding.gmdssStaticInfoNavigationStatus.setText("");
    }

    @Override
    public String getTestLabel() {
        // Returns an empty label and leaves mTestType unchanged while the fragment is not attached
        // to an activity.
        if (getActivity() != null) {
            GmdssTestActivity testActivity = ((GmdssTestActivity) requireActivity());
            // Only the exact string "AIS Class A" selects message 3. Every other transceiver type
            // selects 18.
            if (testActivity.getTransceiverType().equals("AIS Class A")) {
                mTestType = 3;
                return "Request Message 3";
            }
            mTestType = 18;
            return "Request Message 18";
        }
        return "";
    }

    @Override
    public Integer getSpinnerEntries() {
        return null;
    }
}
