/*
 * Lets the user edit a device IP address and TCP port in a dialog, checks each value when OK is
 * pressed, and writes only the values that pass to shared preferences. getSummary copies the
 * stored values into the ipAddress and port fields, and onBindDialogView uses those same fields to
 * prefill the two edit boxes. The boxes are therefore filled only after getSummary has run. The
 * static getIp and getPort read the same keys, with fixed fallbacks, for code outside the
 * preference screen.
 */
package com.brarovia.Gmdss.Wifi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brarovia.beacontest.R;

import java.util.Locale;
import java.util.regex.Pattern;

public class PilotPlugDialogPreference extends DialogPreference {

    private final String IPV4_PATTERN = "^(([0-9]|[1-9][0-9]|1[0-9][0-9]|2[0-4][0-9]|25[0-5])(\\.(?!$)|$)){4}$";

    EditText editTextIp;
    EditText editTextPort;
    String ipAddress;
    int port;
    Context mContext;
    String prefKeyIp;
    String prefKeyPort;

    public PilotPlugDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.preference_dialog_wifi);
        mContext = context;
        prefKeyIp = context.getString(R.string.pref_key_pilot_plug_ip);
        prefKeyPort = mContext.getString(R.string.pref_key_pilot_plug_port);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        editTextIp = view.findViewById(R.id.pref_wifi_edit_ip);
        editTextPort = view.findViewById(R.id.pref_wifi_edit_port);
        if (ipAddress != null)
            editTextIp.setText(ipAddress);
        // A port of 0 means nothing has been loaded yet, so the box stays empty instead of showing
        // 0.
        if (port > 0)
            editTextPort.setText(String.format(Locale.getDefault(), "%d", port));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            SharedPreferences.Editor prefEditor = getEditor();

            String ipAddressValue = editTextIp.getText().toString();
            // Stays 0 when parsing fails; isPortValid then rejects it, so a bad port shows two
            // toasts and leaves the stored port unchanged.
            int portValue = 0;
            try {
                portValue = Integer.parseInt(editTextPort.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(mContext, "Invalid Port Number Format", Toast.LENGTH_SHORT).show();
            }

            // The IP and the port are checked separately, so a valid IP is still saved when the
            // port is rejected, and the other way round.
            if (isIpValid(ipAddressValue))
                prefEditor.putString(prefKeyIp, ipAddressValue);
            else
                Toast.makeText(mContext, "Invalid IP Address", Toast.LENGTH_SHORT).show();

            if (isPortValid(portValue))
                prefEditor.putInt(prefKeyPort, portValue);
            else
                Toast.makeText(mContext, "Invalid Port Number", Toast.LENGTH_SHORT).show();

            prefEditor.apply();
            // Makes the preference redraw, which calls getSummary again and shows the newly stored
            // values.
            notifyChanged();
        }
    }

    private boolean isPortValid(int portValue) {
        // Accepts 1 to 65535; for example, 0 and 65536 are both rejected.
        return (portValue > 0 && portValue < 65536);
    }

    private boolean isIpValid(String ipAddressValue) {
        Pattern pattern = Pattern.compile(IPV4_PATTERN);
        return pattern.matcher(ipAddressValue).matches();
    }

    @Override
    public CharSequence getSummary() {
        SharedPreferences prefs = getSharedPreferences();
        if (prefs.contains(prefKeyIp)) {
            ipAddress = prefs.getString(prefKeyIp, "192.168.1.4");
            // A blank stored IP counts as unset, so the default summary is shown. When the key is
            // missing, ipAddress keeps its previous value, which starts as null.
            if (ipAddress != null && ipAddress.trim().isEmpty())
                ipAddress = null;
        }
        if (prefs.contains(prefKeyPort)) {
            port = prefs.getInt(prefKeyPort, 3032);
        }
        // The port key is read only when present, so the formatted summary can show port 0 if an
        // IP was saved without a valid port.
        if (ipAddress == null)
            return mContext.getString(R.string.pref_pilot_plug_default_summary);
        else
            return String.format(mContext.getString(R.string.pref_pilot_plug_summary), ipAddress, port);
    }

    /**
     * Get the IP from the preferences
     */
    public static String getIp(Context context, SharedPreferences sharedPreferences) {
        String idKey = context.getString(R.string.pref_key_pilot_plug_ip);
        // Falls back to the same fixed address that getSummary uses when the key exists but holds
        // no string.
        if (sharedPreferences.contains(idKey))
            return sharedPreferences.getString(idKey, "192.168.1.4");
        else
            return "192.168.1.4";
    }

    /**
     * Get the port from the preferences
     */
    public static int getPort(Context context, SharedPreferences sharedPreferences) {
        // Falls back to 3032 when no port has been stored.
        String idKey = context.getString(R.string.pref_key_pilot_plug_port);
        if (sharedPreferences.contains(idKey))
            return sharedPreferences.getInt(idKey, 3032);
        else
            return 3032;
    }
}
