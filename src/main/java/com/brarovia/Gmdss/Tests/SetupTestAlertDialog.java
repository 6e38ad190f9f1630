/*
 * Builds a confirmation dialog whose title, body, button labels and cancel behaviour are set
 * through setters before it is shown. All five settings survive recreation: onSaveInstanceState
 * writes them and onCreate reads them back before onCreateDialog builds the view. The positive
 * button calls onSetupConfirmationClick on the optional callback, and the negative button, when
 * present, calls onSetupCancelClick. When showCancelButton is false there is no negative button
 * and neither back press nor an outside tap closes the dialog, so the user can leave only through
 * the positive button.
 */
package com.brarovia.Gmdss.Tests;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brarovia.beacontest.R;

public class SetupTestAlertDialog extends DialogFragment {
    /**
     * Controls two things: whether a negative button exists and whether the dialog can be
     * cancelled.
     */
    private boolean showCancelButton = true;
    private int negTextId = R.string.comment_cancel;
    private int posTextId = R.string.yes;
    private int bodyId;
    private int titleId;
    /**
     * Null with the no-argument constructor; both listeners are then null and each button only
     * dismisses.
     */
    private final Callback callback;

    public interface Callback {
        void onSetupConfirmationClick();
        void onSetupCancelClick();
    }

    public SetupTestAlertDialog() {
        this.callback = null;
    }

    public SetupTestAlertDialog(@Nullable Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored here rather than in onCreateDialog, so the values are in place before the
        // dialog is built; each read falls back to the current field value when its key is
        // missing.
        if (savedInstanceState != null) {
            showCancelButton = savedInstanceState.getBoolean("showCancelButton", showCancelButton);
            negTextId = savedInstanceState.getInt("negTextId", negTextId);
            posTextId = savedInstanceState.getInt("posTextId", posTextId);
            bodyId = savedInstanceState.getInt("bodyId", bodyId);
            titleId = savedInstanceState.getInt("titleId", titleId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showCancelButton", showCancelButton);
        outState.putInt("negTextId", negTextId);
        outState.putInt("posTextId", posTextId);
        outState.putInt("bodyId", bodyId);
        outState.putInt("titleId", titleId);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final View layout = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_confirm_remove_measurement, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final TextView tw = layout.findViewById(R.id.confirm_delete_text_view);
        tw.setText(bodyId);

        builder.setTitle(titleId);
        builder.setView(layout);
        // Cancelability is set on both the builder and the fragment, because DialogFragment
        // applies its own cancelable flag to the dialog it shows.
        builder.setCancelable(showCancelButton);
        setCancelable(showCancelButton);
        final DialogInterface.OnClickListener posHandler =
                callback != null ? ((dialog, id) -> callback.onSetupConfirmationClick()) : null;

        builder.setPositiveButton(posTextId, posHandler);

        if(showCancelButton) {
            final DialogInterface.OnClickListener negHandler =
                    callback != null ? ((dialog, id) -> {callback.onSetupCancelClick();}) : null;

            builder.setNegativeButton(negTextId, negHandler);
        }

        AlertDialog dialog = builder.create();
        // Outside taps never cancel, even when back press may.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void setBody(int bodyId) {
        this.bodyId = bodyId;
    }
    public void setPositiveButtonTextId(int posId) {
        posTextId = posId;
    }
    public void setNegativeButtonTextId(int negT) { negTextId = negT;}
    public void setTitle(int titleId) {
        this.titleId = titleId;
    }
    public void setShowCancelButton(boolean b) { showCancelButton = b;}
}
