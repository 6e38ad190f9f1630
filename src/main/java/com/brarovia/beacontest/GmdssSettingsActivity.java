/*
 * Hosts GmdssSettingsFragment as the whole content of a plain platform Activity, titled with the
 * AIS settings string. It implements CommonSettingsFragment.OnSettingsChangedListener, which has
 * one callback each for model number, upgrade code and serial number.
 */
package com.brarovia.beacontest;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.brarovia.Gmdss.GmdssSettingsFragment;
import com.brarovia.radiointerface.ModelNumber;

//=============================================================================
//                   ACTIVITY: GmdssSettingsActivity
//-----------------------------------------------------------------------------
//
public class GmdssSettingsActivity extends Activity implements CommonSettingsFragment.OnSettingsChangedListener
{
    //-------------------------------------------------------------------------
    //                           Constants
    //-------------------------------------------------------------------------
    private static final String TAG = "SettingsActivity";

    //-------------------------------------------------------------------------
    //                           Fields
    //-------------------------------------------------------------------------
    private GmdssSettingsFragment mSettingsFragment;

    //-------------------------------------------------------------------------
    //                           Life-Cycle
    //-------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity_settings);

        // On Android P and later, the recents entry gets an empty label, the launcher icon and a
        // white header colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            setTaskDescription(new ActivityManager.TaskDescription("",R.drawable.ic_launcher, Color.WHITE));
        }

        // This is the platform action bar from getActionBar, not the support one, since the class
        // extends Activity.
        getActionBar().setTitle(getString(R.string.pref_ais_settings));
        getActionBar().setDisplayShowTitleEnabled(true);

        // replace, unlike add, removes whatever is already in settings_container, so running
        // onCreate again after recreation still leaves a single settings fragment there.
        mSettingsFragment = new GmdssSettingsFragment();

        // Display the fragment as the main content.
        getFragmentManager().beginTransaction().replace(R.id.settings_container, mSettingsFragment).commit();
    }
    @Override
    public void onModelNumberChanged(ModelNumber modelNumber)
    {

    }

    @Override
    public void onUpgradeCodeChanged(String upgradeCode)
    {

    }

    @Override
    public void onSerialNumberChanged(String serialNumber)
    {

    }


}
