/*
 * A settings dialog for the base name of a measurement file and an auto-number switch, stored
 * under two SharedPreferences keys rather than the preference's own key. The name field shows an
 * error while it holds an invalid name. On OK, both values are saved through setValues, which
 * writes the keys and notifies listeners. The summary shows the name, numbered through FileData
 * when auto-numbering is on, and adds a warning when FileData already holds a test with that name.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;

public class FileDialogPreference extends DialogPreference {
	/**
	 * Used when no auto-number value has been stored.
	 */
	private static final boolean AUTONUMBER_ENABLED_DEFAULT = true;
	private final String mFileNameKey;
	private final String mFileNameDefault;
	private final String mAutoNumberKey;
	private final String mFileWarning;
	private EditText mFileNameText;
	private CheckBox mAutoNumberCheckBox;
	private String mFileName;
	private boolean mAutoNumberEnabled;

	public FileDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.preference_dialog_editfile);
		// Own-key persistence is off because setValues writes the two named keys itself.
		setPersistent(false);
		setDefaultValue("");

		mAutoNumberKey = context.getString(R.string.pref_file_name_autonumber_key);
		mFileNameKey = context.getString(R.string.pref_file_name_key);
		mFileNameDefault = context
				.getString(R.string.pref_file_name_default);
		mFileWarning = context.getString(R.string.pref_file_name_warning);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		mFileNameText = (EditText) view
				.findViewById(R.id.editfile_name);
		mAutoNumberCheckBox = (CheckBox) view.findViewById(R.id.editfile_autonumber_checkbox);
		// Widgets start from the loaded field values, not from preferences read here.
		mAutoNumberCheckBox.setChecked(mAutoNumberEnabled);
		mFileNameText.setText(mFileName);
		mFileNameText.selectAll();

		// flag an invalid file name while the user is typing
		mFileNameText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!validateFileName(s.toString())) {
					mFileNameText.setError(getContext().getString(R.string.pref_file_name_validation));
				} else {
					mFileNameText.setError(null);
				}
			}
		});
	}

	/**
	 * Focus and an always-visible soft keyboard are set after super.showDialog, once the dialog's
	 * window exists.
	 */
	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		mFileNameText.requestFocus();
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Validates again on OK, so a name still flagged as invalid is not saved. The checkbox
		// state is saved only together with a valid name.
		if (positiveResult && validateFileName(mFileNameText.getText().toString())) {
			setValues(mFileNameText.getText().toString(),
					mAutoNumberCheckBox.isChecked());
			setSummary(getSummary());
		}
	}

	/**
	 * A name that belongs to a test already in FileData counts as valid. Otherwise the typed text
	 * is tested by creating an empty file under the measurements root on external storage and
	 * deleting it at once. An existing file, or an IOException such as a missing parent directory,
	 * makes the name invalid.
	 */
	private boolean validateFileName(String oldFileName) {
		String path = Environment.getExternalStorageDirectory().getPath();
		String root = getContext().getString(R.string.beacon_measurements_root);
		File BT200_Measurements = new File(path, root);
		File testFile = new File(BT200_Measurements, mFileNameText.getText().toString());
		try {
			if (FileData.get(getContext()).getTestData(oldFileName) == null ){
				return testFile.createNewFile() && testFile.delete();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public CharSequence getSummary() {
		// mFileName is null until values have been loaded from preferences, so they are loaded
		// first.
		if (mFileName == null) {
			setValuesFromPreference(getSharedPreferences());
		}

		FileData fileData = FileData.get(getContext());
		String fileName = mFileName;
		if (mAutoNumberEnabled) {
			fileName = FileData.get(getContext()).getNumberedFileName(
					mFileName);
		}
		// With auto-numbering on, the duplicate check is run on the numbered name rather than the
		// base name.
		if (fileData.getTestData(fileName) != null) {
			fileName += " - " + mFileWarning;
		}
		return fileName;
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		setValuesFromPreference(getSharedPreferences());
	}

	public boolean getAutoNumberMode() {
		return mAutoNumberEnabled;
	}

	public String getFileName(){
		return mFileName;
	}

	public void setValues(String fileName, boolean autoNumberMode) {
		// Returns early when nothing changed, which avoids a redundant commit and notifyChanged.
		// TextUtils.equals treats two nulls as equal.
		if (TextUtils.equals(mFileName, fileName)
				&& mAutoNumberEnabled == autoNumberMode) {
			return;
		}
		mFileName = fileName;
		mAutoNumberEnabled = autoNumberMode;
		SharedPreferences.Editor editor = getEditor();
		editor.putBoolean(mAutoNumberKey, mAutoNumberEnabled);
		editor.putString(mFileNameKey, mFileName);
		// commit writes synchronously, so the values are stored before notifyChanged.
		editor.commit();
		notifyChanged();
	}

	/**
	 * Missing keys fall back to the default name from the string resource and to
	 * AUTONUMBER_ENABLED_DEFAULT.
	 */
	public void setValuesFromPreference(SharedPreferences prefs) {
		String fileName = prefs.getString(mFileNameKey, mFileNameDefault);
		boolean autoNumberMode = prefs.getBoolean(mAutoNumberKey, AUTONUMBER_ENABLED_DEFAULT);
		setValues(fileName, autoNumberMode);
	}
}
