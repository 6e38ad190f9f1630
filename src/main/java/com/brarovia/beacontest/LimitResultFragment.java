/*
 * Shows a dialog in which the user marks a result as passed or failed with two check boxes, then
 * reports the choice to a LimitResultListener. Checking either box unchecks the other, but both
 * may be left clear, so OK can report false for both. Cancel calls onNegativeClick; with no
 * listener set, both buttons only close the dialog.
 */
package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

public class LimitResultFragment extends DialogFragment
{
    private CheckBox mPassCheckBox;
    private CheckBox mFailCheckBox;

    public interface LimitResultListener
    {
        void onPositiveClick (boolean pass, boolean fail);
        void onNegativeClick ();
    }

    private LimitResultListener mListener;

    public void setPositiveClickListener(LimitResultListener listener)
    {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog adds the view itself.
        View view = inflater.inflate(R.layout.dialog_limit_result, null);

        mPassCheckBox = view.findViewById(R.id.limit_result_dialog_pass_checkbox);
        // The listener reads mFailCheckBox only at click time, after the assignment below has run,
        // so it sees the fail box.
        mPassCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Only checking clears the other box; unchecking leaves both clear.
                if (((CheckBox) view).isChecked())
                    mFailCheckBox.setChecked(false);
            }
        });

        mFailCheckBox = view.findViewById(R.id.limit_result_dialog_fail_checkbox);
        mFailCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (((CheckBox) view).isChecked())
                    mPassCheckBox.setChecked(false);
            }
        });

        builder.setView(view);

        builder.setTitle(R.string.limit_result_dialog_title);

        builder.setPositiveButton(R.string.limit_result_ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                // The states are read before dismiss, so the listener gets the values shown when
                // OK was pressed.
                boolean pass = mPassCheckBox.isChecked();
                boolean fail = mFailCheckBox.isChecked();
                dialogInterface.dismiss();

                if (mListener != null)
                    mListener.onPositiveClick(pass, fail);
            }
        });

        builder.setNegativeButton(R.string.limit_result_cancel_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();

                if (mListener != null)
                    mListener.onNegativeClick();
            }
        });

        return builder.create();
    }
}
