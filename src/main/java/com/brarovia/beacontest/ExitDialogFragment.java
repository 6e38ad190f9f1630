package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Asks whether to leave the app; Yes finishes the activity that shows it (the task root), No only
 * dismisses.
 */
public class ExitDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Exit " + getString(R.string.app_name) + "?");
        builder.setPositiveButton(R.string.yes, (dialog, id) -> getActivity().finish());
        builder.setNegativeButton(R.string.no, null);
        return builder.create();
    }
}
