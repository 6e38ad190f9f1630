/*
 * Edits an MMSI string in a dialog that stays open while the text is invalid. A TextWatcher checks
 * each edit with InputValidator and records the ids of failing views in invalidViews. The replaced
 * OK handler refuses to close while that set is non-empty; otherwise it sets saveRequested and
 * dismisses the dialog, and onDismiss then writes the value.
 */
package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brarovia.validation.InputValidator;

import java.util.HashSet;

public class MmsiNumberPreference extends DialogPreference {

    private final HashSet<Integer> invalidViews = new HashSet<>();
    private EditText editText;
    private boolean saveRequested;
    SharedPreferences sharedPreferences;
    String preferenceKey;

    public MmsiNumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_dialog_mmsi_number);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        editText = view.findViewById(R.id.editTextMmsiNumber);
        preferenceKey = this.getKey();
        sharedPreferences = getSharedPreferences();

        // The watcher is added before setText, so the loaded value is validated at once and
        // invalidViews starts out correct.
        editText.addTextChangedListener(mmsiWatcher);

        String defaultValue = this.getContext().getResources().getString(R.string.pref_tester_mmsi_default);
        String saveValue = sharedPreferences.getString(preferenceKey, defaultValue);
        editText.setText(saveValue);

    }

    private final TextWatcher mmsiWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isValid = InputValidator.isValidMMSI(s.toString());

            if (validate(isValid, editText.getId())) {
                editText.setError(null);
            } else {
                editText.setError(getContext().getString(R.string.invalidMmsi));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    @Override
    protected void showDialog(Bundle state) {
        // Cleared on every show, so cancelling never saves a value approved in an earlier session.
        saveRequested = false;
        super.showDialog(state);

        // The buttons exist only after super.showDialog has shown the dialog. Replacing the OK
        // listener bypasses the default handler that dismisses the dialog, which keeps it open on
        // invalid input.
        AlertDialog alertDialog = (AlertDialog) getDialog();
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        positiveButton.setOnClickListener(view -> {
            if (invalidViews.size() != 0) {
                Toast.makeText(getContext(), "MMSI number must be 9 digits", Toast.LENGTH_SHORT).show();
            } else {
                saveRequested = true;
                getDialog().dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Saves only when OK closed the dialog while invalidViews is empty.
        if (saveRequested && invalidViews.size() == 0) {
            saveMmsiPreference(editText.getText().toString());
        }
        super.onDismiss(dialog);
    }

    /**
     * Keeps invalidViews as the set of view ids whose last check failed, and returns isValid
     * unchanged.
     */
    private boolean validate(boolean isValid, Integer viewId) {
        if (isValid) {
            invalidViews.remove(viewId);
            return true;
        } else {
            invalidViews.add(viewId);
            return false;
        }
    }

    private void saveMmsiPreference(String mmsiNumber) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceKey, mmsiNumber);
        // apply writes in the background; notifyChanged then lets the preference refresh its
        // display.
        editor.apply();
        notifyChanged();
    }
}
