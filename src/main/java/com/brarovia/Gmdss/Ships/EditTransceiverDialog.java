/*
 * Edits or creates a stored transceiver record in a dialog, and can fill the form from live AIS
 * traffic received through a bound RadioService. onCreateDialog binds the service, loads the
 * record by id through the shared TransceiverViewModel, and writes the form back through update
 * when Save is pressed. Auto fill runs as a chain. The button toggles autoFillTransceiver, and a
 * confirmation starts continuous AIS receive. onDataReceived decodes the first burst and, for a
 * position report, transmits a request for message 5 or 24; the static reply then fills the fields
 * and toggles auto fill off. Save stays disabled while auto fill runs or while any view in
 * invalidViews fails validation.
 */
package com.brarovia.Gmdss.Ships;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.brarovia.Gmdss.Database.Converters;
import com.brarovia.Gmdss.Database.Transceiver;
import com.brarovia.Gmdss.Database.TransceiverViewModel;
import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.beacon.AisBeacon;
import com.brarovia.beacon.AisPositionReport;
import com.brarovia.beacon.AisPositionReportClassB;
import com.brarovia.beacon.AisStaticAndVoyage;
import com.brarovia.beacon.AisStaticDataReport;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacontest.Burst;
import com.brarovia.beacontest.EpirbBurst;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.RadioFileAdapter;
import com.brarovia.beacontest.TestConfiguration;
import com.brarovia.beacontest.databinding.GmdssEditTransceiverDialogBinding;
import com.brarovia.radiointerface.RadioService;
import com.brarovia.validation.InputValidator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Acts as the RadioService callback once it is registered in onServiceConnected, so onDataReceived
 * and dataAvailable depend on mRadioService having been set by that connection.
 */
public class EditTransceiverDialog extends DialogFragment implements RadioService.Callback {

    /**
     * Argument key holding the id to edit; when arguments are present the dialog edits an existing
     * record rather than inserting a new one.
     */
    public static final String EXTRA_TRANSCEIVER_ID = "EXTRA_TRANSCEIVER_ID";
    TransceiverViewModel mTransceiverViewModel;
    AlertDialog alertDialog;
    String transceiverId = "";
    /**
     * Record backing the form, assigned by the LiveData observer in onCreateDialog; both the save
     * button and auto fill write into it.
     */
    Transceiver transceiver;
    GmdssEditTransceiverDialogBinding binding;
    Button autoFillButton;
    ProgressBar autoFillProgressBar;
    /**
     * autoFillEnabled is the on/off state flipped by each autoFillTransceiver call; newTransceiver
     * picks insert over update and stays true unless arguments are supplied.
     */
    boolean autoFillEnabled, newTransceiver;
    private int validationErrors = 0;
    /**
     * autoFillTestRunning keeps Save disabled in validate during auto fill; mBound records that
     * onServiceConnected has run, so onDestroy only clears the callback after a connection.
     */
    private boolean autoFillTestRunning, mBound;
    /**
     * True while listening for a position report. It becomes false once a request is sent, which
     * makes dataAvailable stop the measurement after sendAisData.
     */
    private boolean isContinuousTest;
    private RadioService mRadioService;
    /**
     * Registered in onCreateDialog and unregistered in onDestroy, so its lifetime matches the
     * dialog fragment.
     */
    private BroadcastReceiver mRadioReceiver;
    // A source MMSI for auto fill functions
    String mSourceMmsi;

    public EditTransceiverDialog(){
        newTransceiver = true;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        binding = GmdssEditTransceiverDialogBinding.inflate(LayoutInflater.from(getContext()));
        // set the link to the auto fill button
        autoFillButton = binding.autoFillTransceiverButton;
        autoFillProgressBar = binding.progressBar;
        autoFillEnabled = false;
        autoFillTestRunning = false;
        // Get user's source MMSI value
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Falls back to the default resource value when the tester MMSI preference has never been
        // set; requestStaticDataReport later parses this text as an int.
        mSourceMmsi = prefs.getString(
                getString(R.string.pref_gmdss_tester_mmsi_key),
                getString(R.string.pref_tester_mmsi_default));
        // Bind to the selected radio service here
        Intent bindIntent = new Intent(requireActivity(), RadioService.class);
        // Binding is asynchronous: mRadioService stays unset until onServiceConnected runs, so
        // auto fill needs that connection to have completed before the button is used.
        requireActivity().bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        mRadioReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
            }
        };
        IntentFilter startFilter = new IntentFilter();

        requireContext().registerReceiver(mRadioReceiver, startFilter);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Edit mode applies only when arguments exist; otherwise transceiverId stays empty and the
        // observer below builds a fresh Transceiver.
        if (getArguments() != null) {
            transceiverId = getArguments().getString(EXTRA_TRANSCEIVER_ID);
            newTransceiver = false;
        }

        builder.setView(binding.getRoot());
        // Back presses, and outside touches (set on the created dialog below), do not close the
        // dialog; it closes through its button.
        builder.setCancelable(false);

        builder.setPositiveButton(R.string.gmdss_dialog_save,
                (dialog, which) -> {

                    // Copies each form field into the observed record before saving; the keel date
                    // is converted from the DatePicker by Converters.
                    transceiver.setShipName(binding.gmdssEditTextShipName.getText().toString());
                    transceiver.setMmsi(binding.gmdssEditTextMmsi.getText().toString());
                    transceiver.setPortOfRegistry(binding.gmdssEditTextPortOfRegistry.getText().toString());
                    transceiver.setImoNumber(binding.gmdssEditTextImo.getText().toString());
                    transceiver.setGrossTonnage(binding.gmdssEditTextGrossTonnage.getText().toString());
                    transceiver.setType(binding.gmdssSpinnerType.getSelectedItem().toString());
                    DatePicker datePicker = binding.gmdssDatePickerKeelLaid;
                    transceiver.setDateKeelLaid(Converters.datePickerToDate(datePicker));

                    // newTransceiver chooses insert for a new record and update for an existing
                    // one.
                    update(transceiver, newTransceiver);

                });

        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.ais_transceiver_type_options, android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.gmdssSpinnerType.setAdapter(typeAdapter);

        binding.gmdssEditTextMmsi.addTextChangedListener(mmsiWatcher);

        mTransceiverViewModel = new ViewModelProvider(requireActivity()).get(TransceiverViewModel.class);

        // The observer runs on each LiveData emission, so a later change to the stored record
        // refills the form and overwrites unsaved edits.
        mTransceiverViewModel.getTransceiver(transceiverId).observe(this, transceiver -> {
            // Fill the form from the stored transceiver, or a new one if none exists

            this.transceiver = transceiver;

            if (this.transceiver == null) {
                this.transceiver = new Transceiver();
            }

            binding.gmdssEditTextShipName.setText(this.transceiver.getShipName());
            binding.gmdssEditTextMmsi.setText(this.transceiver.getMmsi());
            binding.gmdssEditTextPortOfRegistry.setText(this.transceiver.getPortOfRegistry());
            binding.gmdssEditTextImo.setText(this.transceiver.getImoNumber());
            binding.gmdssEditTextGrossTonnage.setText(this.transceiver.getGrossTonnage());
            Converters.PopulateDatePickerFromDate(this.transceiver.getDateKeelLaid(), binding.gmdssDatePickerKeelLaid);

            // A record with no type selects the type_a entry; getPosition looks the stored text up
            // among the adapter's array entries to find the index to select.
            String spinner = this.transceiver.getType();
            // Set the default value
            if (spinner == null) {
                spinner = getResources().getString(R.string.type_a);
            }
            binding.gmdssSpinnerType.setSelection(typeAdapter.getPosition(spinner));

        });

        autoFillButton.setOnClickListener(v -> {
            autoFillTransceiver();
        });


        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The callback is cleared only if a connection was made, since mRadioService is set in
        // onServiceConnected; the service is then unbound and the receiver unregistered.
        if (mBound) unregisterCallback();
        requireContext().unbindService(mServiceConnection);

        requireContext().unregisterReceiver(mRadioReceiver);

    }

    private void registerCallback(){
        mRadioService.registerCallback(this);
    }

    private void unregisterCallback() {
        // The callback is cleared by registering null in its place.
        mRadioService.registerCallback(null);
    }

    private void autoFillTransceiver() {

        // Each call flips the state, so the same method starts auto fill from the button and ends
        // it from Cancel, from the confirmation's cancel, and from each finishing path in
        // onDataReceived.
        autoFillEnabled = !autoFillEnabled;

        if (autoFillEnabled){
            // Disable Ok button when auto fill test is started
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            // Ask the user to confirm before the auto fill test starts
            alertUserAutoFill();
        } else {
            autoFillTestRunning = false;

            // Enable positive button if the MMSI has nine digits
            if (binding.gmdssEditTextMmsi.getText().toString().length() == 9) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }

            autoFillProgressBar.setVisibility(View.INVISIBLE);
            autoFillButton.setText(R.string.auto_fill_transceiver_button_text);

        }

    }

    private void alertUserAutoFill(){

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setNegativeButton(R.string.comment_cancel,
                (dialog, which) -> {
                    // Flips auto fill back off, undoing the toggle that opened this confirmation.
                    autoFillTransceiver();
                });

        alert.setPositiveButton(R.string.comment_ok,
                (dialog, which) -> {
                    autoFillPositiveClick();
                });

        alert.setTitle(R.string.auto_fill_transceiver_dialog_title);

        final TextView infoMessage = new TextView(getActivity());
        infoMessage.setText(R.string.individual_test_direct_body);
        infoMessage.setTextSize(20);
        infoMessage.setPadding(10,10,10,10);
        alert.setView(infoMessage);

        AlertDialog infoDialog = alert.create();
        infoDialog.show();

    }


    private void autoFillPositiveClick(){

        // Continuous mode means dataAvailable leaves the measurement running while the dialog
        // waits for a position report.
        isContinuousTest = true;
        // Marks auto fill as running so validate keeps Save disabled even when the MMSI field
        // becomes valid.
        autoFillTestRunning = true;
        autoFillProgressBar.setVisibility(View.VISIBLE);
        autoFillButton.setText(R.string.comment_cancel);

        findAisPositionReport();

    }


    @Override
    public void onDestroyView() {
        // Detaches the watcher before the view goes away, so text changes no longer reach
        // validate.
        binding.gmdssEditTextMmsi.removeTextChangedListener(mmsiWatcher);
        super.onDestroyView();
    }

    private TextWatcher mmsiWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // validate marks the MMSI field's id as valid or invalid and refreshes Save; its
            // result then decides whether the field shows the error text.
            if (validate(InputValidator.isValidMMSI(editable.toString()), binding.gmdssEditTextMmsi.getId())) {
                binding.gmdssEditTextMmsi.setError(null);
            } else {
                binding.gmdssEditTextMmsi.setError(getContext().getString(R.string.invalidMmsi));
            }

        }
    };

    /**
     * Ids of views that currently fail validation. A view is added on failure and removed on
     * success, and being a set, repeated failures leave one entry.
     */
    private HashSet<Integer> invalidViews = new HashSet<>();

    private boolean validate(boolean bool, Integer id) {

        if (bool) {
            invalidViews.remove(id);
        } else {
            invalidViews.add(id);
        }

        // Example: with the MMSI invalid its id sits in the set, the size is 1, and Save is
        // disabled; while auto fill runs, Save stays disabled even when the set is empty.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!autoFillTestRunning && invalidViews.size() == 0);

        return bool;
    }



    public void update(Transceiver transceiver, boolean newTransceiver) {

        if (newTransceiver){
            mTransceiverViewModel.insert(transceiver);
        } else {
            mTransceiverViewModel.update(transceiver);
        }
    }

    private void findAisPositionReport(){

        // Sets the radio up for listening: 50 ohm path, continuous receive and AIS decoding, then
        // starts the measurement whose results arrive in onDataReceived.
        mRadioService.select50ohm();
        mRadioService.continuousRX(true);
        mRadioService.receiveAIS(true);
        mRadioService.startMeasurement();

    }

    private void requestStaticDataReport(int messageId){

        try {

            isContinuousTest = false;

            // Both MMSIs must parse as ints. A malformed preference value or form MMSI lands in
            // the NumberFormatException branch, which shows a toast and finishes auto fill.
            int sourceMmsi = Integer.parseInt(mSourceMmsi);
            int destMmsi = Integer.parseInt(transceiver.getMmsi());

            AisEncoder aisEncoder = new AisEncoder();
            // Builds the request bit string addressed from the tester MMSI to the transceiver's
            // MMSI, then packs it with BuildTxByteArray using the encoder's bit count.
            String aisBits = aisEncoder.GenerateMessageRequest(messageId, sourceMmsi, destMmsi);
            byte[] txBytes = aisEncoder.BuildTxByteArray(1, aisEncoder.getBitCount(), aisBits);

            // Continuous receive is turned off and AIS receive kept on before the request is
            // transmitted; any reply is handled by onDataReceived.
            mRadioService.continuousRX(false);
            mRadioService.select50ohm();
            mRadioService.receiveAIS(true);
            mRadioService.transmitAisMessage(txBytes);

        } catch (NumberFormatException e) {

            Toast.makeText(
                    requireContext(),
                    "Please check source and destination MMSIs",
                    Toast.LENGTH_LONG)
                    .show();

            e.printStackTrace();

            // The measurement is already stopped, so finish auto fill here
            autoFillTransceiver();

        }

    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to RadioService, cast the IBinder and get the RadioService instance
            RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
            // The cast requires the binder handed back by the service to be RadioService's
            // LocalBinder.
            mRadioService = binder.getService();

            mRadioService.getModel();

            mBound = true;

            // Register a callback with mRadioService to receive measurement data
            registerCallback();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            unregisterCallback();

        }
    };

    @Override
    public void onDataReceived(String mData) {

        // Each delivery of measurement text is parsed into bursts by a fresh RadioFileAdapter
        // flagged for detected AIS.
        RadioFileAdapter radioFileAdapter = new RadioFileAdapter(mRadioService, true);
        radioFileAdapter.setDetectedAis(true);
        radioFileAdapter.setMeasurementData(mData);

        ArrayList<Burst> bursts;

        try {
            // A read failure is treated the same as an empty result, which ends auto fill below.
            bursts = radioFileAdapter.readBursts(new TestConfiguration(), 0, 99);
        } catch (IOException e) {
            e.printStackTrace();
            bursts = null;
        }

        if (bursts == null || bursts.isEmpty()) {
            // Nothing usable was decoded, so stop and finish auto fill
            mRadioService.stopMeasurement();
            autoFillTransceiver();
            return;
        }

        // Only the first burst is used, cast to EpirbBurst, and the measurement is stopped before
        // the beacon type decides the next step.
        EpirbBurst burst = (EpirbBurst) bursts.get(0);
        mRadioService.stopMeasurement();
        Beacon beacon = burst.getBeacon();

        if (beacon instanceof AisBeacon){

            AisBeacon aisBeacon = (AisBeacon) beacon;

            // A Class A position report selects spinner entry 0 and asks for message 5; the Class
            // B branch below selects entry 1 and asks for message 24.
            if (aisBeacon instanceof AisPositionReport){
                // Position report from Class A device
                // Get the MMSI and Request Static Data Report Message
                BeaconDataField mmsi = aisBeacon.decodeMmsi();
                transceiver.setMmsi(mmsi.getValueString(requireContext()));
                // From this info we can fill in default type and MMSI
                binding.gmdssSpinnerType.setSelection(0);
                // Setting the MMSI text triggers mmsiWatcher, which validates it but leaves Save
                // disabled because auto fill is still running.
                binding.gmdssEditTextMmsi.setText(transceiver.getMmsi());
                // Request AIS message 5 (static and voyage related data)
                requestStaticDataReport(5);

            } else if (aisBeacon instanceof AisPositionReportClassB){
                // Position report from Class B device
                // Get the MMSI and Request Static Data Report Message
                BeaconDataField mmsi = aisBeacon.decodeMmsi();
                transceiver.setMmsi(mmsi.getValueString(requireContext()));
                // From this info we can fill in default type and MMSI
                binding.gmdssSpinnerType.setSelection(1);
                binding.gmdssEditTextMmsi.setText(transceiver.getMmsi());
                // Request AIS message 24 (static data report)
                requestStaticDataReport(24);

            } else if (aisBeacon instanceof AisStaticAndVoyage){
                // Static and voyage report from Class A device
                // Autofill the ship name and IMO number
                BeaconDataField[] dataFields = aisBeacon.getBeaconDataFields();
                // After filling, the autoFillTransceiver call below flips auto fill off, clearing
                // the running flag and restoring Save when the MMSI has nine characters.
                BeaconDataField imoNumber = dataFields[AisStaticAndVoyage.DECODE_IMO_NUMBER];
                BeaconDataField shipName = dataFields[AisStaticAndVoyage.DECODE_VESSEL_NAME];
                BeaconDataField mmsi = aisBeacon.decodeMmsi();
                transceiver.setMmsi(mmsi.getValueString(requireContext()));
                binding.gmdssEditTextMmsi.setText(transceiver.getMmsi());
                binding.gmdssSpinnerType.setSelection(0);
                binding.gmdssEditTextShipName.setText(shipName.getString());
                // The decoded IMO text Not available becomes N/A in the form; any other value is
                // copied as decoded.
                if (!imoNumber.getValueString(requireContext()).equals("Not available")){
                    binding.gmdssEditTextImo.setText(imoNumber.getValueString(requireContext()));
                } else {
                    binding.gmdssEditTextImo.setText("N/A");
                }
                // Finish auto fill here
                autoFillTransceiver();

            } else if (aisBeacon instanceof AisStaticDataReport){
                // Static data report from Class B device
                // Get the MMSI, grab the ship name if sent, finish
                BeaconDataField[] dataFields = aisBeacon.getBeaconDataFields();
                BeaconDataField mmsi = aisBeacon.decodeMmsi();
                transceiver.setMmsi(mmsi.getValueString(requireContext()));
                binding.gmdssEditTextMmsi.setText(transceiver.getMmsi());
                binding.gmdssSpinnerType.setSelection(1);
                // The vessel name is taken only when the field at the part number index is
                // labelled as part A; other parts leave the name field unchanged.
                if (dataFields[AisStaticDataReport.DECODE_PART_NUMBER].getNameResource() == R.string.gmdss_report_label_static_data_message_part_A){
                    BeaconDataField shipName = dataFields[AisStaticDataReport.DECODE_VESSEL_NAME];
                    binding.gmdssEditTextShipName.setText(shipName.getString());
                }
                // Finish auto fill here
                autoFillTransceiver();
            } else {
                // If anything else, we have a problem so finish auto fill
                autoFillTransceiver();
            }

        }

    }

    @Override
    public void dataAvailable() {

        // Hands the received AIS data on through sendAisData. Once a request has been sent,
        // isContinuousTest is false and the measurement is stopped too; during the position search
        // it keeps running.
        mRadioService.sendAisData();

        if (!isContinuousTest) {
            mRadioService.stopMeasurement();
        }
    }
}
