/*
 * Shows voyage information and the safety message status of the vessel under test, decoded from
 * stored AIS measurements of types 5, 24 and 14. The observer rescans the whole measurement list
 * on each change, so later entries overwrite earlier ones in the same views. Pressing go chooses a
 * safety or voyage request from the spinner entry name, and may first offer to delete the current
 * measurement of that kind. The pending test is stored in activeTest before the setup dialog
 * opens, and confirming the dialog hands it to TestManager. mTestType, used for voyage requests,
 * is set as a side effect of getSpinnerEntries.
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
import com.brarovia.beacon.AisSafteyBroadcast;
import com.brarovia.beacon.AisStaticAndVoyage;
import com.brarovia.beacon.AisStaticDataReport;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.BeaconMessage;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.FragmentGmdssVoyageInformationBinding;

public class GmdssVoyageInformationFragment extends GmdssBaseTestFragment implements DeleteImoMeasurementDialog.Callback, SetupTestAlertDialog.Callback {
    String mTestId;
    private String mTestDetailsId;
    private int mTestType;
    private FragmentGmdssVoyageInformationBinding binding;
    MeasurementViewModel measurementViewModel;
    /**
     * Last type 5 or 24 measurement and last type 14 measurement seen by the observer. A null
     * value skips the delete prompt for that kind.
     */
    private Measurement mActiveVoyageMeasurement, mActiveSafetyMeasurement;
    /**
     * Pending request recorded by the confirm-delete methods and read in onPositiveClick, because
     * that callback carries no arguments.
     */
    private String finalProgressMessage;
    private int finalTestType;
    private Measurement finalActiveMeasurement;
    private boolean finalIsSafetyTest;
    /**
     * Test to queue when the setup dialog is confirmed. Every path into startIndividualTest
     * assigns it first.
     */
    TestManager.Test activeTest;

    private String TAG = "GmdssVoyageInformationFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentGmdssVoyageInformationBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        if (getArguments() != null) {
            mTestId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_ID);
            mTestDetailsId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_DETAILS_ID);
        }

        // Set once here and never reset, because clearBindingValues does not touch this view.
        binding.gmdssVoyageInfoRoutePlanOptional.setText("N/A");

        mTestType = 5;

        measurementViewModel = new ViewModelProvider(requireActivity()).get(MeasurementViewModel.class);
        measurementViewModel.getAisMeasurements(mTestId, getString(R.string.pref_input_external_antenna)).observe(getViewLifecycleOwner(), measurementList -> {
            //look through all possible measurements.
            mActiveVoyageMeasurement = null;
            mActiveSafetyMeasurement = null;
            // The safety view falls back to "N/A", so a list without a type 14 message shows it as
            // not available.
            clearBindingValues();
            // Unlike the static fragment there is no break, so every matching measurement is
            // decoded. The last type 5 or 24 entry in list order fills the voyage views, and the
            // last type 14 entry fills the safety view.
            for (Measurement measurement : measurementList) {
                BeaconMessage message = new BeaconMessage();
                message.setMessage(measurement.getFullHex());
                final int messageType = message.getMessageType();
                if (messageType == 5 || messageType == 24 || messageType == 14) {
                    //copy values into respective locations
                    if(messageType == 5){
                        handleMessage5Binding(measurement);
                    } else if(messageType == 24) {
                        handleMessage24Binding(measurement);
                    } else {
                        handleMessage14Binding(measurement);
                    }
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
        // The type 24 path fills only the cargo type; draught and destination show "N/A".
        binding.gmdssVoyageInfoShipsDraught.setText("N/A");
        binding.gmdssVoyageInfoTypeOfCargo.setText(getBeaconDataFieldValue(fields, 6));
        binding.gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion.setText("N/A");
        mActiveVoyageMeasurement = measurement;
    }

    private void handleMessage14Binding(Measurement measurement) {
        Beacon message = new AisSafteyBroadcast();
        message.setMessage(measurement.getFullHex());
        BeaconDataField[] fields = message.getBeaconDataFields();
        String safetyText = getBeaconDataFieldValue(fields, 3);
        // Only a status is shown, not the message text: a field value of "-----" shows "N/A" and
        // any other value shows "OK".
        binding.gmdssVoyageInfoShortSafetyRelatedMessages.setText(safetyText.equals("-----")?"N/A":"OK");
        mActiveSafetyMeasurement = measurement;
    }

    private void handleMessage5Binding(Measurement measurement) {
        Beacon message = new AisStaticAndVoyage();
        message.setMessage(measurement.getFullHex());
        BeaconDataField[] fields = message.getBeaconDataFields();
        binding.gmdssVoyageInfoShipsDraught.setText(getBeaconDataFieldValue(fields, 17));
        binding.gmdssVoyageInfoTypeOfCargo.setText(getBeaconDataFieldValue(fields, 8));
        binding.gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion.setText(GetDestinationEtaValue(fields));
        mActiveVoyageMeasurement = measurement;
    }

    /**
     * Builds the destination, a line break, then the ETA as month, day, hour and minute, each
     * padded to two digits. For example, month 3, day 7, hour 9 and minute 5 give "03070905 UTC".
     * A month of "N/A" appends "Not available", and an empty month appends nothing after the line
     * break.
     */
    private String GetDestinationEtaValue(BeaconDataField[] fields) {
        String destinationValue = getBeaconDataFieldValue(fields, 18) + "\n";
        //get ETA
        String month = getBeaconDataFieldValue(fields, 13);
        String day = getBeaconDataFieldValue(fields, 14);
        String hour = getBeaconDataFieldValue(fields, 15);
        String minute = getBeaconDataFieldValue(fields, 16);
        if(month.equals("N/A")) {
            destinationValue += "Not available";
        }
        else if(month.equals("")){
            //do nothing
        } else {
            destinationValue += padLeftZeros(month, 2) + padLeftZeros(day, 2) + padLeftZeros(hour, 2) + padLeftZeros(minute, 2) + " UTC";
        }
        return destinationValue;
    }

    /**
     * Left-pads with zeros up to length n. Strings already n or longer are returned unchanged: "7"
     * with n 2 gives "07", "123" stays "123", and an empty string gives "00".
     */
    private String padLeftZeros(String str, int n) {
        if (str.length() >= n) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n - str.length()) {
            sb.append('0');
        }
        sb.append(str);

        return sb.toString();
    }

    private void clearBindingValues() {
        binding.gmdssVoyageInfoShipsDraught.setText("");
        binding.gmdssVoyageInfoTypeOfCargo.setText("");
        binding.gmdssVoyageInfoDestinationAndEtaAtMastersDiscretion.setText("");
        binding.gmdssVoyageInfoShortSafetyRelatedMessages.setText("N/A");
    }

    private  void confirmUserDeleteVoyageMeasurement() {
        // Records the voyage request so that onPositiveClick can delete this measurement and build
        // the matching test.
        finalTestType = mTestType;
        finalProgressMessage = "Requesting Voyage Report";
        finalActiveMeasurement = mActiveVoyageMeasurement;
        finalIsSafetyTest = false;
        DeleteImoMeasurementDialog confirmDialog = new DeleteImoMeasurementDialog(this);
        confirmDialog.setBody(R.string.remove_voyage_confirmation);
        confirmDialog.setTitle(R.string.remove_associated_confirmation_title);
        confirmDialog.show(getParentFragmentManager(), TAG);
    }

    private  void confirmUserDeleteSafetyMeasurement() {
        // Safety requests always use type 14, whatever the transceiver type.
        finalTestType = 14;
        finalProgressMessage = "Waiting for Safety Message";
        finalActiveMeasurement = mActiveSafetyMeasurement;
        finalIsSafetyTest = true;
        DeleteImoMeasurementDialog confirmDialog = new DeleteImoMeasurementDialog(this);
        confirmDialog.setBody(R.string.remove_safety_confirmation);
        confirmDialog.setTitle(R.string.remove_associated_confirmation_title);
        confirmDialog.show(getParentFragmentManager(), TAG);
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
        // Queues the test prepared by onGoPressed or onPositiveClick.
        TestManager.getInstance().addTest(activeTest);
    }

    @Override
    public void onSetupCancelClick() {

    }

    @Override
    public void onPositiveClick() {
        // Deletes the measurement recorded by the last confirm method, then builds the test from
        // the same recorded values before opening the setup dialog.
        measurementViewModel.delete(finalActiveMeasurement);
        activeTest = new TestManager.Test(finalTestType, finalProgressMessage, true);
        startIndividualTest();
    }

    @Override
    public void onGoPressed(String testName) {
        // The path depends on the spinner entry text: only the safety message string selects the
        // safety path, and any other name requests the voyage report.
        if (testName.equals(getResources().getString(R.string.safety_test_message))) {
            if (mActiveSafetyMeasurement != null) {
                confirmUserDeleteSafetyMeasurement();
            } else {
                activeTest = new TestManager.Test(14, "Waiting for Safety Message", true);
                startIndividualTest();
            }
        } else {
            if (mActiveVoyageMeasurement != null) {
                confirmUserDeleteVoyageMeasurement();
            } else {
                // mTestType here is 5 unless getSpinnerEntries has already run for a transceiver
                // other than Class A.
                activeTest = new TestManager.Test(mTestType, "Requesting Voyage Report", true);
                startIndividualTest();
            }
        }
    }

    @Override
    public String getTestLabel() {
        return "Get Voyage Info";
    }

    @Override
    public Integer getSpinnerEntries() {
        // Besides choosing the spinner array, this sets mTestType to 5 for "AIS Class A" and to 24
        // otherwise. Without an activity it returns null and leaves mTestType unchanged.
        if(getActivity() != null) {
            String transceiverType = ((GmdssTestActivity)requireActivity()).getTransceiverType();
            if(transceiverType.equals("AIS Class A")) {
                mTestType = 5;
                return R.array.gmdss_voyage_test_messages_class_a;
            }
            else {
                mTestType = 24;
                return R.array.gmdss_voyage_test_messages_class_b;
            }
        }
        return null;
    }
}
