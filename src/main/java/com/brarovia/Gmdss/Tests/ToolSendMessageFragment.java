/*
 * Lets the user fill in an AIS position report, checks the radio link and battery, then encodes
 * the report and transmits it through RadioService. onCreateView fills the form from
 * SharedPreferences, registers the broadcast receiver and binds the service; onDestroyView saves
 * part of the form and undoes both. The send button calls doTestSequence(), which arms a
 * one-second timeout and pings the service. If the radio reports present before the ping's result
 * code comes back, the receiver cancels the timeout and calls doTestSequence(true); otherwise the
 * timeout calls doTestSequence(false). The boolean overload checks the connection, the battery
 * voltage and, below Android O, the input mode before HandleSendMessageClick parses, encodes and
 * sends.
 */
package com.brarovia.Gmdss.Tests;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brarovia.Gmdss.Encoder.AisEncoder;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.StatusDialogFragment;
import com.brarovia.beacontest.databinding.ToolFragmentSendMessageBinding;
import com.brarovia.radiointerface.RadioService;
import com.brarovia.validation.ValidationException;

import java.util.HashMap;
import java.util.Locale;

public class ToolSendMessageFragment extends Fragment {
    /**
     * Marker passed to sendResultCode in doTestSequence(); the receiver continues only when a
     * result code equal to this value arrives.
     */
    private static final int RESULT_PING_COMPLETE = 12323;

    /**
     * Required character count of the source MMSI text; nine digits always fit in an int, since
     * 999999999 is below 2147483647.
     */
    private static final int MMSI_DIGITS = 9;
    private static final int LOW_BATTERY_THRESHOLD = 3400;  // Minimum acceptable battery voltage in MilliVolts
    /**
     * Valid only between onCreateView and onDestroyView; UpdatePreferences reads it, so it must
     * run before the view is torn down.
     */
    ToolFragmentSendMessageBinding binding;
    /**
     * Maps the channel spinner's text to the channel number passed to BuildTxByteArray; only "1"
     * and "2" are present, so get() returns null for any other spinner item.
     */
    private HashMap<String, Integer> channelMap = new HashMap<String, Integer>();
    /**
     * Input-mode preference read in onCreateView; switchRFMode and the pre-O check in
     * doTestSequence(boolean) compare it with the input-mode string resources.
     */
    private String inputMode;
    /**
     * Boolean used to keep track of service bind state.
     */
    private boolean mBound;
    /**
     * Reference to the Radio service.
     */
    private RadioService mRadioService;
    /**
     * Cleared at the start of each ping and set only by ACTION_RADIO_PRESENT, so a result code
     * counts only if the radio reported present earlier in the same ping.
     */
    private boolean mRadioConnected;
    /**
     * Runs on the main looper so the timeout runs on the same thread as the receiver and the
     * dialog code it calls.
     */
    private Handler mRadioConnectedHandler;
    /**
     * Timeout task that reports the radio as disconnected; the receiver and onServiceDisconnected
     * remove it.
     */
    private Runnable myRadioConnectedRunnable;


    /**
     * Handling of RadioService intents
     */
    private final BroadcastReceiver mRadioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // The three actions handled here are the ones added to the IntentFilter in
            // onCreateView.
            switch (intent.getAction()) {

                case RadioService.ACTION_RADIO_PRESENT:
                    mRadioConnected = true;
                    // Cancelling the timeout here keeps doTestSequence(false) from also running
                    // once the radio has answered.
                    mRadioConnectedHandler.removeCallbacks(myRadioConnectedRunnable);
                    break;
                case RadioService.ACTION_RESULT_CODE:
                    Bundle b = intent.getExtras();
                    int result = b.getInt("resultCode");
                    if (mRadioConnected && result == RESULT_PING_COMPLETE) {
                        // Continue with test
                        doTestSequence(true);
                    }
                    break;
                // Acknowledgement from the service after transmitAisMessage; it only shows a toast
                // and changes no state.
                case RadioService.ACTION_ACK_TRANSMIT_AIS_MESSAGE:
                    Toast.makeText(getContext(), "Message sent", Toast.LENGTH_SHORT).show();

            }
        }
    };
    /**
     * Handling of Services binding and unbinding
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to the service, cast the IBinder and get RadioService instance.
            RadioService.LocalBinder binder = (RadioService.LocalBinder) service;
            mRadioService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
            // Once the service is gone, a pending timeout is removed so doTestSequence(false) does
            // not run.
            mRadioConnectedHandler.removeCallbacks(myRadioConnectedRunnable);
        }
    };


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        binding = ToolFragmentSendMessageBinding.inflate(inflater, container, false);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());

        // The keys match the channel spinner's text, so the selected item maps straight to a
        // channel number.
        channelMap.put("1", 1);
        channelMap.put("2", 2);

        // Each field falls back to the default shown when its preference is unset; nav status,
        // rate of turn, speed, course and heading are written back by UpdatePreferences.
        String sourceMmsi = sharedPreferences.getString(getString(R.string.pref_gmdss_tester_mmsi_key), getString(R.string.pref_tester_mmsi_default));
        binding.sourceMmsi.setText(sourceMmsi);
        String navStatus = sharedPreferences.getString(getString(R.string.pref_key_send_ais_message_navigational_status), "0");
        binding.navStatus.setText(navStatus);
        String rotValue = sharedPreferences.getString(getString(R.string.pref_key_send_ais_message_rate_of_turn), "-128");
        binding.rateOfTurn.setText(rotValue);
        String sogValue = sharedPreferences.getString(getString(R.string.pref_key_send_ais_message_speed_over_ground), "1013");
        binding.speedOverGround.setText(sogValue);
        String cogValue = sharedPreferences.getString(getString(R.string.pref_key_send_ais_message_course_over_ground), "3600");
        binding.courseOverGround.setText(cogValue);

        double longitudeValue = sharedPreferences.getFloat(getString(R.string.pref_key_location_longitude), -119.3958f);
        // Locale.US keeps a '.' decimal separator, which Double.parseDouble in
        // HandleSendMessageClick needs; for example, the default -119.3958 shows as "-119.3958".
        binding.longitude.setText(String.format(Locale.US, "%.4f", longitudeValue));
        double latitudeValue = sharedPreferences.getFloat(getString(R.string.pref_key_location_latitude), 49.9206f);
        binding.latitude.setText(String.format(Locale.US, "%.4f", latitudeValue));
        String headingValue = sharedPreferences.getString(getString(R.string.pref_key_send_ais_message_true_heading), "511");
        binding.trueHeading.setText(headingValue);

        String channelString = sharedPreferences.getString(getString(R.string.pref_key_ais_channel), "1");
        // Populate the spinner based on the contents of array values passed from strings.xml
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireContext(), R.array.ais_channel_options,
                android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.dark_text_spinner_item);
        binding.channelSpinner.setAdapter(adapter);
        // getPosition returns -1 if the stored channel text is not among the array items.
        binding.channelSpinner.setSelection(adapter.getPosition(channelString));

        binding.sendMessageButton.setOnClickListener((v) -> {
            doTestSequence();
        });

        mRadioConnectedHandler = new Handler(Looper.getMainLooper());
        myRadioConnectedRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs only if no ACTION_RADIO_PRESENT arrived within the 1000 ms set in
                // doTestSequence().
                doTestSequence(false);
            }
        };

        inputMode = sharedPreferences.getString(getString(R.string.pref_key_input_mode), getString(R.string.pref_input_default));
        binding.inputMode.setText(inputMode);

        // Register each type of intent we want the BroadcastReceiver to handle
        IntentFilter filter = new IntentFilter();
        filter.addAction(RadioService.ACTION_ACK_TRANSMIT_AIS_MESSAGE);
        filter.addAction(RadioService.ACTION_RADIO_PRESENT);
        filter.addAction(RadioService.ACTION_RESULT_CODE);
        // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app; it is
        // unregistered in onDestroyView.
        ContextCompat.registerReceiver(requireContext(), mRadioReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Start and bind to the Radio detector service.
        Intent bindIntent = new Intent(requireContext(), RadioService.class);
        // BIND_AUTO_CREATE starts the service if needed; mRadioService is set only once
        // onServiceConnected runs.
        requireContext().bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

        return binding.getRoot();
    }


    @Override
    public void onDestroyView() {
        // Called before super.onDestroyView while binding still holds the form's text views.
        UpdatePreferences();
        super.onDestroyView();


        // Removes a pending timeout so it cannot run after the view is gone.
        mRadioConnectedHandler.removeCallbacks(myRadioConnectedRunnable);

        // Unbind from the Radio service
        requireContext().unbindService(mServiceConnection);

        requireContext().unregisterReceiver(mRadioReceiver);

    }

    private void HandleSendMessageClick() {
        // The selected spinner text is the key for channelMap.
        String channelString = (String) binding.channelSpinner.getSelectedItem();
        try {

            // Parsing runs before the length check, so non-numeric text goes to the
            // NumberFormatException handler first; "012345678" passes both, since its text has
            // nine characters, and parses to 12345678.
            int userId =  Integer.parseInt(binding.sourceMmsi.getText().toString());
            int navStatus =   Integer.parseInt(binding.navStatus.getText().toString());
            int rot =  Integer.parseInt(binding.rateOfTurn.getText().toString());
            int sog =   Integer.parseInt(binding.speedOverGround.getText().toString());
            int cog =   Integer.parseInt(binding.courseOverGround.getText().toString());
            int trueHeading =   Integer.parseInt(binding.trueHeading.getText().toString());
            double latitude = Double.parseDouble(binding.latitude.getText().toString());
            double longitude = Double.parseDouble(binding.longitude.getText().toString());

            // The ValidationException thrown here is not a NumberFormatException, so this method's
            // handler does not catch it and it propagates to the caller.
            if (binding.sourceMmsi.getText().toString().length() != MMSI_DIGITS) {
                throw new ValidationException("Please check source MMSI length");
            }

            AisEncoder encodePositionReport = new AisEncoder();
            String encodedMessage = encodePositionReport.GeneratePositionReportMessage(1, userId, navStatus, rot, sog, cog, longitude, latitude, trueHeading);
            // The bit count comes from the encoder's state after GeneratePositionReportMessage, so
            // it must be read after that call.
            int bitCount  = encodePositionReport.getBitCount();

            // Add the sentence tags based on text above and prepare it
            byte[] txBytes =  encodePositionReport.BuildTxByteArray(channelMap.get(channelString), bitCount, encodedMessage);

            // Start transmitting the args
            switchRFMode();
            mRadioService.transmitAisMessage(txBytes);

        } catch (NumberFormatException e) {
            Toast.makeText(requireContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }


    private void switchRFMode() {

        // Internal antenna and screenbox have their own selectors; any other mode value, external
        // antenna included, falls through to the 50 ohm path.
        if (inputMode.equals(getString(R.string.pref_input_internal_antenna))) {
                mRadioService.selectAntenna();

        } else if (inputMode.equals(getString(R.string.pref_input_screenbox))) {
                mRadioService.selectScreenbox();
        } else {
                mRadioService.select50ohm();
        }
    }


    /**
     * Step one of a send: the result is delivered later through doTestSequence(boolean), from
     * either the receiver or the timeout.
     */
    public void doTestSequence() {
        //Test if we have Radio connection.
        mRadioConnected = false;
        mRadioConnectedHandler.postDelayed(myRadioConnectedRunnable, 1000);
        // The timeout is posted before the two service calls so a reply that arrives immediately
        // can still remove it.
        mRadioService.checkConnection();
        mRadioService.sendResultCode(RESULT_PING_COMPLETE);
    }

    /**
     * Checks run in order: connection, then battery voltage, then the input mode on pre-O devices,
     * and the first failure shows a dialog and stops.
     */
    public void doTestSequence(boolean connected) {
        // First verify if RF input is set correctly
        // Verify we have all the components needed for RF transmission
        int batteryVoltage = getBatteryVoltage();

        if (!connected) {
            // Communication problem
            // Radio not connected
            StatusDialogFragment statusDialogFragment = new StatusDialogFragment();
            statusDialogFragment.setTitle(R.string.home_status_radio_disconnected_title);
            statusDialogFragment.setMessage(getString(R.string.home_status_radio_disconnected));
            statusDialogFragment.show(getActivity().getFragmentManager(), "StatusDialogFragment");
            return;
        } else if (batteryVoltage <= LOW_BATTERY_THRESHOLD) {
            // Low battery
            StatusDialogFragment statusDialogFragment = new StatusDialogFragment();
            statusDialogFragment.setTitle(R.string.home_status_low_battery_title);
            statusDialogFragment.setMessage(String.format(getString(R.string.ais_status_low_battery), batteryVoltage));
            statusDialogFragment.show(getActivity().getFragmentManager(), "StatusDialogFragment");
            return;
        } else {
            // Battery Okay
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Older devices must transmit through the external antenna input.
                if (!inputMode.equals(getString(R.string.pref_input_external_antenna))) {
                    // Opps wrong RF mode.
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle(getString(R.string.switch_direct_mode));
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // change RF mode to DIRECT
                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(getString(R.string.pref_key_input_mode), getString(R.string.pref_input_external_antenna));
                            // commit() writes synchronously, so the getString that follows reads
                            // the new value.
                            editor.commit();
                            // signal the app to check the preference
                            inputMode = sharedPreferences.getString(getString(R.string.pref_key_input_mode), getString(R.string.pref_input_default));

                            // Switch RF to 50 ohm
                            mRadioService.select50ohm();

                            // Send the message.
                            HandleSendMessageClick();
                        }
                    });
                    // Cancel button:  Nothing done
                    alertDialogBuilder.setNegativeButton(R.string.cancel, null);

                    // create an alert dialog
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();

                    return;
                } else {
                    HandleSendMessageClick();
                }
            } else {
                HandleSendMessageClick();
            }
        }
    }

    /**
     * Saves only nav status, rate of turn, speed, course and heading; the MMSI, latitude,
     * longitude and channel typed here are not written back.
     */
    private void UpdatePreferences() {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(getString(R.string.pref_key_send_ais_message_navigational_status), binding.navStatus.getText().toString());
        editor.putString(getString(R.string.pref_key_send_ais_message_rate_of_turn), binding.rateOfTurn.getText().toString());
        editor.putString(getString(R.string.pref_key_send_ais_message_speed_over_ground), binding.speedOverGround.getText().toString());
        editor.putString(getString(R.string.pref_key_send_ais_message_course_over_ground), binding.courseOverGround.getText().toString());
        editor.putString(getString(R.string.pref_key_send_ais_message_true_heading), binding.trueHeading.getText().toString());
        editor.apply();
    }

    private int getBatteryVoltage() {
        // Start by calling the registerReceiver method with null as the BroadcastReceiver instance and a new
// intent filter to  retrieve battery data.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything.
        Intent intent = getActivity().registerReceiver(null, batteryFilter);
// Extract voltage in millivolts
        return intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }
}
