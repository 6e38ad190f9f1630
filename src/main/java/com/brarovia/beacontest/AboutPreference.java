/*
 * Preference fragment that fills its screen from the home_preference XML resource when it is
 * created.
 */
package com.brarovia.beacontest;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class AboutPreference extends PreferenceFragment {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.home_preference);
	}
}
