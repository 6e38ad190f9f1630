/*
 * Shows a one-button alert whose title and message are set through the setters before the fragment
 * is shown. A string message takes precedence over a resource id, and a titleId of 0 means no
 * title. The texts are restored from the saved-state bundle, but the OK listener lives only in its
 * field, so after recreation it is null unless set again and OK just dismisses.
 */
package com.brarovia.beacontest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class StatusDialogFragment extends DialogFragment {
    private int messageId = 0;
    private String message = null;
    private DialogInterface.OnClickListener positiveClickListener = null;
    private int titleId = 0;
    
    public void setMessage(int messageId) {
        this.messageId = messageId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setPositiveClickListener(DialogInterface.OnClickListener listener) {
        this.positiveClickListener = listener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateDialog.
        outState.putInt("messageId", messageId);
        outState.putString("message", message);
        outState.putInt("titleId", titleId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (savedInstanceState != null) {
            messageId = savedInstanceState.getInt("messageId");
            message = savedInstanceState.getString("message");
            titleId = savedInstanceState.getInt("titleId");
        }
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        // A message set by string wins even when a resource id was also set.
        if (message != null) {
            builder.setMessage(message);
        } else {
            builder.setMessage(messageId);
        }
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The listener is optional; the AlertDialog button dismisses the dialog either
                // way.
                if (positiveClickListener != null) {
                    positiveClickListener.onClick(dialog, id);
                }
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
