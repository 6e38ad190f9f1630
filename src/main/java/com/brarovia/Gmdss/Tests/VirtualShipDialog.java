/*
 * Shows a yes/no confirmation about the virtual vessel test and reports the chosen button through
 * a Callback. The callback given to the constructor is used first; when the dialog was built with
 * the no-argument constructor, the click falls back to a parent fragment or activity that
 * implements Callback. If none of these is a Callback, a click does nothing.
 */
package com.brarovia.Gmdss.Tests;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brarovia.beacontest.R;

public class VirtualShipDialog extends DialogFragment {

    /**
     * Receives the user's choice; each button press calls exactly one of these methods.
     */
    public interface Callback {

        void onPositiveClick();
        void onNegativeClick();


    }
    /**
     * Null when the no-argument constructor was used; resolveCallback then looks to the host
     * instead.
     */
    private final Callback callback;

    public VirtualShipDialog(Callback _callback) {
        this.callback = _callback;
    }

    /**
     * Used by the framework when the dialog is recreated; the host fragment or activity
     * then supplies the callback if it implements Callback.
     */
    public VirtualShipDialog() {
        this.callback = null;
    }

    /**
     * Looks in order at the constructor argument, the parent fragment and then the activity, and
     * returns the first one that is a Callback, or null if none is.
     */
    private Callback resolveCallback() {
        if (callback != null) {
            return callback;
        }
        if (getParentFragment() instanceof Callback) {
            return (Callback) getParentFragment();
        }
        if (getActivity() instanceof Callback) {
            return (Callback) getActivity();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        // A null parent is passed because the AlertDialog builder attaches the view through
        // setView.
        View rootView = inflater.inflate(R.layout.dialog_confirm_remove_measurement, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        // Only the text of the reused layout is replaced, with the virtual ship notification.
        TextView textView = rootView.findViewById(R.id.confirm_delete_text_view);
        textView.setText(R.string.gmdss_virtual_ship_notification);
        builder.setTitle(R.string.virtual_vessel_test_title);
        builder.setView(rootView);

        // With setCancelable(false) the back key cannot dismiss the dialog, so the user has to
        // press one of the two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The callback is looked up at click time, so a host that is attached after
                // recreation is still found.
                Callback cb = resolveCallback();
                if (cb != null) {
                    cb.onPositiveClick();
                }
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Callback cb = resolveCallback();
                if (cb != null) {
                    cb.onNegativeClick();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
}
