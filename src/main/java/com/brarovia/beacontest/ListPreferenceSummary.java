package com.brarovia.beacontest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * ListPreference whose summary is the entry of its chosen value.
 */
public class ListPreferenceSummary extends ListPreference {

    public ListPreferenceSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        return getEntry();
    }

    /**
     * Takes the value stored under this preference's key, for example after another screen
     * changed it. Without a stored value the current one stays.
     */
    public void setValueFromPreference(SharedPreferences prefs) {
        setValue(prefs.getString(getKey(), getValue()));
    }
}
