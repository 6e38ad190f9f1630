/*
 * Runs the beacon tester's settings screen from an XML preference resource and keeps dependent
 * preferences in step with one another. While the fragment is resumed it listens for
 * shared-preference changes. A change to a receive-channel key re-runs updateReceiveMode, and a
 * change to a training key re-runs updateTrainingFrequency. onResume refreshes all three derived
 * views, because changes made while paused are not heard. The fragment is also the image
 * preference's callback: chooseFile opens an image picker, and onActivityResult turns the returned
 * URI into a path stored on imagePreference.
 */
package com.brarovia.beacontest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.BaseAdapter;

import com.brarovia.limit.LimitCollection;

public class BeaconTesterSettingsFragment extends PreferenceFragment 
	implements SharedPreferences.OnSharedPreferenceChangeListener,
			   ImagePreference.Callback {
	
	/**
	 * Request code that ties the picker started in chooseFile to the result handled in
	 * onActivityResult; both places must use this same value.
	 */
	private int CHOOSE_IMAGE_RESULT_CODE = 2;
	private ImagePreference imagePreference;
	private PreferenceScreen screen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.beacon_tester_preferences);
		
		// Registering the callback lets the image preference call chooseFile on this fragment.
		imagePreference = (ImagePreference) findPreference(getString(R.string.pref_report_image_path));
		imagePreference.registerCallback(this);

		// This may be null when the key is not in the layout; updateTrainingFrequency then skips
		// the summary and leaves both training flags false.
		screen = (PreferenceScreen) this.findPreference(getString(R.string.pref_training_frequency_category_key));

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Registration here is paired with unregistration in onPause, so the listener only runs
		// while the screen is visible. The update calls that follow cover anything changed in
		// between.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		updateReceiveMode();
		updateLimitTester();		
		updateTrainingFrequency();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		
		// Only these six keys trigger an update; any other key is ignored.
		if (key.equals(getString(R.string.pref_key_receive_channel_406))) { 
			updateReceiveMode();
		} else if (key.equals(getString(R.string.pref_key_receive_channel_AIS))) {
			updateReceiveMode();
		} else if (key.equals(getString(R.string.pref_key_121_training_enabled))) {
			updateTrainingFrequency();
		} else if (key.equals(getString(R.string.pref_key_243_training_enabled))) {
			updateTrainingFrequency();
		} else if (key.equals(getString(R.string.pref_key_121_training_frequency))) {
			updateTrainingFrequency();
		} else if (key.equals(getString(R.string.pref_key_243_training_frequency))) {
			updateTrainingFrequency();
		}

	}
	
	private void updateReceiveMode() {

		ReceiveChannelPreference receiveChannelPref = (ReceiveChannelPreference) 
				findPreference(getString(R.string.pref_channel_select_key));
		ReceiveChannelPreference.CheckboxItem option406MHz = receiveChannelPref.get406CheckboxItem();
		ReceiveChannelPreference.CheckboxItem optionAIS  = receiveChannelPref.getAISCheckboxItem();
		ListPreferenceSummary receiveMode = (ListPreferenceSummary) findPreference(getString(R.string.pref_key_radio_receive_mode));

		// A missing checkbox item counts as unchecked. With neither 406 nor AIS checked, the mode
		// is disabled and forced back to single burst, so a stale mode is not left selected.
		if ((option406MHz != null && option406MHz.isChecked)||(optionAIS != null && optionAIS.isChecked)) {
			receiveMode.setEnabled(true);
		} else {
			receiveMode.setEnabled(false);
			receiveMode.setValue(getString(R.string.pref_radio_receive_mode_single_burst));
		}
	}
	

	
	
	/**
	 * Produces one of three summaries. If the limit-test option is off, the preference is disabled
	 * with a fixed message. If limits are enabled, it reads "enabled - <limits name>". Otherwise
	 * it shows the disabled status.
	 */
	private void updateLimitTester() {

	
		Preference limitTestOption = findPreference(getString(R.string.pref_key_limit_test));
		
		LimitCollection l = LimitData.get(getActivity()).getLimitCollection();
			
		if (!l.getLtOptionEnabled()) {
			limitTestOption.setEnabled(false);
			limitTestOption.setSummary(R.string.pref_limit_test_option_disabled);
		} else {
			limitTestOption.setEnabled(true);
			if (l.getEnabled()) {
				String enabledString = getString(R.string.pref_limit_test_status_enabled);
				String defaultString = getString(R.string.limit_tester_default_file_name);
				String limitsFileName = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(
						getString(R.string.pref_key_limit_file_name), defaultString);

				if (!limitsFileName.endsWith(".txt")) {
					limitsFileName = defaultString;
				}
				// The name shown comes from LimitData, not from the preference-stored file name.
				enabledString += " - " + LimitData.get(getActivity()).getLimitsName();

				limitTestOption.setSummary(enabledString);
			}else {
				limitTestOption.setSummary(R.string.pref_limit_test_status_disabled);
			}
		}
	}
	
	
	/**
	 * Does two jobs: builds the training screen's summary from the saved flags, then relabels the
	 * 121 and 243 channel checkbox items to show the training frequency.
	 */
	private void updateTrainingFrequency() {
		String reduced550;
		String reduced360;
				
		SharedPreferences sharedPreference = getPreferenceManager().getSharedPreferences();
		String summary;
		
		boolean is550TrainingEnabled = false;
		boolean is360TrainingEnabled = false;
		
		
		if (screen != null) {
			is550TrainingEnabled = sharedPreference.getBoolean(getString(R.string.pref_key_121_training_enabled), false);

			if (is550TrainingEnabled) {
				summary = getString(R.string.pref_121_training_status_enabled);
			} else {
				summary = getString(R.string.pref_121_training_status_disabled);
			}

			is360TrainingEnabled = sharedPreference.getBoolean(getString(R.string.pref_key_243_training_enabled), false);

			final SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
			boolean is406MHzELTEnabled = preferences.getBoolean(getString(R.string.pref_key_elt_enabled), false);

			// The 243 part is appended only when the ELT preference is on. For example: "<121
			// enabled>, <243 disabled>". Otherwise only the 121 status is shown.
			if (is406MHzELTEnabled) {
				summary += ", ";
				if (is360TrainingEnabled) {
					summary += getString(R.string.pref_243_training_status_enabled);
				} else {
					summary += getString(R.string.pref_243_training_status_disabled);
				}
			}

			// The summary sits on a nested screen. Notifying the root adapter makes the parent
			// list redraw that row.
			screen.setSummary(summary);
			
			((BaseAdapter) getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
		}
		
		ReceiveChannelPreference receiveChannels = (ReceiveChannelPreference) this.findPreference(getString(R.string.pref_channel_select_key));
		
		ReceiveChannelPreference.CheckboxItem channel550Option = receiveChannels.get121CheckboxItem();
		ReceiveChannelPreference.CheckboxItem channel360Option = receiveChannels.get243CheckboxItem();
		
		// Items that are missing or not enabled keep their current label.
		if (channel550Option != null && channel550Option.enabled) {
			if (is550TrainingEnabled) {
				EditListPreference frequencyPreference = (EditListPreference) this.findPreference(getString(R.string.pref_key_121_training_frequency));
				FormattedSpannableStringBuilder fss = new FormattedSpannableStringBuilder();
				// A frequency value F gives the label "F Training", coloured yellow through the
				// span.
				String s = frequencyPreference.getValue() + " Training";
				fss.append(s, new ForegroundColorSpan(Color.YELLOW), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				reduced550 = fss.toString();
				channel550Option.name = reduced550;
			} else {
				// With training off, the label falls back to the item's id.
				channel550Option.name = channel550Option.id;
			}
		}
		
		
		
		if (channel360Option != null && channel360Option.enabled) {
			if (is360TrainingEnabled) {
				EditListPreference frequencyPreference = (EditListPreference) this.findPreference(getString(R.string.pref_key_243_training_frequency));
				FormattedSpannableStringBuilder fss = new FormattedSpannableStringBuilder();
				String s = frequencyPreference.getValue() + " Training";
				fss.append(s, new ForegroundColorSpan(Color.YELLOW), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			
				reduced360 = fss.toString();
				channel360Option.name = reduced360;
			} else {
				channel360Option.name = channel360Option.id;
			}
		}

		// Re-applies the summary computed from the just-updated item labels so the channel row
		// shows them.
		receiveChannels.setSummary(receiveChannels.getSummary());

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A null intent, such as when nothing is returned from the picker, is ignored.
	    if (data != null) {
		    if (requestCode == CHOOSE_IMAGE_RESULT_CODE) {
		    	Uri contentURI = data.getData();
		    	String filepath = getRealPathFromURI(contentURI);
		    	imagePreference.setPath(filepath);
		    }
	    }
	}
	
	/*
	 * ImagePreference.Callback methods
	 */
	public void chooseFile() {
		// ACTION_PICK with an image MIME type limits the picker to images; the chooser shows the
		// given title.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent,"Select report logo"), CHOOSE_IMAGE_RESULT_CODE);
	}
	
	
    /**
     * Maps a content URI to a file path through the MediaStore DATA column. When the resolver
     * returns no cursor, no rows or no DATA column, the URI's own path is used.
     */
    private String getRealPathFromURI(Uri contentURI) {
    	Cursor cursor = getActivity().getContentResolver().query(contentURI, null,null,null,null);
    	if (cursor == null) {
    		return contentURI.getPath();
    	} else {
    		boolean hasRow = cursor.moveToFirst();
    		int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
    		String trimmed = (hasRow && dataIndex >= 0) ? cursor.getString(dataIndex) : contentURI.getPath();
    		// The cursor is closed before returning, on both the row and no-row paths.
    		cursor.close();
    		return trimmed;
    	}
    }
    
    
    
	
}
