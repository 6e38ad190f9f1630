/*
 * Shows the AIS part of a GMDSS performance test: the result of the virtual-vessel question (id
 * 10) and the frequency and power of AIS measurements taken on the external antenna input. Each
 * emission of measurements clears the text and rebuilds it from position and static data messages,
 * remembering the latest AIS1 and AIS2 measurement. When Go is pressed, the chosen test is built;
 * if a result for it already exists, a delete confirmation dialog comes first, and onPositiveClick
 * deletes the stored measurement before opening the setup dialog. Confirming setup queues the test
 * in TestManager. The AIS message types are 0 until getSpinnerEntries runs with an attached
 * activity and sets them from the transceiver class.
 */
package com.brarovia.Gmdss.ReportFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.brarovia.Gmdss.Database.Measurement;
import com.brarovia.Gmdss.Database.MeasurementViewModel;
import com.brarovia.Gmdss.Database.TestQuestionViewModel;
import com.brarovia.Gmdss.GmdssBaseTestFragment;
import com.brarovia.Gmdss.GmdssTestActivity;
import com.brarovia.Gmdss.Tests.DeleteImoMeasurementDialog;
import com.brarovia.Gmdss.Tests.SetupTestAlertDialog;
import com.brarovia.Gmdss.Tests.TestManager;
import com.brarovia.beacon.BeaconMessage;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.FragmentGmdssPerformanceTestBinding;

public class GmdssPerformanceTestFragment extends GmdssBaseTestFragment implements
        DeleteImoMeasurementDialog.Callback, SetupTestAlertDialog.Callback {
    private FragmentGmdssPerformanceTestBinding binding;
    private TestQuestionViewModel testQuestionViewModel;
    String mTestId;
    TestManager mTestManager;
    MeasurementViewModel measurementViewModel;
    TestManager.Test activeTest;
    private String TAG = "GmdssPerformanceTestFragment";
    /**
     * Message types for the AIS1 and AIS2 tests: 3 and 5 for Class A, 18 and 24 otherwise.
     */
    private int mTestAis1Type;
    private int mTestAis2Type;
    /**
     * Latest measurement seen on each channel, used to decide whether a delete prompt is needed
     * and what to delete.
     */
    Measurement ais1Measurement;
    Measurement ais2Measurement;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = FragmentGmdssPerformanceTestBinding.inflate(inflater, container, false);
        View view = binding.getRoot();

        mTestManager = TestManager.getInstance();
        mTestId = getArguments().getString(GmdssTestActivity.EXTRA_TEST_ID);

        testQuestionViewModel =
                new ViewModelProvider(requireActivity()).get(TestQuestionViewModel.class);
        // Shows the stored value of question 10 as the virtual-vessel result; a null row leaves
        // the text unchanged.
        testQuestionViewModel.getTestQuestion(mTestId, 10)
                .observe(getViewLifecycleOwner(), testQuestion -> {
                    if(testQuestion != null) {
                        binding.gmdssPerformanceCheckAisResponseToVirtualVessels.setText(testQuestion.getValue());
                    }
                });

        measurementViewModel = new ViewModelProvider(requireActivity())
                .get(MeasurementViewModel.class);
        measurementViewModel.getAisMeasurements(
                mTestId,
                getString(R.string.pref_input_external_antenna))
                .observe(getViewLifecycleOwner(), aisMeasurements -> {
                    // Each emission holds the full list, so clearing first keeps earlier emissions
                    // from being appended twice.
                    clearBindingValues();
                    for(Measurement aisMeasurement: aisMeasurements){
                        BeaconMessage currentMessage = new BeaconMessage();
                        currentMessage.setMessage(aisMeasurement.getFullHex());
                        // AIS position (3, 18) and static data (5, 24) messages
                        switch (currentMessage.getMessageType()){
                            case 3:
                            case 18:
                            case 5:
                            case 24:
                                handlePowerAndFreqBinding(aisMeasurement);
                        }
                    }
                });

        binding.backToSummayScreen.setOnClickListener(view1 -> {
            ( (GmdssTestActivity)  requireActivity() ).goToTestSummaryPage();
        });
        return view;
    }

    private void handlePowerAndFreqBinding(Measurement aisMeasurement){
        String freqStr;
        // The first matching measurement also marks reading and sending data as OK; later ones
        // only append lines, for example "AIS1 161.975 MHz" then "AIS1 161.975 MHz\nAIS2 162.025
        // MHz".
        if(binding.gmdssFrequencyMeasurements.getText().length() == 0){
            freqStr = aisMeasurement.getChannelNumber() + " " + aisMeasurement.getFrequency() + " MHz";
            binding.gmdssPerformanceReadDataFromAis.setText(R.string.comment_ok);
            binding.gmdssPerformanceSendDataToAis.setText(R.string.comment_ok);
        } else {
            freqStr = binding.gmdssFrequencyMeasurements.getText() + "\n" + aisMeasurement.getChannelNumber() + " " + aisMeasurement.getFrequency() + " MHz";
        }
        String powerStr;
        if(binding.gmdssTransmittingOutput.getText().length() == 0){
            powerStr = aisMeasurement.getChannelNumber() + " " + aisMeasurement.getPower() + " dBm";
        } else {
            powerStr = binding.gmdssTransmittingOutput.getText() + "\n" + aisMeasurement.getChannelNumber() + " " + aisMeasurement.getPower() + " dBm";
        }
        binding.gmdssFrequencyMeasurements.setText(freqStr);
        binding.gmdssTransmittingOutput.setText(powerStr);
        // Any channel name other than "AIS1" is stored as the AIS2 measurement, and a later
        // measurement on the same channel replaces an earlier one.
        if(aisMeasurement.getChannelNumber().equals("AIS1")) {
            ais1Measurement = aisMeasurement;
        } else {
            ais2Measurement = aisMeasurement;
        }
    }

    private void clearBindingValues(){
        binding.gmdssFrequencyMeasurements.setText("");
        binding.gmdssTransmittingOutput.setText("");
        binding.gmdssPerformanceReadDataFromAis.setText("");
        binding.gmdssPerformanceSendDataToAis.setText("");
        ais1Measurement = null;
        ais2Measurement = null;
    }

    @Override
    public void onGoPressed(String _spinner_selected) {
        // Virtual vessel and AIS1 are matched by label; any other selection is treated as AIS2.
        if(_spinner_selected.equals(getResources().getString(R.string.gmdss_performance_virtual_vessel_label))){
            activeTest = new TestManager.Test(1, "Creating Virtual Vessel", true);
            // An "OK" result means the virtual vessel test has already been done, so the user is
            // asked before rerunning it.
            if(binding.gmdssPerformanceCheckAisResponseToVirtualVessels.getText().equals("OK")){
                confirmUserDeleteMeasurement();
                return;
            }
        } else if(_spinner_selected.equals(getResources().getString(R.string.gmdss_performance_ais_1_label))){
            activeTest = new TestManager.Test(mTestAis1Type, "Requesting AIS1 Data", true);
            if(ais1Measurement != null){
                confirmUserDeleteMeasurement();
                return;
            }
        } else {
            activeTest = new TestManager.Test(mTestAis2Type, "Requesting AIS2 Data", true);
            if(ais2Measurement != null){
                confirmUserDeleteMeasurement();
                return;
            }
        }
        startIndividualTest();
    }

    private void confirmUserDeleteAis1Measurement() {

    }

    /**
     * Picks the dialog text by test id: 1 is the virtual vessel, 3 or 18 is AIS1, and any other id
     * is AIS2, including 0 when the types were never set.
     */
    private void confirmUserDeleteMeasurement(){
        Integer removeConfirmation;
        Integer removeTitle;
        if(activeTest.getTestId() == 1){
            removeConfirmation = R.string.remove_virtual_vessel_confirmation;
            removeTitle = R.string.remove_virtual_vessel_confirmation_title;
        } else if(activeTest.getTestId() == 3
                || activeTest.getTestId() == 18){
            removeConfirmation = R.string.remove_ais_1_confirmation;
            removeTitle = R.string.remove_ais_1_confirmation_title;
        } else{
            removeConfirmation = R.string.remove_ais_2_confirmation;
            removeTitle = R.string.remove_ais_2_confirmation_title;
        }
        DeleteImoMeasurementDialog deleteImoMeasurementDialog =
                new DeleteImoMeasurementDialog(this);
        deleteImoMeasurementDialog.setBody(removeConfirmation);
        deleteImoMeasurementDialog.setTitle(removeTitle);
        // This fragment is the dialog callback, so confirming leads to onPositiveClick.
        deleteImoMeasurementDialog.show(getParentFragmentManager(), TAG);
    }

    private void startIndividualTest(){
        SetupTestAlertDialog setupTestAlertDialog =
                new SetupTestAlertDialog(this);
        setupTestAlertDialog.setBody(R.string.individual_test_direct_body);
        setupTestAlertDialog.setTitle(R.string.individual_test_title);
        setupTestAlertDialog.setPositiveButtonTextId(R.string.start_test_dialog_button);
        setupTestAlertDialog.show(getParentFragmentManager(), TAG);
    }

    @Override
    public void onSetupConfirmationClick() {
        // Queues the test selected in onGoPressed; nothing runs before the user confirms setup.
        mTestManager.addTest(activeTest);
    }

    @Override
    public void onSetupCancelClick() {

    }

    @Override
    public void onPositiveClick() {
        // Same id branching as the delete prompt: the virtual vessel deletes nothing, while AIS1
        // or AIS2 deletes its stored measurement before setup is offered again.
        if(activeTest.getTestId() == 1){
            startIndividualTest();
        } else if(activeTest.getTestId() == 3
                || activeTest.getTestId() == 18) {
            measurementViewModel.delete(ais1Measurement);
            startIndividualTest();
        } else{
            measurementViewModel.delete(ais2Measurement);
            startIndividualTest();
        }
    }

    @Override
    public String getTestLabel() {
        // Before any test is chosen, the label defaults to the virtual vessel test.
        if(activeTest == null || activeTest.getTestId() == 1){
            return "Test Virtual Vessel";
        }
        if(activeTest.getTestId() == 3 || activeTest.getTestId() == 18) {
            return "Test AIS1";
        }
        return"Test AIS2";
    }

    @Override
    public Integer getSpinnerEntries() {
        // Without an attached activity the message types keep their previous values, but the entry
        // array is still returned.
        if(getActivity() != null){
            // Class A uses messages 3 and 5, class B uses 18 and 24
            if( ((GmdssTestActivity)  requireActivity() ).getTransceiverType().equals("AIS Class A")){
                mTestAis1Type = 3;
                mTestAis2Type = 5;
            } else {
                mTestAis1Type = 18;
                mTestAis2Type = 24;
            }
        }

        return R.array.gmdss_performance_test_messages;
    }
}
