/*
 * Runs the common settings screen and connects it to the bound radio service. onCreate installs a
 * CommonSettingsFragment, binds RadioService and registers a receiver. Once the service is
 * connected, or a device-connected broadcast arrives, requestRadioData asks the radio for its
 * serial number, model, calibration due date and temperature, and each reply broadcast is passed
 * to the fragment. Edits made in the fragment come back through OnSettingsChangedListener and are
 * written to the radio, then read back, so the screen shows what the radio reports. Upgrade codes
 * either open hidden tools or are checked against the radio serial number to change the model, and
 * model changes are copied into default shared preferences.
 */
package com.brarovia.beacontest;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.DatePicker;

import com.brarovia.radiointerface.BluetoothSerialService;
import com.brarovia.radiointerface.ModelNumber;
import com.brarovia.radiointerface.RadioService;

import java.util.Calendar;
import java.util.Date;

public class CommonSettingsActivity extends Activity implements
		CommonSettingsFragment.OnSettingsChangedListener,
		DatePickerDialog.OnDateSetListener {

	////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////

    private static final String TAG = "SettingsActivity";

    /**
     * These codes are compared as exact strings in onUpgradeCodeChanged, and any other string is
     * treated as a model upgrade code and decoded by calculateModel.
     */
    private final static String UPGRADE_CODE_DEBUG_OPTIONS = "221";
    private final static String UPGRADE_CODE_UPDATE_ACTIVITY = "220";
    private final static String UPGRADE_CODE_RSSI_TOASTS = "230";
    private final static String UPGRADE_CODE_CALIBRATION_DUEDATE = "225";
    private final static String UPGRADE_CODE_DISABLE_CALIBRATION_REMINDER = "2467";
    private final static String UPGRADE_CODE_PRODUCTION = "215";

	////////////////////////////////////////////////////////////
	// Variables
	////////////////////////////////////////////////////////////

    private RadioService mRadioService = null;

    /**
     * Created in onCreate before connectServices registers the receiver, so every broadcast branch
     * can write to it.
     */
    private CommonSettingsFragment mSettingsFragment;
    /**
     * Last model reported by the radio; it stays null until the first ACTION_RADIO_MODEL, and both
     * the model upgrade path and the calibration date range check it for null.
     */
    private ModelNumber mRadioModelNumber;
    /**
     * -1 means no serial has been read yet; the model upgrade path requires a value above 0.
     */
    private int mRadioSerialNumber;
    /**
     * Set only by onModelNumberChanged, so the model broadcast that answers a write copies its
     * option flags into preferences; the flag is cleared after one use.
     */
    private boolean mModelUpdating;

    /**
     * Replaced on every temperature broadcast and null until the first reading;
     * getTemperatureResume and onDestroy act on the latest instance.
     */
    private Handler mHandler;

    /**
     * Static, so it is shared by all instances; onResume and onPause set it, and it gates the
     * temperature polling loop.
     */
    private static boolean activityVisible;
    /**
     * Built once by getIntentFilter and then reused.
     */
    private static IntentFilter mIntentFilter;

    /**
     * Kept so the anonymous ServiceConnection can pass the activity, because this inside it refers
     * to the connection.
     */
    private Activity mActivity;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            // The local binder gives the service instance directly; data is requested now only if
            // the radio is already connected, otherwise the ACTION_DEVICE_CONNECTED broadcast
            // triggers it.
            mRadioService = ((RadioService.LocalBinder) service)
                    .getService();
            // The activity is handed to the service on every bind and again in onResume.
            mRadioService.provideMainActivity(mActivity, mRadioService);
            if (mRadioService.isConnected()) {
                requestRadioData();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mRadioService = null;
        }
    };

    /**
     * Every reply carries its value in the "data" extra, and each branch stores or displays it.
     */
    private final BroadcastReceiver mRadioReceiver = new BroadcastReceiver() {
    	@Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothSerialService.ACTION_DEVICE_CONNECTED.equals(action)) {
                requestRadioData();
            } else if (RadioService.ACTION_RADIO_SERIAL.equals(action)) {
                int serial_number = intent.getExtras().getInt(
                        "data");
                // Stored as well as shown, because calculateModel derives the model from this
                // serial.
                mRadioSerialNumber = serial_number;
                mSettingsFragment.setRadioSerialNumber(serial_number);

            } else if (RadioService.ACTION_RADIO_MODEL.equals(action)) {
                ModelNumber model_number = intent.getParcelableExtra("data");
                mRadioModelNumber = model_number;
                mSettingsFragment.setRadioModelNumber(model_number);
                // Option flags are applied only when this broadcast answers a write; model reads
                // started by requestRadioData update only the display.
                if (mModelUpdating) {
                    updateFunctionOptions(mRadioModelNumber.getELT(), mRadioModelNumber.getSGB());
                    updateAisOption(mRadioModelNumber.getAISRx(), mRadioModelNumber.getAISTx());
                    updateLimitTesterOption(mRadioModelNumber.getLT());
                    mModelUpdating = false;
                }
            } else if (RadioService.ACTION_RADIO_CALDUE_DATE.equals(action)) {
                // The due date arrives as epoch milliseconds; a missing extra gives 0.
                long caL_date_ms = intent.getLongExtra("data", 0);
                Date cal_date = new Date(caL_date_ms);
                mSettingsFragment.setRadioCaldueDate(cal_date);
            } else if (RadioService.ACTION_RADIO_TEMPERATURE.equals(action)) {
                float temperature = intent.getFloatExtra("data", 0.0f);
                mSettingsFragment.setRadioTemperature(temperature);
                // Keep polling the temperature while this activity is visible
                mHandler = new Handler();
                // Each reading schedules the next request 2000 ms later, so the readings form a
                // loop that stops once onPause clears the visible flag.
                if (isActivityVisible()) {
                    mHandler.postDelayed(() -> mRadioService.getTemperature(), 2000L);
                }

            }
        }
    };

    ////////////////////////////////////////////////////////////
    // Lifecycle
    ////////////////////////////////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();
        // The visible flag must be set before polling restarts, or the next reading would not
        // schedule another one.
        activityResumed();
        if (mRadioService != null)
            mRadioService.provideMainActivity(mActivity, mRadioService);
        // When the radio service reports BLE asleep, polling is not restarted here.
        if (!RadioService.isBleAsleep)
            getTemperatureResume();
    }

    // Restarts the temperature polling on resume
    public void getTemperatureResume() {

        // Clears the sleep flag; polling restarts only for a rev5 module, and only after an
        // earlier reading has created the handler.
        RadioService.isBleAsleep = false;
        if ((RadioService.isRev5Module) && (mHandler != null))
            mHandler.postDelayed(() -> mRadioService.getTemperature(), 2000L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityPaused();
    }

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Task descriptions built from a resource id need API level P; the label is left blank.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription("", R.drawable.ic_launcher, Color.WHITE);
            setTaskDescription(taskDescription);
        }

        mActivity = this;

        setContentView(R.layout.common_activity_settings);

        ActionBar actionBar = getActionBar();
        actionBar.setTitle(getString(R.string.home_menu_settings));
        actionBar.setDisplayShowTitleEnabled(true);

        // replace removes any fragment already in the container before adding this one.
        mSettingsFragment = new CommonSettingsFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.settings_container, mSettingsFragment);
        ft.commit();

        removeDynamicRadioValues();

        connectServices();

        // -1 marks the serial as unknown until ACTION_RADIO_SERIAL arrives.
        mRadioSerialNumber = -1;
        mModelUpdating = false;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending temperature requests are dropped so none runs after the activity is gone.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
        // Undoes the bind and the receiver registration made in connectServices.
        unbindService(mServiceConnection);
        unregisterReceiver(mRadioReceiver);
    }

	////////////////////////////////////////////////////////////
	// SettingsFragment Callbacks
	////////////////////////////////////////////////////////////

	@Override
	public void onUpgradeCodeChanged(String code) {
		Log.d(TAG, "onUpgradeCodeChanged(): " + code);

		// The production code makes the model, serial and due-date preferences selectable.
		if (code.equals(UPGRADE_CODE_PRODUCTION)) {
			mSettingsFragment.setProductionMode(true);
			mSettingsFragment
					.setUpgradeCodeSummary(R.string.pref_upgrade_summary_production);
		} else if (code.equals(UPGRADE_CODE_DEBUG_OPTIONS)) {
			// The list is attached to the fragment's preference manager, so selections are stored
			// under the debug options key with the other settings.
			ShowMultiSelectListPreference listPreference =
					new ShowMultiSelectListPreference(CommonSettingsActivity.this);
			listPreference.setDialogTitle(R.string.pref_debug_options_title);
			listPreference.setEntries(R.array.pref_debug_options_entries);
			listPreference.setEntryValues(R.array.pref_debug_options_entry_values);
			listPreference.setKey(getString(R.string.pref_debug_options_key));
			listPreference.setPreferenceManager(mSettingsFragment.getPreferenceManager());
			listPreference.show();
		} else if (code.equals(UPGRADE_CODE_UPDATE_ACTIVITY)) {
			startActivity(new Intent(this, UpdateActivity.class));
		} else if (code.equals(UPGRADE_CODE_RSSI_TOASTS)) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.rssi_toasts_title);
			alert.setMessage(R.string.rssi_toasts_message);
			alert.setNegativeButton(getResources().getText(R.string.rssi_toasts_negative),
					(dialog, which) -> {
						// The RSSI debug setter is called only on API O or later; on older
						// versions both buttons just dismiss.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							RadioService.setRssiDebug(false);
						}
						dialog.dismiss();
					});

			alert.setPositiveButton(getResources().getText(R.string.rssi_toasts_positive),
					(dialog, which) -> {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
							RadioService.setRssiDebug(true);
						}
						dialog.dismiss();
					});

			alert.create();
			alert.show();
		} else if (code.equals(UPGRADE_CODE_CALIBRATION_DUEDATE)) {
			// When the model has not been read yet, the picker falls back to one additional year.
			DatePickerFragment fragment = new DatePickerFragment();
			// Allow a 2 year calibration period for stability 2
			if (mRadioModelNumber != null &&
					mRadioModelNumber.getStability() == 2)
				fragment.setAdditionalYears(2);
			else
				fragment.setAdditionalYears(1);
			fragment.setDateSetListener(this);
			fragment.show(getFragmentManager(), "CalibrationDuePicker");
		} else if (code.equals(UPGRADE_CODE_DISABLE_CALIBRATION_REMINDER)) {
			// Toggles the reminder preference, which defaults to true, so the first use turns
			// reminders off: isChecked true stores false and shows the disabled summary.
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			boolean isChecked = sharedPrefs.getBoolean(getString(R.string.pref_key_calibration_reminders), true);
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean(getString(R.string.pref_key_calibration_reminders), !isChecked);
			editor.apply();

			if (!isChecked)
				mSettingsFragment.setUpgradeCodeSummary(
						R.string.pref_upgrade_summary_calibration_reminders_enabled);
			else
				mSettingsFragment.setUpgradeCodeSummary(
						R.string.pref_upgrade_summary_calibration_reminders_disabled);
		} else {
			// The error message is the default; success needs a known model, a serial above 0, and
			// a decoded model that setRadioModel accepts.
			int msg_id = R.string.pref_upgrade_status_error;
			if (mRadioModelNumber != null && mRadioSerialNumber > 0
					&& setRadioModel(code)) {
				msg_id = R.string.pref_upgrade_status_successful;
			}

			StatusDialogFragment statusDialog = new StatusDialogFragment();
			statusDialog.setMessage(msg_id);
			statusDialog.show(getFragmentManager(),
					"StatusDialogFragment");
		}
	}

	@Override
	public void onSerialNumberChanged(String serial) {
		Log.d(TAG, "onSerialNumberChanged(): " + serial);
        int value;
        try {
            // For non-numeric text such as "12a", serial 0 is still written to the radio and read
            // back before the NumberFormatException is rethrown to the preference listener.
            value = Integer.parseInt(serial);
        } catch (Throwable nfe) {
            mRadioService.setSerial(0);
            mRadioService.getSerial();
            throw nfe;
        }
        // The read-back produces ACTION_RADIO_SERIAL, which updates both the summary and
        // mRadioSerialNumber.
        mRadioService.setSerial(value);
        mRadioService.getSerial();
    }

	@Override
	public void onModelNumberChanged(ModelNumber model) {
		Log.d(TAG, "onModelNumberChanged(): " + model.toString());
		// The flag is set before the write so that the model broadcast from the read-back applies
		// the option flags.
		mModelUpdating = true;
		mRadioService.setModel(model);
		mRadioService.getModel();
	}

	////////////////////////////////////////////////////////////
	// Date Dialog Callbacks
	////////////////////////////////////////////////////////////

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        // The Calendar keeps the current time of day; monthOfYear is zero-based as DatePicker
        // supplies it, so no adjustment is made.
        Calendar calDate = Calendar.getInstance();
        calDate.set(year, monthOfYear, dayOfMonth);
        Date date = new Date(calDate.getTimeInMillis());
        // The read-back broadcast refreshes the due-date summary.
        mRadioService.setCalDueDate(date);
        mRadioService.getCalDueDate();
    }

	////////////////////////////////////////////////////////////
	// Services
	////////////////////////////////////////////////////////////

	private void connectServices() {
		// Bind to the radio service
		Intent service_intent = new Intent(this, RadioService.class);
		bindService(service_intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		registerReceiver(mRadioReceiver, getIntentFilter());
	}

	/**
	 * isRev5Module is read only when the filter is first built, so device-connected broadcasts are
	 * registered only when it was false at that moment.
	 */
	private static IntentFilter getIntentFilter() {
        if (mIntentFilter == null) {
    		mIntentFilter = new IntentFilter();
    		if (!RadioService.isRev5Module) {
            	mIntentFilter.addAction(BluetoothSerialService.ACTION_DEVICE_CONNECTED);
            }

			mIntentFilter.addAction(RadioService.ACTION_RADIO_REVISION);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_SERIAL);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_MODEL);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_CALDUE_DATE);
            mIntentFilter.addAction(RadioService.ACTION_RADIO_TEMPERATURE);
        }
		return mIntentFilter;
	}

	////////////////////////////////////////////////////////////
	// Utility
	////////////////////////////////////////////////////////////
    private void requestRadioData() {
    	// Replies arrive later as separate broadcasts; the temperature reply starts the polling
    	// loop.
    	mRadioService.getSerial();
        mRadioService.getModel();
        mRadioService.getCalDueDate();
        mRadioService.getTemperature();
    }

    private void removeDynamicRadioValues() {

    }

	/**
	 * The decoded number, including 0 for a rejected code, is passed to
	 * ModelNumber.setModelNumber, whose result decides success; on success the updated model is
	 * written to the radio through onModelNumberChanged.
	 */
	private boolean setRadioModel(String code_input) {
		int model_number = calculateModel(code_input);
		if (mRadioModelNumber.setModelNumber(model_number)) {
			onModelNumberChanged(mRadioModelNumber);
			return true;
		}
		return false;
	}

	// Decodes the model number from the upgrade code and the radio serial number;
	// returns 0 if the code is not valid for this serial number.
	private int calculateModel(String code_input) {
		long code;
		double intermediate;
		double quotient;

		try {
			code = Long.parseLong(code_input);

			// A per-serial integer is taken from the fractional part of serial/1.14159265 scaled
			// by 9.87654321E08, then XORed with the entered code.
			intermediate = mRadioSerialNumber / 1.14159265;
			intermediate = intermediate - Math.floor(intermediate);
			intermediate *= 9.87654321E08;

			intermediate = ((long) Math.floor(intermediate)) ^ code;

			// The XOR result must equal serial × 64 × k for a whole number k, and that k is the
			// model; the caller guarantees a serial above 0, so no division by zero occurs.
			intermediate = intermediate / (double) mRadioSerialNumber;
			quotient = intermediate / 64;
			if (quotient != Math.floor(quotient)) {
				// quotient is not an integer
				return 0;
			}

		} catch (Throwable tx) {
			// If the code does not parse as a long, the same value is computed without the XOR and
			// tested the same way.
			intermediate = mRadioSerialNumber / 1.14159265;
			intermediate = intermediate - Math.floor(intermediate);
			intermediate *= 9.87654321E08;
			intermediate = (long) Math.floor(intermediate);
			intermediate = intermediate / (double) mRadioSerialNumber;
			quotient = intermediate / 64;
			if (quotient != Math.floor(quotient)) {
				// quotient is not an integer
				return 0;
			}
		}
		return ((int) quotient);
	}

	/**
	 * Each flag is compared with its stored value, which defaults to false, and written only when
	 * it differs; an ELT change also rebuilds the limit collection preferences, while an SGB
	 * change is only stored.
	 */
	private void updateFunctionOptions(boolean eltEnabled, boolean sgbEnabled) {
		SharedPreferences sharedPref =
				PreferenceManager.getDefaultSharedPreferences(this);
		Editor editor;

		boolean eltEnabledLast = false, sgbEnabledLast = false;
		if (sharedPref != null) {
			eltEnabledLast = sharedPref.getBoolean(getString(R.string.pref_key_elt_enabled), false);
			sgbEnabledLast = sharedPref.getBoolean(getString(R.string.pref_key_sgb_enabled), false);
		}

		// if one of the service options has changed,  launch Limit Collection
		if(eltEnabledLast != eltEnabled) {
			Log.d(TAG, "updateFunctionOptions()" + ": ELT enabled has changed to "  + eltEnabled);
			editor = sharedPref.edit();
			editor.putBoolean(getString(R.string.pref_key_elt_enabled), eltEnabled);
			editor.apply();
			// set limit collection preference
			LimitData.get(this).setLimitCollectionPreferences(this);
		}

		if(sgbEnabledLast != sgbEnabled) {
			Log.d(TAG, "updateFunctionOptions()" + ": SGB enabled has changed to " + sgbEnabled);
			editor = sharedPref.edit();
			editor.putBoolean(getString(R.string.pref_key_sgb_enabled), sgbEnabled);
			editor.apply();
		}

	}

	/**
	 * Same pattern as updateFunctionOptions: an AIS Rx change rebuilds limit collection
	 * preferences, while the Rx/Tx flag is only stored and is later read by the fragment's
	 * updateSettingsList to enable the AIS screen.
	 */
	private void updateAisOption(boolean aisRx, boolean aisTxRx) {
		SharedPreferences sharedPref =
				PreferenceManager.getDefaultSharedPreferences(this);

		Editor editor;

		boolean aisRxLast = false, aisTxRxLast = false;
		if (sharedPref != null) {
			aisRxLast = sharedPref.getBoolean(getString(R.string.pref_key_ais_rx_enabled), false);
			aisTxRxLast = sharedPref.getBoolean(getString(R.string.pref_key_ais_rx_tx_enabled), false);
		}

		// if AIS Rx service options has changed,  launch Limit Collection
		if (aisRxLast != aisRx) {
			Log.d(TAG, "updateAisOption()" + ": Rx enabled has changed to " + aisRx);
			editor = sharedPref.edit();
			editor.putBoolean(getString(R.string.pref_key_ais_rx_enabled), aisRx);
			editor.apply();
			// set limit collection preference
			LimitData.get(this).setLimitCollectionPreferences(this);
		}

		if (aisTxRxLast != aisTxRx) {
			Log.d(TAG, "updateAisOption()" + ": Tx enabled has changed to "  + aisTxRx);
			editor = sharedPref.edit();
			editor.putBoolean(getString(R.string.pref_key_ais_rx_tx_enabled), aisTxRx);
			editor.apply();
		}

	}

	/**
	 * A change in the limit tester flag is stored and also rebuilds the limit collection
	 * preferences.
	 */
	private void updateLimitTesterOption(boolean ltEnabled) {
		SharedPreferences sharedPref =
				PreferenceManager.getDefaultSharedPreferences(this);

		Editor editor;

        boolean ltEnabledLast = false;
        if (sharedPref != null) {
			ltEnabledLast = sharedPref.getBoolean(getString(R.string.pref_key_limit_test_option_enabled), false);
		}

		// if service option has changed, launch Limit Collection
		if (ltEnabledLast != ltEnabled) {
			Log.d(TAG, "updateLimitTesterOption()" + ": LT enabled has changed to " + ltEnabled);
			editor = sharedPref.edit();
			editor.putBoolean(getString(R.string.pref_key_limit_test_option_enabled), ltEnabled);
			editor.apply();
			// set limit collection preference
			LimitData.get(this).setLimitCollectionPreferences(this);
		}

	}
}
