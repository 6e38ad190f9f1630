/*
 * Makes MultiSelectListPreference's protected showDialog and onAttachedToHierarchy callable, so
 * code outside a preference screen can attach a manager and then open the dialog.
 */
package com.brarovia.beacontest;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.preference.PreferenceManager;

public class ShowMultiSelectListPreference extends MultiSelectListPreference {
	ShowMultiSelectListPreference(Context context) {
		super(context);
	}
	
	public void show() {
		showDialog(null);
	}

	public void setPreferenceManager(PreferenceManager manager) {
		onAttachedToHierarchy(manager);
	}
}
