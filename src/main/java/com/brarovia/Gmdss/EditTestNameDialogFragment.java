/*
 * Shows a dialog for editing the test name kept in the default SharedPreferences, prefilled with
 * the stored value or the default string resource. Save rejects names containing any character
 * from a fixed set with a toast; otherwise it writes the new name and notifies the registered
 * EditPreferenceCallback. Cancel has no listener and leaves the preference as it was.
 */
package com.brarovia.Gmdss;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.brarovia.beacontest.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTestNameDialogFragment extends DialogFragment {
    EditPreferenceCallback callback;

    /**
     * Must be set before the user can press Save, because each successful save invokes it.
     */
    public void registerCallback(EditPreferenceCallback _callback){
        this.callback = _callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        requireActivity().getLayoutInflater();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireActivity());
        String currentTestName = prefs.getString(getString(R.string.pref_gmdss_test_name_key), getString(R.string.pref_test_name_default));
        final EditText input = new EditText(requireActivity());
        input.setText(currentTestName);

        builder.setTitle("Edit IMO Test Name");
        builder.setView(input);

        builder.setNegativeButton(requireActivity().getResources().getText(R.string.gmdss_dialog_cancel), null);
        builder.setPositiveButton(requireActivity().getResources().getText(R.string.gmdss_dialog_save), (DialogInterface.OnClickListener) (dialog, id) ->
        {
            //reject names with illegal characters
            if(containsIllegals(input.getText().toString())){
                Toast.makeText(getContext(), "Test name contains illegal characters", Toast.LENGTH_SHORT).show();
                // The stored name stays unchanged, and the dialog still closes because AlertDialog
                // buttons dismiss after their listener runs.
                return;
            }
            //save the new name
            SharedPreferences.Editor editor = prefs.edit();
            String newTestName = input.getText().toString();
            editor.putString(getString(R.string.pref_gmdss_test_name_key), newTestName);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the callback below already reads the new name.
            editor.apply();
            callback.onUpdatedPreference();
        });

        return builder.create();
    }

    private boolean containsIllegals(String toExamine) {
        // find() matches anywhere, so one listed character is enough: "Test 1" passes, while
        // "Test.1" and "my_test" are rejected.
        Pattern pattern = Pattern.compile("[/~#@*+%{}<>\\[\\]|\"\\_^.]");
        Matcher matcher = pattern.matcher(toExamine);
        return matcher.find();
    }
}
