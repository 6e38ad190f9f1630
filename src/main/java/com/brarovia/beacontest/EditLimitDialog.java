/*
 * Dialog that shows a limit's bounds for editing. setLimit stores the limit and titles the dialog
 * from its description, and onCreate fills the lower and upper fields from it when it is a range,
 * so setLimit must run before the dialog is created.
 */
package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.brarovia.beacontest.databinding.EditLimitDialogBinding;
import com.brarovia.limit.Limit;
import com.brarovia.limit.LimitRange;

public class EditLimitDialog extends AlertDialog {
    private static final String EXTRA_LIMIT_NAME = "EXTRA_LIMIT_NAME";
    EditTextDialogListener onClickListener;
    Limit limit;
    private EditTextDialogListener mListener;

    protected EditLimitDialog(Context context) {
        super(context);
    }

    public void setOnClickListener(EditTextDialogListener listener) {
        onClickListener = listener;
    }

    public void setLimit(Limit limit) {
        this.limit = limit;
        setTitle("Edit " + limit.getDescription());
    }

    @Override
    public void onCreate(Bundle sis) {
        EditLimitDialogBinding binding = EditLimitDialogBinding.inflate(getLayoutInflater());
        if (limit instanceof LimitRange) {
            LimitRange limitRange = (LimitRange)limit;
            binding.editLowerLimit.setText(limitRange.getMinValueString());
            binding.editUpperLimit.setText(limitRange.getMaxValueString());
        }
        // The view is set before super.onCreate so AlertDialog installs it when it builds its
        // content. A limit that is not a LimitRange leaves both fields empty.
        setView(binding.getRoot());
        super.onCreate(sis);
    }

    public interface EditTextDialogListener {
        void onEditTextDialogPositiveClick(DialogFragment dialog, String dialogText, long msmntId, String dateStr);

        void onEditTextDialogNegativeClick(DialogFragment dialog, long msmntId);
    }
}
