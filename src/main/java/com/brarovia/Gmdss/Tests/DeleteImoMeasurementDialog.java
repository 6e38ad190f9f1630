/*
 * Shows a Yes/No confirmation dialog whose title and body come from string resource ids given
 * through setBody and setTitle before it is shown. The ids are saved in the instance state and
 * read back in onCreateDialog, so a recreated dialog keeps its texts. Pressing Yes forwards to the
 * optional callback, while No only dismisses.
 */
package com.brarovia.Gmdss.Tests;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.brarovia.beacontest.R;

public class DeleteImoMeasurementDialog extends DialogFragment {

    /**
     * Null when built through the no-argument constructor, which the fragment framework uses when
     * it recreates a fragment; Yes then only closes the dialog.
     */
    private final Callback callback;
    private int bodyId;
    private int titleId;

    public interface Callback {
        void onPositiveClick();
    }

    public DeleteImoMeasurementDialog() {
        this(null);
    }

    public DeleteImoMeasurementDialog(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bodyId", bodyId);
        outState.putInt("titleId", titleId);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Saved values take priority, and each getInt falls back to the current field value when
        // its key is absent.
        if (savedInstanceState != null) {
            bodyId = savedInstanceState.getInt("bodyId", bodyId);
            titleId = savedInstanceState.getInt("titleId", titleId);
        }
        View layout = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_confirm_remove_measurement, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        TextView tw = layout.findViewById(R.id.confirm_delete_text_view);
        // Both bodyId and titleId are passed as string resource ids, not as numbers to display, so
        // each must name an existing string resource.
        tw.setText(bodyId);

        builder.setTitle(titleId);
        builder.setView(layout);
        builder.setPositiveButton(R.string.yes, ((dialog, id) -> {
                    if (callback != null) {
                        callback.onPositiveClick();
                    }
                }))
                .setNegativeButton(R.string.no, null);

        return builder.create();
    }

    public void setBody(int bodyId) {
        this.bodyId = bodyId;
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }


}
