/*
 * Builds the home settings screen from an XML preference resource, adding an AIS preference group
 * when the fragment's arguments ask for it. On each resume it registers itself as a
 * shared-preference listener. It then brings the custom preference widgets into line with the
 * stored values and rewrites the channel and limit-test summaries. Last, it decides whether the
 * receive-mode list may be changed. While the screen is visible, changes to the 406 or AIS
 * receive-channel keys rerun only that receive-mode check. onPause removes the listener, so
 * onResume and onPause must stay paired.
 */
package com.brarovia.beacontest;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.brarovia.limit.LimitCollection;
import com.brarovia.radiointerface.RadioService;

import java.util.Set;

public class HomeFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Argument key read in onCreate; missing arguments or a missing key both count as false,
     * leaving the AIS group out.
     */
    public static final String AIS_ENABLED_KEY = "HomeFragment.AIS_ENABLED";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base set is loaded first, so any AIS entries are appended below it.
        addPreferencesFromResource(R.xml.home_preference);

        Bundle args = getArguments();
        if (args != null) {
            boolean isAISEnabled = args.getBoolean(AIS_ENABLED_KEY, false);
            if (isAISEnabled) {
                addPreferencesFromResource(R.xml.home_preference_ais);
            }
        }
    }

    /**
     * Membership tests of a stored string set against the resource strings for the 406 and AIS
     * frequency entries.
     */
    private boolean is406Enabled(Set<String> prefs) {
        return prefs.contains(getString(R.string.pref_beacon_test_frequency_406));
    }
    private boolean isAISEnabled(Set<String> prefs) {
        return prefs.contains(getString(R.string.pref_beacon_test_frequency_AIS));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listen for preference changes while the fragment is visible
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // updateReceiveMode runs after the refresh so that a forced single-burst value is not
        // overwritten by the stored value the refresh copies in.
        refreshPreferencesValues();
        updateReceiveMode();
    }


    private void refreshPreferencesValues() {

        SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();


        // Input Mode Preference
        ListPreferenceSummary inputModePreference = (ListPreferenceSummary) findPreference(getString(R.string.pref_key_input_mode));
        // Missing values read as an empty string; the widget reloads only when its current value
        // differs from the stored one.
        String newStringInput = sharedPrefs.getString(getString(R.string.pref_key_input_mode), "");
        if (!inputModePreference.getValue().equals(newStringInput)) {
            inputModePreference.setValueFromPreference(sharedPrefs);
        }

        // Receive Mode Preference
        ListPreferenceSummary receiveModePreference = (ListPreferenceSummary) findPreference(getString(R.string.pref_key_radio_receive_mode));
        String newStringReceive = sharedPrefs.getString(getString(R.string.pref_key_radio_receive_mode), "");
        if (!receiveModePreference.getValue().equals(newStringReceive)) {
            receiveModePreference.setValueFromPreference(sharedPrefs);
        }

        // Log File Preference
        FileDialogPreference fileDialogPreference = (FileDialogPreference) findPreference(getString(R.string.pref_file_name_key));
        boolean newAutoNumber = sharedPrefs.getBoolean(getString(R.string.pref_file_name_autonumber_key), false);
        String newFileName = sharedPrefs.getString(getString(R.string.pref_file_name_key), "");
        // When both the name and the auto-number flag match, the summary is set to itself so the
        // view redraws; a change in either reloads both from storage.
        if (fileDialogPreference.getFileName().equals(newFileName)
                && newAutoNumber == fileDialogPreference.getAutoNumberMode()) {
            // Re-apply the current summary
            fileDialogPreference.setSummary(fileDialogPreference.getSummary());
        } else {
            // File Name or AutoNumber have changed
            fileDialogPreference.setValuesFromPreference(sharedPrefs);
        }

        // Determine whether to show the 121/243 training summary
        updateTrainingFrequency();

        // Determine the limit test summary heading
        Preference limitTestPreference = findPreference(getString(R.string.pref_key_limit_test));
        // Three outcomes: the option is unavailable, so the entry is disabled with an explanatory
        // summary; limits are on, so the summary is the enabled text plus the file name; or limits
        // are off, so it shows the disabled status text.
        LimitCollection limitCollection = LimitData.get(getActivity()).getLimitCollection();
        if (!limitCollection.getLtOptionEnabled()) {
            limitTestPreference.setEnabled(false);
            limitTestPreference.setSummary(R.string.pref_limit_test_option_disabled);
        } else {
            limitTestPreference.setEnabled(true);
            if (limitCollection.getEnabled()) {
                String limitTestEnabledText =
                        getString(R.string.pref_limit_test_status_enabled);
                // The file name comes from the app's default shared preferences, with a resource
                // string as fallback.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String limitTestFileName =
                        sharedPreferences.getString(getString(R.string.pref_key_limit_file_name),
                                getString(R.string.limit_tester_default_file_name));
                // Example: a stored name "limits" is shown as "limits.txt", while "limits.txt"
                // stays unchanged.
                if (!limitTestFileName.endsWith(".txt")) {
                    limitTestFileName = limitTestFileName + ".txt";
                }
                limitTestPreference.setSummary(limitTestEnabledText + " - " + limitTestFileName);
            } else {
                limitTestPreference.setSummary(R.string.pref_limit_test_status_disabled);
            }
        }
    }

    /**
     * Renames the 121 and 243 channel items. An item that is missing or not enabled is left alone.
     * An enabled item is shown as "<stored frequency> Training" when its training flag is on, and
     * otherwise reverts to its id.
     */
    private void updateTrainingFrequency() {
        SharedPreferences sharedPrefs = getPreferenceManager().getSharedPreferences();
        boolean is121TrainingEnabled =
                sharedPrefs.getBoolean(getString(R.string.pref_key_121_training_enabled), false);
        boolean is243TrainingEnabled =
                sharedPrefs.getBoolean(getString(R.string.pref_key_243_training_enabled), false);

        // Update the channel summary
        ReceiveChannelPreference channelPreference = (ReceiveChannelPreference) findPreference(getString(R.string.pref_channel_select_key));
        ReceiveChannelPreference.CheckboxItem item121 = channelPreference.get121CheckboxItem();
        ReceiveChannelPreference.CheckboxItem item243 = channelPreference.get243CheckboxItem();

        if (item121 != null && item121.enabled) {
            if (is121TrainingEnabled) {
                String value121 = sharedPrefs.getString(getString(R.string.pref_key_121_training_frequency), "");

                FormattedSpannableStringBuilder str = new FormattedSpannableStringBuilder();
                // For a stored value v the text becomes "v Training"; item121.name is assigned the
                // builder's toString() result.
                str.append( value121 + " Training", new ForegroundColorSpan(Color.YELLOW), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                item121.name = str.toString();
            } else {
                item121.name = item121.id;
            }
        }
        if (item243 != null && item243.enabled) {
            if (is243TrainingEnabled) {
                String value243 = sharedPrefs.getString(getString(R.string.pref_key_243_training_frequency), "");

                FormattedSpannableStringBuilder str = new FormattedSpannableStringBuilder();
                str.append(value243 + " Training", new ForegroundColorSpan(Color.YELLOW), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                item243.name = str.toString();
            } else {
                item243.name = item243.id;
            }
        }

        // Setting the summary to its own value makes the preference redraw it with the renamed
        // items.
        channelPreference.setSummary(channelPreference.getSummary());
    }

    private void updateReceiveMode() {
        ReceiveChannelPreference channelPreference = (ReceiveChannelPreference) findPreference(getString(R.string.pref_channel_select_key));
        ReceiveChannelPreference.CheckboxItem item406 = channelPreference.get406CheckboxItem();
        ReceiveChannelPreference.CheckboxItem itemAIS = channelPreference.getAISCheckboxItem();


        // Burst receive is allowed when the RSSI debug state is on, or when the 406 or AIS item
        // exists and is checked. Example: with only 121 checked and debug off this is false.
        boolean enableBurstReceive = RadioService.getRssiDebugState() || (item406 != null && item406.isChecked) || (itemAIS != null && itemAIS.isChecked);

        ListPreferenceSummary preference = (ListPreferenceSummary) findPreference(getString(R.string.pref_key_radio_receive_mode));
        // When burst receive is not allowed, the list is locked and set to the single-burst value,
        // so no other mode can stay selected.
        if (!enableBurstReceive) {
            preference.setEnabled(false);
            preference.setValue(getString(R.string.pref_radio_receive_mode_single_burst));
        } else {
            preference.setEnabled(true);
        }

    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring the registration done after super.onResume.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these two channel keys react here; other changes made while the screen is visible
        // are reflected at the next resume.
        if (key.equals(getString(R.string.pref_key_receive_channel_406))
                || key.equals(getString(R.string.pref_key_receive_channel_AIS))) {
            updateReceiveMode();
        }
    }

}
