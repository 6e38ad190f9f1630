/*
 * Lets the user send an AIS message request from the tester's MMSI to a transceiver's MMSI, then
 * shows, stores and decodes the reply. A click first pings the bound RadioService.
 * ACTION_RADIO_PRESENT marks the radio as connected, and the echoed RESULT_PING_COMPLETE result
 * code then triggers doTestSequence(true); if no presence broadcast arrives, a one-second timer
 * shows a disconnected dialog instead. With enough battery, handleSendRequestClick encodes and
 * transmits the request and arms a two-second no-result timer. The service's dataAvailable
 * callback cancels the timers and stops the measurement, and onDataReceived checks the reply's
 * message ID against the spinner choice before saving a Measurement and filling the result table.
 */
package com.brarovia.Gmdss.Tests;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.brarovia.Gmdss.Database.Measurement;
import com.brarovia.Gmdss.Database.MeasurementViewModel;
import com.brarovia.Gmdss.Database.Transceiver;
import com.brarovia.Gmdss.Database.TransceiverViewModel;
import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.beacon.AisBeacon;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconMessage;
import com.brarovia.beacontest.Burst;
import com.brarovia.beacontest.EpirbBurst;
import com.brarovia.beacontest.EpirbFileAdapter;
import com.brarovia.beacontest.LimitData;
import com.brarovia.beacontest.MeasurementField;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.RadioFileAdapter;
import com.brarovia.beacontest.SoundService;
import com.brarovia.beacontest.StatusDialogFragment;
import com.brarovia.beacontest.TestConfiguration;
import com.brarovia.beacontest.databinding.ToolFragmentRequestMessagesBinding;
import com.brarovia.limit.LimitCollection;
import com.brarovia.radiointerface.ModelNumber;
import com.brarovia.radiointerface.RadioService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements RadioService.Callback so the service can call dataAvailable and onDataReceived once
 * registerCallback has run in onServiceConnected. The callback is cleared again on disconnect and
 * in onDestroyView.
 */
public class ToolRequestMessagesFragment extends Fragment implements RadioService.Callback {

    private static final String TAG = "ToolRequestMessages";
    /**
     * Both MMSI fields must hold exactly this many characters. Nine digits always fit in an int,
     * because 999999999 is below Integer.MAX_VALUE.
     */
    private static final int MMSI_DIGITS = 9;
    ToolFragmentRequestMessagesBinding binding;
    /**
     * Compared with BatteryManager.EXTRA_VOLTAGE, which is in millivolts, so the phone must read
     * above 3.4 V. A reading of exactly 3400 counts as low.
     */
    private static final int LOW_BATTERY_THRESHOLD = 3400;
    private RadioService mRadioService;
    /**
     * True from onServiceConnected until a disconnect or onDestroyView. It guards the service call
     * in the no-result timer and the callback removal.
     */
    private boolean mBound;
    /**
     * Cleared at the start of each ping and set only by ACTION_RADIO_PRESENT, so a ping result
     * code counts only if the presence broadcast arrived first.
     */
    private boolean mRadioConnected;
    /**
     * Runs myRunnable two seconds after a transmit, unless dataAvailable or the view teardown
     * removes it first.
     */
    private Handler mHandler;
    private Runnable myRunnable;
    /**
     * Runs myRadioConnectedRunnable one second after a ping, unless ACTION_RADIO_PRESENT,
     * dataAvailable or the view teardown removes it.
     */
    private Handler mRadioConnectedHandler;
    private Runnable myRadioConnectedRunnable;
    /**
     * Passed to sendResultCode right after checkConnection. The receiver acts on an
     * ACTION_RESULT_CODE only when its resultCode extra equals this value.
     */
    private static final int RESULT_PING_COMPLETE = 12323;
    private String inputMode;
    private BroadcastReceiver mRadioReceiver;
    private TestConfiguration config;
    /**
     * Maps each request spinner label, taken from string resources, to the AIS message ID it asks
     * for: 3, 5, 11, 18 or 24.
     */
    private HashMap<String, Integer> messageMap = new HashMap<>();
    /**
     * Maps the channel spinner text "1" or "2" to the channel number passed to BuildTxByteArray.
     */
    private HashMap<String, Integer> channelMap = new HashMap<>();

    //This Service Connection is this class's link to the Radio Interface
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
            mRadioService = binder.getService();
            // Asks for the model right away. The receiver's ACTION_RADIO_MODEL branch stores any
            // model it gets into config.
            mRadioService.getModel();
            mBound = true;
            // Must come after mRadioService is assigned, since registerCallback calls through that
            // field.
            registerCallback();

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
            // Removes both pending timers so that neither a toast, a stopMeasurement call nor a
            // dialog follows once the service is gone.
            mHandler.removeCallbacks(myRunnable);
            mRadioConnectedHandler.removeCallbacks(myRadioConnectedRunnable);
            unregisterCallback();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Keys are the localized labels, so they must equal the texts in the spinner option arrays
        // for the lookups in handleSendRequestClick and onDataReceived to find an ID.
        messageMap.put(getString(R.string.message_3), 3);
        messageMap.put(getString(R.string.message_5), 5);
        messageMap.put(getString(R.string.message_11), 11);
        messageMap.put(getString(R.string.message_18), 18);
        messageMap.put(getString(R.string.message_24), 24);

        channelMap.put("1", 1);
        channelMap.put("2", 2);

        //Bind to the RadioService
        Intent intent = new Intent(requireActivity(), RadioService.class);
        // BIND_AUTO_CREATE creates the service if needed. onServiceConnected arrives later, so
        // mRadioService stays null until then.
        requireActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);

        mRadioReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case RadioService.ACTION_RADIO_PRESENT:
                        //Radio has notified host of connection
                        mRadioConnected = true;
                        // The radio answered within the one-second window, so the
                        // disconnected-dialog timer is cancelled. The request itself still waits
                        // for the ping result code.
                        mRadioConnectedHandler.removeCallbacks(myRadioConnectedRunnable);
                        break;
                    case RadioService.ACTION_RESULT_CODE:
                        int resultCode = intent.getIntExtra("resultCode", 0);
                        // Example: presence arrives, then resultCode 12323, so the request
                        // proceeds. If 12323 arrives while mRadioConnected is still false, nothing
                        // happens here and the one-second timer later shows the disconnected
                        // dialog.
                        if (mRadioConnected && (resultCode == RESULT_PING_COMPLETE)) {
                            // Radio is on
                            doTestSequence(true);
                        }
                        break;
                    case RadioService.ACTION_RADIO_MODEL:
                        ModelNumber model = intent.getParcelableExtra("data");
                        // Skipped when no configuration was loaded or the broadcast carries no
                        // model.
                        if (config != null && model != null) {
                            config.setModelNumber(model.toString()); //Save in config setup
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        //Register a listener to know that the radio is connected
        IntentFilter filter = new IntentFilter();
        filter.addAction(RadioService.ACTION_RADIO_MODEL);
        filter.addAction(RadioService.ACTION_RADIO_PRESENT);
        filter.addAction(RadioService.ACTION_RESULT_CODE);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(getContext(), mRadioReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Inflate the layout for this fragment
        binding = ToolFragmentRequestMessagesBinding.inflate(inflater, container, false);

        View v = binding.getRoot();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        String selectedTransceiverId = prefs.getString(getString(R.string.pref_key_selected_transceiver_id),"");
        TransceiverViewModel transceiverViewModel = new ViewModelProvider(requireActivity()).get(TransceiverViewModel.class);
        transceiverViewModel.getTransceiver(selectedTransceiverId).observe(getViewLifecycleOwner(), new Observer<Transceiver>() {
            @Override
            public void onChanged(Transceiver transceiver) {
                if (transceiver != null)
                    binding.destinationMmsi.setText(transceiver.getMmsi());
                ArrayAdapter<CharSequence> adapter;
                // Each change of the stored transceiver picks the request options. No transceiver
                // gives the generic list, type "AIS Class A" gives the Class A list, and any other
                // type gives the Class B list.
                if (transceiver == null)
                    adapter = ArrayAdapter.createFromResource(requireContext(),
                            R.array.ais_message_request_options, android.R.layout.simple_spinner_item);
                else if (transceiver.getType().equals("AIS Class A"))
                    adapter = ArrayAdapter.createFromResource(requireContext(),
                        R.array.ais_message_request_options_class_a, android.R.layout.simple_spinner_item);
                else
                    adapter = ArrayAdapter.createFromResource(requireContext(),
                            R.array.ais_message_request_options_class_b, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(R.layout.dark_text_spinner_item);
                // Setting a new adapter resets the spinner choice to the first entry whenever the
                // transceiver record changes.
                binding.messageRequestSpinner.setAdapter(adapter);
            }
        });
        inputMode = prefs.getString(getString(R.string.pref_key_input_mode), getString(R.string.pref_input_default));
        binding.inputMode.setText(inputMode);
        // Configuration for the chosen input mode. It is later handed to readBursts and updated
        // with the radio model.
        config = TestManager.getConfiguration(getContext(), inputMode);

        // Grab our options from preferences
        String tester_mmsi = prefs.getString(getString(R.string.pref_gmdss_tester_mmsi_key), getString(R.string.pref_tester_mmsi_default));
        binding.sourceMmsi.setText(tester_mmsi);

        // The click only starts the ping; sending waits for the radio's replies.
        binding.sendRequestButton.setOnClickListener(v1 -> {
            doTestSequence(); //Ping the receiver first
        });

        String ais_channel = prefs.getString(getString(R.string.pref_key_ais_channel),"1");
        ArrayAdapter channelAdapter = ArrayAdapter.createFromResource(requireContext(),
                R.array.ais_channel_options, android.R.layout.simple_spinner_item);
        channelAdapter.setDropDownViewResource(R.layout.dark_text_spinner_item);
        binding.channelSpinner.setAdapter(channelAdapter);
        // Restores the saved channel by matching the saved text against the channel option array.
        binding.channelSpinner.setSelection(channelAdapter.getPosition(ais_channel));

        // Starts idle, with the button enabled and the loading panel hidden.
        handleUiState(false);

        //A timer that will allow a failed request
        mHandler = new Handler(Looper.getMainLooper());
        // No-result timeout: resets the button, tells the user, and stops the radio's measurement
        // if the service is still bound.
        myRunnable = new Runnable() {

            @Override
            public void run() {
                handleUiState(false);
                Toast.makeText(requireContext(), "AIS request returned no results", Toast.LENGTH_SHORT).show();
                if (mBound) {
                    mRadioService.stopMeasurement();
                }
            }
        };

        // We are going to ping the radio first, then start the test sequence.  If no response, we will display a message to
        // check radio is connected
        mRadioConnectedHandler = new Handler(Looper.getMainLooper());
        // Fires one second after a ping when no ACTION_RADIO_PRESENT arrived, and shows the
        // disconnected dialog.
        myRadioConnectedRunnable = new Runnable() {

            @Override
            public void run() {
                //No response from radio, display a warning
                doTestSequence(false);
            }
        };


        return v;
    }

    /**
     * Starts a request attempt. It clears mRadioConnected, arms the one-second disconnected timer,
     * then pings and queues the marker result code. The timer is posted before the ping so that an
     * early presence broadcast can cancel it.
     */
    public void doTestSequence() {
        // Let's see if radio is connected
        mRadioConnected = false;
        //No response from radio, tell user to connect and exit.
        mRadioConnectedHandler.postDelayed(myRadioConnectedRunnable, 1000L);
        mRadioService.checkConnection();  // Ping the Radio service
        mRadioService.sendResultCode(RESULT_PING_COMPLETE); // Send a result code
    }

    /**
     * Reads the battery before branching but uses the reading only when connected. Example: 3950
     * mV sends the request, while 3350 mV shows the low-battery dialog with 3350 filled into the
     * format string.
     */
    public void doTestSequence(boolean connected) {
        int batteryVoltage = getBatteryVoltage();
        if (!connected) {
            //No response from radio, display a warning
            StatusDialogFragment df = new StatusDialogFragment();
            df.setTitle(R.string.home_status_radio_disconnected_title);
            df.setMessage(getString(R.string.home_status_radio_disconnected));
            df.show(getActivity().getFragmentManager(), "StatusDialogFragment");
        } else {
            if (batteryVoltage > LOW_BATTERY_THRESHOLD) {
                handleSendRequestClick();
            } else {
                StatusDialogFragment df = new StatusDialogFragment();
                df.setTitle(R.string.home_status_low_battery_title);
                df.setMessage(String.format(getString(R.string.ais_status_low_battery), batteryVoltage));
                df.show(getActivity().getFragmentManager(), "StatusDialogFragment");
            }
        }
    }

    /**
     * Clears the previous result table first, so a rejected or unanswered request leaves it empty.
     */
    private void handleSendRequestClick() {
        final String selection = (String) binding.messageRequestSpinner.getSelectedItem();
        binding.requestedMessageTable.removeAllViews();

        try {
            // Length checks run before parsing. A wrong length and non-numeric text both end in
            // the same toast via NumberFormatException. Example: 12345678 (eight digits) is
            // rejected, while 123456789 parses.
            if (binding.sourceMmsi.getText().toString().length() != MMSI_DIGITS
                    || binding.destinationMmsi.getText().toString().length() != MMSI_DIGITS)
                throw new NumberFormatException();

            int srcId = Integer.parseInt(binding.sourceMmsi.getText().toString());
            int destId = Integer.parseInt(binding.destinationMmsi.getText().toString());

            AisEncoder encoder = new AisEncoder();
            // The selected label becomes a message ID through messageMap. The encoder's
            // getBitCount result is then passed on as byte_count to build the transmit buffer.
            String messageData = encoder.GenerateMessageRequest(messageMap.get(selection), srcId, destId);

            int byte_count = encoder.getBitCount();
            byte[] HEX_BUF = encoder.BuildTxByteArray(channelMap.get((String) binding.channelSpinner.getSelectedItem()), byte_count, messageData);

            // The RF path is switched before AIS reception is enabled and the frame is sent.
            switchRFMode();

            //transmit AIS message
            mRadioService.receiveAIS(true);
            mRadioService.transmitAisMessage(HEX_BUF);
            // The UI goes busy only after the transmit calls. The two-second timer is armed last
            // so that dataAvailable can cancel it.
            handleUiState(true);

            mHandler.postDelayed(myRunnable, 2000L);
        } catch (NumberFormatException e) {
            Toast.makeText(requireContext(), "Please check source and destination MMSIs", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Instruct the sound service to clear its sound queue so no more sounds play
        Intent i = new Intent(getContext(), SoundService.class);
        // Clears the sound queue so a detection sound queued by onDataReceived does not keep
        // playing after the view is gone.
        i.setAction(SoundService.ACTION_CLEAR_QUEUE);
        getContext().startService(i);

        // Timers are removed first because their runnables touch the binding and the service.
        mHandler.removeCallbacks(myRunnable);
        mRadioConnectedHandler.removeCallbacks(myRadioConnectedRunnable);
        if (mBound) {
            unregisterCallback();
            mBound = false;
        }
        // Matches the bindService call in onCreateView. The receiver was also registered there, on
        // the same context.
        requireContext().unbindService(mServiceConnection);
        requireContext().unregisterReceiver(mRadioReceiver);

    }

    /**
     * Picks the RF input from the saved input mode. Any mode other than internal antenna or
     * screenbox selects the 50 ohm path.
     */
    private void switchRFMode() {
        if (inputMode.equals(getString(R.string.pref_input_internal_antenna)))
            mRadioService.selectAntenna();
        else if (inputMode.equals(getString(R.string.pref_input_screenbox)))
            mRadioService.selectScreenbox();
        else // 50ohm
            mRadioService.select50ohm();
    }

    private void registerCallback() {
        mRadioService.registerCallback(this); // Register this class as the callback
    }

    /**
     * Passing null to registerCallback is how the callback is cleared.
     */
    private void unregisterCallback() {
        mRadioService.registerCallback(null); // Unregister this class as the callback instance
    }

    /**
     * Plays through SoundService, so the sound uses the same queue that onDestroyView clears.
     */
    private void playAisDetectedSound() {
        Intent i = new Intent(getActivity(), SoundService.class);
        i.setAction(SoundService.ACTION_PLAY_SOUND);
        i.putExtra(SoundService.EXTRA_SOUND_ID, R.raw.detected_ais);
        getActivity().startService(i);
    }

    // RadioService Interface Callback
    @Override
    public void onDataReceived(String measurementData) {
        // The UI reset and the sound happen before parsing, so both occur even when reading fails
        // or the message ID does not match.
        handleUiState(false);
        playAisDetectedSound();

        RadioFileAdapter rfa = new RadioFileAdapter(mRadioService, true);
        rfa.setDetectedAis(true);
        rfa.setMeasurementData(measurementData);

        ArrayList<Burst> mBursts;
        try {
            // On IOException nothing is shown or saved.
            mBursts = rfa.readBursts(config, 0, 99);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        BeaconMessage bMessage = new BeaconMessage();

        // Only the first burst is used, and it is cast to EpirbBurst.
        EpirbBurst burst = (EpirbBurst) mBursts.get(0);
        Beacon beacon = burst.getBeacon();
        int requestedID = messageMap.get(binding.messageRequestSpinner.getSelectedItem());
        int actualID = 0;
        // A beacon that is not an AisBeacon keeps actualID 0, which matches none of the
        // requestable IDs. Example: requesting message 5 and decoding 24 shows "AIS Message
        // mismatch: 24" and saves nothing.
        if (beacon instanceof AisBeacon)
            actualID = ((AisBeacon) beacon).decodeMessageId().getInteger();
        if ((requestedID != actualID)) {

            Toast.makeText(requireContext(),"AIS Message mismatch: "+actualID, Toast.LENGTH_SHORT).show();
            return;
        }
        String beaconDescription = EpirbFileAdapter.getAisBeaconDescription(burst.getBeacon(), requireContext());

        bMessage.setMessage(beacon.getFullHexString());
        beacon.getBeaconDataFields();

        //Everything checks out - update display
        Measurement newMeasurement = new Measurement();
        newMeasurement.setDeltaTimeMillis(burst.getAisDeltaTime());
        // Values above 162.0 are labelled AIS2: 162.025 gives AIS2 and 161.975 gives AIS1.
        newMeasurement.setChannelNumber(burst.getAisFrequency() > 162.0 ? "AIS2" : "AIS1");
        newMeasurement.setFrequency(burst.getAisFrequencyLocalizedString("-----"));
        newMeasurement.setPower(burst.getAisPowerLocalizedString("-----"));
        newMeasurement.setTransmissionTime(burst.getAisTransmissionTime());
        newMeasurement.setLatitude(burst.getLatitude());
        newMeasurement.setLongitude(burst.getLongitude());
        newMeasurement.setDescription(beaconDescription);
        newMeasurement.setFullHex(burst.getBeacon().getFullHexString());
        // Stamped with the phone's clock at the moment the reply was handled.
        Date current_date = Calendar.getInstance().getTime();
        newMeasurement.setDateTime(current_date);
        newMeasurement.setInputMode(inputMode);

        // ViewModelProvider(this) scopes the view model to this fragment. The record is inserted
        // before the table is drawn.
        MeasurementViewModel measurementViewModel = new ViewModelProvider(this).get(MeasurementViewModel.class);
        measurementViewModel.insert(newMeasurement);

        LimitCollection limits = LimitData.get(getContext()).getLimitCollection();

        // Both lists are built against the same limit collection loaded from LimitData.
        FillRequestedMessageTable(burst.getMeasurementsList(limits), burst.getDecodedDetailsList(limits));

    }

    /**
     * Builds two sections in requestedMessageTable, which handleSendRequestClick emptied:
     * measurement rows first, then decoded message rows.
     */
    private void FillRequestedMessageTable(ArrayList<MeasurementField> mMeasurementList, ArrayList<MeasurementField> mDecodedDetailsList) {
        final TableLayout.LayoutParams LP_WC = new TableLayout.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        final TableRow.LayoutParams CELL_LP_WW = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        final TableRow.LayoutParams CELL_LP_WW_S2 = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        // Spans both columns; used for measurement rows that have no value part.
        CELL_LP_WW_S2.span = 2;

        addTableSectionHeader("Measurements");
        for (MeasurementField measurementField : mMeasurementList) {
            TableRow row = new TableRow(getContext());
            row.setLayoutParams(LP_WC);
            //create leading text view
            TextView mTextLead = new TextView(getContext());
            // Example: fields {"Frequency", "161.975"} give a bold right-aligned label and a value
            // cell, while a single field spans the whole row. Fields past the second are not
            // shown.
            if (measurementField.getFields().length < 2) {
                mTextLead.setLayoutParams(CELL_LP_WW_S2);
            } else {
                mTextLead.setLayoutParams(CELL_LP_WW);
                mTextLead.setGravity(Gravity.RIGHT);
            }
            if (measurementField.getFields().length > 0)
                mTextLead.setText(measurementField.getFields()[0] + " ");  //A little padding
            else
                mTextLead.setText("");
            mTextLead.setTypeface(null, Typeface.BOLD);
            row.addView(mTextLead);

            //create trailing text view
            if (measurementField.getFields().length > 1) {
                TextView mTextTrail = new TextView(getContext());
                mTextTrail.setLayoutParams(CELL_LP_WW);
                mTextTrail.setText(measurementField.getFields()[1]);
                row.addView(mTextTrail);
            }

            binding.requestedMessageTable.addView(row);
        }

        addTableSectionHeader("Message Decode");
        for (MeasurementField measurementField : mDecodedDetailsList) {
            TableRow row = new TableRow(getContext());
            row.setLayoutParams(LP_WC);

            // Wrap long text; the trailing column allows a wider line from API 24 on
            String leadText = measurementField.getFields()[0];
            // Decode rows read fields[0] and fields[1] with no length check, so each decoded entry
            // needs at least two fields. Labels longer than 21 characters are wrapped.
            if (leadText.length() > 21)
                leadText = arrangeLargeString(leadText, 21);

            //create leading text view
            TextView mTextLead = new TextView(getContext());
            mTextLead.setLayoutParams(CELL_LP_WW);
            mTextLead.setText(leadText + " ");  //A little padding
            mTextLead.setTypeface(null, Typeface.BOLD);
            mTextLead.setGravity(Gravity.RIGHT);
            row.addView(mTextLead);
            String trailText = measurementField.getFields()[1];
            // VERSION_CODES.N is API level 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (trailText.length() > 27)
                    trailText = arrangeLargeString(trailText, 27);
            } else {
                if (trailText.length() > 21)
                    trailText = arrangeLargeString(trailText, 21);
            }

            //create trailing text view
            TextView mTextTrail = new TextView(getContext());
            mTextTrail.setLayoutParams(CELL_LP_WW);
            mTextTrail.setText(trailText);
            row.addView(mTextTrail);
            binding.requestedMessageTable.addView(row);
        }

    }

    private void addTableSectionHeader(String sectionText) {
        TableRow row = new TableRow(getContext());
        // The top padding is in pixels and separates each section from the rows above it.
        row.setPadding(0, 12, 0, 0);

        //create header text view
        TextView mTextHeader = new TextView(getContext());
        mTextHeader.setTypeface(null, Typeface.BOLD);
        mTextHeader.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTextHeader.setText(sectionText);
        row.addView(mTextHeader);

        binding.requestedMessageTable.addView(row);
    }

    /**
     * Greedy word wrap. A line breaks when its current length, including the space added after
     * every word, plus the next word reaches maxWidth. Example at width 21: "Type of electronic
     * position fixing device" becomes "Type of electronic \nposition fixing \ndevice ", keeping
     * the trailing spaces. A first word of maxWidth or more characters produces a leading empty
     * line. Runs of whitespace produce empty words that each add a space.
     */
    private String arrangeLargeString(String textToFormat, int maxWidth) {
        String[] words = textToFormat.split("\\s"); //split on each whitespace character
        StringBuilder newText = new StringBuilder();
        StringBuilder currentLine = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            if ((currentLine.length() + words[i].length()) >= maxWidth) {
                newText.append(currentLine.toString());
                newText.append("\n");
                currentLine.setLength(0);
            }
            currentLine.append(words[i]);
            currentLine.append(" ");
        }
        newText.append(currentLine.toString());
        return newText.toString();
    }

    /**
     * The button stays disabled while a request is outstanding. It is re-enabled by the no-result
     * timer or by onDataReceived.
     */
    private void handleUiState(boolean isRunning) {
        if (isRunning) {
            binding.loadingPanel.setVisibility(View.VISIBLE);
            binding.sendRequestButton.setText("Searching...");
            binding.sendRequestButton.setEnabled(false);
        } else {
            binding.loadingPanel.setVisibility(View.GONE);
            binding.sendRequestButton.setText("Send Request");
            binding.sendRequestButton.setEnabled(true);
        }
    }

    /**
     * Cancels both timers before anything else so the no-result toast cannot fire, then calls
     * sendAisData and stops the measurement.
     */
    @Override
    public void dataAvailable() {
        mHandler.removeCallbacks(myRunnable); // disable timeout handling
        mRadioConnectedHandler.removeCallbacks(myRadioConnectedRunnable);
        mRadioService.sendAisData();
        mRadioService.stopMeasurement();
    }

    private int getBatteryVoltage() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver returns the sticky ACTION_BATTERY_CHANGED intent without
        // registering anything. A missing voltage extra reads as 0, which falls below the
        // threshold.
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);
        return batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

}
