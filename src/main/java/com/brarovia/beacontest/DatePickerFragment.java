/*
 * Shows a date picker seeded from an optional date and year offset, and passes the chosen date to
 * one listener at most once. Callers set the listener, date, year offset and cancel-button choice
 * before the dialog is created, because onCreateDialog reads them only then. onDateSet forwards
 * the date and then drops the listener, and the cancel button drops it too, so a cancelled dialog
 * reports nothing.
 */
package com.brarovia.beacontest;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility class to allow the user to supply a date.
 */
    public class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        private DatePickerDialog.OnDateSetListener dateListener;
        private int additionalYears;
        private boolean showCancelButton = true;
        private Date date;

        public void setDateSetListener(DatePickerDialog.OnDateSetListener listener) {
            dateListener = listener;
        }

        public void setAdditionalYears(int additionalYears) {
            this.additionalYears = additionalYears;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public void showCancelButton(boolean visible) {
            showCancelButton = visible;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar cal = Calendar.getInstance();
            if (date != null) {
                cal.setTime(date);
            }
            // Starts from the given date, or from the current time when none was set; a 2020 date
            // with additionalYears of 5 opens on 2025. Month stays zero-based, since Calendar and
            // the dialog both count that way.
            int year = cal.get(Calendar.YEAR) + additionalYears;
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            if (showCancelButton) {
                dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the listener keeps a later onDateSet from passing a
                                // date on after cancel.
                                dateListener = null;
                                dialog.dismiss();
                            }
                        }
                );
            } else {
                // With an empty label and no listener, the negative button shows no text.
                dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "",
                        (DialogInterface.OnClickListener) null);
            }
            return dateDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            if (dateListener != null) {
                dateListener.onDateSet(view, year, month, day);
            }
            dateListener = null;
        }
}
