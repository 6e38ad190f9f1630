/*
 * A settings dialog that edits a filter mode, chosen by radio button, and a filter text, storing
 * both under two SharedPreferences keys. The mode is stored as the selected button's label and is
 * compared with string resources when the dialog opens, so the labels must match those resources.
 * Choosing the none mode disables the text field. OK writes both keys and refreshes the summary,
 * which reads them back from preferences.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class FilterDialogPreference extends DialogPreference {
	private final String mFilterModeKey;
	private final String mFilterModeDefault;
	private final String mFilerModeMMSI;
	private final String mFilterModeHexId;
	private final String mFilterModeNone;
	private final String mFilterTextKey;
	private final String mFilterTextDefault;
	private RadioGroup mFilterModeGroup;
	private EditText mFilterText;

	public FilterDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.preference_dialog_editfilter);
		// Own-key persistence is off; onDialogClosed writes the two filter keys directly.
		setPersistent(false);
		mFilterModeKey = context
				.getString(R.string.pref_filter_setup_mode_key);
		mFilterModeDefault = context
				.getString(R.string.pref_filter_setup_mode_default);
		mFilerModeMMSI = context
				.getString(R.string.pref_filter_setup_mode_mmsi);
		mFilterModeHexId = context
				.getString(R.string.pref_filter_setup_mode_hexid);
		mFilterModeNone = context
				.getString(R.string.pref_filter_setup_mode_none);
		mFilterTextKey = context.getString(R.string.pref_filter_setup_text_key);
		mFilterTextDefault = context
				.getString(R.string.pref_filter_setup_text_default);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		mFilterModeGroup = (RadioGroup) view
				.findViewById(R.id.editfilter_radiogroup);
		mFilterText = (EditText) view.findViewById(R.id.editfilter_message);
		SharedPreferences prefs = getSharedPreferences();
		String filterMode = prefs.getString(mFilterModeKey, mFilterModeDefault);
		// Any stored mode that matches neither the MMSI nor the hex ID label, including the none
		// mode or an unexpected value, checks the none button and locks the text field.
		if (filterMode.equals(mFilerModeMMSI)) {
			mFilterModeGroup.check(R.id.editfilter_mmsi_value);
		} else if (filterMode.equals(mFilterModeHexId)) {
			mFilterModeGroup.check(R.id.editfilter_hexid_value);
		} else {
			mFilterModeGroup.check(R.id.editfilter_none_value);
			mFilterText.setEnabled(false);
			// TYPE_NULL keeps the soft keyboard away; TYPE_CLASS_TEXT restores text entry.
			mFilterText.setInputType(InputType.TYPE_NULL);
			mFilterText.setFocusable(false);
		}
		// The listener is registered after the initial check, so setting the starting button does
		// not trigger it.
		mFilterModeGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
						if (radioButton.isChecked()) {
							// Compares the button label with the none string resource, the same
							// label getFilterMode stores.
							if (radioButton.getText().equals(mFilterModeNone)) {
								mFilterText.setEnabled(false);
								mFilterText.setInputType(InputType.TYPE_NULL);
								mFilterText.setFocusable(false);
							} else {
								mFilterText.setEnabled(true);
								mFilterText.setInputType(InputType.TYPE_CLASS_TEXT);
								mFilterText.setFocusable(true);
							}
						}
					}
				});
		// Text is loaded even while the field is disabled, so an earlier filter text stays visible
		// under the none mode.
		mFilterText.setText(prefs.getString(mFilterTextKey, mFilterTextDefault));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Cancel changes nothing. On OK, both the mode label and the text are saved, even when the
		// mode is none.
		if (positiveResult) {
			SharedPreferences.Editor editor = getEditor();
			editor.putString(mFilterModeKey, getFilterMode());
			editor.putString(mFilterTextKey, getFilterText());
			editor.commit();
			setSummary(getSummary());
		}
	}

	/**
	 * Reads the stored keys rather than the widgets, so it works before the dialog has ever been
	 * opened. A mode label M with text T gives "M: T", while the none mode shows only its label.
	 */
	@Override
	public CharSequence getSummary() {
		SharedPreferences prefs = getSharedPreferences();
		String filterMode = prefs.getString(mFilterModeKey, mFilterModeDefault);
		String filterText = prefs.getString(mFilterTextKey, mFilterTextDefault);
		if (filterMode.equals(mFilterModeNone)) {
			return filterMode;
		} else {
			return filterMode + ": " + filterText;
		}
	}

	/**
	 * Returns the checked button's label, not its id. onBindDialogView always checks one button,
	 * so a checked id is present.
	 */
	private String getFilterMode() {
		int selectedId = mFilterModeGroup.getCheckedRadioButtonId();
		RadioButton radioButton = (RadioButton) mFilterModeGroup.findViewById(selectedId);
		return radioButton.getText().toString();
	}

	private String getFilterText() {
		return mFilterText.getText().toString();
	}
}
