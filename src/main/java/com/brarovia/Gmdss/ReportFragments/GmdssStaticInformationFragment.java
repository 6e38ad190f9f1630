/*
 * Shows the static information of the vessel under test, taken from the first stored AIS
 * measurement for the current test whose message type is 5 or 24, and lets the user request a
 * fresh report. A LiveData observer reruns whenever the measurement list changes; each time it
 * clears the views and decodes the chosen measurement into them. Pressing go opens the setup
 * dialog directly, or first asks to delete the measurement already shown. Confirming the setup
 * queues a TestManager test whose type comes from mTestType, which getTestLabel sets from the
 * transceiver type.
 */
package com.brarovia.Gmdss.ReportFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.brarovia.Gmdss.Database.Measurement;
import com.brarovia.Gmdss.Database.MeasurementViewModel;
import com.brarovia.Gmdss.GmdssBaseTestFragment;
import com.brarovia.Gmdss.GmdssTestActivity;
import com.brarovia.Gmdss.Tests.DeleteImoMeasurementDialog;
import com.brarovia.Gmdss.Tests.SetupTestAlertDialog;
import com.brarovia.Gmdss.Tests.TestManager;
import com.brarovia.beacon.AisStaticAndVoyage;
import com.brarovia.beacon.AisStaticDataReport;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.BeaconMessage;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.FragmentGmdssStaticInformationBinding;

import java.util.Locale;

public class GmdssStaticInformationFragment extends GmdssBaseTestFragment implements DeleteImoMeasurementDialog.Callback, SetupTestAlertDialog.Callback {
    String mTestId;
    private String mDetailsId;
    /**
     * Message type of the request to queue. It defaults to 5 in onCreateView and becomes 24 only
     * when getTestLabel runs for a transceiver other than "AIS Class A".
     */
    private int mTestType;
    FragmentGmdssStaticInformationBinding binding;
    MeasurementViewModel measurementViewModel;
    /**
     * Measurement currently shown, or null when the list holds no type 5 or 24 entry. onGoPressed
     * uses it to decide whether a delete prompt comes first.
     */
    private Measurement mActiveMeasurement;

    private String TAG = "GmdssStaticInformationFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentGmdssStaticInformationBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        if(getArguments() != null)
        {
            mTestId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_ID);
            mDetailsId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_DETAILS_ID);
        }

        mTestType = 5;

        // Scoping the provider to the activity shares one view model instance with other fragments
        // of the same activity.
        measurementViewModel = new ViewModelProvider(requireActivity()).get(MeasurementViewModel.class);
        // The observer is bound to the view lifecycle, so it stops with the view and is not
        // registered twice if the view is recreated.
        measurementViewModel.getAisMeasurements(mTestId, getString(R.string.pref_input_external_antenna)).observe(getViewLifecycleOwner(), measurementList -> {
            //look through all possible measurements.
            mActiveMeasurement = null;
            // Clearing first makes stale values disappear when the list no longer holds a usable
            // message.
            clearBindingValues();
            // Only the first type 5 or 24 measurement in list order is shown; the break keeps
            // later entries from overwriting it.
            for (Measurement measurement : measurementList) {
                // A generic BeaconMessage is decoded only to read the message type, before the
                // type-specific decoder runs.
                BeaconMessage message = new BeaconMessage();
                message.setMessage(measurement.getFullHex());
                final int messageType = message.getMessageType();
                if (messageType == 5 || messageType == 24) {
                    //copy values into respective locations
                    if(messageType == 5){
                        handleMessage5Binding(measurement);
                    } else { // ASSUMING MESSAGE TYPE 24
                        handleMessage24Binding(measurement);
                    }
                    mActiveMeasurement = measurement;
                    break;
                }
            }
        });

        binding.backToSummayScreen.setOnClickListener(v -> {
            ((GmdssTestActivity)requireActivity()).goToTestSummaryPage();
        });

        return view;
    }

    private void handleMessage24Binding(Measurement measurement) {
        Beacon message = new AisStaticDataReport();
        message.setMessage(measurement.getFullHex());
        BeaconDataField[] fields = message.getBeaconDataFields();
        // fields[2] is read as the MMSI and zero-padded to nine digits, so 1234567 becomes
        // "001234567". The fixed locale keeps the digit format independent of the device locale.
        // The decoded array must have at least three entries.
        binding.gmdssStaticInfoMmsiNumber.setText(String.format(Locale.CANADA, "%09d", fields[2].getLong()));
        binding.gmdssStaticInfoRadioCallSign.setText(getBeaconDataFieldValue(fields, 10));
        binding.gmdssStaticInfoNameOfShip.setText(getBeaconDataFieldValue(fields, 4));
        binding.gmdssStaticInfoTypeOfShip.setText(getBeaconDataFieldValue(fields, 5));
        // The type 24 path has no source for these three views here, so it shows "N/A" instead of
        // leaving them blank.
        binding.gmdssStaticInfoImoNumber.setText("N/A");
        binding.gmdssStaticInfoShipLengthAndBeam.setText("N/A");
        binding.gmdssStaticInfoLocationOfGps.setText("N/A");
    }

    private void handleMessage5Binding(Measurement measurement) {
        Beacon message = new AisStaticAndVoyage();
        message.setMessage(measurement.getFullHex());
        BeaconDataField[] fields = message.getBeaconDataFields();
        binding.gmdssStaticInfoMmsiNumber.setText(String.format(Locale.CANADA, "%09d", fields[2].getLong()));
        binding.gmdssStaticInfoImoNumber.setText(getBeaconDataFieldValue(fields, 4));
        binding.gmdssStaticInfoRadioCallSign.setText(getBeaconDataFieldValue(fields, 5));
        binding.gmdssStaticInfoNameOfShip.setText(getBeaconDataFieldValue(fields, 6));
        binding.gmdssStaticInfoTypeOfShip.setText(getBeaconDataFieldValue(fields, 7));
        // Fields 9 and 10 share one view, one per line.
        String dimToA = getBeaconDataFieldValue(fields, 9) + "\n" + getBeaconDataFieldValue(fields, 10);
        binding.gmdssStaticInfoShipLengthAndBeam.setText(dimToA);
        binding.gmdssStaticInfoLocationOfGps.setText(getBeaconDataFieldValue(fields, 11));
    }

    @Override
    public void onGoPressed(String testName) {
        // When a measurement is already shown, the user must confirm its deletion before a new
        // request starts.
        if(mActiveMeasurement != null)
        {
            confirmUserDeleteMeasurement();
        } else {
            startIndividualTest();
        }
    }

    private  void confirmUserDeleteMeasurement() {
        DeleteImoMeasurementDialog confirmDialog = new DeleteImoMeasurementDialog(this);
        confirmDialog.setBody(R.string.remove_associated_confirmation);
        confirmDialog.setTitle(R.string.remove_associated_confirmation_title);
        confirmDialog.show(getParentFragmentManager(), TAG);
    }

    @Override
    public void onPositiveClick() {
        // Deletes the shown measurement, then opens the setup dialog. The test is queued only if
        // that second dialog is confirmed as well.
        measurementViewModel.delete(mActiveMeasurement);
        startIndividualTest();
    }

    private void startIndividualTest(){
        SetupTestAlertDialog confirmDialog = new SetupTestAlertDialog(this);
        confirmDialog.setBody(R.string.individual_test_direct_body);
        confirmDialog.setTitle(R.string.individual_test_title);
        confirmDialog.setPositiveButtonTextId(R.string.start_test_dialog_button);
        confirmDialog.show(getParentFragmentManager(), TAG);
    }

    @Override
    public void onSetupConfirmationClick() {
        // Reads mTestType at confirmation time, so the type follows the most recent getTestLabel
        // call.
        TestManager.Test test = new TestManager.Test(mTestType, "Requesting Static Report", true);
        TestManager.getInstance().addTest(test);
    }

    /**
     * Cancelling queues nothing. A measurement already deleted in onPositiveClick stays deleted.
     */
    @Override
    public void onSetupCancelClick() {

    }

    private void clearBindingValues() {
        binding.gmdssStaticInfoMmsiNumber.setText("");
        binding.gmdssStaticInfoImoNumber.setText("");
        binding.gmdssStaticInfoRadioCallSign.setText("");
        binding.gmdssStaticInfoNameOfShip.setText("");
        binding.gmdssStaticInfoTypeOfShip.setText("");
        binding.gmdssStaticInfoShipLengthAndBeam.setText("");
        binding.gmdssStaticInfoLocationOfGps.setText("");
    }

    @Override
    public String getTestLabel() {
        // Without an attached activity the label is empty and mTestType keeps its previous value.
        if(getActivity() != null) {
            String transceiverType = ((GmdssTestActivity)requireActivity()).getTransceiverType();
            // Any transceiver type other than exactly "AIS Class A" is treated as message 24.
            if(transceiverType.equals("AIS Class A")) {
                mTestType = 5;
                return "Request Message 5";
            }
            else {
                mTestType = 24;
                return "Request Message 24";
            }
        }
        return "";
    }

    @Override
    public Integer getSpinnerEntries() {
        // No spinner array resource is supplied here. The voyage fragment, by contrast, picks one
        // by transceiver type.
        return null;
    }
}
