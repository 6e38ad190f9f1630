/*
 * Builds the common preference screen from XML and acts as the display for its host activity.
 * Change listeners on the upgrade, serial and model preferences forward the new value to the
 * host's OnSettingsChangedListener and return false, so the typed value is not saved. The shown
 * values change only when the activity later calls the setters with data read back from the radio.
 * The app version comes from package info, the firmware version from shared preferences, and the
 * AIS entry is enabled by a stored flag.
 */
package com.brarovia.beacontest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.brarovia.radiointerface.ModelNumber;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class CommonSettingsFragment extends PreferenceFragment {

	////////////////////////////////////////////////////////////
	// Constants
	////////////////////////////////////////////////////////////

    public static final String PREFERENCE_XML_ID = "PREFERENCE_XML_ID";

	////////////////////////////////////////////////////////////
	// Variables
	////////////////////////////////////////////////////////////

	private OnSettingsChangedListener mSettingsCallback;

	////////////////////////////////////////////////////////////
	// Settings Fragment Callbacks
	////////////////////////////////////////////////////////////

    public interface OnSettingsChangedListener {
    	/**
    	 * The host receives raw text for the upgrade code and serial, and a ModelNumber object
    	 * from the model dialog.
    	 */
    	void onUpgradeCodeChanged(String code);
    	void onSerialNumberChanged(String serialNumber);
    	void onModelNumberChanged(ModelNumber modelNumber);
    }

	////////////////////////////////////////////////////////////
	// Overrides
	////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.common_preferences);

        // Returning false means the value is never saved by the preference itself; the host
        // decides what happens with it.
        Preference preference = findPreference(getString(R.string.pref_key_upgrade));
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	        @Override
	        public boolean onPreferenceChange(Preference preference, Object newValue) {
	        	String upgradeCode = (String) newValue;
	        	mSettingsCallback.onUpgradeCodeChanged(upgradeCode);
	    		return false;
	        }
        });

        preference = findPreference(getString(R.string.pref_key_radio_serial));
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        	@Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
        		String serialNumber = (String) newValue;
        		mSettingsCallback.onSerialNumberChanged(serialNumber);
                return false;
            }
        });

        ModelNumberDialogPreference modelPreference =
        		(ModelNumberDialogPreference)findPreference(getString(R.string.pref_key_radio_model));
        modelPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
        		ModelNumber modelNumber = (ModelNumber) newValue;
        		mSettingsCallback.onModelNumberChanged(modelNumber);
            	return false;
            }
        });

        // These entries open their sub-screens through intents and have no change listeners.
        Preference beaconTesterPreference = findPreference(getString(R.string.pref_key_beacon_tester));
        beaconTesterPreference.setIntent(new Intent(getActivity(), BeaconTesterSettingsActivity.class));

        Preference ais = findPreference(getString(R.string.pref_key_ais));
        ais.setIntent(new Intent(getActivity(), GmdssSettingsActivity.class));

        // The version summaries and AIS state are filled once here, when the screen is built.
        setSoftwareVersion();
        setFirmwareVersion();
        updateSettingsList();
    }

	/**
	 * The version name is split on dots and dashes: five parts such as "2.3.1.beta.4" give "2.3 -
	 * <versionCode>b", "2.3.1" gives "2.3", a single part is kept whole, and "unknown" is returned
	 * if the package is not found.
	 */
	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String version = "unknown";
		if (pm != null) {
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				final String[] arrOfStr = pi.versionName.split("[.-]");
				if (arrOfStr.length == 5) {
					version = arrOfStr[0] + "." + arrOfStr[1] + " - " + pi.versionCode + "b";
				} else if (arrOfStr.length >= 2) {
					version = arrOfStr[0] + "." + arrOfStr[1];
				} else {
					version = arrOfStr[0];
				}
			} catch (PackageManager.NameNotFoundException nnfe) {
			}
		}
		return version;
	}

	/**
	 * Matches "beta" anywhere in the version name, ignoring case, and returns true when package
	 * info cannot be read.
	 */
	public static boolean isBeta(Context context) {
		PackageManager pm = context.getPackageManager();
		if (pm != null) {
			try {
				PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
				return pi.versionName.toLowerCase(Locale.ROOT).contains("beta");
			} catch (PackageManager.NameNotFoundException nnfe) {
			}
		}
		return true;
	}

	public void setSoftwareVersion() {

		// The version string is inserted into the software updates text resource, which is used as
		// a format string, and also shown as the app version summary.
		String version_name = getVersionName(getActivity());

		TextPreference softUpdatePreference = (TextPreference) findPreference(getString(R.string.pref_key_software_updates));
		String text = getString(R.string.pref_software_updates_text);
		if (softUpdatePreference != null && text != null) {
			softUpdatePreference.setText(String.format(text, version_name));
		}

		Preference appVersionPref = findPreference(getString(R.string.pref_key_app_version));
		if (appVersionPref != null) {
			appVersionPref.setSummary(version_name);
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // The host must implement the listener, because every change listener calls it without
            // a null check.
            mSettingsCallback = (OnSettingsChangedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement a OnSettingsChangedListener");
        }
    }

	public void setFirmwareVersion() {

		Preference firmwarePreference =
				findPreference(getActivity().getApplicationContext().getString(R.string.pref_key_firmware_version));
		// The summary shows the stored firmware version, or the default string when none is
		// stored.
		firmwarePreference.setSummary(getPreferenceManager().getSharedPreferences()
				.getString(getString(R.string.pref_key_firmware_version), getString(R.string.pref_about_firmware_version_default)));

	}

    public void setRadioSerialNumber(int serialNumber) {
        Preference serialPreference =
                findPreference(getActivity().getApplicationContext().getString(R.string.pref_key_radio_serial));
        if (serialPreference != null) {
            // The serial number is shown as a plain decimal.
            serialPreference.setSummary(String.format("%d", serialNumber));
        }
    }

	public void setRadioModelNumber(ModelNumber modelNumber) {
		ModelNumberDialogPreference preference =
    			(ModelNumberDialogPreference)findPreference(getString(R.string.pref_key_radio_model));
    	// Both the model dialog's current value and the summary are updated, and both lookups use
    	// the same key.
    	preference.setModelNumber(modelNumber);

        Preference modelPreference = findPreference(getActivity().getApplicationContext().getString(R.string.pref_key_radio_model));
        if (modelPreference != null) {
            modelPreference.setSummary(modelNumber.toString());
        }
    }

    // Enable the AIS option only when the radio has AIS capability
    public void updateSettingsList() {

        SharedPreferences sharedPref;
        boolean ais_option;

        // Reads the flag written by the activity's updateAisOption; since this runs only in
        // onCreate, a change shows up only when the screen is rebuilt.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ais_option = sharedPref.getBoolean(getString(R.string.pref_key_ais_rx_tx_enabled), false);
        findPreference(getString(R.string.pref_key_ais)).setEnabled(ais_option);
    }

    public void setRadioCaldueDate(Date calDueDate) {

    	Preference caldueDatePreference = findPreference(getActivity().getApplicationContext().getString(R.string.pref_key_radio_caldue_date));
    	// The pattern gives an abbreviated month name in the default locale, a two-digit day and a
    	// four-digit year.
    	SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
    	if ( caldueDatePreference != null ) {
    		caldueDatePreference.setSummary(sdf.format(calDueDate));
    	}
	}

    public void setRadioTemperature(float temperature) {
        // Shown with two decimals and a degrees Celsius sign, for example 23.456f becomes "23.46
        // ℃".
        Preference temperaturePreference = findPreference(getActivity().getApplicationContext().getString(R.string.pref_key_radio_temperature));
        if (temperaturePreference != null)
            temperaturePreference.setSummary(String.format("%.2f", temperature) + " \u2103");
    }

	public void setUpgradeCodeSummary(int resId) {
		Preference preference = findPreference(getString(R.string.pref_key_upgrade));
		if (preference != null) {
			preference.setSummary(resId);
		}
	}

	/**
	 * Toggles whether the radio identity and due-date entries can be opened; missing entries are
	 * skipped.
	 */
	public void setProductionMode(boolean enable) {
		// Enable the model number
		Preference preference = findPreference(getString(R.string.pref_key_radio_model));
		if (preference != null) {
			preference.setSelectable(enable);
		}

		// Enable the serial number
		preference = findPreference(getString(R.string.pref_key_radio_serial));
		if (preference != null) {
			preference.setSelectable(enable);
		}

		// Enable the calibration duedate
		preference = findPreference(getString(R.string.pref_key_radio_caldue_date));
		if (preference != null) {
			preference.setSelectable(enable);
		}
	}
}
