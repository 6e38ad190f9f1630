/*
 * Edits a latitude/longitude pair in a dialog whose layout and fields follow the coordinate format
 * setting: 0 means decimal degrees, 1 means degrees and decimal minutes, and any other value means
 * degrees, minutes and seconds. getSummary reads the stored floats into the latitude and longitude
 * fields and builds the summary text. onBindDialogView fills the dialog's fields from the values
 * getSummary last loaded and attaches range checks. onDialogClosed parses the fields back into
 * decimal degrees and writes both keys. getSummary re-reads the format, which also resets the
 * dialog layout, so a changed format applies the next time the summary is drawn.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.brarovia.beacon.BeaconDataField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

public class LocationDialogPreference extends DialogPreference {
    private final String latitudeKey;
    private final String longitudeKey;
    private boolean loaded;

    private EditText ddLatitude;
    private EditText ddLongitude;

    private EditText mmLatitude;
    private EditText mmLongitude;

    private EditText ssLatitude;
    private EditText ssLongitude;

    private Spinner directionLatitude;
    private Spinner directionLongitude;

    /**
     * Current coordinates in signed decimal degrees. getSummary sets them from the stored
     * preferences and onDialogClosed sets them from the fields; the populate methods read them.
     * Both stay 0 until a stored key is found.
     */
    private double latitude;
    private double longitude;

    /**
     * Holds 0, 1 or another value as described above. It decides both the dialog layout and which
     * fields getLatitude and getLongitude parse.
     */
    private int formatType;
    private final String emptyLocation;
    private String formatString;

    public LocationDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        formatType = getFormatType(context);

        // The preference key itself is never written; onDialogClosed stores the two coordinate
        // keys directly when the dialog closes with OK.
        setPersistent(false);

        latitudeKey = context.getString(R.string.pref_key_location_latitude);
        longitudeKey = context.getString(R.string.pref_key_location_longitude);
        emptyLocation = context.getString(R.string.pref_location_summary_empty);
        formatString = context.getString(R.string.pref_location_summary_format);
    }

    /**
     * The format setting is stored as a string and parsed as an int here, so a non-numeric value
     * throws NumberFormatException. As a side effect this picks the dialog layout, so it has to
     * run before the dialog is created for the right fields to exist.
     */
    private int getFormatType(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String sTypeId = sharedPreferences.getString(context.getString(R.string.pref_key_coord_format),
                context.getString(R.string.pref_general_coord_format_default));

        int typeId = Integer.parseInt(sTypeId);

        if (typeId == 0)
            setDialogLayoutResource(R.layout.preference_dialog_editlocation_dd);
        else if (typeId == 1)
            setDialogLayoutResource(R.layout.preference_dialog_editlocation_dmm);
        else
            setDialogLayoutResource(R.layout.preference_dialog_editlocation_dms);

        return typeId;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        ddLatitude = view.findViewById(R.id.editlocation_latitude_degrees);
        ddLongitude = view.findViewById(R.id.editlocation_longitude_degrees);

        mmLatitude = view.findViewById(R.id.editlocation_latitude_minutes);
        mmLongitude = view.findViewById(R.id.editlocation_longitude_minutes);

        ssLatitude = view.findViewById(R.id.editlocation_latitude_seconds);
        ssLongitude = view.findViewById(R.id.editlocation_longitude_seconds);

        directionLatitude = view.findViewById(R.id.editlocation_latitude_direction);
        directionLongitude = view.findViewById(R.id.editlocation_longitude_direction);


        // Decimal degrees are signed with four decimals. The other formats take unsigned degrees
        // plus a hemisphere from the spinner, so degrees stop at 89 or 179 and minutes at 59.9999
        // or 59.
        if (formatType == 0) {
            setValidationListener(ddLatitude, -90, 90, 4);
            setValidationListener(ddLongitude, -180, 180, 4);

            populateDD();
        } else if (formatType == 1) {

            setValidationListener(ddLatitude, 0, 89.0, 0);
            setValidationListener(ddLongitude, 0, 179, 0);

            ddLongitude.setInputType(InputType.TYPE_CLASS_NUMBER);
            ddLatitude.setInputType(InputType.TYPE_CLASS_NUMBER);

            setValidationListener(mmLatitude, 0, 59.9999, 4);
            setValidationListener(mmLongitude, 0, 59.9999, 4);
            mmLongitude.setInputType(InputType.TYPE_CLASS_NUMBER);
            mmLongitude.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mmLongitude.setKeyListener(DigitsKeyListener.getInstance(false, true));

            mmLatitude.setInputType(InputType.TYPE_CLASS_NUMBER);
            mmLatitude.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
            mmLatitude.setKeyListener(DigitsKeyListener.getInstance(false, true));

            populateDMM();
        } else {
            setValidationListener(ddLatitude, 0, 89, 0);
            setValidationListener(ddLongitude, 0, 179, 0);
            ddLongitude.setInputType(InputType.TYPE_CLASS_NUMBER);
            ddLatitude.setInputType(InputType.TYPE_CLASS_NUMBER);

            setValidationListener(mmLatitude, 0, 59, 0);
            setValidationListener(mmLongitude, 0, 59, 0);
            mmLongitude.setInputType(InputType.TYPE_CLASS_NUMBER);
            mmLatitude.setInputType(InputType.TYPE_CLASS_NUMBER);

            setValidationListener(ssLatitude, 0, 59, 0);
            setValidationListener(ssLongitude, 0, 59, 0);
            mmLongitude.setInputType(InputType.TYPE_CLASS_NUMBER);
            mmLatitude.setInputType(InputType.TYPE_CLASS_NUMBER);


            populateDMS();
        }
    }

    /**
     * Returns for a null field, which findViewById yields when the layout lacks that id. Text that
     * fails to parse is rewritten to 0.0000 by tryParseDouble and then range-checked as 0.
     */
    private void setValidationListener(EditText e, final double min, final double max, int precision) {
        if (e == null)
            return;

        // Builds a format such as %.4f for precision 4, which is used to print the bounds in the
        // error message.
        final String precisionText = String.format("%%.%df", precision);


        e.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks the field's own focus state, so nothing is validated while the user is
                // still typing in it.
                if (e.hasFocus())
                    return;

                double d = tryParseDouble(e);

                if (d < min || d > max) {
                    e.setError(String.format(String.format("Must be between %1$s and %1$s", precisionText), min, max));
                }
            }
        });
    }

    private void populateDD() {
        ddLatitude.setText(String.format("%.4f", latitude));
        ddLongitude.setText(String.format("%.4f", longitude));
    }

    private void populateDMM() {
        // Rounds the magnitude to a multiple of 1/600000 degree, which is 0.0001 minute, so the
        // minutes agree with the %.4f display; copySign keeps the hemisphere. For example,
        // 12.3456789 × 600000 = 7407407.34 rounds to 7407407, giving 12.3456783 degrees, shown as
        // 12 and 20.7407 minutes. Latitude passes 0 and longitude passes 1 as the second argument.
        CoordinateConverter.DMM latitudeDMM = CoordinateConverter.ddToDmm(Math.copySign(Math.round(Math.abs(latitude) * 600000) / 600000.0, latitude), 0);
        CoordinateConverter.DMM longitudeDMM = CoordinateConverter.ddToDmm(Math.copySign(Math.round(Math.abs(longitude) * 600000) / 600000.0, longitude), 1);

        ddLatitude.setText(String.format("%d", latitudeDMM.getDegrees()));
        ddLongitude.setText(String.format("%d", longitudeDMM.getDegrees()));

        mmLatitude.setText(String.format("%.4f", latitudeDMM.getMinutes()));
        mmLongitude.setText(String.format("%.4f", longitudeDMM.getMinutes()));

        // Spinner index 0 is N or E and index 1 is the other hemisphere. getLatitude and
        // getLongitude read the selected item back as a String.
        directionLatitude.setSelection(latitudeDMM.getDirection().equals("N") ? 0 : 1);
        directionLongitude.setSelection(longitudeDMM.getDirection().equals("E") ? 0 : 1);
    }

    private void populateDMS() {
        CoordinateConverter.DMS latitudeDMM = CoordinateConverter.ddToDms(latitude, 0);
        CoordinateConverter.DMS longitudeDMM = CoordinateConverter.ddToDms(longitude, 1);

        ddLatitude.setText(String.format("%d", latitudeDMM.getDegrees()));
        ddLongitude.setText(String.format("%d", longitudeDMM.getDegrees()));

        mmLatitude.setText(String.format("%d", latitudeDMM.getMinutes()));
        mmLongitude.setText(String.format("%d", longitudeDMM.getMinutes()));

        // Seconds are truncated rather than rounded, so 12.9 seconds shows as 12.
        ssLatitude.setText(String.format("%d", (int) latitudeDMM.getSeconds()));
        ssLongitude.setText(String.format("%d", (int) longitudeDMM.getSeconds()));

        directionLatitude.setSelection(latitudeDMM.getDirection().equals("N") ? 0 : 1);
        directionLongitude.setSelection(longitudeDMM.getDirection().equals("E") ? 0 : 1);
    }

    /**
     * Converts the fields back to signed decimal degrees through the same converter classes.
     * Integer.parseInt throws NumberFormatException on empty or non-integer degree or minute text;
     * onDialogClosed catches it and stores nothing. Decimal parts go through tryParseDouble, which
     * turns bad input into 0.
     */
    private double getLongitude() {
        if (formatType == 0)
            return tryParseDouble(ddLongitude);

        if (formatType == 1) {
            int degrees = Integer.parseInt(ddLongitude.getText().toString());
            double minutes = tryParseDouble(mmLongitude);

            return new CoordinateConverter.DMM(degrees, minutes, (String) directionLongitude.getSelectedItem()).getDecimalDegrees();
        }

        int degrees = Integer.parseInt(ddLongitude.getText().toString());
        int minutes = Integer.parseInt(mmLongitude.getText().toString());
        double seconds = tryParseDouble(ssLongitude);

        return new CoordinateConverter.DMS(degrees, minutes, seconds, (String) directionLongitude.getSelectedItem()).getDecimalDegrees();
    }

    /**
     * Same steps as getLongitude, using the latitude fields and the latitude spinner.
     */
    private double getLatitude() {

        if (formatType == 0)
            return tryParseDouble(ddLatitude);

        if (formatType == 1) {
            int degrees = Integer.parseInt(ddLatitude.getText().toString());
            double minutes = tryParseDouble(mmLatitude);

            return new CoordinateConverter.DMM(degrees, minutes, (String) directionLatitude.getSelectedItem()).getDecimalDegrees();
        }

        int degrees = Integer.parseInt(ddLatitude.getText().toString());
        int minutes = Integer.parseInt(mmLatitude.getText().toString());
        double seconds = tryParseDouble(ssLatitude);

        return new CoordinateConverter.DMS(degrees, minutes, seconds, (String) directionLatitude.getSelectedItem()).getDecimalDegrees();
    }

    /**
     * Parses with US symbols after turning commas into dots, so 12,5 and 12.5 both give 12.5
     * whatever the device locale. On a parse failure, such as empty text, the field is rewritten
     * to 0.0000 and 0 is returned.
     */
    private double tryParseDouble(EditText e) {
        try {
            DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
            String text = e.getText().toString().replace(',', '.');

            return df.parse(text).doubleValue();
        } catch (NumberFormatException | ParseException ex) {
            e.setText("0.0000");
            return 0;
        }
    }

    /**
     * On OK, reads both coordinates back from the fields, then commits synchronously before
     * notifyChanged, so the summary refresh reads the new values. Cancel stores nothing.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (!positiveResult) return;
        // Both values are parsed into locals first. If either parse fails, the previous
        // coordinates and stored values are left untouched.
        double newLongitude;
        double newLatitude;
        try {
            newLongitude = getLongitude();
            newLatitude = getLatitude();
        } catch (NumberFormatException ex) {
            return;
        }
        longitude = newLongitude;
        latitude = newLatitude;

        SharedPreferences.Editor editor = getEditor();
        // The values are stored as floats rounded to four decimals, so getSummary and the next
        // dialog see the rounded numbers.
        editor.putFloat(latitudeKey, roundDouble(latitude));
        editor.putFloat(longitudeKey, roundDouble(longitude));
        editor.commit();

        notifyChanged();
    }

    /**
     * Formats with at most four fraction digits using US symbols, so Float.parseFloat always sees
     * a dot. For example, 12.345678 becomes 12.3457.
     */
    private float roundDouble(double doubleVal) {
        DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
        String rounded = df.format(doubleVal);
        return Float.parseFloat(rounded);
    }

    @Override
    public CharSequence getSummary() {
        // Refreshing the format here also resets the dialog layout to match the current setting.
        formatType = getFormatType(getContext());
        BeaconDataField field = new BeaconDataField();
        // This text is formatted before any coordinate is set, so a missing key leaves this
        // default position text in place.
        String loc = field.getFormattedPosition(formatType);
        String latLoc = loc;

        SharedPreferences prefs = getSharedPreferences();

        // The same field object is updated in turn: latLoc is formatted after setting latitude,
        // and loc after also setting longitude. The two strings fill the summary format in that
        // order.
        if (prefs.contains(latitudeKey)) {
            // This also updates the latitude field, which the populate methods use when the dialog
            // opens.
            latitude = prefs.getFloat(latitudeKey, 0);
            field.setLatitude(latitude);
            latLoc = field.getFormattedPosition(formatType);
        }

        if (prefs.contains(longitudeKey)) {
            longitude = prefs.getFloat(longitudeKey, 0);
            field.setLongitude(longitude);
            loc = field.getFormattedPosition(formatType);
        }

        loaded = true;

        return String.format(formatString, latLoc, loc);
    }
}
